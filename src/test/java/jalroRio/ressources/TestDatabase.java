package jalroRio.ressources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Creates the test database aheevaccs_test from src/main/sql/aheevaccs.sql; the beans reach it through JNDI jdbc/aheevaccs.
 */
public class TestDatabase {

	/** Drops and creates the test database from the schema, then runs the given statements in it */
	public static void reset(String... statements) throws Exception {
		// The path is relative, so the tests must run from the project root.
		String schema = new String(Files.readAllBytes(Paths.get("src/main/sql/aheevaccs.sql")), StandardCharsets.UTF_8);
		// allowMultiQueries lets a single execute run the drop, create, use and the whole schema
		// script.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
				Statement st = con.createStatement()) {
			// The seed statements run on the same connection after USE, so they land in the test
			// database.
			st.execute("DROP DATABASE IF EXISTS aheevaccs_test; CREATE DATABASE aheevaccs_test; USE aheevaccs_test;" + schema);
			for (String statement : statements)
				st.execute(statement);
		}
	}

	/** Runs statements in the test database */
	public static void execute(String... statements) throws Exception {
		try (Connection con = connect(); Statement st = con.createStatement()) {
			for (String statement : statements)
				st.execute(statement);
		}
	}

	/** The first column of the first row of a query on the test database, null when there is no row */
	public static String value(String query) throws Exception {
		try (Connection con = connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// Only the first row is read. getString also yields null for an SQL NULL, which the
			// answer deletion test relies on.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A connection to the test database, with the settings of the DataSource */
	public static Connection connect() throws Exception {
		// An empty sql_mode and jdbcCompliantTruncation=false let MySQL truncate over-long or
		// out-of-range values instead of failing. Writes that pass in the application must pass
		// here too.
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/aheevaccs_test?sessionVariables=sql_mode=%27%27&jdbcCompliantTruncation=false", "root", "");
	}
}
