/*
 * One type for each contact limit (whole database, private and owned), paired with the Total,
 * Private and Owning MaxCountExceeded exceptions.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Its toString is the message of the MaxCountExceeded exceptions.
 */
public enum WctSystemExceptionType {
    MAX_CONTACT_NUMBER_IN_DB_REACHED,
    MAX_CONTACT_NUMBER_IN_PRIVATE_REACHED,
    MAX_CONTACT_NUMBER_OWNING_REACHED
}
