/*
 * Stores one key/value item under the token that created it. All three fields are plain strings
 * and no constraint is declared here. One token may hold several keys, and nothing here stops a
 * key from repeating under the same token.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The persistent class for the session database table: a value stored under a key for the token
 * (ownertoken) that created it.
 */
@Entity
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the caller; no generator is declared.
     */
    @Id
    private String guid;

    private String ownertoken;
    private String itemkey;
    /**
     * Text only; any other type must be serialized by the caller.
     */
    private String itemvalue;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOwnerToken() {
        return this.ownertoken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownertoken = ownerToken;
    }

    public String getItemKey() {
        return this.itemkey;
    }

    public void setItemKey(String itemKey) {
        this.itemkey = itemKey;
    }

    public String getItemValue() {
        return this.itemvalue;
    }

    public void setItemValue(String itemValue) {
        this.itemvalue = itemValue;
    }
}
