/*
 * Supplies the allValues row generator: it queries the distinct values of "attribute" in "table"
 * in ascending order and yields one row per value. Only when "addCondition" is exactly "true" is
 * each value followed by markup carrying a cond assignment of attribute=value.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllValuesGenerator extends AbstractRowGenerator {	

	private static final String ATTRIBUTE = "attribute";
	private static final String ADD_CONDITION = "addCondition";
	private static final String TABLE = "table";

	@Override
	public List<String> getNames() {
		return Arrays.asList("allValues");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm, RSXConfig config) {
		List<String> result = new ArrayList<>();			
		String attribute = vm.requireFirst(ATTRIBUTE);
		String table = vm.requireFirst(TABLE);	
		boolean addConditions = "true".equals(vm.getFirst(ADD_CONDITION));
		String sql = "select distinct " + attribute + " from " + table + " ORDER BY " + attribute + " ASC;";		
		try (PreparedStatement stmt = config.getConnection().prepareStatement(sql)) {
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				result.add(rs.getString(1));
			}
			if(addConditions) {
				List<String> newResult = new ArrayList<>();
				for(String s: result) {
					// For example attribute city with value Bonn becomes
					// Bonn<<$R:cond="city=Bonn">>; a null database value is concatenated as the
					// text null.
					newResult.add(s+"<<$R:cond=\"" + attribute +"=" + s +"\">>");
				}
				result = newResult;
			}
			return result;
		} catch(Exception e) {
			throw new RSXException("SQL-Error for query: '" + sql + "': " +  e.getMessage(), e);
		}
	}
}
