/*
 * Central constants. The testlink.* strings are property key names, while the database fields are
 * the literal host, port and credentials that Database.connect reads directly.
 */
package com.dortavik.testlink;

public class Config {
  public static final String CFG_REMOTE_URL = "testlink.url";
  public static final String CFG_API_KEY = "testlink.apiKey";

  public static final String CFG_USER = "testlink.user";

  public static final String CFG_PROJECT = "testlink.project";
  public static final String CFG_TEST_PLAN = "testlink.testPlan";
  public static final String CFG_BUILD = "testlink.build";
  public static final String CFG_JIRA_ID = "testlink.jiraKey";
  public static final String CFG_JIRA_SUMMARY = "testlink.jiraSummary";

  /**
   * These four values feed both the direct JDBC URL and the SSH tunnel target in Database.
   */
  public static final String CFG_TESTLINK_DB_HOST = "testlink-db.example";
  public static final int CFG_TESTLINK_DB_PORT = 3306;
  public static final String CFG_TESTLINK_DB_USERNAME = "testlink";
  public static final String CFG_TESTLINK_DB_PASSWORD = "<DB_PASSWORD>";
}
