/*
 * The registration states a server can be in, with NONE declared first.
 */
package com.zenvetia.worldcard.team.enums;

public enum ServerRegisterStatus {
    NONE,
    NOT_ACTIVED,
    NEED_REINITIAL,
    TRIAL_USE,
    TRIAL_EXPIRED,
    ACTIVED
}
