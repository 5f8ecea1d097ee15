/*
 * Holds the body of the cloud set-up call, which creates a company with two accounts at once. The
 * first is the admin (email, name, password); the second has its own email, name and password and
 * is tied to the admin by the role in secondCreateAccountRole. The body also carries the license
 * code. Plain fields with getters and setters are filled by the request binding, and only toString
 * adds behaviour: it prints every field except the two passwords.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.Country;
import com.zenvetia.worldcard.team.enums.CreateAccountRole;

/**
 * Body of /system/InitialbyCloud: the company, its admin account, and a second account that is
 * either the admin's boss or the admin's subordinate (secondCreateAccountRole).
 */
public class SystemInitiaTwoPersionVo {

    /**
     * Email of the admin account; the second account's email is kept apart in secondAccountEmail.
     */
    private String email;
    private String companyName;
    private String companyTel;
    private Country country;
    private String adminAcountName;
    private String adminPassword;
    /**
     * The license the company is registered under, passed through as given with no check in this
     * class.
     */
    private String licenseCode;
    private String secondAccountEmail;
    private String secondAccountName;
    private String secondAccountPassword;
    /**
     * Null when the body leaves the key out.
     */
    private CreateAccountRole secondCreateAccountRole;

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

    public String getSecondAccountEmail() {
        return secondAccountEmail;
    }

    public void setSecondAccountEmail(String secondAccountEmail) {
        this.secondAccountEmail = secondAccountEmail;
    }

    public String getSecondAccountName() {
        return secondAccountName;
    }

    public void setSecondAccountName(String secondAccountName) {
        this.secondAccountName = secondAccountName;
    }

    public String getSecondAccountPassword() {
        return secondAccountPassword;
    }

    public void setSecondAccountPassword(String secondAccountPassword) {
        this.secondAccountPassword = secondAccountPassword;
    }

    public CreateAccountRole getSecondCreateAccountRole() {
        return secondCreateAccountRole;
    }

    public void setSecondCreateAccountRole(CreateAccountRole secondCreateAccountRole) {
        this.secondCreateAccountRole = secondCreateAccountRole;
    }

    /**
     * Leaves the passwords out.
     */
    @Override
    public String toString() {
        // Keeps licenseCode and both emails in the output, so a log line of this object still
        // shows them.
        return "SystemInitiaTwoPersionVo{email=" + email + ", companyName=" + companyName + ", companyTel="
                + companyTel + ", country=" + country + ", adminAcountName=" + adminAcountName + ", licenseCode="
                + licenseCode + ", secondAccountEmail=" + secondAccountEmail + ", secondAccountName="
                + secondAccountName + ", secondCreateAccountRole=" + secondCreateAccountRole + "}";
    }
}
