/*
 * Expands a template cell downward from a list of strings that the subclass supplies, one per row.
 * The template row is copied beneath itself once per extra string. In each resulting row, the cell
 * in the template column receives the matcher's input with its first match replaced by that row's
 * string. A null or empty list removes the template row, and the method always returns true.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.POIUtils;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;

public abstract class AbstractRowGenerator implements IRSXFunction {
	
	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig config, Matcher matcher){
        
		Sheet sheet = cell.getSheet();
	    int row = cell.getRowIndex();	    	    
	    int col = cell.getColumnIndex();	 	    
	    
	    List<String> columnStrings = getColumnStrings(vm, config);
	    if(columnStrings != null && !columnStrings.isEmpty()) {
	    	// All copies are made before any value is written; for three strings, copyRow targets
	    	// row+1 and row+2.
	    	for(int i = 1; i < columnStrings.size(); i++) {
		    	POIUtils.copyRow(sheet, row, row+i);
		    }   
		    for(int i = 0; i < columnStrings.size(); i++) {
		    	Cell newCell = sheet.getRow(row+i).getCell(col);
		    	// quoteReplacement keeps $ and backslashes in the string literal instead of
		    	// treating them as group references.
		    	String newCellValue = matcher.replaceFirst(Matcher.quoteReplacement(columnStrings.get(i)));
		    	newCell.setCellValue(newCellValue);	    
		    } 
	    } else {
	    	POIUtils.removeRow(sheet, row);
	    }
	    
	    return true;
	}

	public abstract List<String> getColumnStrings(VariableMapping vm, RSXConfig config);
	
}
