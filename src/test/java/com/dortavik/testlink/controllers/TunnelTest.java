package com.dortavik.testlink.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.Socket;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs in its own JVM where testlink-db.example does not resolve, so Database must go through the
 * SSH tunnel to the sshd and MariaDB that src/test/setup-env.sh prepares.
 */
public class TunnelTest {

    @Before
    public void reset() {
        Database.disconnectAll();
        System.clearProperty("testlink.sshUsername");
    }

    private static void assertRowsThroughTunnel() throws Exception {
        ResultSet resultSet = Database.query("SELECT name FROM tunnel_test ORDER BY id");
        assertTrue(resultSet.next());
        assertEquals("one", resultSet.getString(1));
        assertTrue(resultSet.next());
        assertEquals("two", resultSet.getString(1));
        new Socket("localhost", 4502).close();
    }

    @Test
    public void databaseIsReachedThroughTunnelAndReopenedAfterDisconnect() throws Exception {
        Database.delete("DROP TABLE IF EXISTS tunnel_test");
        Database.insert("CREATE TABLE tunnel_test (id INT PRIMARY KEY, name VARCHAR(20))");
        assertEquals(2, Database.insert("INSERT INTO tunnel_test VALUES (1, 'one'), (2, 'two')"));
        assertRowsThroughTunnel();

        Database.disconnectAll();
        // The forwarded port's listener may take a moment to go once its socket is closed.
        long deadline = System.currentTimeMillis() + 2000;
        try {
            while (true) {
                new Socket("localhost", 4502).close();
                assertTrue("the tunnel is still open after disconnectAll",
                    System.currentTimeMillis() < deadline);
                Thread.sleep(100);
            }
        } catch (ConnectException closed) {
        }
        assertRowsThroughTunnel();
    }

    @Test
    public void refusedTunnelGivesNullAndMinusOne() {
        System.setProperty("testlink.sshUsername", "refused");
        assertNull(Database.query("SELECT 1"));
        assertEquals(-1, Database.insert("INSERT INTO tunnel_test VALUES (3, 'three')"));
    }
}
