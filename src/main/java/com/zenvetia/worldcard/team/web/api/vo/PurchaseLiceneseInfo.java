/*
 * Validated request body. Name, sender mail and receiver mail must be non-blank, and the language
 * must be non-null. Phone and requirement are optional and may be null or blank.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.LanguageCode;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Body of the purchase-license mail: who asks (name, mail, phone, requirement), in which language
 * the mail is written, and where it goes. The sender's mail is also the mail's From.
 */
public class PurchaseLiceneseInfo {

    @NotBlank
    private String senderName;
    /**
     * Checked only as non-blank text, not as a well-formed mail address.
     */
    @NotBlank
    private String senderMail;
    /**
     * Optional; when omitted it stays null, so whatever builds the mail receives null for it, as
     * it does for senderRequirement.
     */
    private String senderPhone;
    private String senderRequirement;
    /**
     * An enum, so only its declared codes bind; it picks the language the mail is written in.
     */
    @NotNull
    private LanguageCode languageCode;
    /**
     * Only non-blank is required; nothing here checks that it is a valid address.
     */
    @NotBlank
    private String receiverMail;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderMail() {
        return senderMail;
    }

    public void setSenderMail(String senderMail) {
        this.senderMail = senderMail;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getSenderRequirement() {
        return senderRequirement;
    }

    public void setSenderRequirement(String senderRequirement) {
        this.senderRequirement = senderRequirement;
    }

    public LanguageCode getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(LanguageCode languageCode) {
        this.languageCode = languageCode;
    }

    public String getReceiverMail() {
        return receiverMail;
    }

    public void setReceiverMail(String receiverMail) {
        this.receiverMail = receiverMail;
    }
}
