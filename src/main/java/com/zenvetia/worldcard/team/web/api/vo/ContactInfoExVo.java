/*
 * Builds a read-only snapshot from an already built view, the account's status row and the contact
 * entity, so a client can compare it part by part with its own copy. Every value is computed once
 * in the constructor. The image hashes come from scanning the contact's image list by type, and
 * the category hash comes from the status row instead of the contact.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactimage;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.ContactImageType;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A contact as one account sees it, with what a syncing client compares: the time it last
 * changed for that account (the later of the contact's modify time and the account's status
 * time) and the SHA-1 of each part, named as in ContactUpdateCheckVo.
 */
public class ContactInfoExVo {

    private ContactInfoVoForWCT contactInfo;
    private DateTime lastModifyTime;
    private String contentSHA1;
    private String accountcanviewSHA1;
    private String frontImageSHA1;
    private String backImageSHA1;
    private String logoSHA1;
    private String categorySHA1;

    public ContactInfoExVo(ContactInfoVoForWCT contactInfo, Contactstatusforaccount status, Contact contact) {
        this.contactInfo = contactInfo;
        // TimeUtil.GetAfter picks the later time: a contact modified at 10:00 with the status
        // updated at 10:05 gives 10:05. A change recorded only in the account's status row
        // therefore still moves the time forward.
        this.lastModifyTime = TimeUtil.GetAfter(contact.getModifyTime(), status.getStatusupdatetime());
        this.contentSHA1 = contact.getTextSha1();
        this.accountcanviewSHA1 = contact.getAccountscanviewsha1();
        this.frontImageSHA1 = imageSha1(contact, ContactImageType.FRONT);
        // The REAR image type fills the back image hash.
        this.backImageSHA1 = imageSha1(contact, ContactImageType.REAR);
        this.logoSHA1 = imageSha1(contact, ContactImageType.LOGO);
        // Unlike the other hashes, this one is read from the account's status row.
        this.categorySHA1 = status.getCategorysha1();
    }

    /**
     * SHA-1 of the contact's first image of this type; null when it has none.
     */
    private static String imageSha1(Contact contact, ContactImageType type) {
        List<Contactimage> images = contact.getContactimages();
        // A contact with no image list yields null for every image hash instead of failing.
        if (images == null) {
            return null;
        }
        // Only the first image of a type counts. equals is called on the requested type, so an
        // image whose type is null never matches and causes no exception.
        return images.stream().filter(image -> type.equals(image.getImageType())).map(Contactimage::getSha1)
                .findFirst().orElse(null);
    }

    public ContactInfoVoForWCT getContactInfo() {
        return contactInfo;
    }

    public DateTime getLastModifyTime() {
        return lastModifyTime;
    }

    public String getContentSHA1() {
        return contentSHA1;
    }

    public String getAccountcanviewSHA1() {
        return accountcanviewSHA1;
    }

    public String getFrontImageSHA1() {
        return frontImageSHA1;
    }

    public String getBackImageSHA1() {
        return backImageSHA1;
    }

    public String getLogoSHA1() {
        return logoSHA1;
    }

    public String getCategorySHA1() {
        return categorySHA1;
    }

    @Override
    public String toString() {
        return "ContactInfoExVo{contactGuid=" + (contactInfo == null ? null : contactInfo.getContactGuid())
                + ", lastModifyTime=" + lastModifyTime + ", contentSHA1=" + contentSHA1 + ", accountcanviewSHA1="
                + accountcanviewSHA1 + ", frontImageSHA1=" + frontImageSHA1 + ", backImageSHA1=" + backImageSHA1
                + ", logoSHA1=" + logoSHA1 + ", categorySHA1=" + categorySHA1 + "}";
    }
}
