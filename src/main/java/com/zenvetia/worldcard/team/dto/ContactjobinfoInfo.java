/*
 * Moves one job entry of a contact between the Contactjobinfo entity and the API. The entity
 * constructor reads a stored row, the company setters let a caller rewrite those two fields
 * afterwards, and newContactjobinfo turns the held values into an unsaved row.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;

/**
 * One job of a contact: company (and its pronunciation), department and title.
 */
public class ContactjobinfoInfo {

    private String guid;
    private String companyName;
    private String companyPronunce;
    private String department;
    private String jobTitle;

    public ContactjobinfoInfo() {
    }

    public ContactjobinfoInfo(Contactjobinfo job) {
        this.guid = job.getGuid();
        this.companyName = job.getCompanyName();
        // The entity's getConpanyPronunce and setConpanyPronunce access this same value, so the
        // pronunciation round-trips unchanged.
        this.companyPronunce = job.getConpanyPronunce();
        this.department = job.getDepartment();
        this.jobTitle = job.getJobTitle();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactjobinfo newContactjobinfo() {
        Contactjobinfo job = new Contactjobinfo();
        // A fresh random guid is assigned every time; the guid held here, even one set through
        // setGuid, is not carried over.
        job.setGuid(UUIDGenerator.getRandomUUID());
        job.setCompanyName(companyName);
        job.setConpanyPronunce(companyPronunce);
        job.setDepartment(department);
        job.setJobTitle(jobTitle);
        return job;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyPronunce() {
        return companyPronunce;
    }

    public void setCompanyPronunce(String companyPronunce) {
        this.companyPronunce = companyPronunce;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
