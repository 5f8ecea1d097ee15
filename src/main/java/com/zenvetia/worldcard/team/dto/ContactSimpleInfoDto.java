/*
 * The two constructors share one path. The longer one first calls the shorter, which fills the
 * name, the job and the times from the simple-info row and, when a contact is given, its owner and
 * contact times. The longer one then adds the CRM values and merges two CRM sync times with later.
 * The static helpers displayName and contactGuidOf are package-private, so
 * ContactSimpleInfoDuplicate builds its rows the same way. Only isdownloadedtoprivate can change
 * after construction.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.SupportCRM;

import org.joda.time.DateTime;

/**
 * One line of a contact list: the contact's name in the viewer's name display order, its first
 * job (company, title, department) and times, taken from its simple-info row. Built with the
 * contact it also tells the owner and the modify times; built with an account's status row and
 * CRM settings it also tells which CRM account it goes to and since when it needs a CRM sync.
 */
public class ContactSimpleInfoDto {

    private String contactGuid;
    private String name;
    private String company;
    private String jobTitle;
    private String department;
    private DateTime createTime;
    private String ownerAccountGuid;
    private DateTime modifyTime;
    private DateTime displayModifyTime;
    private Boolean corrected;
    private SupportCRM supportCRM;
    private String userCRMAccount;
    private DateTime modifyTimeForCrmSync;
    /**
     * Neither constructor sets it, so it stays false until the caller sets it.
     */
    private boolean isdownloadedtoprivate;

    public ContactSimpleInfoDto() {
    }

    /**
     * The contact may be null; the row's own contact guid is then used and the contact's fields are
     * left empty.
     */
    public ContactSimpleInfoDto(Contactsimpleinfo simpleInfo, NameDisplayOrderSettingType nameDisplayOrderSettingType, Contact contact) {
        // When both exist, the passed contact's guid wins over the row's own contact link.
        this.contactGuid = contactGuidOf(simpleInfo, contact);
        this.name = displayName(simpleInfo, nameDisplayOrderSettingType);
        this.company = simpleInfo.getCompany();
        this.jobTitle = simpleInfo.getJobTitle();
        this.department = simpleInfo.getDepartment();
        this.createTime = simpleInfo.getCreateTime();
        // Without a contact, the owner, both modify times and corrected stay null.
        if (contact != null) {
            this.ownerAccountGuid = (contact.getOwnerAccount() == null) ? null : contact.getOwnerAccount().getGuid();
            this.modifyTime = contact.getModifyTime();
            this.displayModifyTime = contact.getModifytimefordisplay();
            this.corrected = contact.getCorrected();
        }
    }

    /**
     * As above, for the account the status row belongs to (the status may be null). The CRM sync
     * time is the later of the contact's content change and the account's own change (the contact
     * entering or leaving its private list).
     */
    public ContactSimpleInfoDto(Contactsimpleinfo simpleInfo, NameDisplayOrderSettingType nameDisplayOrderSettingType, Contact contact,
            Contactstatusforaccount status, SupportCRM supportCRM, String userCRMAccount) {
        // Delegates first, so the name, job and contact fields are set exactly as by the
        // three-argument constructor.
        this(simpleInfo, nameDisplayOrderSettingType, contact);
        this.supportCRM = supportCRM;
        this.userCRMAccount = userCRMAccount;
        DateTime contactCrmTime = (contact == null) ? null : contact.getModifyTimeForCrmSync();
        DateTime statusCrmTime = (status == null) ? null : status.getModifyTimeForCrmSync();
        // Null times are skipped. If only one time exists it is used, and if neither exists the
        // result is null. A contact time of 09:00 and a status time of 10:30 give 10:30.
        this.modifyTimeForCrmSync = later(contactCrmTime, statusCrmTime);
    }

    /**
     * The full name of the row in the given order; the Eastern-last, Western-first form when no
     * order is given. For example "王小明" / "John Smith" with EAST_LAST_WEST_FIRST, "小明王" /
     * "Smith John" with EAST_FIRST_WEST_LAST.
     */
    static String displayName(Contactsimpleinfo simpleInfo, NameDisplayOrderSettingType nameDisplayOrderSettingType) {
        // A null order falls back to the same form as EAST_LAST_WEST_FIRST.
        if (nameDisplayOrderSettingType == null) {
            return simpleInfo.getFullnameeastlastwestfirst();
        }
        switch (nameDisplayOrderSettingType) {
            case EAST_FIRST_WEST_FIRST:
                return simpleInfo.getFullnameeastfirstwestfirst();
            case EAST_FIRST_WEST_LAST:
                return simpleInfo.getFullnameeastfirstwestlast();
            case EAST_LAST_WEST_LAST:
                return simpleInfo.getFullnameeastlastwestlast();
            case EAST_LAST_WEST_FIRST:
            // Any enum value not listed above, including one added later, also takes this form.
            default:
                return simpleInfo.getFullnameeastlastwestfirst();
        }
    }

    /**
     * Prefers the passed contact's guid. Otherwise it follows the row's own contact link, and
     * returns null when that link is null too.
     */
    static String contactGuidOf(Contactsimpleinfo simpleInfo, Contact contact) {
        if (contact != null) {
            return contact.getGuid();
        }
        return (simpleInfo.getContact() == null) ? null : simpleInfo.getContact().getGuid();
    }

    /**
     * When the two times are equal, b is returned, which is the same instant as a.
     */
    private static DateTime later(DateTime a, DateTime b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.isAfter(b) ? a : b;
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

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }

    public DateTime getDisplayModifyTime() {
        return displayModifyTime;
    }

    public Boolean getCorrected() {
        return corrected;
    }

    public SupportCRM getSupportCRM() {
        return supportCRM;
    }

    public String getUserCRMAccount() {
        return userCRMAccount;
    }

    public DateTime getModifyTimeForCrmSync() {
        return modifyTimeForCrmSync;
    }

    /**
     * Whether the viewing account already copied this (shared) contact into its private list.
     */
    public boolean getIsdownloadedtoprivate() {
        return isdownloadedtoprivate;
    }

    public void setIsdownloadedtoprivate(boolean isdownloadedtoprivate) {
        this.isdownloadedtoprivate = isdownloadedtoprivate;
    }

    @Override
    public String toString() {
        // Prints only a few fields; the times and the CRM values are left out.
        return "ContactSimpleInfoDto [contactGuid=" + contactGuid + ", name=" + name + ", company=" + company + ", isdownloadedtoprivate="
                + isdownloadedtoprivate + "]";
    }
}
