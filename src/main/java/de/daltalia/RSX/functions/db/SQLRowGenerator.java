/*
 * Runs the sql variable as a query for sqlRowGenerator and returns the first column of each result
 * row, in result order, as the strings the row generator works from.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.generators.AbstractRowGenerator;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLRowGenerator extends AbstractRowGenerator {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sqlRowGenerator");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm, RSXConfig config) {
		// SQL and driver-loading failures are rethrown as RSXExceptions that include the query
		// text.
		String sql = vm.requireFirst("sql");
		try (PreparedStatement stmt = config.getConnection().prepareStatement(sql)) {
			List<String> result = new ArrayList<>();
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// Only column 1 is read; further columns are ignored, and an empty result gives an
				// empty list.
				result.add(rs.getString(1));
			}
			return result;
		} catch (SQLException e) {
			throw new RSXException("Could not execute statement: " + sql, e);
		} catch (ClassNotFoundException e) {
			throw new RSXException("Could find database connection driver: " + sql, e);
		}
	}

}
