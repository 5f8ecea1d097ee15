/*
 * Holds five account fields that the constructor sets once; with only getters and no setters, the
 * values never change after construction.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.enums.UserStatus;

/**
 * An account as listed to the dispatch server (GET /system/GetAccounts): enough to route a user
 * by email to this server and company. Built by AccountInfo.ConvertToforDS().
 */
public class AccountInfoForDS {

    private String guid;
    private String email;
    private String name;
    private String companyGuid;
    private UserStatus status;

    /**
     * Stores the arguments as given, nulls included; nothing is checked.
     */
    public AccountInfoForDS(String guid, String email, String name, String companyGuid, UserStatus status) {
        this.guid = guid;
        this.email = email;
        this.name = name;
        this.companyGuid = companyGuid;
        this.status = status;
    }

    public String getGuid() {
        return guid;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getCompanyGuid() {
        return companyGuid;
    }

    public UserStatus getStatus() {
        return status;
    }
}
