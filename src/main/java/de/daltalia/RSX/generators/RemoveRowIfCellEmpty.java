/*
 * Supplies removeRowIfCellEmpty, which strips every match from the template cell and removes the
 * whole row when every checked cell is empty after markup removal. The checked cells are either
 * the template cell alone or the zero-based column indexes listed, comma-separated, in
 * "columnCondition". The method returns true only when it removed the row.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.POIUtils;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class RemoveRowIfCellEmpty implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("removeRowIfCellEmpty");
	}

	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig cfg, Matcher matcher) {
		// Clearing the matched text first lets the template cell count as empty when that text was
		// its only content.
		cell.setCellValue(matcher.replaceAll(""));
		Row row = cell.getRow();
		
		// If particular columns are given to check: only check these, otherwise the own cell
		String conditionString = vm.getFirst("columnCondition");
		int[] columnConditions;
		if(conditionString == null) {
			columnConditions = new int[] { cell.getColumnIndex() };
		} else {		
			String[] colStrings = conditionString.split(",");
			columnConditions = new int[colStrings.length];
			for(int i = 0; i < colStrings.length; i++)
				columnConditions[i] = Integer.parseInt(colStrings[i]);		
		}
		
		int rowIndex = cell.getRowIndex();
			
		// A single non-empty cell keeps the row; with columnCondition=1,2 the row is removed only
		// if both cells are missing or blank.
		boolean remove = true;
		for(int columnCondition:columnConditions) {
			Cell colCell = row.getCell(columnCondition);
			// If a condition-cell does not exist, it is considered empty.
			if(colCell != null && !RSXUtils.removeMarkup(colCell.getStringCellValue()).isEmpty()) {
				remove = false;
				break;
			}
		}
		if(remove) {
			POIUtils.removeRow(cell.getSheet(), rowIndex);
			return true;
		} else {
			return false;
		}
		
	}

}
