/*
 * Request bean that mirrors the hash fields of ContactInfoExVo, so each client value can be set
 * beside the server's for a part-by-part comparison. Every field is set through setters and none
 * is validated, so any of them may be null.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import org.joda.time.DateTime;

/**
 * A client's contact to compare with the server's copy: its last modify time and the SHA-1 of
 * each part.
 */
public class ContactUpdateCheckVo {

    private String contactGuid;
    /**
     * Names the account whose view is compared; the category hash in particular belongs to one
     * account's view.
     */
    private String accountGuid;
    /**
     * Counterpart of ContactInfoExVo's lastModifyTime, which there is the later of the contact's
     * modify time and the account's status time.
     */
    private DateTime lastModifyTime;
    private String contentSHA1;
    /**
     * Counterpart of the hash stored on the contact as accountscanviewsha1.
     */
    private String accountcanviewSHA1;
    private String frontImageSHA1;
    /**
     * Pairs with the server's REAR image hash.
     */
    private String backImageSHA1;
    private String logoSHA1;
    /**
     * Counterpart of the hash kept on the account's status row, not on the contact.
     */
    private String categorySHA1;

    public String getContactGuid() {
        return contactGuid;
    }

    public void setContactGuid(String contactGuid) {
        this.contactGuid = contactGuid;
    }

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public DateTime getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(DateTime lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getContentSHA1() {
        return contentSHA1;
    }

    public void setContentSHA1(String contentSHA1) {
        this.contentSHA1 = contentSHA1;
    }

    public String getAccountcanviewSHA1() {
        return accountcanviewSHA1;
    }

    public void setAccountcanviewSHA1(String accountcanviewSHA1) {
        this.accountcanviewSHA1 = accountcanviewSHA1;
    }

    public String getFrontImageSHA1() {
        return frontImageSHA1;
    }

    public void setFrontImageSHA1(String frontImageSHA1) {
        this.frontImageSHA1 = frontImageSHA1;
    }

    public String getBackImageSHA1() {
        return backImageSHA1;
    }

    public void setBackImageSHA1(String backImageSHA1) {
        this.backImageSHA1 = backImageSHA1;
    }

    public String getLogoSHA1() {
        return logoSHA1;
    }

    public void setLogoSHA1(String logoSHA1) {
        this.logoSHA1 = logoSHA1;
    }

    public String getCategorySHA1() {
        return categorySHA1;
    }

    public void setCategorySHA1(String categorySHA1) {
        this.categorySHA1 = categorySHA1;
    }

    @Override
    public String toString() {
        return "ContactUpdateCheckVo{contactGuid=" + contactGuid + ", accountGuid=" + accountGuid
                + ", lastModifyTime=" + lastModifyTime + ", contentSHA1=" + contentSHA1 + ", accountcanviewSHA1="
                + accountcanviewSHA1 + ", frontImageSHA1=" + frontImageSHA1 + ", backImageSHA1=" + backImageSHA1
                + ", logoSHA1=" + logoSHA1 + ", categorySHA1=" + categorySHA1 + "}";
    }
}
