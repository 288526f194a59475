/*
 * Supplies the sd function, the standard deviation of one attribute taken from "avgAttribute" or,
 * when that is absent, from "sdAttribute". The SQL function name depends on the configuration:
 * STDDEV_POP when isUseFiles is set, otherwise std. In both cases it wraps the attribute cast by
 * RSXUtils.castAsSQLDecimal.
 */
package de.daltalia.RSX.functions.db.classic;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.Arrays;
import java.util.List;

public class SDFunction extends AbstractNumericConditionedFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("sd");
	}

	@Override
	String getSelectExpression(VariableMapping vm, RSXConfig config) {
		String attribute = vm.getFirst("avgAttribute");		
		if(attribute == null)
			attribute = vm.getFirst("sdAttribute");		
		if(attribute == null)
			throw new RSXException("Required variable not found: avgAttribute or sdAttribute");
		if(config.isUseFiles())
			return "STDDEV_POP(" + RSXUtils.castAsSQLDecimal(attribute, config) + ")";
		return "std(" + RSXUtils.castAsSQLDecimal(attribute, config) + ")";
	}

}
