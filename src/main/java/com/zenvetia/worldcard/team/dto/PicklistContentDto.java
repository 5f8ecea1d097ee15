/*
 * Holds one picklist item of a custom field. Besides the full constructor there is a no-argument
 * one and no setters, so an object built that way keeps both fields null.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * One item of a PICKLIST custom field: its guid (what a contact's custom data stores) and its text.
 */
public class PicklistContentDto {

    private String guid;
    private String content;

    public PicklistContentDto() {
    }

    public PicklistContentDto(String guid, String content) {
        this.guid = guid;
        this.content = content;
    }

    public String getGuid() {
        return guid;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "PicklistContentDto [guid=" + guid + ", content=" + content + "]";
    }
}
