/*
 * Mutable bean with no validation and no toString, filled field by field; until they are set, the
 * two ints are 0 and the two strings null.
 */
package com.zenvetia.worldcard.team.web.api.vo;

/**
 * Details of a login refused after too many failures: who, from where, the failure limit and how
 * many minutes the block lasts.
 */
public class LoginFailureCountExceeded {

    private String email;
    private int loginFailureBlockPeriod;
    /**
     * The accessor names keep the lower-case l, so the bean property is loginFailureCountlimit,
     * the same as the field.
     */
    private int loginFailureCountlimit;
    /**
     * Spelled remoteIpaddress in both field and accessors, which fixes that spelling as the
     * property name.
     */
    private String remoteIpaddress;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLoginFailureBlockPeriod() {
        return loginFailureBlockPeriod;
    }

    public void setLoginFailureBlockPeriod(int loginFailureBlockPeriod) {
        this.loginFailureBlockPeriod = loginFailureBlockPeriod;
    }

    public int getLoginFailureCountlimit() {
        return loginFailureCountlimit;
    }

    public void setLoginFailureCountlimit(int loginFailureCountlimit) {
        this.loginFailureCountlimit = loginFailureCountlimit;
    }

    public String getRemoteIpaddress() {
        return remoteIpaddress;
    }

    public void setRemoteIpaddress(String remoteIpaddress) {
        this.remoteIpaddress = remoteIpaddress;
    }
}
