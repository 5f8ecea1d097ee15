/*
 * Holds the body of the demo set-up call: the company's name, telephone and country, the admin
 * account's email, name and password, and the size and end of the demo subscription. Plain fields
 * with getters and setters are filled by the request binding and read by the set-up code.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.Country;

import org.joda.time.DateTime;

/**
 * Body of /system/InitialbyDemo: the company, its admin account, and the number of accounts and
 * the expiry date of the demo subscription.
 */
public class SystemInitiaDemolVo {

    private String email;
    private String companyName;
    private String companyTel;
    private Country country;
    private String adminAcountName;
    /**
     * Kept as given. The class has no toString of its own, so printing the object shows only its
     * class name and hash code.
     */
    private String adminPassword;
    /**
     * An int, so a body without this key leaves it at 0 rather than null.
     */
    private int accountNum;
    /**
     * Null when the body leaves it out.
     */
    private DateTime validateDate;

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

    public int getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public DateTime getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(DateTime validateDate) {
        this.validateDate = validateDate;
    }
}
