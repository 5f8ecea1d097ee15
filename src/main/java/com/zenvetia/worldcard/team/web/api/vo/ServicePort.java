/*
 * Mutable port bean. Its accessors put a lower-case letter after get/set, so bean tools still
 * derive the property names openPortNum and openPortName from them, matching the fields.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * A port the service listens on, with its protocol name ("http", "https").
 */
public class ServicePort {

    private int openPortNum;
    private String openPortName;

    public int getopenPortNum() {
        return openPortNum;
    }

    public void setopenPortNum(int openPortNum) {
        this.openPortNum = openPortNum;
    }

    public String getopenPortName() {
        return openPortName;
    }

    public void setopenPortName(String openPortName) {
        this.openPortName = openPortName;
    }
}
