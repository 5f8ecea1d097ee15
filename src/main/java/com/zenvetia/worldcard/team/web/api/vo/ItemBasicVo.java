/*
 * Mutable guid/name pair. The no-argument constructor and the setters let a deserializer build it,
 * the two-argument constructor lets server code create one directly, and toString prints both
 * values.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * A guid with its display name, e.g. a category a contact belongs to.
 */
public class ItemBasicVo {

    private String guid;
    private String name;

    public ItemBasicVo() {
    }

    public ItemBasicVo(String guid, String name) {
        this.guid = guid;
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ItemBasicVo{guid=" + guid + ", name=" + name + "}";
    }
}
