/*
 * Collects the column labels from a JDBC result set's metadata into a list, in column order.
 */
package de.daltalia.RSX.utils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLUtils {

	/**
	 * Returns the column labels of the result in their order.
	 */
	public static List<String> getColumnNames(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		List<String> result = new ArrayList<>();
		// JDBC numbers columns from 1, so the loop runs from 1 through getColumnCount inclusive; a
		// result with zero columns gives an empty list.
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			result.add(rsmd.getColumnLabel(i));
		}
		return result;
	}
}
