/*
 * Writes the Respix.VERSION constant into the cell for the printVersion function; the variables
 * are ignored.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.run.Respix;

import java.util.Arrays;
import java.util.List;

public class PrintRespixVersionFunction extends AbstractSimpleFunction implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("printVersion");
	}

	@Override
	public String resolve(VariableMapping variableMapping) {
		return Respix.VERSION;
	}

}
