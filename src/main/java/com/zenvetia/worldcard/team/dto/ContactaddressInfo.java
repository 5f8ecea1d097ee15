/*
 * Moves one address between a Contactaddress row and the client in both directions. The entity
 * constructor copies a stored row out, the setters fill a copy sent by a client, and
 * newContactaddress turns that copy into a new unsaved row. The guid and the full address behave
 * differently from the other fields, as noted at those members.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.enums.ContactFieldType;

/**
 * One address of a contact, as sent by clients and returned to them.
 */
public class ContactaddressInfo {

    private String guid;
    private ContactFieldType type;
    private String countryName;
    private String countryCode;
    private String state;
    private String city;
    private String street;
    private String zip;
    private String addressFormat;
    /**
     * This class has no setter for it, so a copy built through the setters keeps it null, and
     * newContactaddress then stores null.
     */
    private String fullAddress;

    /**
     * Every field starts null, ready to be filled through the setters.
     */
    public ContactaddressInfo() {
    }

    public ContactaddressInfo(Contactaddress address) {
        this.guid = address.getGuid();
        this.type = address.getAddressType();
        this.countryName = address.getCountryName();
        this.countryCode = address.getCountryCode();
        this.state = address.getState();
        this.city = address.getCity();
        this.street = address.getStreet();
        this.zip = address.getZip();
        this.addressFormat = address.getAddressFormat();
        // Read through GetFullAddress, while newContactaddress writes it back through
        // setFullAddress.
        this.fullAddress = address.GetFullAddress();
    }

    /**
     * A new row with these values and a new guid; the caller sets the contact and the field order.
     */
    public Contactaddress newContactaddress() {
        Contactaddress address = new Contactaddress();
        // The guid field is not used. Each call creates a new random guid, so a guid received from
        // the client never reaches the new row.
        address.setGuid(UUIDGenerator.getRandomUUID());
        address.setAddressType(type);
        address.setCountryName(countryName);
        address.setCountryCode(countryCode);
        address.setState(state);
        address.setCity(city);
        address.setStreet(street);
        address.setZip(zip);
        address.setAddressFormat(addressFormat);
        // Passes on whatever fullAddress holds, which is null in a copy filled only through the
        // setters.
        address.setFullAddress(fullAddress);
        return address;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ContactFieldType getType() {
        return type;
    }

    public void setType(ContactFieldType type) {
        this.type = type;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddressFormat() {
        return addressFormat;
    }

    public void setAddressFormat(String addressFormat) {
        this.addressFormat = addressFormat;
    }

    public String getFullAddress() {
        return fullAddress;
    }
}
