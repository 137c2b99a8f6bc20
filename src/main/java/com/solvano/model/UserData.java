/*
 * Bundles one visitor record as thirty-two text fields and an integer star value, filled through
 * one of two constructors and read back through getters. Only purpose has a setter, so every other
 * field is fixed once the object is built. The short constructor sets just hostId and
 * personToMeet, leaving the rest at their empty-string and zero defaults; the long one assigns
 * every field from its arguments.
 */
package com.solvano.model;

/**
 * Making Model class for multiple Operation like Setters and Getters
 */

public class UserData {

    /**
     * Creating class level fields and values
     */
    private String status = "";
    private String localInTime = "";
    private String subscribe = "";
    private String visitorReq = "";
    private String visitorFrom = "";
    private String visitorCategory = "";
    private String purpose = "";
    private String hostId = "";
    private String localId = "";
    private String visitorPic = "";
    private String siteVisitorId = "";
    private String idPic = "";
    private String mobileNumber = "";
    private String vehicleNum = "";
    private String email = "";
    private String personToMeet = "";
    private String compName = "";
    private String userName = "";
    private String visitorPassNo = "";
    private String eventid = "";
    private String eventName = "";
    private String idType = "";
    private String idNumber = "";
    private String designation = "";
    private String lrNumber = "";
    private String countryCode = "";
    private String tenantCompany = "";
    private String dynamicFieldValues = "";
    private String apartmentIds = "";
    private String deviceDetails = "";
    private String continueFromPhone = "";
    private String visitorPicUrl = "";
    /**
     * Defaults to zero when the short constructor is used; the long constructor copies its
     * argument without any range check, so negative or very large values are kept.
     */
    private int starValue = 0;

    /**
     * Fills only the host identifier and the person to meet; every other getter then returns an
     * empty string and getStarValue returns 0.
     */
    public UserData(String hostId, String personToMeet) {
        this.hostId = hostId;
        this.personToMeet = personToMeet;
    }

    /**
     * Takes thirty-three positional arguments, thirty-two of them strings, in an order that
     * differs from the field declarations: for example countryCode comes before lrNumber here, and
     * deviceDetails before dynamicFieldValues, while the fields list each pair the other way
     * round. Because both pairs share the String type, a call that follows field order compiles
     * yet swaps the values, so callers must follow this parameter list exactly.
     */
    public UserData(String localInTime, String localId, String hostId, String siteVisitorId, String visitorPic,
                    String idPic, String mobileNumber, String vehicleNum, String email, String personToMeet,
                    String compName, String userName, String purpose, String visitorFrom, String visitorCategory,
                    String subscribe, String visitorReq, String status, String visitorPassNo, String eventid,
                    String eventName, String idType, String idNumber, String designation,
                    String countryCode, String lrNumber, int starValue, String tenantCompany,
                    String deviceDetails, String dynamicFieldValues, String apartmentIds,
                    String continueFromPhone, String visitorPicUrl) {
        // Each argument is copied as given, including null, which replaces the empty-string
        // default, so a getter can return null for any field the caller passed null for.
        this.localInTime = localInTime;
        this.mobileNumber = mobileNumber;
        this.vehicleNum = vehicleNum;
        this.email = email;
        this.personToMeet = personToMeet;
        this.compName = compName;
        this.designation = designation;
        this.siteVisitorId = siteVisitorId;
        this.localId = localId;
        this.userName = userName;
        this.idPic = idPic;
        this.hostId = hostId;
        this.purpose = purpose;
        this.visitorPic = visitorPic;
        this.visitorFrom = visitorFrom;
        this.visitorCategory = visitorCategory;
        this.subscribe = subscribe;
        this.visitorReq = visitorReq;
        this.status = status;
        this.visitorPassNo = visitorPassNo;
        this.eventid = eventid;
        this.eventName = eventName;
        this.idType = idType;
        this.idNumber = idNumber;
        this.countryCode = countryCode;
        this.lrNumber = lrNumber;
        this.starValue = starValue;
        this.tenantCompany = tenantCompany;
        this.deviceDetails = deviceDetails;
        this.dynamicFieldValues = dynamicFieldValues;
        this.apartmentIds = apartmentIds;
        this.continueFromPhone = continueFromPhone;
        this.visitorPicUrl = visitorPicUrl;
    }


    /**
     * Complete Setters and Getters custom methods for UserData
     */
    public String getStatus() {
        return status;
    }

    public String getLocalInTime() {
        return localInTime;
    }


    public String getVisitorReq() {
        return visitorReq;
    }

    public String getVisitorFrom() {
        return visitorFrom;
    }

    public String getLrNumber() {
        return lrNumber;
    }

    public String getSubscribe() {
        return subscribe;
    }

    /**
     * Set by either constructor; after the short one, this and getPersonToMeet are the only
     * getters that can return non-default values.
     */
    public String getHostId() {
        return hostId;
    }

    public String getIdPic() {
        return idPic;
    }

    public String getUserName() {
        return userName;
    }

    public String getLocalId() {
        return localId;
    }

    public String getSiteVisitorId() {
        return siteVisitorId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    public String getEmail() {
        return email;
    }

    public String getPersonToMeet() {
        return personToMeet;
    }

    public String getCompName() {
        return compName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getVisitorPassNo() {
        return visitorPassNo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getVisitorPic() {
        return visitorPic;
    }

    public String getEventid() {
        return eventid;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getStarValue() {
        return starValue;
    }

    /**
     * Replaces purpose in place; because the object is shared by reference, any other holder of
     * this instance sees the new value.
     */
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTenantCompany() {
        return tenantCompany;
    }

    public String getDeviceDetails() {
        return deviceDetails;
    }

    public String getDynamicFieldValues() {
        return dynamicFieldValues;
    }

    public String getApartmentIds() {
        return apartmentIds;
    }

    public String getVisitorCategory() {
        return visitorCategory;
    }

    public String getContinueFromPhone() {
        return continueFromPhone;
    }

    public String getVisitorPicUrl() {
        return visitorPicUrl;
    }
}
