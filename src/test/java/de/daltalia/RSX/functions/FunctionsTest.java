/*
 * Runs small specifications through the Spec helper and checks the written cells for simple
 * functions, file and directory functions, image placement, number finishing and debug output.
 * Each test fills cells, runs the processor once and reads the output sheet back, and the
 * temporary folder rule gives the file tests their own directories.
 */
package de.daltalia.RSX.functions;

import static de.daltalia.RSX.Spec.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.daltalia.RSX.Spec;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Simple, file system and picture functions, finishing and debug output. */
public class FunctionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void simpleFunctions() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@print(hello)>> <<@printVersion>> <<@Multiply(x=1.5, y=4)>>")
				.cell(1, 0, "<<$v=1>><<@printVariables>>")
				.cell(2, 0, "<<@date>>")
				.run();
		// Multiply returns a double, so 1.5 times 4 prints as 6.0, and the spaces between the
		// calls stay in the text.
		assertEquals("hello 0.9 6.0", text(out, 0, 0));
		// Only the fragment for v is checked, so the rest of the listing is not pinned down here.
		assertTrue(text(out, 1, 0).contains("v=[1]"));
		assertFalse(text(out, 2, 0).isEmpty());
	}

	@Test
	public void globalReplaceChangesEveryStringCell() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "Hello World")
				.cell(1, 1, "World <<@print(wide)>>")
				.cell(2, 0, "<<@post:GlobalReplace(replace=W.rld, with=Respix)>>")
				.run();
		// The replace argument is a regular expression: W.rld matches World in every string cell,
		// including text that print produced, because the post call runs after the default-time
		// calls.
		assertEquals("Hello Respix", text(out, 0, 0));
		assertEquals("Respix wide", text(out, 1, 1));
	}

	@Test
	public void countFilesAndListDirectories() throws Exception {
		File root = tmp.newFolder("root");
		new File(root, "a/n").mkdirs();
		new File(root, "b").mkdirs();
		for (String f : new String[] { "f0", "a/f1", "a/f2", "a/n/f3" })
			new File(root, f).createNewFile();
		Sheet out = new Spec()
				.cell(0, 0, "<<@countFiles(dir=" + root + ")>>")
				.cell(0, 1, "<<@countFiles(dir=" + root + ", recursive=true)>>")
				.cell(1, 0, "<<@listDirectories(path=" + root + ")>>")
				.cell(1, 1, "<<@countFiles(dir=$dir)>>")
				.cell(2, 0, "end")
				.run();
		// Without recursive, only files directly in root count, so f0 gives 1 and the directories
		// a and b are not counted; recursive adds f1, f2 and f3 for 4.
		assertEquals("1", text(out, 0, 0));
		assertEquals("4", text(out, 0, 1));
		// listDirectories makes one row per directory, a then b, with $dir set per row. The count
		// beside each is 2 for a, whose subdirectory n is not counted, and 0 for b, and the end
		// row moves down to row 3.
		assertEquals("a", text(out, 1, 0));
		assertEquals("2", text(out, 1, 1));
		assertEquals("b", text(out, 2, 0));
		assertEquals("0", text(out, 2, 1));
		assertEquals("end", text(out, 3, 0));
	}

	@Test
	public void imageIsPlacedOnceAndItsMarkupRemoved() throws Exception {
		File png = tmp.newFile("dot.png");
		Files.write(png.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		Sheet out = new Spec()
				.cell(0, 0, "<<@image(imageFile=" + png + ", scale=2)>>")
				.cell(1, 0, "<<@dummyRow>>")
				.run();
		// The image markup leaves an empty cell, and the drawing holds one shape even though the
		// dummy row below copies rows.
		assertEquals("", text(out, 0, 0));
		assertEquals(1, ((XSSFSheet) out).getDrawingPatriarch().getShapes().size());
	}

	@Test
	public void finishingConvertsRoundsAndEvaluates() throws Exception {
		Spec spec = new Spec().set("autoConvertNumbers", "true")
				.cell(0, 0, "4<<@print(2)>>")
				.cell(1, 0, "3,45<<$roundDigits=1>>")
				.cell(2, 0, "text 1");
		spec.sheet.getRow(0).createCell(1).setCellFormula("A1*2");
		Sheet out = spec.run();
		// With autoConvertNumbers, 4 plus the printed 2 gives the text 42, which becomes a numeric
		// cell. 3,45 is read with a decimal comma and rounded to one digit, giving 3.5, while text
		// 1 stays text.
		assertEquals(Cell.CELL_TYPE_NUMERIC, out.getRow(0).getCell(0).getCellType());
		assertEquals(42, out.getRow(0).getCell(0).getNumericCellValue(), 0);
		assertEquals(3.5, out.getRow(1).getCell(0).getNumericCellValue(), 1e-9);
		assertEquals("text 1", text(out, 2, 0));
		// The formula is evaluated against the converted number: 42 times 2 is 84.
		assertEquals(84, out.getRow(0).getCell(1).getNumericCellValue(), 0);
	}

	@Test
	public void debugWritesTheStateAtTheDebugTime() throws Exception {
		Sheet out = new Spec().set("debug", "true").set("debug-time", "0")
				.cell(0, 0, "<<@pre:print(early)>>")
				.cell(1, 0, "<<@print(late)>>")
				.run();
		// With debug-time 0, the sheet written is the state at time 0: the pre call has run, while
		// the default-time call has not and keeps its markup.
		assertEquals("early", text(out, 0, 0));
		assertEquals("<<@print(late)>>", text(out, 1, 0));
	}
}
