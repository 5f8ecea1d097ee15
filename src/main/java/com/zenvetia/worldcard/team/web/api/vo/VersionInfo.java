/*
 * Describes the running server for the version call: the version string, product name, server type
 * and a free description. All four are set in the constructor and read through getters only, so an
 * instance never changes once built.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ServerType;

/**
 * The API version (Major.Minor.Release.Number), the product name and the server type.
 */
public class VersionInfo {

    private String version;
    private String productName;
    private ServerType serverType;
    private String description;

    public VersionInfo(String version, String productName, ServerType serverType, String description) {
        this.version = version;
        this.productName = productName;
        this.serverType = serverType;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public String getProductName() {
        return productName;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public String getDescription() {
        return description;
    }
}
