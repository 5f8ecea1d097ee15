/*
 * Immutable value object with no setters. PostgreSqlJdbcUtils asks it for the root URL under its
 * own JDBC prefix, appends a database name, and logs in with the user and password kept here.
 */
package com.zenvetia.worldcard.team.restore;

/**
 * Where and as whom to reach the database server: a root URL format taking the JDBC prefix, host
 * and port (e.g. "%s%s:%s/"), and the database user's name and password.
 */
public class DatabaseConnectionInfo {

    private final String rootUrlFormat;
    private final String serverIp;
    private final String serverPort;
    private final String dbUserName;
    private final String dbPassword;

    public DatabaseConnectionInfo(String rootUrlFormat, String serverIp, String serverPort, String dbUserName,
            String dbPassword) {
        this.rootUrlFormat = rootUrlFormat;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.dbUserName = dbUserName;
        this.dbPassword = dbPassword;
    }

    /**
     * The server's root URL for a JDBC prefix such as "jdbc:postgresql://"; a database name follows it.
     */
    public String getRootUrl(String jdbcPrefix) {
        return String.format(rootUrlFormat, jdbcPrefix, serverIp, serverPort);
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }
}
