/*
 * Supplies the size function, which returns the row count of the table named by "table" as a
 * string. Unlike the conditioned functions it takes no conditions. An SQL failure is rethrown as
 * RSXException naming the table rather than the query.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.functions.db.AbstractDatabaseFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class TableSizeFunction extends AbstractDatabaseFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("size");
	}

	@Override
	public String resolve(VariableMapping variableValues, Connection con, RSXConfig config) {
		String tableName = variableValues.requireFirst("table");
		try (PreparedStatement stmt = con.prepareStatement("Select count(*) from " + tableName + ";")) {
			ResultSet rs = stmt.executeQuery();
			// A count(*) query always returns one row, so the first row is read directly.
			rs.next();
			return rs.getString(1);
		} catch (SQLException e) {
			throw new RSXException("Could not determine size for table: " + tableName, e);
		}
	}
}
