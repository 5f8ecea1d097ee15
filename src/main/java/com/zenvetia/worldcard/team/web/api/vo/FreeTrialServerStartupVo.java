/*
 * Write-only holder for a started server's address; both values are strings, so the port travels
 * as text rather than as a number.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * Tells the subscription server, as JSON {ip, port} written by Gson, where a newly started
 * server can be reached.
 */
public class FreeTrialServerStartupVo {

    private String ip;
    private String port;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
