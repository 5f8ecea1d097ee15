/*
 * Holds the body of the initial set-up calls: company details, the admin account's email, name and
 * password, the license code and a trial flag. IsValidata is the one check the class offers, and
 * it looks at three fields only. toString prints everything except the password.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.Country;

import org.apache.commons.lang3.StringUtils;

/**
 * Body of the /system/Initial... set-up calls: the company, its first (admin) account and the
 * license code, or a trial when isTrial is true.
 */
public class SystemInitialVo {

    private String email;
    private String companyName;
    private String companyTel;
    private Country country;
    private String adminAcountName;
    private String adminPassword;
    private String licenseCode;
    /**
     * A primitive, so it reads false when the body leaves it out.
     */
    private boolean isTrial;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getAdminAcountName() {
        return adminAcountName;
    }

    public void setAdminAcountName(String adminAcountName) {
        this.adminAcountName = adminAcountName;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    /**
     * Named getIsTrial rather than isIsTrial, so the bean property name stays isTrial.
     */
    public boolean getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(boolean isTrial) {
        this.isTrial = isTrial;
    }

    /**
     * False when the license code, the email or the admin account name is empty.
     */
    public boolean IsValidata() {
        // StringUtils.isEmpty counts null and "" as empty but not blanks, so a license code of " "
        // passes. isTrial is not consulted, so a trial body with no license code still returns
        // false.
        return !StringUtils.isEmpty(licenseCode) && !StringUtils.isEmpty(email) && !StringUtils.isEmpty(adminAcountName);
    }

    /**
     * Leaves the password out.
     */
    @Override
    public String toString() {
        return "SystemInitialVo{email=" + email + ", companyName=" + companyName + ", companyTel=" + companyTel
                + ", country=" + country + ", adminAcountName=" + adminAcountName + ", licenseCode=" + licenseCode
                + ", isTrial=" + isTrial + "}";
    }
}
