/*
 * Holds a contact's list-view data in one flat row, keyed by its own guid and linked to the
 * contact through contact_guid. @Id sits on a field, so JPA uses field access and columns follow
 * the field names (createtime, jobtitle). The getters use other casing (getCreateTime,
 * getJobTitle), so renaming a field renames its column while renaming a getter does not. This
 * entity owns the one-to-one link, so contact_guid is written from this side only.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.joda.time.DateTime;

/**
 * The persistent class for the contactsimpleinfo database table: the list view of a contact (first
 * job and name in four display orders), one row per contact.
 */
@Entity
public class Contactsimpleinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so setGuid must be called before the entity is persisted;
     * persisting it with a null guid fails.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactsimpleinfo; the contact_guid column is unique.
    @OneToOne
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    private DateTime createtime;
    private String company;
    private String jobtitle;
    private String department;
    /**
     * The four full-name columns hold the same name in the four orders of
     * NameDisplayOrderSettingType. Nothing in this class derives one from another, so a writer
     * must fill all four or some display orders show a stale or null name.
     */
    private String fullnameeastfirstwestfirst;
    private String fullnameeastfirstwestlast;
    private String fullnameeastlastwestfirst;
    private String fullnameeastlastwestlast;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Contact getContact() {
        return this.contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public DateTime getCreateTime() {
        return this.createtime;
    }

    public void setCreateTime(DateTime createTime) {
        this.createtime = createTime;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobTitle() {
        return this.jobtitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobtitle = jobTitle;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getFullnameeastfirstwestfirst() {
        return this.fullnameeastfirstwestfirst;
    }

    public void setFullnameeastfirstwestfirst(String fullnameeastfirstwestfirst) {
        this.fullnameeastfirstwestfirst = fullnameeastfirstwestfirst;
    }

    public String getFullnameeastfirstwestlast() {
        return this.fullnameeastfirstwestlast;
    }

    public void setFullnameeastfirstwestlast(String fullnameeastfirstwestlast) {
        this.fullnameeastfirstwestlast = fullnameeastfirstwestlast;
    }

    public String getFullnameeastlastwestfirst() {
        return this.fullnameeastlastwestfirst;
    }

    public void setFullnameeastlastwestfirst(String fullnameeastlastwestfirst) {
        this.fullnameeastlastwestfirst = fullnameeastlastwestfirst;
    }

    public String getFullnameeastlastwestlast() {
        return this.fullnameeastlastwestlast;
    }

    public void setFullnameeastlastwestlast(String fullnameeastlastwestlast) {
        this.fullnameeastlastwestlast = fullnameeastlastwestlast;
    }
}
