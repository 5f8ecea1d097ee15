/*
 * Carries one allowed-IP entry out to clients as an immutable value, set once through the
 * constructor.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * A company's allowed IP entry. ipConstraintType is "BY_RANGE" (ipStart to ipEnd) or
 * "BY_SPECIFIC" (ipStart alone, ipEnd empty), as in IpAllowedInfoCreationVo.
 */
public class IpAllowedInfoDto {

    private String guid;
    /**
     * Kept as a String rather than an enum, so callers compare it by text and a misspelt type is
     * not caught here.
     */
    private String ipConstraintType;
    private String ipStart;
    private String ipEnd;

    public IpAllowedInfoDto(String guid, String ipConstraintType, String ipStart, String ipEnd) {
        this.guid = guid;
        this.ipConstraintType = ipConstraintType;
        this.ipStart = ipStart;
        this.ipEnd = ipEnd;
    }

    public String getGuid() {
        return guid;
    }

    public String getIpConstraintType() {
        return ipConstraintType;
    }

    public String getIpStart() {
        return ipStart;
    }

    public String getIpEnd() {
        return ipEnd;
    }
}
