/*
 * Writes a variable into the cell for the print function, taking it from one of the variables
 * print or var1.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class PrintFunction extends AbstractSimpleFunction {

	@Override
	public String resolve(VariableMapping mapping) {
		return mapping.requireOneOf("print", "var1");
	}

	@Override
	public List<String> getNames() {
		return Arrays.asList("print");
	}

}
