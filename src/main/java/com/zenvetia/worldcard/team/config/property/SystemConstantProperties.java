package com.zenvetia.worldcard.team.config.property;

/**
 * Defaults of the per-company settings, used where the company has not set them.
 */
public class SystemConstantProperties {

    /** AUTO_LOCK_UNACTIVE: never-activated accounts are not locked automatically. */
    public static final String DEFAULT_AUTO_LOCK_UNACTIVE = "false";

    /** LOGIN_FAILURE_OPTION: a LoginFailureOption name. */
    public static final String DEFAULT_DELAY_LOGIN = "DELAY_LOGIN";

    /** FORCE_CHANGE_PASSWORD: no periodic password change is forced. */
    public static final String DEFAULT_FORCE_CHANGE_PASSWORD = "false";

    /** REJECT_LOCKED_ACCOUNT_LOGIN: locked accounts are not rejected at login. */
    public static final String DEFAULT_REJECT_LOCKED_ACCOUNT_LOGIN = "false";
}
