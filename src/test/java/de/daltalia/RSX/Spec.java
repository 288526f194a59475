package de.daltalia.RSX;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.RSXProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Test helper: a specification sheet held in memory, processed as a library user does, and the
 * output workbook read back from disk.
 */
public class Spec {

	public final Properties config = new Properties();
	public final Sheet sheet = new XSSFWorkbook().createSheet();

	/** A specification over example/data.csv (the CSV data source). */
	public Spec() {
		config.setProperty("functionPackages", "de.daltalia.RSX.functions;de.daltalia.RSX.generators;de.daltalia.RSX.images");
		config.setProperty("useFile", "true");
		config.setProperty("dataFile", "example/data.csv");
	}

	public Spec set(String key, String value) {
		config.setProperty(key, value);
		return this;
	}

	public Spec cell(int row, int col, String text) {
		Row r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
		r.createCell(col).setCellValue(text);
		return this;
	}

	public Sheet run() throws IOException {
		File out = File.createTempFile("respix", ".xlsx");
		out.deleteOnExit();
		new RSXProcessor(sheet, out, new RSXConfig(config)).process();
		return read(out);
	}

	/** The first sheet of a written workbook. */
	public static Sheet read(File file) throws IOException {
		try (FileInputStream in = new FileInputStream(file)) {
			return new XSSFWorkbook(in).getSheetAt(0);
		}
	}

	/** Asserts the texts of the output cells, row by row from the top left; null where there is no cell. */
	public static void assertRows(Sheet sheet, String[][] expected) {
		for (int r = 0; r < expected.length; r++)
			for (int c = 0; c < expected[r].length; c++)
				org.junit.Assert.assertEquals("cell " + r + "/" + c, expected[r][c], text(sheet, r, c));
	}

	/** The text of an output cell (numbers as POI prints them, "3.0"), or null where there is none. */
	public static String text(Sheet sheet, int row, int col) {
		Row r = sheet.getRow(row);
		Cell c = r == null ? null : r.getCell(col);
		return c == null ? null : c.toString();
	}
}
