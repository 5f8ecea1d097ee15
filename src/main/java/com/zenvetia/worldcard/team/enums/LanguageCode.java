/*
 * Names mirror locale codes; renaming changes request values and stored job data.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Language of the mails sent to a user. Bound by name from request parameters; toString is kept in
 * job data.
 */
public enum LanguageCode {
    en_US,
    zh_TW,
    zh_CN
}
