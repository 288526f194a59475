/*
 * Turns each row of a query into one string of <<$R:name="value">> tags, one tag per column, for
 * sqlRowParameterGenerator; the query comes from the sql or var1 variable. Column names are read
 * once through SQLUtils before the rows are walked, and each row adds one entry to the returned
 * list.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.generators.AbstractRowGenerator;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.SQLUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLRowParameterGenerator extends AbstractRowGenerator {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sqlRowParameterGenerator");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm, RSXConfig config) {
		String sql = vm.requireOneOf("sql","var1");
		try (PreparedStatement stmt = config.getConnection().prepareStatement(sql)) {
			List<String> result = new ArrayList<>();
			ResultSet rs = stmt.executeQuery();
			List<String> columnNames = SQLUtils.getColumnNames(rs);
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (String columnName: columnNames) {
					String resultForColumn = rs.getString(columnName);
					// Values go in as returned, e.g. a row with ID=7 and NAME=Bob gives
					// <<$R:ID="7">><<$R:NAME="Bob">>; a SQL NULL appears as the text null.
					sb.append("<<$R:" + columnName + "=\"" + resultForColumn + "\">>");
				}
				result.add(sb.toString());
			}
			return result;
		} catch (SQLException e) {
			throw new RSXException("Could not execute statement: " + sql, e);
		} catch (ClassNotFoundException e) {
			throw new RSXException("Could find database connection driver: " + sql, e);
		}
	}

}
