/*
 * Treats a null collection the same as an empty one, so callers can skip a separate null check.
 */
package com.zenvetia.worldcard.team.Utils;

import java.util.Collection;

/**
 * Null-safe collection tests.
 */
public class CollectionUtil {

    public static boolean collectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
