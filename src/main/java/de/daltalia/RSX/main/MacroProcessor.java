/*
 * Expands sheet-wide text macros in two passes over all cells. The first pass collects every
 * <<!name=value!>> definition into one map and deletes it from its cell. The second replaces each
 * <<!name>> use with its value. Because all definitions are gathered before any replacement, a
 * macro can be used above the cell that defines it. A cell whose pass fails, for example one using
 * an undefined name, gets the error appended and coloured, and the other cells continue.
 */
package de.daltalia.RSX.main;

import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.LoggerFactory;

/**
 * Class that manages multi usage macros
 * 
 *
 */

public class MacroProcessor
{
	private static final String MACRO_DEFINITION_START = "<<!";
	private static final String MACRO_DEFINITION_END = "!>>";
	/**
	 * "<<!unit=kg!>>" stores key "unit" with value "kg"; the reluctant name group ends at the
	 * first '='.
	 */
	public static final String MACRO_DEFINITION_REGEX = MACRO_DEFINITION_START + "(.*?)\\=(.*?)" + MACRO_DEFINITION_END;
	private static final String MACRO_REPLACEMENT_START = "<<!";
	private static final String MACRO_REPLACEMENT_END = ">>";
	public static final String MACRO_REPLACEMENT_REGEX = MACRO_REPLACEMENT_START + "(.*?)" + MACRO_REPLACEMENT_END;
	RSXConfig config;

	public MacroProcessor(RSXConfig config)
	{
		this.config = config;
	}

	public void process(Sheet sheet)
	{
		// Scanning must finish before processing, or uses would be checked against a partial map.
		Map<String, String> macros = scanMacros(sheet);
		processMacros(sheet, macros);
	}

	public Map<String, String> scanMacros(Sheet sheet)
	{
		// Map holding the macros
		Map<String, String> macros = new HashMap<>();
		for (Row rows : sheet)
			for (Cell cell : rows)
				try
				{
					scanCell(cell, macros);
				}
				catch (Exception ex)
				{
					String cellString = cell.getStringCellValue() + " [ERROR: " + ex.getMessage() + "]";
					cell.setCellValue(cellString);
					RSXUtils.colorForError(cell, config);
					int row = cell.getRowIndex();
					int col = cell.getColumnIndex();
					LoggerFactory.getLogger(getClass()).warn("Exception in cell (" + row + "/" + col + ")");

				}
		return macros;

	}

	public Map<String, String> processMacros(Sheet sheet, Map<String, String> macros)
	{
		// Process scanned macros
		for (Row rows : sheet)
			for (Cell cell : rows)
				try
				{
					processCell(cell, macros);
				}
				catch (Exception ex)
				{
					String cellString = cell.getStringCellValue() + " [ERROR: " + ex.getMessage() + "]";
					cell.setCellValue(cellString);
					RSXUtils.colorForError(cell, config);
					int row = cell.getRowIndex();
					int col = cell.getColumnIndex();
					LoggerFactory.getLogger(getClass()).warn("Exception in cell (" + row + "/" + col + ")");
				}
		return macros;
	}

	private void processCell(Cell cell, Map<String, String> macros)
	{
		if (cell.getCellType() == Cell.CELL_TYPE_STRING)
		{
			String cellString = cell.getStringCellValue();
			Pattern pattern = Pattern.compile(MACRO_REPLACEMENT_REGEX, Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(cellString);

			while (matcher.find())
			{
				// Find all Macros
				String matchKey = matcher.group(1);
				// Replacement markup shares the definition prefix, so a match like "a=b!" from a
				// leftover definition ends in '!' and is skipped rather than reported as
				// undefined.
				if (matchKey.endsWith("!")) continue;
				String matchValue = macros.get(matchKey);
				if (matchValue == null)
				{
					throw new RSXException("Macro not defined: " + matchKey);
				} else
				{
					// String.replace substitutes every copy of this use in the cell at once; the
					// matcher keeps walking the original text, so later finds of the same use
					// change nothing more.
					cellString = cellString.replace(matcher.group(), matchValue);
					cell.setCellValue(cellString);
				}
			}

		}
	}

	private void scanCell(Cell cell, 
			Map<String, String> macroStore)
	{
		if (cell.getCellType() == Cell.CELL_TYPE_STRING)
		{
			// Extract macro definitions and remove them from string
			String cellString = cell.getStringCellValue();

			Pattern pattern = Pattern.compile(MACRO_DEFINITION_REGEX, Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(cellString);

			while (matcher.find())
			{
				String matchKey = matcher.group(1);
				String matchValue = matcher.group(2);
				// A name defined more than once keeps the last value scanned, in row then column
				// order.
				macroStore.put(matchKey, matchValue);
			}
			// Remove the macro definitions
			String newCellString = matcher.replaceAll("");
			// The cell is rewritten even when it held no definition, which leaves its text
			// unchanged.
			cell.setCellValue(newCellString);
		}
	}
}
