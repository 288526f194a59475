/*
 * Fixed column generator named dummyColumn that always yields three strings, so the template
 * column expands into three columns.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

public class DummyColumnGenerator extends AbstractColumnGenerator{

	@Override
	public List<String> getNames() {
		return Arrays.asList("dummyColumn");
	}

	@Override
	public List<String> getRowStrings(VariableMapping vm,RSXConfig config) {
		return Arrays.asList("dummyRow1","dummyRow2","dummyRow3");
	}	

}
