/*
 * Does a sheet-wide regex replacement for the GlobalReplace function, rewriting every string cell
 * with the replace and with variables.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

public class GlobalReplaceFunction extends GlobalFunction implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("GlobalReplace");
	}

	@Override
	public boolean resolveLocal(Cell cell, VariableMapping vm, RSXConfig cfg) {
		// Number, formula and blank cells are left as they are.
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			String replace = vm.requireFirst("replace");
			String with = vm.requireFirst("with");
			String cellValue = cell.getStringCellValue();
			// replaceAll reads replace as a regex and with as a replacement, so replace=(\d+)
			// with=#$1 turns "42" into "#42".
			cellValue = cellValue.replaceAll(replace, with);
			cell.setCellValue(cellValue);
		}
		return false;
	}

}
