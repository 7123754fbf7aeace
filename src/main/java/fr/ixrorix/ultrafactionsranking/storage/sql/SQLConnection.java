/*
 * Keeps one JDBC connection, opened from the five strings given to the constructor, and creates
 * the two tables through it. connection() must run before createTables or getConnection, which use
 * the field it sets; a failed connect is printed, not thrown, and leaves isConnected() false and
 * getConnection() null.
 */
package fr.ixrorix.ultrafactionsranking.storage.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds the connection to the database at urlBase + host + "/" + database, and creates the players
 * and factions tables.
 */
public class SQLConnection {
	
	private Connection connection;
	private String urlBase, host, database, user, password;

	public SQLConnection(String urlBase, String host, String database, String user, String password) {
		this.urlBase = urlBase;
		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;
	}
	
	public void connection() {
		if (!isConnected()) {
			try {
				connection = DriverManager.getConnection(urlBase + host + "/" + database, user, password);
				System.out.println("[UltraFactionsRanking] Connected to the database");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isConnected() {
		// True once a Connection was obtained, even if it has been closed since.
		return connection != null;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	/**
	 * Creates the tables when absent. Counters and points start at 0.
	 */
	public void createTables() {
		try {
			PreparedStatement q = connection.prepareStatement("CREATE TABLE IF NOT EXISTS players (user VARCHAR(255), fuuid VARCHAR(255), kills INT DEFAULT 0, deaths INT DEFAULT 0, money DOUBLE DEFAULT 0)");
			q.execute();
			q.close();
			q = connection.prepareStatement("CREATE TABLE IF NOT EXISTS factions (fname VARCHAR(255), fuuid VARCHAR(255), points DOUBLE DEFAULT 0)");
			q.execute();
			q.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
