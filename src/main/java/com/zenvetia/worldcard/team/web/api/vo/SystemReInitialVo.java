/*
 * Holds the body of a re-registration: the admin's email and password and the license code to
 * register again. Plain fields, no checks and no toString of its own, so printing it shows only
 * the class name and hash code.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * Body of /system/ReInitial: the admin's credentials and the license code to register again.
 */
public class SystemReInitialVo {

    private String email;
    private String adminPassword;
    private String licenseCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
