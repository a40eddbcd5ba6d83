/*
 * Exercises the static Database helper against a live server. insert, update and delete return
 * affected row counts, or -1 when the statement fails, and query returns a ResultSet. Connections
 * are reused until disconnectAll, which close() calls after each test so that no test inherits a
 * cached connection.
 */
package com.dortavik.testlink.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mysql.cj.jdbc.JdbcConnection;
import com.mysql.cj.result.Field;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

/**
 * Needs the MariaDB server that src/test/setup-env.sh prepares.
 */
public class DatabaseTest {

    @After
    public void close() {
        Database.disconnectAll();
    }

    /**
     * The server-side id shows which connection the query ran on.
     */
    private static long connectionId() throws Exception {
        ResultSet resultSet = Database.query("SELECT CONNECTION_ID()");
        assertTrue(resultSet.next());
        return resultSet.getLong(1);
    }

    @Test
    public void insertUpdateQueryAndDeleteRows() throws Exception {
        // Dropping and recreating the table keeps rows from an earlier run out of the counts.
        Database.delete("DROP TABLE IF EXISTS db_test");
        Database.insert("CREATE TABLE db_test (id INT PRIMARY KEY, name VARCHAR(20))");
        assertEquals(2, Database.insert("INSERT INTO db_test VALUES (1, 'one'), (2, 'two')"));
        assertEquals(1, Database.update("UPDATE db_test SET name = 'TWO' WHERE id = 2"));

        ResultSet resultSet = Database.query("SELECT id, name FROM db_test ORDER BY id");
        Field[] fields = Database.getFields(resultSet);
        assertEquals("id", fields[0].getName());
        assertEquals("name", fields[1].getName());
        // The following next() still finds row one, so getRowCount is expected to leave the cursor
        // before the first row.
        assertEquals(2, Database.getRowCount(resultSet));
        assertTrue(resultSet.next());
        assertEquals("one", resultSet.getString("name"));
        assertTrue(resultSet.next());
        assertEquals("TWO", resultSet.getString("name"));

        assertEquals(2, Database.delete("DELETE FROM db_test"));
    }

    @Test
    public void failedStatementGivesMinusOne() {
        assertEquals(-1, Database.insert("INSERT INTO no_such_table VALUES (1)"));
    }

    @Test
    public void insertClosesItsStatement() throws Exception {
        // Unwraps to Connector/J's JdbcConnection to read its active statement count on the
        // connection that Database reuses.
        JdbcConnection connection = Database.query("SELECT 1").getStatement().getConnection()
            .unwrap(JdbcConnection.class);
        int open = connection.getActiveStatementCount();
        Database.insert("SET @x = 1");
        // A failing insert must release its statement too, not just a successful one.
        Database.insert("INSERT INTO no_such_table VALUES (1)");
        assertEquals(open, connection.getActiveStatementCount());
    }

    @Test
    public void disconnectAllOpensNewConnectionOnNextCall() throws Exception {
        long first = connectionId();
        // An equal id on a second call shows that the connection was reused.
        assertEquals(first, connectionId());
        Database.disconnectAll();
        assertNotEquals(first, connectionId());
    }
}
