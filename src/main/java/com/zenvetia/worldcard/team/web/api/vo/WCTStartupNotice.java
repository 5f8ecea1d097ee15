/*
 * Holds the ip and port of the startup notice; it has setters only, since Gson writes the fields
 * directly.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * JSON {ip, port} (written by Gson) announcing that this server is ready.
 */
public class WCTStartupNotice {

    private String ip;
    private String port;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
