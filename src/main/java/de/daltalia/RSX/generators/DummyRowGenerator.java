/*
 * Fixed row generator named dummyRow that always yields three strings, so the template row expands
 * into three rows.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class DummyRowGenerator extends AbstractRowGenerator{

	@Override
	public List<String> getNames() {
		return Arrays.asList("dummyRow");
	}

	@Override
	public List<String> getColumnStrings(VariableMapping vm,RSXConfig config) {
		return Arrays.asList("dummyRow1","dummyRow2","dummyRow3");
	}	

}
