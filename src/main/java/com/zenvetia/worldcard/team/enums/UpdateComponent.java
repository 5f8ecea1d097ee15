/*
 * Six UC_ parts: content, front and back image, logo, category and share account.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * The part of a contact an update touched.
 */
public enum UpdateComponent {
    UC_CONTENT,
    UC_FRONT_IMAGE,
    UC_BACK_IMAGE,
    UC_LOGO,
    UC_CATEGORY,
    UC_SHARE_ACCOUNT
}
