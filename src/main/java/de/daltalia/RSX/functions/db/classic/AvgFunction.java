/*
 * Supplies the avg function, which averages one attribute wrapped by RSXUtils.castAsSQLDecimal
 * inside the conditioned select that the parent class builds and runs.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.Arrays;
import java.util.List;

public class AvgFunction extends AbstractNumericConditionedFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("avg");
	}

	@Override
	String getSelectExpression(VariableMapping vm, RSXConfig config) {
		// The averaged attribute may be given as "select" or as "avgAttribute"
		String avgAttribute = vm.requireOneOf("select", "avgAttribute");
        return "avg(" + RSXUtils.castAsSQLDecimal(avgAttribute, config) + ")";
	}

}
