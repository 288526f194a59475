/*
 * Wraps a Properties set, read from a file or passed in, and exposes typed settings plus a lazily
 * opened database connection. With useFile set to "true", the connection is an in-memory H2
 * database holding one table loaded from the CSV named by dataFile. Otherwise it opens the URL in
 * db-url with the configured credentials. The connection is cached and reopened only when it is
 * missing or closed. Boolean settings are true only for the exact text "true" after trimming.
 */
package de.daltalia.RSX.main;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * Class representing some settings read from a configuration file
 *
 */
public class RSXConfig
{
	private static final String AUTO_CONVERT_NUMBERS = "autoConvertNumbers";
	private static final String DB_URL = "db-url";
	private static final String DB_USERNAME = "db-username";
	private static final String DB_PASSWORD = "db-password";
	private static final String DEBUG_TIME = "debug-time";
	private static final String DEBUG = "debug";
	Properties prop;
	Connection con;

	public RSXConfig(String filename) throws FileNotFoundException, IOException
	{
		this(loadProperties(filename));
		
	}

	public RSXConfig(Properties properties)
	{
		prop = properties;
		init();
	}

	private void init()
	{
		// In file mode tableName defaults to "fileTable" and is also stored as "$table", which
		// getVariableDefaults then exposes as the variable "table".
		if (isUseFiles())
		{
			if (!prop.containsKey("tableName"))
			{
				prop.put("tableName", "fileTable");
			}
			prop.put("$table", prop.getProperty("tableName"));
			
		}
	}

	private static Properties loadProperties(String filename) throws FileNotFoundException, IOException
	{
		Properties properties = new Properties();
		BufferedInputStream stream = new BufferedInputStream(new FileInputStream(filename));
		properties.load(stream);
		stream.close();
		return properties;
	}

	public List<String> getFunctionPackages()
	{
		String functionPackageString = prop.getProperty("functionPackages");
		
		if (functionPackageString == null)
		{
			LoggerFactory.getLogger(getClass()).error("Property functionPackages not found!");
			return new ArrayList<String>();
		}
				
		functionPackageString = functionPackageString.trim();
		// Only the whole string is trimmed, so "a; b" yields "a" and " b".
		return Arrays.asList(functionPackageString.split(";"));
	}

	public Connection getConnection() throws SQLException, ClassNotFoundException
	{
		if (con==null || con.isClosed())
		{
			boolean useFile = isUseFiles();

			if (useFile)
			{
				Class.forName("org.h2.Driver");

				// DATABASE_TO_UPPER=FALSE keeps identifiers in the case written, so the table name
				// from the properties matches as configured.
				con = DriverManager
						.getConnection("jdbc:h2:mem:;DATABASE_TO_UPPER=FALSE", "", "");
				String csvFilename = prop.getProperty("dataFile");
				if (csvFilename != null)
				{
					csvFilename = csvFilename.trim();
					// Escape single quotes for the SQL string literal
					csvFilename = csvFilename.replace("'", "''");
				}
				try (Statement stmt = con.createStatement())
				{
					String tableName = prop.getProperty("tableName");
					stmt.execute("CREATE TABLE " + tableName + " AS SELECT * FROM CSVREAD('" + csvFilename + "');");
				}
				catch (SQLException e)
				{
					LoggerFactory.getLogger(getClass()).error("Could not establish database connection: " + e);
					// Closing before rethrowing makes isClosed true, so the next call builds a
					// fresh database instead of reusing a half-initialised one.
					con.close();
					throw e;
				}
			}
			else
			{
				String dbUrl = prop.getProperty(DB_URL);
				String dbUser = prop.getProperty(DB_USERNAME);
				String dbpw = prop.getProperty(DB_PASSWORD);

				// The options are appended after '?', so db-url is expected to carry no query
				// string of its own.
				con = DriverManager.getConnection(dbUrl + "?allowMultiQueries=true&useOldAliasMetadataBehavior=true",
						dbUser, dbpw);
			}
		}
		return con;
	}

	public boolean isUseFiles()
	{
		String useFileProp = prop.getProperty("useFile");
		return useFileProp != null && useFileProp.trim().equals("true");
	}
	
	public String getSQLQuote()
	{
		// Identifier quoting follows the connection type: double quotes for the file-backed
		// database, backticks otherwise.
		return isUseFiles()?"\"":"`";
	}

	public List<VariableAssignment> getVariableDefaults()
	{
		List<VariableAssignment> result = new ArrayList<VariableAssignment>();
		for (Map.Entry<Object, Object> entry : prop.entrySet())
		{
			if (!(entry.getKey() instanceof String)) continue;
			if (!(entry.getValue() instanceof String)) continue;

			String keyString = (String) entry.getKey();
			if (keyString.startsWith("$"))
			{
				// A property "$unit=kg" becomes a default assignment of variable "unit" to "kg";
				// keys without '$' are ignored.
				result.add(new VariableAssignment(keyString.substring(1), (String) entry.getValue()));
			}
		}
		return result;
	}

	public boolean getEnableErrorColoring()
	{
		String property = prop.getProperty("enableErrorColoring");
		return property != null && property.trim().equals("true");
	}

	public Color getErrorColor()
	{
		try
		{
			String colorString = prop.getProperty("errorColor", "").trim();
			return Color.decode(colorString);
		}
		catch (NumberFormatException e)
		{
			LoggerFactory.getLogger(getClass()).warn("ErrorColor was not set properly!");
			// A missing, empty or malformed errorColor makes Color.decode throw, and red is used
			// instead.
			return Color.red;
		}
	}

	public boolean isAutoCorrectNumberConvert()
	{
		String property = prop.getProperty(AUTO_CONVERT_NUMBERS);
		return property != null && property.trim().equals("true");		
	}

	public void setAutoNumberConvert()
	{
		// This changes the shared Properties object, so anyone holding getProperties() sees the
		// new setting.
		prop.setProperty(AUTO_CONVERT_NUMBERS, "true");
	}

		
	public boolean isDebug()
	{
		String property = prop.getProperty(DEBUG);
		return property != null && property.trim().equals("true");		
	}
	
	public Integer getDebugTime()
	{
		String property = prop.getProperty(DEBUG_TIME);
		// A missing or non-integer debug-time gives Integer.MAX_VALUE.
		if (property == null) return Integer.MAX_VALUE;
		property = property.trim();
		try
		{
			return Integer.valueOf(property);
		}
		catch (NumberFormatException nfe)
		{
			LoggerFactory.getLogger(getClass()).warn("debug_time not formatted properly");
			return Integer.MAX_VALUE;
		}
	}

	public Properties getProperties()
	{
		return prop;
	}
	
}
