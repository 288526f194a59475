package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class PrintRespixVersionFunction extends AbstractSimpleFunction implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("printVersion");
	}

	@Override
	public String resolve(VariableMapping variableMapping) {
		// Hard-coded; nothing is read from build metadata.
		return "0.9";
	}

}
