/*
 * Two supported databases; valueOf throws on any other setting text.
 */
package com.zenvetia.worldcard.team.enums;

/**
 * Parsed with valueOf from the global setting DATABASE_TYPE.
 */
public enum DatabaseType {
    POSTGRESQL,
    MSSQL
}
