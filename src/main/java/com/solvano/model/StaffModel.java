/*
 * Carries one staff member's id, name, mobile, in and out times, status and picture as text, each
 * through a plain getter and setter with no checks.
 */
package com.solvano.model;

/**
 * A staff member's row of the attendance dashboard. Fields default to empty text, as in InOutStaffModel.
 */

public class StaffModel {

    /**
     * Each field starts as "", which keeps getters non-null until a setter stores null.
     */
    private String staffId = "";
    private String staffName = "";
    private String staffMobile = "";
    /**
     * Times are text; their format is left to whoever fills the model.
     */
    private String inTime = "";
    private String outTime = "";
    /**
     * Status has no fixed set of values here.
     */
    private String staffStatus = "";
    /**
     * The picture is a text reference and is not loaded here.
     */
    private String staffPic = "";

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffMobile() {
        return staffMobile;
    }

    public void setStaffMobile(String staffMobile) {
        this.staffMobile = staffMobile;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getStaffStatus() {
        return staffStatus;
    }

    public void setStaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public String getStaffPic() {
        return staffPic;
    }

    public void setStaffPic(String staffPic) {
        this.staffPic = staffPic;
    }
}
