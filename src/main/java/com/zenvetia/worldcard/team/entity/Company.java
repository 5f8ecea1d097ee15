/*
 * Maps a company row with name and phone, using field access. The guid has no generator and is set
 * by the caller, and contacts refer to a company by a plain guid, not by a relation.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The persistent class for the company database table.
 */
@Entity
public class Company implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    private String name;
    private String tel;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Prints all three fields, so logging a company also logs its phone number.
     */
    @Override
    public String toString() {
        return "Company [guid=" + guid + ", name=" + name + ", tel=" + tel + "]";
    }
}
