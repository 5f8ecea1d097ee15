/*
 * Each call gives a new random UUID as its 36-character hyphenated text.
 */
package com.zenvetia.worldcard.team.Utils;

import java.util.UUID;

/**
 * Makes the guids of new rows, companies, keys, folders and job names.
 */
public class UUIDGenerator {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
