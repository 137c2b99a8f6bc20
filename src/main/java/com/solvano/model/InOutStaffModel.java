package com.solvano.model;

/**
 * Making Model class for multiple Operation like Setters and Getters
 */

public class InOutStaffModel {

    /**
     * Creating class level fields and values
     */
    private String staffId = "";
    /**
     * Fields default to empty strings, so every getter on a fresh model returns empty text rather
     * than null.
     */
    private String staffName = "";
    private String staffPhotoUrl = "";
    private String staffStatus = "";
    private String staffMobile = "";

    /**
     * Complete Setters and Getters custom methods for InOutStaffModel
     */
    public String getStaffId() {
        return staffId;
    }

    /**
     * Setters store the argument as given, including null, with no trimming or validation.
     */
    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffPhotoUrl() {
        return staffPhotoUrl;
    }

    public void setStaffPhotoUrl(String staffPhotoUrl) {
        this.staffPhotoUrl = staffPhotoUrl;
    }

    public String getStaffStatus() {
        return staffStatus;
    }

    public void setStaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public String getStaffMobile() {
        return staffMobile;
    }

    public void setStaffMobile(String staffMobile) {
        this.staffMobile = staffMobile;
    }
}
