/*
 * Validated request body for adding an allowed IP entry. Bean validation only requires the type to
 * be present and the start to be non-blank. Whether the type text is one of the two names, whether
 * the addresses are well formed and whether the range is in order are all decided after binding.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * An allowed IP address or range. ipConstraintType is "BY_RANGE" (ipStart to ipEnd) or
 * "BY_SPECIFIC" (ipStart alone; ipEnd must be empty). IpConstraintService checks the values.
 */
public class IpAllowedInfoCreationVo {

    @NotNull
    private String ipConstraintType;
    @NotBlank
    private String ipStart;
    /**
     * Carries no constraint, so null or blank passes bean validation; whether it must be empty or
     * filled depends on the type checked later.
     */
    private String ipEnd;

    public String getIpConstraintType() {
        return ipConstraintType;
    }

    public void setIpConstraintType(String ipConstraintType) {
        this.ipConstraintType = ipConstraintType;
    }

    public String getIpStart() {
        return ipStart;
    }

    public void setIpStart(String ipStart) {
        this.ipStart = ipStart;
    }

    public String getIpEnd() {
        return ipEnd;
    }

    public void setIpEnd(String ipEnd) {
        this.ipEnd = ipEnd;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ipConstraintType=" + ipConstraintType + ", ipStart=" + ipStart
                + ", ipEnd=" + ipEnd + "}";
    }
}
