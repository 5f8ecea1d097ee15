/*
 * Write-only trio, set before serialization. Unset fields stay null and Gson leaves them out;
 * currDateTime is a java.time LocalDateTime, so it carries no zone or offset.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import java.time.LocalDateTime;

/**
 * Content of the PRS-WCT-AUTH header of every subscription server call: turned into JSON by Gson
 * (the field names are the JSON keys), then encoded.
 */
public class SignPRSToken {

    private String serviceId;
    private LocalDateTime currDateTime;
    private String macaddress;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setcurrDateTime(LocalDateTime currDateTime) {
        this.currDateTime = currDateTime;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }
}
