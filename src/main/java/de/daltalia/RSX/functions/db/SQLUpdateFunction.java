/*
 * Executes the sql variable as a statement for the sqlUpdate function on the connection supplied
 * by AbstractDatabaseFunction, and replaces the call in the cell with an empty string.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class SQLUpdateFunction extends AbstractDatabaseFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sqlUpdate");
	}

	@Override
	public String resolve(VariableMapping variableValues, Connection connection, RSXConfig cfg) {
		String sql = variableValues.requireFirst("sql");
		try (PreparedStatement stmt = connection.prepareStatement(sql)) {
			// execute accepts any statement kind; its return value and update count are not used.
			stmt.execute();
		} catch (SQLException e) {
			throw new RSXException("Could not execute statement: " + sql, e);
		}
		// An empty string, not null, is returned because the caller treats null as an error.
		return "";
	}

}
