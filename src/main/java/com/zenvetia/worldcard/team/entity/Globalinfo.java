/*
 * Stores one server-wide setting as a key and a text value. Typed settings are kept as text, so
 * enums such as DatabaseType are parsed with valueOf, which throws IllegalArgumentException on
 * text that matches no constant.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The persistent class for the globalinfo database table: a server-wide setting (key and text
 * value).
 */
@Entity
public class Globalinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    /**
     * No unique constraint is declared on the key here.
     */
    private String configkey;
    private String configvalue;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getConfigKey() {
        return this.configkey;
    }

    public void setConfigKey(String configKey) {
        this.configkey = configKey;
    }

    public String getConfigValue() {
        return this.configvalue;
    }

    public void setConfigValue(String configValue) {
        this.configvalue = configValue;
    }
}
