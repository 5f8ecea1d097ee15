/*
 * Read-only row built by a single constructor that reuses ContactSimpleInfoDto's package-private
 * helpers, so its guid choice and name order always match those of the contact list. Unlike that
 * class, it carries no owner, corrected flag or CRM data, and it has no setters.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;

import org.joda.time.DateTime;

/**
 * One member of a group of duplicate contacts, shown so the user can pick which to merge: the
 * name in the user's name display order, the first job and the times.
 */
public class ContactSimpleInfoDuplicate {

    private String contactGuid;
    private String name;
    private String company;
    private String jobTitle;
    private String department;
    private DateTime createTime;
    private DateTime modifyTime;
    private DateTime displayModifyTime;

    /**
     * The contact may be null; the row's own contact guid is then used.
     */
    public ContactSimpleInfoDuplicate(Contactsimpleinfo simpleInfo, NameDisplayOrderSettingType nameDisplayOrderSettingType, Contact contact) {
        // Same rule as in the list: the passed contact's guid first, then the row's contact link,
        // then null.
        this.contactGuid = ContactSimpleInfoDto.contactGuidOf(simpleInfo, contact);
        this.name = ContactSimpleInfoDto.displayName(simpleInfo, nameDisplayOrderSettingType);
        this.company = simpleInfo.getCompany();
        this.jobTitle = simpleInfo.getJobTitle();
        this.department = simpleInfo.getDepartment();
        this.createTime = simpleInfo.getCreateTime();
        // Without a contact both modify times stay null, while the create time still comes from
        // the row.
        if (contact != null) {
            this.modifyTime = contact.getModifyTime();
            this.displayModifyTime = contact.getModifytimefordisplay();
        }
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getDepartment() {
        return department;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }

    public DateTime getDisplayModifyTime() {
        return displayModifyTime;
    }
}
