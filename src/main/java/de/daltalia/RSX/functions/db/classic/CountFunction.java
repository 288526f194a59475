/*
 * Supplies the count function, which counts matching rows, or only the distinct values of the
 * quoted "distinctAttribute" when that variable is given.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class CountFunction extends AbstractNumericConditionedFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("count");
	}

	@Override
	String getSelectExpression(VariableMapping vm, RSXConfig config) {
		String distinctAttribute  = vm.getFirst("distinctAttribute");
		// COUNT(*) counts every matching row, including rows whose columns are null.
		if(distinctAttribute == null)
			return "COUNT(*)";		
		return "COUNT(distinct " + config.getSQLQuote() + distinctAttribute + config.getSQLQuote() + ")";
	}
}
