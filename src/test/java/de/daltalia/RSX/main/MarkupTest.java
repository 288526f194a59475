/*
 * Exercises the specification language end to end: scoped variables with defaults from the
 * configuration, merged cells, macros, comments, function arguments, the order of timed calls, and
 * error notes. Each test runs a Spec and compares output texts.
 */
package de.daltalia.RSX.main;

import static de.daltalia.RSX.Spec.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.daltalia.RSX.Spec;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.junit.Test;

/** The specification language: variables, macros, comments and function calls. */
public class MarkupTest {

	@Test
	public void narrowerVariableScopesWin() throws Exception {
		// Configuration keys that start with $ give default variable values.
		Sheet out = new Spec().set("$v", "default").set("$w", "config")
				.cell(0, 5, "<<$G:v=global>>")
				.cell(0, 1, "<<$C:v=column>>")
				.cell(1, 5, "<<$R:v=row>>")
				.cell(1, 0, "<<@print($v)>>")
				.cell(2, 1, "<<@print($v)>>")
				.cell(2, 0, "<<@print($v)>>")
				.cell(3, 0, "<<$L:v=local>><<@print($v)>> <<@print($w)>>")
				.run();
		// Assignments count wherever they sit, even to the right of or above their use. The row
		// variable from (1,5) wins at (1,0), the column variable from (0,1) wins at (2,1), and the
		// global value applies where neither does.
		assertEquals("row", text(out, 1, 0));
		assertEquals("column", text(out, 2, 1));
		assertEquals("global", text(out, 2, 0));
		// The local assignment wins inside its own cell, and w, never assigned in a cell, keeps
		// its configuration value.
		assertEquals("local config", text(out, 3, 0));
		// A cell that holds only an assignment is left with no text.
		assertEquals("", text(out, 0, 5));
	}

	@Test
	public void mergedCellsSpreadVariablesAndValuesAreEvaluated() throws Exception {
		Spec spec = new Spec()
				.cell(0, 0, "<<$R:m=tall>>")
				.cell(1, 1, "<<@print($m)>>")
				.cell(3, 0, "<<$C:k=wide>>")
				.cell(4, 1, "<<@print($k)>>")
				.cell(5, 0, "<<$flag>><<@print($flag)>>")
				.cell(6, 0, "<<$x=@{{6*7}}>><<$y=$x!>><<@print($y)>>")
				.cell(7, 0, "<<$p=C:\\dir\\>><<@print($p)>>");
		// Merging rows 0 and 1 lets the row variable reach row 1, and merging columns 0 and 1 in
		// row 3 lets the column variable reach column 1.
		spec.sheet.addMergedRegion(new CellRangeAddress(0, 1, 0, 0));
		spec.sheet.addMergedRegion(new CellRangeAddress(3, 3, 0, 1));
		Sheet out = spec.run();
		assertEquals("tall", text(out, 1, 1));
		assertEquals("wide", text(out, 4, 1));
		// A variable assigned without a value reads as true.
		assertEquals("true", text(out, 5, 0));
		// The expression 6*7 is evaluated to 42 when assigned, and y expands x, giving 42!.
		// Backslashes in a value are kept as written.
		assertEquals("42!", text(out, 6, 0));
		assertEquals("C:\\dir\\", text(out, 7, 0));
	}

	/**
	 * The timeout fails the test after a minute instead of letting it wait forever.
	 */
	@Test(timeout = 60000)
	public void macrosAreReplacedAndAnUndefinedOneIsAnError() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<!a=Hello!>><<!b=World!>>")
				.cell(1, 0, "<<!a>>, <<!b>>!")
				.cell(2, 0, "<<!c>>")
				.run();
		assertEquals("", text(out, 0, 0));
		assertEquals("Hello, World!", text(out, 1, 0));
		// An undefined macro leaves an error note in the cell text.
		assertTrue(text(out, 2, 0).contains("[ERROR: Macro not defined: c]"));
	}

	@Test
	public void commentsAndRemainingMarkupAreRemoved() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "text <<#multi\nline>>")
				.cell(1, 0, "a<<#note>>\n<<#whole line>>")
				.cell(2, 0, "<<$G:g=1>>b<<!m=\nx!>>")
				.run();
		// Comments may span lines, a line holding only a comment is dropped with its newline, and
		// macro definitions and assignments leave no text.
		assertEquals("text ", text(out, 0, 0));
		assertEquals("a", text(out, 1, 0));
		assertEquals("b", text(out, 2, 0));
	}

	@Test
	public void functionArguments() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@Multiply(x=2, y=3)>>")
				.cell(1, 0, "<<@date(format=\"HH:mm\")>>")
				.cell(2, 0, "<<@print(print=\"x, y\")>> <<@print(\"a, b\")>>")
				.run();
		assertEquals("6.0", text(out, 0, 0));
		assertTrue(text(out, 1, 0), text(out, 1, 0).matches("\\d\\d:\\d\\d"));
		// A quoted value keeps its comma, whether the argument is named or positional.
		assertEquals("x, y a, b", text(out, 2, 0));
	}

	@Test
	public void callsRunByTimeThenPosition() throws Exception {
		Sheet out = new Spec()
				.cell(0, 0, "<<@count(from=$table)>>")
				.cell(1, 0, "<<@pre:sqlUpdate(sql=\"delete from $table where CITY='Berlin'\")>>")
				.cell(2, 0, "<<@print(a)>>-<<@post:print(b)>>-<<@pre:print(c)>>-<<@3:print(d)>>")
				.run();
		// The pre update deletes the 2 Berlin rows before the count above it runs, so 5 rows
		// become 3. Within a cell, each call's output stays at its own place whatever its time.
		assertEquals("3", text(out, 0, 0));
		assertEquals("a-b-c-d", text(out, 2, 0));
	}

	@Test
	public void unknownAndFailingFunctionsLeaveColouredNotes() throws Exception {
		Sheet out = new Spec().set("enableErrorColoring", "true")
				.cell(0, 0, "<<@nope(1)>>")
				.cell(1, 0, "<<@Multiply(x=a, y=2)>>")
				.run();
		// An unknown function's markup becomes an error note. A failing call adds an error note
		// and, with enableErrorColoring, gives its cell a red fill.
		assertEquals("<!Error: Function not Found: nope>", text(out, 0, 0));
		assertTrue(text(out, 1, 0).contains("[ERROR: Variable x was not a double: a]"));
		XSSFCellStyle style = (XSSFCellStyle) out.getRow(1).getCell(0).getCellStyle();
		assertArrayEquals(new byte[] { (byte) 255, 0, 0 }, style.getFillForegroundXSSFColor().getRGB());
	}
}
