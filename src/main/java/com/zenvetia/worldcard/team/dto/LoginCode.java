/*
 * Wraps the login code string in an object of its own, set once by the constructor and only read
 * afterwards.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * The login code handed to clients at login, from RegistryService (a real one on BUYOUT licences,
 * a fake one otherwise).
 */
public class LoginCode {

    private String code;

    public LoginCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
