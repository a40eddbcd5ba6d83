/*
 * Provides one shared JDBC connection to the testlink_data MySQL database, built from Config
 * constants. connect first tries the host directly. On SQLException it opens an SSH session that
 * forwards local port 4502, then retries through localhost:4502. getConnection caches that
 * connection, and query and insert reuse it. disconnectAll closes the connection and the tunnel,
 * so the next call connects afresh. SQL failures in query and insert are logged and returned as
 * null or -1 rather than thrown.
 */
package com.dortavik.testlink.controllers;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.mysql.cj.jdbc.result.ResultSetImpl;
import com.mysql.cj.result.Field;
import com.dortavik.testlink.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Database {

    /**
     * Holds at most one connection, because getConnection adds only when the list is empty.
     */
    private static List<Connection> CONNECTIONS = new ArrayList<>();
    /**
     * Shared SSH session. createTunnel overwrites it, and connect checks isConnected to decide
     * whether a tunnel is live.
     */
    private static Session session;
    private static Log log = LogFactory.getLog(TestlinkController.class);

    private static void createTunnel(String host, int port) {
        try {
            final JSch jSch = new JSch();
            // Authenticates with the user's default RSA key. With StrictHostKeyChecking set to
            // yes, the server must already be listed in known_hosts, or connect throws.
            jSch.addIdentity(System.getProperty("user.home") + "/.ssh/id_rsa");
            jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            // The SSH user and host come from the testlink.sshUsername and testlink.sshHost system
            // properties. A blank or missing property falls back to the built-in default, and the
            // port is always 22.
            session = jSch.getSession(StringUtils.isNotBlank(System.getProperty("testlink.sshUsername"))
					? System.getProperty("testlink.sshUsername") : "tunneluser",
					StringUtils.isNotBlank(System.getProperty("testlink.sshHost"))
					? System.getProperty("testlink.sshHost") : "203.0.113.10", 22);
            final Properties config = new Properties();
            config.put("StrictHostKeyChecking", "yes");
            session.setConfig(config);
            session.connect();
            // Forwards local port 4502 to host:port as seen from the SSH server. getUrl with
            // localRun must use this same port.
            session.setPortForwardingL(4502, host, port);
        } catch (Exception e) {
            log.error("Error creating SSH Tunnel: " + e.getMessage());
        }
    }

    public static void closeTunnel() {
        try {
            if (session != null && session.isConnected()) {
                session.disconnect();
            }
        } catch (Exception e) {
            log.error("Unable to close SSH Tunnel" + e.getMessage());
        }
    }

    private static String getUrl(String host, int port, boolean localRun) {
        if(localRun) {
			host = "localhost";
			port = 4502;
		}
        return "jdbc:mysql://" + host + ":" + port + "/testlink_data?verifyServerCertificate=true&useSSL=true&autoReconnect=true";
    }

    private static String getUrl(String host, int port) {
        return getUrl(host, port, false);
    }

    private static Connection connect() throws Exception {
        String host = Config.CFG_TESTLINK_DB_HOST;
        int port = Config.CFG_TESTLINK_DB_PORT;

        String username = Config.CFG_TESTLINK_DB_USERNAME;
        String password = Config.CFG_TESTLINK_DB_PASSWORD;

        Connection connection;
        try {
            // This sets the login timeout for the whole DriverManager, so an unreachable host
            // fails within about five seconds and the tunnel fallback then runs.
            DriverManager.setLoginTimeout(5);
            connection = DriverManager.getConnection(getUrl(host, port), username, password);
        } catch (SQLException ce) { 
            // A tunnel is opened only if none is live, so repeated fallbacks reuse the existing
            // forward.
            if (session == null || ! session.isConnected()) createTunnel(host, port);
            if (session != null && session.isConnected()) 
                connection = DriverManager.getConnection(getUrl(host, port, true), username, password);
            else {
                // A null return tells getConnection not to cache anything, so the next call tries
                // again.
                connection = null;
                log.fatal("Error connecting to ssh tunnel");
            }
        }

        return connection;
    }

    private static void disconnect(Connection connection) {
		try {
			if (connection != null && !connection.isClosed()) connection.close();
		} catch (Exception e) {
			log.error("Unable to disconnect database connection" + e.getMessage());
		}
	}

    public static void disconnectAll() {
        // disconnect already catches its own errors, so this outer catch is a second guard.
        for (Connection connection: CONNECTIONS)
            try 
            { 
                disconnect(connection); 
            } 
            catch (Exception e) {
                log.error("Unable to disconnect open connections" + e.getMessage());
            }

		// Clearing the list makes the next getConnection build a new connection, after closeTunnel
		// has dropped the session.
		CONNECTIONS.clear();
		closeTunnel();
	}

    private static Connection getConnection() {
        try {
            // After the first successful connect, later calls reuse index 0 until disconnectAll
            // clears the list.
            if (CONNECTIONS.size() > 0) return CONNECTIONS.get(0);

            Connection connection = connect();
            if (connection == null) return null;

            CONNECTIONS.add(connection);
            return connection;
        } catch (Exception e) {
            log.error("Error getting database connection: " + e.getMessage());
            return null;
        }
    }

    /**
     * Casts to the MySQL driver's ResultSetImpl. Any other ResultSet implementation throws
     * ClassCastException, and a null from query throws NullPointerException.
     */
    public static Field[] getFields(ResultSet resultSet) {
        return ((ResultSetImpl) resultSet).getColumnDefinition().getFields();
	}
    
    public static long getRowCount(ResultSet resultSet) {
        // Counts the rows held in the driver's result, as a long.
        return ((ResultSetImpl) resultSet).getRows().size();
    }

    public static ResultSet query(final String sql) {
        try {
			Connection connection = getConnection();
            if (connection == null) return null;

			// Closing the Statement here would also close the returned ResultSet, so it closes
			// when the caller closes the ResultSet.
			Statement statement = connection.createStatement();
			statement.closeOnCompletion();
			return statement.executeQuery(sql);
		} catch (Exception e) {
            log.error("Error connecting database : " + e.getMessage());
            return null;
		}
    }
    
    /**
     * Returns executeUpdate's affected-row count, or -1 on any failure, so 0 means the statement
     * ran but changed no rows.
     */
    public static long insert(final String sql) {
        try {
            Connection connection = getConnection();
            if (connection == null) return -1;

            // try-with-resources closes the statement right away, unlike query, because no
            // ResultSet is handed back.
            try (Statement statement = connection.createStatement()) {
                return statement.executeUpdate(sql);
            }
        } catch (Exception e) {
            log.error("Error connecting database : " + e.getMessage());
            return -1;
        }
    }

    /**
     * update and delete both delegate to insert, since executeUpdate runs any DML statement.
     */
    public static long update(final String sql) {
        return insert(sql);
    }

    public static long delete(final String sql) {
        return insert(sql);
    }
}
