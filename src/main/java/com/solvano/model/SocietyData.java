/*
 * Holds one apartment's building, floor, flat and id as text, with a plain setter and getter for
 * each field.
 */
package com.solvano.model;

/**
 * An apartment of the site's society, as stored in tbl_apartment.
 */

public class SocietyData {

    /**
     * Every field starts as "", so getters give non-null text unless a setter stored null.
     */
    private String buildingName = "";
    private String floorNo = "";
    /**
     * Floor and flat are text, so any label fits.
     */
    private String flatNo = "";
    private String apartmentId = "";

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public String getApartmentId() {
        return apartmentId;
    }
}
