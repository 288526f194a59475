package de.daltalia.RSX.utils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class POIUtils {

	/**
	 * The row indexes of the merged region holding the cell, or only the cell's own row.
	 */
	public static int[] getMergedRows(Cell cell) {
		CellRangeAddress region = getMergedRegion(cell);
		if (region == null) {
			return new int[] { cell.getRowIndex() };
		}
		return range(region.getFirstRow(), region.getLastRow());
	}

	/**
	 * The column indexes of the merged region holding the cell, or only the cell's own column.
	 */
	public static int[] getMergedColumns(Cell cell) {
		CellRangeAddress region = getMergedRegion(cell);
		if (region == null) {
			return new int[] { cell.getColumnIndex() };
		}
		return range(region.getFirstColumn(), region.getLastColumn());
	}

	private static CellRangeAddress getMergedRegion(Cell cell) {
		for (CellRangeAddress region : cell.getSheet().getMergedRegions()) {
			if (region.isInRange(cell.getRowIndex(), cell.getColumnIndex())) {
				return region;
			}
		}
		return null;
	}

	private static int[] range(int first, int last) {
		int[] result = new int[last - first + 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = first + i;
		}
		return result;
	}

	/**
	 * Inserts a copy of the source row at targetRow; the rows from targetRow on move down by one.
	 */
	public static void copyRow(Sheet sheet, int sourceRow, int targetRow) {
		if (targetRow <= sheet.getLastRowNum()) {
			sheet.shiftRows(targetRow, sheet.getLastRowNum(), 1);
			if (sourceRow >= targetRow) {
				sourceRow++;
			}
		}
		Row target = sheet.createRow(targetRow);
		Row source = sheet.getRow(sourceRow);
		if (source == null) {
			return;
		}
		target.setHeight(source.getHeight());
		for (Cell cell : source) {
			copyCell(cell, target.createCell(cell.getColumnIndex()));
		}
	}

	/**
	 * Deletes the row; the rows below it move up by one.
	 */
	public static void removeRow(Sheet sheet, int row) {
		Row toRemove = sheet.getRow(row);
		if (toRemove != null) {
			sheet.removeRow(toRemove);
		}
		if (row < sheet.getLastRowNum()) {
			sheet.shiftRows(row + 1, sheet.getLastRowNum(), -1);
		}
	}

	/**
	 * Inserts a copy of the source column at targetCol in every row; the cells from targetCol on
	 * move right by one.
	 */
	public static void copyColumn(Sheet sheet, int sourceCol, int targetCol) {
		if (sourceCol >= targetCol) {
			sourceCol++;
		}
		for (Row row : sheet) {
			for (int col = row.getLastCellNum() - 1; col >= targetCol; col--) {
				moveCell(row, col, col + 1);
			}
			Cell source = row.getCell(sourceCol);
			if (source != null) {
				copyCell(source, row.createCell(targetCol));
			}
		}
	}

	/**
	 * Deletes the column in every row; the cells right of it move left by one.
	 */
	public static void removeColumn(Sheet sheet, int col) {
		for (Row row : sheet) {
			int last = row.getLastCellNum();
			Cell toRemove = row.getCell(col);
			if (toRemove != null) {
				row.removeCell(toRemove);
			}
			for (int c = col + 1; c < last; c++) {
				moveCell(row, c, c - 1);
			}
		}
	}

	private static void moveCell(Row row, int from, int to) {
		Cell target = row.getCell(to);
		if (target != null) {
			row.removeCell(target);
		}
		Cell source = row.getCell(from);
		if (source != null) {
			copyCell(source, row.createCell(to));
			row.removeCell(source);
		}
	}

	private static void copyCell(Cell source, Cell target) {
		target.setCellStyle(source.getCellStyle());
		switch (source.getCellTypeEnum()) {
			case STRING:
				target.setCellValue(source.getStringCellValue());
				break;
			case NUMERIC:
				target.setCellValue(source.getNumericCellValue());
				break;
			case BOOLEAN:
				target.setCellValue(source.getBooleanCellValue());
				break;
			case FORMULA:
				target.setCellFormula(source.getCellFormula());
				break;
			case ERROR:
				target.setCellErrorValue(source.getErrorCellValue());
				break;
			default:
				break;
		}
	}
}
