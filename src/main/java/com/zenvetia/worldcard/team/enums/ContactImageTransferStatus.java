/*
 * Three transfer states; valueOf throws when stored text matches none of them.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Stored by constant name (toString) in the global setting CONTACT_IMAGE_TRANSFER_STATUS and read
 * back with valueOf.
 */
public enum ContactImageTransferStatus {
    IN_PROGRESS,
    TRANSFER_SUCCESS,
    TRANSFER_ERROR
}
