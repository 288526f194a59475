/*
 * Writes a list of strings that the subclass supplies into consecutive cells of the template
 * cell's row. Writing starts at the template cell and moves right, without copying columns and
 * without keeping the matched placeholder. The optional "numberOfReplacements" caps how many
 * strings are written, and missing cells are created with the template's style. A null or empty
 * list only blanks the template cell.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public abstract class AbstractColumnReplacer implements IRSXFunction {
	
	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig config, Matcher matcher){
        
		Sheet sheet = cell.getSheet();
	    int rowIndex = cell.getRowIndex();	    	    
	    int colIndex = cell.getColumnIndex();	 
	    
	    Row row = sheet.getRow(rowIndex);
	    
	    List<String> colStrings = getColumnStrings(vm, config);
	    Integer maxNumberOfReplacements = vm.getInteger("numberOfReplacements");
	    if(maxNumberOfReplacements == null) {
	    	// Without a cap, every supplied string is written.
	    	maxNumberOfReplacements = Integer.MAX_VALUE;
	    }
	    if(colStrings != null && !colStrings.isEmpty()) {
	    	// For example five strings with numberOfReplacements=3 fill the template cell and the
	    	// next two cells, and the last two strings are dropped.
	    	int numberOfReplacements = Math.min(colStrings.size(), maxNumberOfReplacements);
		    for(int i = 0; i < numberOfReplacements; i++) {
		    	Cell currCell = row.getCell(colIndex+i);
		    	if(currCell == null) {
		    		currCell = row.createCell(colIndex+i);
		    		currCell.setCellStyle(cell.getCellStyle());
		    	}
		    	// Existing cells to the right are overwritten, replacing whatever they held.
		    	currCell.setCellValue(colStrings.get(i));	    
		    } 
	    } else {
	    	cell.setCellValue("");
	    }
	    
	    return true;
	}

	public abstract List<String> getColumnStrings(VariableMapping vm, RSXConfig config);
	
}
