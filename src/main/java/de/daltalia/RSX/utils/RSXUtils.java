/*
 * Static helpers shared by the report code: checking for numbers, quoting and casting attribute
 * names for SQL, removing markers from cell text, rounding results, restyling cells and reading
 * one value from a query. Methods that take an RSXConfig read the SQL quote, error colouring
 * settings or database connection from it.
 */
package de.daltalia.RSX.utils;

import de.daltalia.RSX.main.RSXConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class RSXUtils {

	/**
	 * Every comma becomes a dot, so "3,5" counts, "1,000" counts as 1.0 and "1,2,3" does not.
	 * Double.parseDouble also accepts "NaN" and surrounding whitespace.
	 */
	public static boolean isNumber(String cellValue) {
		if (cellValue == null) {
			return false;
		}
		try {
			Double.parseDouble(cellValue.replaceAll(",", "."));
			return true;
		} catch (NumberFormatException nfe) {
		}
		return false;
	}
	
	public static String getQuotedAttributeName(String attributeName, RSXConfig config) {
		// Example: with the quote '"', the name x becomes "x".
		return config.getSQLQuote() + attributeName + config.getSQLQuote();
	}
	
	/**
	 * Removes Kommentar and Textbausteine
	 * @param cellString
	 * @return
	 */
	public static String removeMarkup(String cellString) {
		// Each marker kind ("<<#...>>", "<<!name=value!>>", "<<@...>>", "<<$...>>") is removed in
		// two passes. The first removes it together with the newline before it, so a marker on its
		// own line leaves no empty line. The second removes markers that remain inline. Example:
		// "Total\n<<#note>>" becomes "Total".
		Pattern p = Pattern.compile("\\n<<#(.*?)>>", Pattern.MULTILINE | Pattern.DOTALL);
		Matcher matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
		p = Pattern.compile("<<#(.*?)>>", Pattern.DOTALL);
		matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
		// Matches only when an '=' comes before the closing "!>>".
		p = Pattern.compile("\\n<<!(.*?)\\=(.*?)!>>", Pattern.MULTILINE | Pattern.DOTALL);
		matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
		p = Pattern.compile("<<!(.*?)\\=(.*?)!>>", Pattern.DOTALL);
		matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
		p = Pattern.compile("\\n<<@(.*?)>>", Pattern.MULTILINE | Pattern.DOTALL);
		matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
		p = Pattern.compile("<<@(.*?)>>", Pattern.DOTALL);
		matcher = p.matcher(cellString);
		cellString = matcher.replaceAll("");
		
				p = Pattern.compile("\\n<<\\$(.*?)>>", Pattern.MULTILINE | Pattern.DOTALL);
				matcher = p.matcher(cellString);
				cellString = matcher.replaceAll("");

				p = Pattern.compile("<<\\$(.*?)>>", Pattern.DOTALL);
				matcher = p.matcher(cellString);
				cellString = matcher.replaceAll("");
		
		return cellString;
	}
	
	public static String formatNumberResult(Integer roundDigits, String resultString) {
		if (roundDigits != null) {
			// Example: roundDigits 2 gives "#.##", so "3.14159" becomes "3.14" and "3.0" becomes
			// "3"; roundDigits 0 gives "#". The separator follows the default locale; resultString
			// must parse as a double.
			String format = roundDigits > 0 ? "#." : "#";
			for (int i = 0; i < roundDigits; i++) {
				format += "#";
			}
			// Throws NumberFormatException when resultString is not a plain double.
			double resultDouble = Double.parseDouble(resultString);
			return new DecimalFormat(format).format(resultDouble);
		} else {
			return resultString;
		}
	}

	public static void colorForError(Cell cell, RSXConfig config) {
		if (config.getEnableErrorColoring()) {
			// A new cloned style is used so that other cells sharing the old style keep their
			// fill. Each call adds one style to the workbook.
			CellStyle newStyle = cell.getSheet().getWorkbook().createCellStyle();
			newStyle.cloneStyleFrom(cell.getCellStyle());
			((XSSFCellStyle) newStyle).setFillForegroundColor(new XSSFColor(config.getErrorColor()));
			newStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
			cell.setCellStyle(newStyle);
		}
	}

	public static void wrapOnDemand(Cell cell) {
		// Only string cells that contain a line break get a new wrapping style; all other cells
		// are left alone.
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			String cellString = cell.getStringCellValue();
			if (cellString.contains("\n")) {
				CellStyle cs = cell.getSheet().getWorkbook().createCellStyle();
				cs.cloneStyleFrom(cell.getCellStyle());
				cs.setWrapText(true);
				cell.setCellStyle(cs);
			}
		}
	}

	public static String executeSQL(String sql, RSXConfig config) {
		// try-with-resources closes the statement, and with it its result set. The result is the
		// first column of the first row, read as a string.
		try (PreparedStatement stmt = config.getConnection().prepareStatement(sql)) {
			ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getString(1);
		} catch (SQLException e) {
			throw new RSXException("Could not execute statement: "+sql, e);
		} catch (ClassNotFoundException e) {
			throw new RSXException("No database driver!", e);
		}
	}

	public static String castAsSQLDecimal(String attributeName, RSXConfig config) {
		// Example: with the quote '`', x becomes CAST(`x` as DECIMAL(63,12)), which allows up to
		// 63 digits, 12 of them after the decimal point.
		return "CAST(" + config.getSQLQuote() + attributeName + config.getSQLQuote() + " as DECIMAL(63,12))";
	}
}
