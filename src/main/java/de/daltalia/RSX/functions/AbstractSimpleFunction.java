/*
 * Adapts functions that need only their variables, so the cell-level resolve drops the cell and
 * configuration and hands just the mapping to the subclass.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import org.apache.poi.ss.usermodel.Cell;

public abstract class AbstractSimpleFunction extends AbstractSingleCellFunction {

	@Override
	public String resolve(Cell cell, VariableMapping vm, RSXConfig cfg) {
		return resolve(vm);
	}
	
	public abstract String resolve(VariableMapping mapping);

}
