/*
 * Inherits the type, the range fields and their constraints from the creation body, and adds a
 * required, non-blank guid naming the entry to change.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * New values for the allowed IP entry with this guid.
 */
public class IpAllowedInfoUpdateVo extends IpAllowedInfoCreationVo {

    @NotBlank
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
