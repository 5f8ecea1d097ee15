/*
 * Moves one name of a contact between the Contactname entity and the API. The entity constructor
 * reads every column of a stored row, and newContactname writes the held values into a new,
 * unsaved row. Each object is read-only apart from its guid.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactname;

/**
 * One name of a contact, as sent by clients and returned to them.
 */
public class ContactnameInfo {

    private String guid;
    private String firstName;
    private String lastName;
    private String firstNamePronunce;
    private String lastNamePronunce;
    private String middleName;
    private String prefix;
    private String suffix;

    public ContactnameInfo() {
    }

    /**
     * Copies all eight columns, the row's guid included; none is trimmed or checked, so nulls pass
     * through as they are.
     */
    public ContactnameInfo(Contactname name) {
        this.guid = name.getGuid();
        this.firstName = name.getFirstName();
        this.lastName = name.getLastName();
        this.firstNamePronunce = name.getFirstNamePronunce();
        this.lastNamePronunce = name.getLastNamePronunce();
        this.middleName = name.getMiddleName();
        this.prefix = name.getPrefix();
        this.suffix = name.getSuffix();
    }

    /**
     * A new row with these values and a new guid (the rows of a contact are deleted and recreated
     * on each update, so a guid is never reused). The caller sets the contact and the field order.
     */
    public Contactname newContactname() {
        Contactname name = new Contactname();
        // The guid held here is not reused, even if set through setGuid; only the seven name
        // fields are carried into the new row.
        name.setGuid(UUIDGenerator.getRandomUUID());
        name.setFirstName(firstName);
        name.setLastName(lastName);
        name.setFirstNamePronunce(firstNamePronunce);
        name.setLastNamePronunce(lastNamePronunce);
        name.setMiddleName(middleName);
        name.setPrefix(prefix);
        name.setSuffix(suffix);
        return name;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Changes only the guid reported back; it has no effect on the row newContactname builds.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstNamePronunce() {
        return firstNamePronunce;
    }

    public String getLastNamePronunce() {
        return lastNamePronunce;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }
}
