/*
 * Supplies the sum function: the total of the required "sumAttribute", wrapped by
 * RSXUtils.castAsSQLDecimal, within the parent's conditioned select.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.Arrays;
import java.util.List;

public class SumFunction extends AbstractNumericConditionedFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sum");
	}

	@Override
	String getSelectExpression(VariableMapping vm, RSXConfig config) {
		return "SUM(" + RSXUtils.castAsSQLDecimal(vm.requireFirst("sumAttribute"), config) + ")";
	}
}
