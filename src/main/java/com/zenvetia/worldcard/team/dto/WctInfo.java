/*
 * Holds what Gson fills by reflection from wct_info.json. There are no setters or constructor, so
 * a key missing from the file leaves its field null, and callers parse the two count strings
 * themselves.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * Contents of wct_info.json, read with Gson: this server's address, the company and account limits
 * (numbers kept as text, as they are stored as settings) and the dispatch server address.
 */
public class WctInfo {

    private String ip;
    private String port;
    private String maxCompanyCount;
    private String maxAccountCount;
    private String dispatchServerIP;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getMaxCompanyCount() {
        return maxCompanyCount;
    }

    public String getMaxAccountCount() {
        return maxAccountCount;
    }

    public String getDispatchServerIP() {
        return dispatchServerIP;
    }
}
