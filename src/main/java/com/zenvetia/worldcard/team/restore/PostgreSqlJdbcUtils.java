/*
 * Every call opens a fresh connection through DriverManager, runs one statement, and closes both
 * with try-with-resources. No connection is held between calls, and the class keeps no state
 * besides the connection info. Each SQLException becomes a DatabaseUtilsRuntimeException whose
 * message names the operation and the database.
 */
package com.zenvetia.worldcard.team.restore;

import com.zenvetia.worldcard.team.exception.DatabaseUtilsRuntimeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DatabaseJdbcUtils for PostgreSQL, working over JDBC on the maintenance database "postgres" so that
 * the target database itself can be dropped and created.
 */
public class PostgreSqlJdbcUtils implements DatabaseJdbcUtils {

    private static final Logger LOG = LoggerFactory.getLogger(PostgreSqlJdbcUtils.class);

    private static final String JDBC_PREFIX = "jdbc:postgresql://";
    private static final String MAINTENANCE_DATABASE = "postgres";

    private final DatabaseConnectionInfo databaseConnectionInfo;

    public PostgreSqlJdbcUtils(DatabaseConnectionInfo databaseConnectionInfo) {
        this.databaseConnectionInfo = databaseConnectionInfo;
    }

    @Override
    public void cleanDatabaseSessions(String databaseName) {
        // Runs pg_terminate_backend for every session on the named database except this
        // connection's own backend. Since this connection sits on the maintenance database, that
        // exclusion only matters when databaseName is "postgres" itself.
        String sql = "SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = ? AND pid <> pg_backend_pid()";
        try (Connection connection = openConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, databaseName);
            // The rows, one boolean per terminated session, are not needed. The query runs only
            // for its side effect, and the result set is closed at once.
            statement.executeQuery().close();
            LOG.debug("sessions of database {} terminated", databaseName);
        } catch (SQLException ex) {
            throw new DatabaseUtilsRuntimeException(String.format("Failed to clean sessions of database [%s]", databaseName), ex);
        }
    }

    @Override
    public void deleteDatabase(String databaseName) {
        // IF EXISTS makes dropping an absent database a no-op instead of an error. The name is
        // concatenated because DDL takes no bind parameter for an identifier, hence the quoting.
        execute("DROP DATABASE IF EXISTS " + quoteIdentifier(databaseName), "drop", databaseName);
    }

    @Override
    public void createDatabase(String databaseName) {
        // There is no existence check, so creating a database that already exists fails with
        // DatabaseUtilsRuntimeException.
        execute("CREATE DATABASE " + quoteIdentifier(databaseName), "create", databaseName);
    }

    private void execute(String sql, String operation, String databaseName) {
        try (Connection connection = openConnection(); Statement statement = connection.createStatement()) {
            // A plain Statement suffices since nothing is bound. CREATE and DROP DATABASE cannot
            // run inside a transaction block, and a new JDBC connection is in autocommit mode, so
            // none is opened.
            statement.execute(sql);
            LOG.debug("database {} : {} done", databaseName, operation);
        } catch (SQLException ex) {
            throw new DatabaseUtilsRuntimeException(String.format("Failed to %s database [%s]", operation, databaseName), ex);
        }
    }

    private Connection openConnection() throws SQLException {
        String url = databaseConnectionInfo.getRootUrl(JDBC_PREFIX) + MAINTENANCE_DATABASE;
        return DriverManager.getConnection(url, databaseConnectionInfo.getDbUserName(), databaseConnectionInfo.getDbPassword());
    }

    /**
     * A PostgreSQL quoted identifier: in double quotes, inner double quotes doubled.
     */
    private static String quoteIdentifier(String name) {
        // For example, my"db becomes "my""db". Quoting also keeps the name's letter case, which
        // PostgreSQL would otherwise fold to lower case.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
