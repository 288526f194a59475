/*
 * Writes the whole variable mapping, as given by its toString, into the cell for the
 * printVariables function.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class PrintVariablesFunction extends AbstractSimpleFunction {

	@Override
	public String resolve(VariableMapping mapping) {
		return mapping.toString();
	}

	@Override
	public List<String> getNames() {
		return Arrays.asList("printVariables");
	}

}
