/*
 * Lists the account, CRM-settings and user role or ability changes announced over WebSocket;
 * renaming a constant changes what clients receive.
 */
package com.zenvetia.worldcard.team.websokcet;

/**
 * Events pushed to the WebSocket clients of an account; the client reads the constant's name.
 */
public enum WebSocketNotifyEvent {
    ACCOUNT_PASSWORD_CHANGED,
    ACCOUNT_PASSWORD_RESETED,
    ACCOUNT_SECURITY_SETTING_CHANGED,
    ACCOUNT_SET_TO_RESIGNED,
    ACCOUNT_TEMPLATE_INVALIDATE,
    SYSTEM_CRM_SETTINGS_CHANGED,
    USER_ABILITIES_CHANGED,
    USER_ROLE_CHANGED
}
