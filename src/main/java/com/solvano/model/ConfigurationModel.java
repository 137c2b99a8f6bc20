/*
 * Holds seven display switches as text, each read and written through its own getter and setter
 * pair, with no validation or conversion between them.
 */
package com.solvano.model;

/**
 * Model class for configuration operations
 */

public class ConfigurationModel {

    /**
     * These fields have no initializer, so every getter returns null until its setter runs, unlike
     * the sibling models that default to empty strings. Because the fields are package-private,
     * code in com.solvano.model can also read or write them without the accessors.
     */
    String showFlatNo;
    String showMobile;
    String showOTPVerify;
    String showOTPSkip;
    String showEmail;
    String showVehicleNo;
    String showPersonToMeet;

    public String getShowFlatNo() {
        return showFlatNo;
    }

    public void setShowFlatNo(String showFlatNo) {
        this.showFlatNo = showFlatNo;
    }

    public String getShowMobile() {
        return showMobile;
    }

    public void setShowMobile(String showMobile) {
        this.showMobile = showMobile;
    }

    public String getShowOTPVerify() {
        return showOTPVerify;
    }

    /**
     * Stores the argument as given; no check ties this value to showOTPSkip, so the two can hold
     * any combination.
     */
    public void setShowOTPVerify(String showOTPVerify) {
        this.showOTPVerify = showOTPVerify;
    }

    public String getShowOTPSkip() {
        return showOTPSkip;
    }

    public void setShowOTPSkip(String showOTPSkip) {
        this.showOTPSkip = showOTPSkip;
    }

    public String getShowEmail() {
        return showEmail;
    }

    public void setShowEmail(String showEmail) {
        this.showEmail = showEmail;
    }

    public String getShowVehicleNo() {
        return showVehicleNo;
    }

    public void setShowVehicleNo(String showVehicleNo) {
        this.showVehicleNo = showVehicleNo;
    }

    public String getShowPersonToMeet() {
        return showPersonToMeet;
    }

    public void setShowPersonToMeet(String showPersonToMeet) {
        this.showPersonToMeet = showPersonToMeet;
    }
}
