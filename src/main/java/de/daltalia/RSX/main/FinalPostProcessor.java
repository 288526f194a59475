/*
 * Runs last over a sheet. For each cell it strips markup from string values and, when number
 * auto-conversion is on, turns text that looks numeric into real numbers, optionally rounded by
 * the cell's roundDigits variable. After that, every formula in the workbook is recalculated.
 */
package de.daltalia.RSX.main;

import de.daltalia.RSX.utils.RSXUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Postprocessor that finalizes the document (number conversion, formula evaluation)
 * 
 *
 */
public class FinalPostProcessor
{
	RSXConfig cfg;

	public FinalPostProcessor(RSXConfig cfg)
	{
		this.cfg = cfg;
	}

	public void process(Sheet sheet, VariableStore vStore)
	{
		for (Row rows : sheet)
		{
			for (Cell cell : rows)
			{
				process(cell, vStore.getVariableMapping(cell.getRowIndex(), cell.getColumnIndex()));
			}
		}

		// This runs after the cell loop so that formulas read the converted numbers rather than
		// text; the cast requires an XSSF workbook.
		XSSFFormulaEvaluator.evaluateAllFormulaCells((XSSFWorkbook) sheet.getWorkbook());

	}

	private void process(Cell cell, VariableMapping vm)
	{
		Integer roundDigits = vm.getInteger("roundDigits");
		if (cell.getCellType() == Cell.CELL_TYPE_STRING)
		{
			String cellValue = cell.getStringCellValue();
			cellValue = RSXUtils.removeMarkup(cellValue);
			cell.setCellValue(cellValue);
			if (cfg.isAutoCorrectNumberConvert())
			{
				if (RSXUtils.isNumber(cellValue))
				{
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					if (roundDigits != null)
					{
						// Commas become dots, so "3,5" parses as 3.5.
						cellValue = RSXUtils.formatNumberResult(roundDigits, cellValue.replaceAll(",", "."));
					}
					cell.setCellValue(Double.parseDouble(cellValue.replaceAll(",", ".")));
				}
			}
		}
	}
}
