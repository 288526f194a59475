/*
 * Applies a subclass's per-cell action to every cell of the sheet that holds the triggering cell;
 * the matcher is not used.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public abstract class GlobalFunction implements IRSXFunction {

	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig cfg, Matcher matcher) {
		boolean result = false;
		// POI's row and cell iterators visit only rows and cells that exist in the sheet.
		for (Row row: cell.getSheet()) {
			for (Cell c: row) {
				result |= resolveLocal(c, vm, cfg);
			}
		}
		// Returns false whatever the per-cell calls reported.
		return false;
	}
	
	public abstract boolean resolveLocal(Cell cell, VariableMapping vm, RSXConfig cfg);

}
