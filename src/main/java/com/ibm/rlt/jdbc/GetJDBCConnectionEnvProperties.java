package com.ibm.rlt.jdbc;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.crypto.RLTCryptoPropertiesMethods;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * JDBC connection settings from the RLT env: "database" names the default alias, each alias has
 * "&lt;alias&gt;.connection.url|user|password|driver_class|classpath|property.*..." entries; DBAccess reads
 * the selected alias through the "jdbc.connection.*" keys.
 */
@ClassOfMethods
public class GetJDBCConnectionEnvProperties implements IClassOfMethods {
	private static final String DATABASE_KEY = "database";
	private static final String CONNECTION = ".connection.";
	private static final String JDBC_PREFIX = "jdbc" + CONNECTION;

	/**
	 * Creates the RLT env file (from the template) when it does not exist
	 */
	public static void ensureConnectionEnv() throws IOException {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		if (!env.getEnvPropertiesFile().exists()) {
			env.loadProperties();
		}
	}

	/**
	 * @return a copy of the RLT env properties
	 */
	public static Properties getConnectionEnvProperties() throws IOException {
		return GetEnvProperties.getEnvProperties();
	}

	/**
	 * @return the properties of the file src (the RLT env if null) completed by the key=value args
	 */
	public static Properties getConnectionEnvProperties(File src, String... args) throws IOException {
		return GetEnvProperties.getEnvProperties(src, args);
	}

	/**
	 * Copies the entries of the selected alias (value of "database"; empty alias if missing) to the
	 * "jdbc.connection.*" keys that are not set yet, together with their encryption markers.
	 */
	public static void ensureConnectionProperties(Properties p) {
		// The prefix comes from the value of "database". When that key is missing, the prefix is
		// just ".connection.". Example: database=prod gives "prod.connection.", so
		// "prod.connection.url" is copied to "jdbc.connection.url".
		String prefix = p.getProperty(DATABASE_KEY, "") + CONNECTION;
		for (String key : p.stringPropertyNames()) {
			// Keys ending with ".crypt" are not copied as values. The marker of each copied key is
			// carried over further down, under the target key's marker name.
			if (!key.startsWith(prefix) || key.endsWith(".crypt")) {
				continue;
			}
			String jkey = JDBC_PREFIX + key.substring(prefix.length());
			// A "jdbc.connection.*" value that is already set wins over the alias value. Running
			// this twice changes nothing.
			if (p.containsKey(jkey)) {
				continue;
			}
			p.setProperty(jkey, p.getProperty(key));
			String marker = RLTCryptoPropertiesMethods.getCryptoMarkedKey(key);
			if (p.containsKey(marker)) {
				p.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(jkey), p.getProperty(marker));
			}
		}
	}

	/**
	 * Logs the selected alias and its connection entries; password values are masked.
	 */
	public static void logConnectionProperties(Properties p) {
		if (p == null) {
			LogMethod.info("No JDBC connection properties");
			return;
		}
		String alias = p.getProperty(DATABASE_KEY);
		List<String> keys = new ArrayList<String>();
		for (String key : p.stringPropertyNames()) {
			// Only the generic "jdbc.connection.*" keys and the keys of the selected alias are
			// listed. Other aliases stay out of the log.
			if (key.startsWith(JDBC_PREFIX) || (alias != null && key.startsWith(alias + CONNECTION))) {
				keys.add(key);
			}
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder("JDBC connection properties, database=").append(alias);
		for (String key : keys) {
			// If the key names a password, the whole value is masked. Otherwise only "password="
			// pairs inside the value are masked, up to the next ';' or '&'. Example:
			// "...;password=x;user=a" becomes "...;password=********;user=a".
			String value = key.toLowerCase().contains("password") ? "********"
					: p.getProperty(key).replaceAll("(?i)(password=)[^;&]*", "$1********");
			sb.append(System.lineSeparator()).append(key).append('=').append(value);
		}
		LogMethod.info(sb);
	}

	/**
	 * @return the usual JDBC driver class for the database type of the url, null if unknown
	 */
	public static String getJDBCDriverClassFromURL(String url) {
		String type = ParseJDBCURLMethod.parseJDBCURL(url).get("type");
		if (type == null) {
			return null;
		}
		switch (type) {
		case "db2":
			return "com.ibm.db2.jcc.DB2Driver";
		case "oracle":
			return "oracle.jdbc.OracleDriver";
		case "postgresql":
			return "org.postgresql.Driver";
		case "mysql":
			return "com.mysql.cj.jdbc.Driver";
		case "sqlserver":
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		case "derby":
			return url.startsWith("jdbc:derby://") ? "org.apache.derby.jdbc.ClientDriver"
					: "org.apache.derby.jdbc.EmbeddedDriver";
		default:
			return null;
		}
	}
}
