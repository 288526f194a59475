/*
 * Expands a template cell sideways from a list of strings that the subclass supplies. The cell's
 * column is copied once per extra string into the columns to its right. In the template row, each
 * resulting cell then gets the matcher's input with its first match replaced by its string. A null
 * or empty list removes the column instead, and the method always returns true.
 */
package de.daltalia.RSX.generators;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.POIUtils;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public abstract class AbstractColumnGenerator implements IRSXFunction {
	
	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig config, Matcher matcher){
        
		Sheet sheet = cell.getSheet();
	    int row = cell.getRowIndex();	    	    
	    int col = cell.getColumnIndex();	 	    
	    
	    List<String> rowStrings = getRowStrings(vm, config);
	    if(rowStrings != null && !rowStrings.isEmpty()) {
	    	// All copies are made before any value is written; for three strings, copyColumn
	    	// targets col+1 and col+2.
	    	for(int i = 1; i < rowStrings.size(); i++) {
		    	POIUtils.copyColumn(sheet, col, col+i);
		    }   
		    for(int i = 0; i < rowStrings.size(); i++) {
		    	Row rowI = sheet.getRow(row);
		    	
		    	// replaceFirst works on the matcher's own input, not on the cell's current text,
		    	// and quoteReplacement keeps $ and backslashes in the string literal.
		    	rowI.getCell(col+i).setCellValue(matcher.replaceFirst(Matcher.quoteReplacement(rowStrings.get(i))));
	    
		    } 
	    } else {
	    	POIUtils.removeColumn(sheet, col);
	    }
	    
	    return true;
	}

	public abstract List<String> getRowStrings(VariableMapping vm, RSXConfig config);
	
}
