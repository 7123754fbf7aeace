/*
 * Enables the plugin from target/classes in org.bukkit.Server, drives it with Server.run action
 * lines, then checks the result three ways: printed lines captured in out and filtered by shown,
 * rows of the shared database read by rows, and the PlayerData the plugin caches. start must come
 * first in each test, since sql, rows and cached use the plugin it sets. The database outlives
 * each test, so start and stop both clear its tables.
 */
package fr.ixrorix.ultrafactionsranking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.mysql.cj.jdbc.JdbcConnection;

import fr.ixrorix.ultrafactionsranking.storage.object.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs the plugin in the stand-in server, against the database that .ci/run sets up.
 */
class FactionsRankingTest {

	private static final String BAR = "§e§m----------------------";

	@TempDir
	File folder;
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private FactionsRanking plugin;

	/** Enables the plugin from target/classes, its config.yml changed by each pair of texts. */
	private void start(String... changes) throws Exception {
		// Changes come in pairs, each first text replaced by the one after it, e.g. "enable: true"
		// by "enable: false". With none, no config.yml is written here and the plugin saves the
		// unchanged file itself, as the first test checks.
		if (changes.length > 0) {
			String config = Files.readString(Path.of("target/classes/config.yml"));
			for (int i = 0; i < changes.length; i += 2) {
				config = config.replace(changes[i], changes[i + 1]);
			}
			Files.createDirectories(folder.toPath().resolve("plugins/UltraFactionsRanking"));
			Files.writeString(folder.toPath().resolve("plugins/UltraFactionsRanking/config.yml"), config);
		}
		// The redirect comes before the server is made, so the lines printed while the plugin
		// enables, such as the sign count, are caught too.
		System.setOut(new PrintStream(out, true));
		server = new Server(folder);
		plugin = (FactionsRanking) server.load(new File("target/classes"));
		// This needs the new plugin's connection, so it runs after load; it also empties whatever
		// the plugin wrote while enabling.
		clearTables();
	}

	/** The tables are cleared after each test too, so that a run of the server starts empty. */
	@AfterEach
	void stop() throws SQLException {
		// System.out is restored first, so a failing clearTables cannot leave the next test
		// printing into this one's buffer.
		System.setOut(console);
		clearTables();
	}

	private void clearTables() throws SQLException {
		sql("DELETE FROM players");
		sql("DELETE FROM factions");
	}

	private void run(String... actions) {
		for (String action : actions) {
			server.run(action);
		}
	}

	/** The server's output lines that start with prefix, less the prefix. */
	private List<String> shown(String prefix) {
		return out.toString().lines().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
	}

	private void sql(String statement) throws SQLException {
		try (Statement q = plugin.sql.getConnection().createStatement()) {
			q.execute(statement);
		}
	}

	/** Each row of the query, its columns joined by commas. */
	private List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Statement q = plugin.sql.getConnection().createStatement(); ResultSet resultats = q.executeQuery(query)) {
			while (resultats.next()) {
				List<String> columns = new ArrayList<>();
				// JDBC columns count from 1; getString gives a DOUBLE 0 as "0.0", and String.join
				// writes a null column as "null".
				for (int i = 1; i <= resultats.getMetaData().getColumnCount(); i++) {
					columns.add(resultats.getString(i));
				}
				rows.add(String.join(",", columns));
			}
		}
		return rows;
	}

	/** Statements that the plugin's connection holds open. */
	private int openStatements() throws SQLException {
		// Connector/J counts the statements made on this connection and not yet closed; tests
		// compare it with 0, or with its value before an action.
		return plugin.sql.getConnection().unwrap(JdbcConnection.class).getActiveStatementCount();
	}

	private PlayerData cached(String name) {
		// The cache is keyed by the server's Player object; once a player quits, getPlayer gives
		// null here.
		return plugin.playersData.get(Bukkit.getPlayer(name));
	}

	@Test
	void startSavesTheConfigCreatesTheTablesAndSchedulesTheSigns() throws Exception {
		start();
		assertTrue(new File(folder, "plugins/UltraFactionsRanking/config.yml").isFile());
		sql("DROP TABLE players, factions");
		start();
		assertEquals(List.of("factions", "players"), rows("SHOW TABLES"));
		assertTrue(out.toString().contains("3 signs loaded !"));
		sql("INSERT INTO factions VALUES ('Red', '1', 4)");
		// The sign task is first due at tick 600: nothing shows after 599 ticks, and one update
		// shows after the 600th.
		run("sign world 0 64 0", "tick 599");
		assertEquals(List.of(), shown("[sign "));
		run("tick 1");
		assertEquals(List.of("world,0,64,0] §6#1 | §eRed | §a4 points | "), shown("[sign "));
		assertEquals(0, openStatements());
		// A '&' in the user name or password must still give a working connection; isValid waits
		// at most one second.
		start("username: factionsranking", "username: factions&ranking", "password: factionsranking", "password: pass&word");
		assertTrue(plugin.sql.getConnection().isValid(1));
	}

	@Test
	void joinMakesThePlayerRowOnceAndTheFactionRow() throws Exception {
		start();
		run("faction 1 Red 3", "join Alice 1");
		assertEquals(List.of("Red,1,0.0"), rows("SELECT * FROM factions"));
		// The first join wrote the faction with 0.0 points. After the rejoin its 3 claims count at
		// the rate of 1 that the tier test gives below 25 claims, and Alice still has a single
		// row.
		run("quit Alice", "join Alice 1");
		assertEquals(List.of("Alice,1,0,0,0.0"), rows("SELECT * FROM players"));
		assertEquals(List.of("Red,1,3.0"), rows("SELECT * FROM factions"));
	}

	@Test
	void deathCountsForTheVictimAndTheKillingPlayer() throws Exception {
		start();
		// Bob dies with no killer, so his death adds a kill to no one.
		run("faction 1 Red 0", "join Alice 1", "join Bob 1", "death Alice Bob", "death Bob");
		assertEquals(List.of(0, 1, 1, 1), List.of(cached("Alice").getKills(), cached("Alice").getDeaths(), cached("Bob").getKills(), cached("Bob").getDeaths()));
	}

	@Test
	void moneyGoesToTheOnlinePlayerOfTheAccountOnly() throws Exception {
		start();
		// No online player is named Nobody, so that balance must be dropped without an exception.
		run("faction 1 Red 0", "join Alice 1", "money Alice 12.75", "money Nobody 5");
		assertEquals(12.75, cached("Alice").getMoney());
		assertFalse(out.toString().contains("Exception"));
	}

	@Test
	void quitWritesTheCountersAndKeepsMoneyAsAFraction() throws Exception {
		start();
		run("faction 1 Red 0", "join Alice 1", "join Bob 1", "death Alice Bob", "money Alice 12.75", "quit Alice");
		assertEquals(List.of("Alice,1,0,1,12.75"), rows("SELECT * FROM players WHERE user = 'Alice'"));
		run("faction 2 Blue 0", "join Alice 2", "quit Alice");
		assertEquals(List.of("Alice,2,0,1,12.75"), rows("SELECT * FROM players WHERE user = 'Alice'"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void rankingCommandSendsTheTopFactions(boolean disableWilderness) throws Exception {
		start("enable: true", "enable: " + disableWilderness);
		run("faction 1 Red 30", "faction 2 Blue 5", "join Alice 1", "join Bob 2", "join Carl", "cmd Bob factionsranking", "death Bob Carl", "cmd Carl factionsranking", "cmd Alice factionsranking");
		// Red's 60 is 30 claims at rate 2, and the Wilderness's 10 is Carl's one kill at 10. Blue
		// shows 5, its 5 claims alone, with nothing taken for the death Bob had after his own
		// command.
		List<String> expected = disableWilderness ? List.of(BAR, "§6#1 §eRed §7- §a60 points", "§6#2 §eBlue §7- §a5 points", BAR)
				: List.of(BAR, "§6#1 §eRed §7- §a60 points", "§6#2 §e§2Wilderness §7- §a10 points", "§6#3 §eBlue §7- §a5 points", BAR);
		assertEquals(expected, shown("[to Alice] "));
	}

	@Test
	void rankingCommandFromTheConsoleOrWithArgumentsSendsTheUsage() throws Exception {
		start();
		// The console is not a player, and "top" is an argument the command rejects, so both get
		// the usage with <command> replaced by the label.
		run("faction 1 Red 0", "join Alice 1", "cmd console factionsranking", "cmd Alice factionsranking top");
		assertEquals(List.of("/factionsranking"), shown("[console] "));
		assertEquals(List.of("/factionsranking"), shown("[to Alice] "));
	}

	@Test
	void chatFormatShowsTheFactionPoints() throws Exception {
		start();
		run("faction 1 Red 30", "join Alice 1");
		int open = openStatements();
		// The text after the player's name is the format; <points> becomes Red's 60.0, which is 30
		// claims at rate 2, and the %1$s and %2$s placeholders stay.
		run("chat Alice [<points>] <%1$s> %2$s");
		assertEquals(List.of("[60.0] <%1$s> %2$s"), shown("[chat] "));
		assertEquals(open, openStatements());
	}

	@Test
	void signsShowTheirRanksUntilALocationInAnUnknownWorld() throws Exception {
		start("'3': 'world,2,64,0'", "'3': 'world,2,64,0'\n    '4': 'nether,3,64,0'\n    '5': 'world,4,64,0'");
		sql("INSERT INTO factions VALUES ('Red', '1', 60), ('Blue', '2', 5), ('Green', '3', 1), ('Gray', '4', 0), ('Black', '5', -1)");
		// Only ranks 1 and 3 show. The world,4 sign, listed after the unknown world, is never
		// updated, and no location without a sign block is updated either.
		run("sign world 0 64 0", "sign world 2 64 0", "sign world 4 64 0", "tick 600");
		assertEquals(List.of("world,0,64,0] §6#1 | §eRed | §a60 points | ", "world,2,64,0] §6#3 | §eGreen | §a1 points | "), shown("[sign "));
		assertTrue(out.toString().contains("World doesn't exist !"));
		assertEquals(0, openStatements());
	}

	@Test
	void pointsUseTheRateOfTheClaimsTier() throws Exception {
		start();
		run("faction 1 Red 0", "join Alice 1", "join Bob 1", "death Bob Alice", "death Bob Alice", "death Alice", "money Alice 300", "money Bob 200", "quit Bob", "cmd Alice factionsranking");
		Faction red = FPlayers.getInstance().getByPlayer(Bukkit.getPlayer("Alice")).getFaction();
		// 2 kills x 10 - 3 deaths x 5 + 500 money / 100 x 1 = 10, then the claims at their tier's rate
		int[][] claimsAndPoints = { { 24, 34 }, { 25, 60 }, { 49, 108 }, { 50, 160 } };
		for (int[] claims : claimsAndPoints) {
			run("faction 1 Red " + claims[0]);
			assertEquals(claims[1], plugin.sqlStorage.getPoints(red));
		}
	}
}
