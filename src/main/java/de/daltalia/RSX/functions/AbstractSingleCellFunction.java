/*
 * Replaces the first match of a function call in a cell's text with the string a subclass
 * computes, then writes the text back to the cell. If the subclass throws an RSXException or
 * returns null, the call text stays in place, an error note is appended, the cell is coloured and
 * the row/column is logged.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.LoggerFactory;

public abstract class AbstractSingleCellFunction implements IRSXFunction {

	@Override
	public boolean resolve(Cell cell, VariableMapping vm, RSXConfig cfg, Matcher matcher) {
		String cellString = cell.getStringCellValue();
		int row = cell.getRowIndex();
		int col = cell.getColumnIndex();
		try {
			String resolvedString = resolve(cell, vm, cfg);
			if (resolvedString == null) {
				// A null result is treated as an error of the function named by the matcher's
				// first group.
				throw new RSXException("Function " + matcher.group(1) + " returned null");
			}
			
			// quoteReplacement keeps $ and \ in the result literal, so a result such as "$5" is
			// not read as a group reference.
			cellString = matcher.replaceFirst(Matcher.quoteReplacement(resolvedString));
			if (cellString.contains("\n")) {
				// A fresh style cloned from the current one is used so that turning on wrap text
				// does not change a style other cells may share.
				CellStyle cs = cell.getSheet().getWorkbook().createCellStyle();
				cs.cloneStyleFrom(cell.getCellStyle());
				cs.setWrapText(true);
				cell.setCellStyle(cs);
			}
		} catch (RSXException ex) {
			cellString += " [ERROR: " + ex.getMessage() + "]";
			RSXUtils.colorForError(cell, cfg);
			LoggerFactory.getLogger(getClass()).warn("Exception in cell (" + row + "/" + col + "): " + ex.getMessage());
		}
		cell.setCellValue(cellString);
		// Returns false on every path that completes.
		return false;
	}
	
	public abstract String resolve(Cell cell, VariableMapping vm, RSXConfig cfg);

}
