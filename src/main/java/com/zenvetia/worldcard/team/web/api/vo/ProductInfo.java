/*
 * Mutable bean of five strings with matching getters and setters; every field starts null, and
 * none is checked here.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * Machine fingerprint of the server and the asking account. Turned into JSON by
 * org.json.JSONObject, which reads the public getters: keys serialNumber, macAddr0, macAddr1,
 * email, name.
 */
public class ProductInfo {

    private String serialNumber;
    private String macAddr0;
    private String macAddr1;
    private String email;
    private String name;

    /**
     * JSONObject derives each key from its getter's name, so renaming a getter renames the key in
     * the JSON.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMacAddr0() {
        return macAddr0;
    }

    public void setMacAddr0(String macAddr0) {
        this.macAddr0 = macAddr0;
    }

    public String getMacAddr1() {
        return macAddr1;
    }

    public void setMacAddr1(String macAddr1) {
        this.macAddr1 = macAddr1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
