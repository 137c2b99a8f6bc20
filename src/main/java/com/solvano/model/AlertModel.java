/*
 * Carries one alert or waiting visitor as eleven text fields, each with a plain getter and setter;
 * the class does no parsing, checking or formatting.
 */
package com.solvano.model;

/**
 * An alert card of the visitor book, or a visitor waiting for host approval. Fields default to empty text.
 */

public class AlertModel {

    /**
     * Every field starts as "", so a model filled in only part of the way still gives non-null
     * text; a getter returns null only after a setter was passed null.
     */
    private String alertType = "";
    private String alertTitle = "";
    private String alertDescription = "";
    /**
     * Times are kept as text, so their format is whatever the caller stores.
     */
    private String alertTime = "";
    /**
     * Status is free text; the model defines no set of allowed values.
     */
    private String status = "";
    /**
     * Pictures are kept as text references; the model neither loads nor checks them.
     */
    private String visitorCurrentPic = "";
    private String visitorPrevPic = "";
    private String visitorName = "";
    private String hostName = "";
    /**
     * The mobile number stays text, so leading zeros and symbols survive unchanged.
     */
    private String hostMobile = "";
    /**
     * The visitor id is text too, so comparing ids compares strings.
     */
    private String siteVisitorId = "";

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertDescription() {
        return alertDescription;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitorCurrentPic() {
        return visitorCurrentPic;
    }

    public void setVisitorCurrentPic(String visitorCurrentPic) {
        this.visitorCurrentPic = visitorCurrentPic;
    }

    public String getVisitorPrevPic() {
        return visitorPrevPic;
    }

    public void setVisitorPrevPic(String visitorPrevPic) {
        this.visitorPrevPic = visitorPrevPic;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostMobile() {
        return hostMobile;
    }

    public void setHostMobile(String hostMobile) {
        this.hostMobile = hostMobile;
    }

    public String getSiteVisitorId() {
        return siteVisitorId;
    }

    public void setSiteVisitorId(String siteVisitorId) {
        this.siteVisitorId = siteVisitorId;
    }
}
