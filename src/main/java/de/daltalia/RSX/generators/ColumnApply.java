/*
 * Supplies colApply/columnApply, which appends a function-call markup built from the "apply" name
 * to the template column's cell in every row the sheet holds, creating missing cells with the
 * template's style. The template cell is then rewritten from the matcher's input with the match
 * removed, plus the markup.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ColumnApply implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("colApply", "columnApply");
	}

	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig cfg, Matcher matcher) {
		Sheet sheet = cell.getSheet();	
		int colIndex = cell.getColumnIndex();
		String functionName = vm.requireFirst("apply");
		// For example apply=upper appends <<@upper>> to each cell of the column.
		String addendum = "<<@"+ functionName+">>";	
		for(Row r: sheet) {
			Cell c = r.getCell(colIndex);
			if(c == null) {
				c = r.createCell(colIndex);
				c.setCellStyle(cell.getCellStyle());	
			} 
			c.setCellValue(c.getStringCellValue()+addendum);
		}
		cell.setCellValue(matcher.replaceFirst("")+addendum);
		return true;
	}

}
