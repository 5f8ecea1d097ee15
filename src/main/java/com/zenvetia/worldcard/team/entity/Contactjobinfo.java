/*
 * Maps one contactjobinfo row, a company, title and department of a contact, linked lazily by
 * contact_guid. The four text fields alone define equality and hashing, so the same job held by
 * two merged contacts is kept once whatever its position or owner.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The persistent class for the contactjobinfo database table: one job of a contact.
 */
@Entity
public class Contactjobinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator fills it.
     */
    @Id
    private String guid;

    // Owning side of Contact.contactjobinfos.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_guid")
    private Contact contact;

    /**
     * Display position among the contact's jobs; excluded from equality.
     */
    private Integer fieldorder;
    private String companyname;
    /**
     * Stored under this column name; the getter and setter are getConpanyPronunce and
     * setConpanyPronunce.
     */
    private String companypronunce;
    private String jobtitle;
    private String department;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Integer getFieldOrder() {
        return this.fieldorder;
    }

    public void setFieldOrder(Integer fieldOrder) {
        this.fieldorder = fieldOrder;
    }

    public String getCompanyName() {
        return this.companyname;
    }

    public void setCompanyName(String companyName) {
        this.companyname = companyName;
    }

    public String getConpanyPronunce() {
        return this.companypronunce;
    }

    public void setConpanyPronunce(String conpanyPronunce) {
        this.companypronunce = conpanyPronunce;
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

    @Override
    public int hashCode() {
        // Same four fields as equals.
        return Objects.hash(this.companyname, this.companypronunce, this.jobtitle, this.department);
    }

    /**
     * Equal when the values are equal, whatever the guid, contact and field order, so merging
     * contacts drops repeated values (distinct()).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contactjobinfo))
            return false;
        Contactjobinfo other = (Contactjobinfo) obj;
        // Every field must match, and null only equals null: two jobs with the same company and
        // title are equal when both departments are null, but differ when one department is null
        // and the other is Sales.
        return Objects.equals(this.companyname, other.companyname)
                && Objects.equals(this.companypronunce, other.companypronunce)
                && Objects.equals(this.jobtitle, other.jobtitle)
                && Objects.equals(this.department, other.department);
    }
}
