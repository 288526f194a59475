/*
 * Multiplies the required numeric variables x and y for the Multiply function and returns the
 * product as text.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class MultiplierFunction extends AbstractSimpleFunction {

	private static final String X = "x";
	private static final String Y = "y";
	
	@Override
	public List<String> getNames() {
		return Arrays.asList("Multiply");
	}

	@Override
	public String resolve(VariableMapping mapping) {
		double x = mapping.requireDouble(X);
		double y = mapping.requireDouble(Y);
		// Concatenating a double always shows a decimal part, e.g. x=2, y=3 gives "6.0".
		return (x*y)+"";
	}

	
}
