/*
 * Starts the command line, the SWT window, the demo and the parse demo as a user would, then
 * checks the written workbooks, dialog titles or printed text. The window tests schedule an action
 * on the default display before the event loop starts, so the action runs inside the loop and ends
 * it by closing the window. specAndConfig writes the specification and configuration into a
 * temporary folder.
 */
package de.daltalia.RSX.run;

import static de.daltalia.RSX.Spec.read;
import static de.daltalia.RSX.Spec.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The programs as their users start them: command line, window, demo and parse demo. */
public class ProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A one-cell specification and a configuration over example/data.csv. */
	private File[] specAndConfig(File dir) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		// The single cell holds a count over the table and a product, which the tests expect to
		// print as 5 6.0.
		wb.createSheet().createRow(0).createCell(0).setCellValue("<<@count(from=$table)>> <<@Multiply(x=2, y=3)>>");
		File spec = new File(dir, "q1.xlsx");
		try (FileOutputStream out = new FileOutputStream(spec)) {
			wb.write(out);
		}
		File config = new File(dir, "my.config");
		// The configuration names only the parent package in functionPackages, and it gives the
		// data file as an absolute path.
		Files.write(config.toPath(), Arrays.asList("functionPackages=de.daltalia.RSX", "useFile=true",
				"dataFile=" + new File("example/data.csv").getAbsolutePath()));
		return new File[] { spec, config };
	}

	@Test
	public void commandLineWritesTheOutputBesideTheSpecification() throws Exception {
		// The folder name contains .xlsx, so the output name has to come from the file name:
		// q1.xlsx gives q1_out.xlsx in the same folder.
		File[] files = specAndConfig(tmp.newFolder("reports.xlsx.d"));
		Respix.main(new String[] { "-s", files[0].getPath(), "-c", files[1].getPath() });
		assertEquals("5 6.0", text(read(new File(tmp.getRoot(), "reports.xlsx.d/q1_out.xlsx")), 0, 0));
	}

	/** Runs the window's event loop; the action runs in it once the window is up. */
	private static void inWindow(Runnable start, Runnable action) {
		// The action is registered on the display 300 ms ahead, and start then blocks in the
		// window's event loop, where the action runs.
		Display.getDefault().timerExec(300, action);
		start.run();
	}

	private static Shell window() {
		// Finds the main window by its title and throws an AssertionError when none is open.
		for (Shell shell : Display.getDefault().getShells())
			if (shell.getText().equals("Respix")) return shell;
		throw new AssertionError("no window");
	}

	@Test
	public void commandLineOpensTheWindow() throws Exception {
		List<String> seen = new ArrayList<>();
		inWindow(() -> {
			try {
				// With -g, main blocks in the window's loop until the action closes the window,
				// and only the title is checked.
				Respix.main(new String[] { "-g", "-s", "ignored.xlsx" });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, () -> {
			seen.add(window().getText());
			window().close();
		});
		assertEquals(Arrays.asList("Respix"), seen);
	}

	@Test
	public void windowChecksThePathsThenGenerates() throws Exception {
		File[] files = specAndConfig(tmp.getRoot());
		File output = new File(tmp.getRoot(), "window.xlsx");
		Display display = Display.getDefault();
		List<String> dialogs = new ArrayList<>();
		// closes every dialog, noting its title
		Runnable closer = new Runnable() {
			// Runs again every 100 ms, so each dialog, which would otherwise hold up the generate
			// handler, is noted and closed.
			public void run() {
				for (Shell shell : display.getShells())
					if (!shell.getText().equals("Respix") && shell.isVisible()) {
						dialogs.add(shell.getText());
						shell.close();
					}
				display.timerExec(100, this);
			}
		};
		inWindow(() -> new RespixGUI().open(), () -> {
			display.timerExec(100, closer);
			Shell window = window();
			List<Text> fields = new ArrayList<>();
			Button generate = null;
			// The text fields are taken in child order: index 0 is the specification, 1 the
			// configuration and 2 the output path, as the setText calls below use them.
			for (Control c : window.getChildren()) {
				if (c instanceof Text) fields.add((Text) c);
				if (c instanceof Button && ((Button) c).getText().equals("Generate Report")) generate = (Button) c;
			}
			fields.get(2).setText(output.getPath());
			// With only the output path set, generating shows one dialog per missing path, keeps
			// the window open and writes nothing.
			generate.notifyListeners(SWT.Selection, null);
			assertFalse(window.isDisposed());
			assertFalse(output.exists());
			fields.get(0).setText(files[0].getPath());
			fields.get(1).setText(files[1].getPath());
			generate.notifyListeners(SWT.Selection, null);
			assertFalse(window.isDisposed());
			window.close();
		});
		// A negative delay cancels the repeating closer once the window loop has ended.
		display.timerExec(-1, closer);
		// The two path errors come first and in field order, and the successful run adds Finished.
		assertEquals(Arrays.asList("Error for input file", "Error for config file", "Finished"), dialogs);
		assertEquals("5 6.0", text(read(output), 0, 0));
	}

	@Test
	public void demoProcessesTheExample() throws Exception {
		File output = new File("example/output.xlsx");
		// The old output is deleted first, so the read checks a file written by this run.
		output.delete();
		RSXDemo.main(new String[0]);
		Sheet out = read(output);
		assertEquals("Berlin", text(out, 4, 0));
		assertEquals("2.0", text(out, 4, 1));
		assertEquals("Anna", text(out, 11, 0));
		assertEquals("193.0", text(out, 16, 1));
	}

	@Test
	public void parseDemoPrintsTheParts() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Printed output is captured in memory, and System.out is restored in finally even if main
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			de.daltalia.RSX.run.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String text = printed.toString();
		assertTrue(text, text.startsWith("Match: \"select stgFilter.matnr"));
		assertTrue(text, text.contains("FunctionName: sqlRowParameterGenerator\n"));
		// The printed parse must start with the matched text, name the function and end with its
		// time.
		assertTrue(text, text.endsWith("time: 0\n"));
	}
}
