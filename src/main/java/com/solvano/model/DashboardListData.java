/*
 * Carries one dashboard row as thirty-one text fields, each with a plain getter and setter that
 * store and return the value unchanged. Every field starts as an empty string, so a row built with
 * the default constructor reads as blanks rather than nulls. No setter checks, trims or converts
 * its input, and no field is derived from another, so callers must fill each one themselves.
 */
package com.solvano.model;

/**
 * Model for Dashboard List items and there operations
 */

public class DashboardListData {

    /**
     * The empty-string defaults let callers compare or concatenate getter results without a null
     * check, but only until a setter is passed null, since every setter stores its argument as is.
     */
    private String visitorName = "";
    private String visitorMobile = "";
    private String visitorVehicle = "";
    private String visitorStatus = "";
    private String visitorInTime = "";
    private String visitorPassNo = "";
    private String visitorCode = "";
    private String visitorOutTime = "";
    private String email = "";
    private String visitorForm = "";
    private String company = "";
    private String visitorType = "";
    private String designation = "";
    private String visitorReq = "";
    private String visitorPic = "";
    private String visitorIdPic = "";
    private String visitorId = "";
    /**
     * Capitalised field name; its accessors are getBlackList and setBlackList, and the setter
     * assigns through the bare field name because its parameter is spelled blackList, so there is
     * no shadowing to resolve.
     */
    private String BlackList = "";
    /**
     * Accessed through getSiteVisitorId and setSiteVisitorId, whose suffix differs in case from
     * this field's name; code that matches by accessor name must use the Id spelling.
     */
    private String siteVisitorID = "";
    private String dashboardListType = "";
    private String visitiedFlatNos = "";
    private String hostMapGif = "";
    /**
     * Held separately from visitorMobile; nothing in this class derives one from the other, so
     * setting either leaves the other unchanged.
     */
    private String maskedVisitorMobile = "";
    private String personToMeet = "";
    private String personToMeetMobile = "";
    /**
     * Both weights are kept as text, so any arithmetic on them requires the caller to parse the
     * strings, and an unset weight reads as an empty string rather than zero.
     */
    private String inWeight = "";
    private String outWeight = "";
    private String residentFlatNo = "";
    private String visitorPurpose = "";
    private String residentName = "";
    private String residentVehicleNo = "";

    public String getBlackList() {
        return BlackList;
    }

    public void setBlackList(String blackList) {
        BlackList = blackList;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorIdPic() {
        return visitorIdPic;
    }

    public void setVisitorIdPic(String visitorIdPic) {
        this.visitorIdPic = visitorIdPic;
    }

    public String getVisitorPic() {
        return visitorPic;
    }

    public void setVisitorPic(String visitorPic) {
        this.visitorPic = visitorPic;
    }

    public String getVisitorForm() {
        return visitorForm;
    }

    public void setVisitorForm(String visitorForm) {
        this.visitorForm = visitorForm;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getVisitorReq() {
        return visitorReq;
    }

    public void setVisitorReq(String visitorReq) {
        this.visitorReq = visitorReq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorMobile() {
        return visitorMobile;
    }

    public void setVisitorMobile(String visitorMobile) {
        this.visitorMobile = visitorMobile;
    }

    public String getVisitorVehicle() {
        return visitorVehicle;
    }

    public void setVisitorVehicle(String visitorVehicle) {
        this.visitorVehicle = visitorVehicle;
    }

    public String getVisitorStatus() {
        return visitorStatus;
    }

    public void setVisitorStatus(String visitorStatus) {
        this.visitorStatus = visitorStatus;
    }

    /**
     * In and out times are plain strings; this class never compares them, so an out time earlier
     * than the in time, or an out time with no in time, is stored without complaint.
     */
    public String getVisitorInTime() {
        return visitorInTime;
    }

    public void setVisitorInTime(String visitorInTime) {
        this.visitorInTime = visitorInTime;
    }

    public String getVisitorCode() {
        return visitorCode;
    }

    public void setVisitorCode(String visitorCode) {
        this.visitorCode = visitorCode;
    }

    public String getVisitorPassNo() {
        return visitorPassNo;
    }

    public void setVisitorPassNo(String visitorPassNo) {
        this.visitorPassNo = visitorPassNo;
    }

    public String getVisitorOutTime() {
        return visitorOutTime;
    }

    public void setVisitorOutTime(String visitorOutTime) {
        this.visitorOutTime = visitorOutTime;
    }

    public String getSiteVisitorId() {
        return siteVisitorID;
    }

    /**
     * Writes the siteVisitorID field; the parameter has that exact spelling, hence the this.
     * qualifier.
     */
    public void setSiteVisitorId(String siteVisitorID) {
        this.siteVisitorID = siteVisitorID;
    }

    public String getDashboardListType() {
        return dashboardListType;
    }

    public void setDashboardListType(String dashboardListType) {
        this.dashboardListType = dashboardListType;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getResidentVehicleNo() {
        return residentVehicleNo;
    }

    public void setResidentVehicleNo(String residentVehicleNo) {
        this.residentVehicleNo = residentVehicleNo;
    }

    /**
     * The accessor pair keeps the field's spelling visitiedFlatNos, so callers must use that exact
     * name.
     */
    public String getVisitiedFlatNos() {
        return visitiedFlatNos;
    }

    public void setVisitiedFlatNos(String visitiedFlatNos) {
        this.visitiedFlatNos = visitiedFlatNos;
    }

    public String getHostMapGif() {
        return hostMapGif;
    }

    public void setHostMapGif(String hostMapGif) {
        this.hostMapGif = hostMapGif;
    }

    /**
     * Returns only what setMaskedVisitorMobile stored; it never computes a masked form from
     * visitorMobile, and stays empty if that setter is never called.
     */
    public String getMaskedVisitorMobile() {
        return maskedVisitorMobile;
    }

    public void setMaskedVisitorMobile(String maskedVisitorMobile) {
        this.maskedVisitorMobile = maskedVisitorMobile;
    }

    public String getPersonToMeet() {
        return personToMeet;
    }

    public void setPersonToMeet(String personToMeet) {
        this.personToMeet = personToMeet;
    }

    public String getPersonToMeetMobile() {
        return personToMeetMobile;
    }

    public void setPersonToMeetMobile(String personToMeetMobile) {
        this.personToMeetMobile = personToMeetMobile;
    }

    /**
     * Returns the stored text as is; with the default, an unrecorded weight yields an empty
     * string, which Integer.parseInt rejects with an exception rather than reading as zero.
     */
    public String getInWeight() {
        return inWeight;
    }

    public void setInWeight(String inWeight) {
        this.inWeight = inWeight;
    }

    public String getOutWeight() {
        return outWeight;
    }

    public void setOutWeight(String outWeight) {
        this.outWeight = outWeight;
    }

    public String getResidentFlatNo() {
        return residentFlatNo;
    }

    public void setResidentFlatNo(String residentFlatNo) {
        this.residentFlatNo = residentFlatNo;
    }

    public String getVisitorPurpose() {
        return visitorPurpose;
    }

    /**
     * Overwrites the purpose with no check for null or empty input, like every other setter here.
     */
    public void setVisitorPurpose(String visitorPurpose) {
        this.visitorPurpose = visitorPurpose;
    }
}
