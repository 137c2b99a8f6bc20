/*
 * Holds one tenant company's id, name, number and logo as text, each with a plain setter and
 * getter.
 */
package com.solvano.model;

/**
 * A tenant company of the site, as stored in tbl_tenant_company.
 */

public class TenantCompanyData {

    /**
     * All four fields start as "", so getters return null only after a setter stores null.
     */
    private String id = "";
    private String companyName = "";
    private String companyNo = "";
    private String companyLogo = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }
}
