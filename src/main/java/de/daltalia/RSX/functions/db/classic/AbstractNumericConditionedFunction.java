/*
 * Builds and runs a single-value SQL select on the table named by the "from" variable. Each
 * subclass supplies the selected expression, and an optional conjunction of conditions comes from
 * the "WHERE" and "cond" variables. Each condition string is parsed into an attribute, an operator
 * and a value, and the value is bound as a statement parameter. The first column of the first
 * result row is returned as a string, and SQL failures are rethrown as RSXException carrying the
 * query text.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.functions.db.AbstractDatabaseFunction;
import de.daltalia.RSX.functions.db.Condition;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNumericConditionedFunction extends AbstractDatabaseFunction {

		public static final String CONDITION = "WHERE";
		public static final String CONDITION_SHORT = "cond";

		protected static final String NO_ATTRIBUTE_INDICATOR = "*";
		
		/**
		 * Returns the SQL text placed between select and from; resolve calls it exactly once, in
		 * whichever branch builds the query.
		 */
		abstract String getSelectExpression(VariableMapping vm, RSXConfig config);

		@Override
		public String resolve(VariableMapping variableValues, Connection con, RSXConfig config) {
			String tableName = variableValues.requireFirst("from");
			List<String> conditionStrings = gatherConditions(variableValues);
			// Condition values are bound as statement parameters
			List<String> values = new ArrayList<>();
			String sql;
			if(conditionStrings.isEmpty())
				sql = "select " + getSelectExpression(variableValues, config) + " from " + tableName + ";";
			else {
				sql = "select " + getSelectExpression(variableValues, config) +  " from " + tableName + " where ";
				for(int i = 0; i < conditionStrings.size(); i++) {
					Condition cond = new Condition(conditionStrings.get(i));
					// A value of "?" means a missing value, so the attribute is tested with IS
					// NULL and no parameter is added, which keeps placeholders and bound values
					// aligned; for example cond="a=5" and cond="b=?" give a comparison on a bound
					// to "5", then " and ", then an IS NULL test on b.
					if(!cond.getValue().equals("?")) {
						sql += config.getSQLQuote() + cond.getAttribute() + config.getSQLQuote() + cond.getOperator() + "?";
						values.add(cond.getValue());
					} else {
						sql += config.getSQLQuote() + cond.getAttribute() + config.getSQLQuote() +" IS NULL";
					}
					if(i < conditionStrings.size() -1)
						sql += " and ";
				}
				sql += ";";
			}
			try (PreparedStatement stmt = con.prepareStatement(sql)) {
				for(int i = 0; i < values.size(); i++)
					stmt.setString(i + 1, values.get(i));
				ResultSet rs = stmt.executeQuery();
				// Aggregates without GROUP BY yield exactly one row, so the first row is read
				// directly.
				rs.next();
				return rs.getString(1);
			} catch (SQLException e) {
				throw new RSXException("SQL-Error for query: '" + sql + "':" + e.getMessage() , e);
			}	
		}

		/**
		 * Conditions under the long name come first, then those under the short name; a null from
		 * getAll counts as none, so the result is never null.
		 */
		public static List<String> gatherConditions(VariableMapping variableValues) {
			List<String> conditions = new ArrayList<>();
			List<String> found = variableValues.getAll(CONDITION);
			if(found!=null)
				conditions.addAll(found);
			found = variableValues.getAll(CONDITION_SHORT);
			if(found!=null)
				conditions.addAll(found);
			return conditions;
		}

	}
