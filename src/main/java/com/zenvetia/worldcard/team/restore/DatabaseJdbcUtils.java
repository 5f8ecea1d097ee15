/*
 * Each method takes a bare database name and acts on the server, not inside that database.
 * cleanDatabaseSessions pairs with deleteDatabase, because PostgreSQL refuses to drop a database
 * that other sessions are still connected to.
 */
package com.zenvetia.worldcard.team.restore;

/**
 * Database-level operations on the database server. Failures are unchecked
 * DatabaseUtilsRuntimeExceptions.
 */
public interface DatabaseJdbcUtils {

    /**
     * Ends every other session connected to the database.
     */
    public void cleanDatabaseSessions(String databaseName);

    public void deleteDatabase(String databaseName);

    public void createDatabase(String databaseName);
}
