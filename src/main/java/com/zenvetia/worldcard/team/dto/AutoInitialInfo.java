/*
 * Immutable pair of values, set once through the constructor and read through two getters. There
 * are no setters, so both values stay as passed, null included.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * Answer of the automatic (cloud) initialisers: the service id of the new company and the name
 * of this server's database.
 */
public class AutoInitialInfo {

    private String serviceID;
    private String databaseName;

    public AutoInitialInfo(String serviceID, String databaseName) {
        this.serviceID = serviceID;
        this.databaseName = databaseName;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
