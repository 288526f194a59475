/*
 * Runs the sql variable as a query for the sqlMultiColumn replacer and flattens the result into
 * one list of strings, row by row and column by column. The statement is closed by
 * try-with-resources, and SQL or driver errors become RSXExceptions naming the query.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.generators.AbstractColumnReplacer;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLColumnReplacer extends AbstractColumnReplacer {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sqlMultiColumn");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm, RSXConfig config) {
		String sql = vm.requireFirst("sql");
		try (PreparedStatement stmt = config.getConnection().prepareStatement(sql)) {
			List<String> result = new ArrayList<>();
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				// JDBC columns are 1-based; two rows (a1,b1) and (a2,b2) give [a1, b1, a2, b2].
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// getString returns null for SQL NULL, so the list can hold nulls.
					result.add(rs.getString(i));	
				}
			}
			return result;
		} catch (SQLException e) {
			throw new RSXException("Could not execute statement: " + sql, e);
		} catch (ClassNotFoundException e) {
			throw new RSXException("Could find database connection driver: " + sql, e);
		}
	}

}
