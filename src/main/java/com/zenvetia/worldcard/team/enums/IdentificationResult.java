/*
 * Three display modes; only GB and BIG5 change the script shown.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * How recognised Chinese text is shown: as on the card, Simplified (GB) or Traditional (BIG5).
 */
public enum IdentificationResult {
    CONTACT_CONTENT,
    GB,
    BIG5
}
