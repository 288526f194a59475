package de.daltalia.RSX.run;

import de.daltalia.RSX.main.RSXProcessor;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class Respix {
	
	public final static String VERSION = "0.9";

	public static void main(String[] args) throws ParseException, InvalidFormatException, IOException {

		Options options = new Options();
		options.addOption("s", "source", true, "Source-File (Spreadsheet)");
		options.addOption("o", "output", true, "Output-File");
		options.addOption("c", "config", true, "Configuration");
		options.addOption("g", "gui", false, "Start with GUI");

		CommandLineParser parser = new BasicParser();
		CommandLine cmd = parser.parse(options, args);

		// With -g every other option is ignored; the window collects the paths itself.
		boolean gui = cmd.hasOption("g");

		if (gui) {
			RespixGUI window = new RespixGUI();
			window.open();
		} else {
			// A missing -s or -c leaves the value null, and it is passed on as is.
			String source = cmd.getOptionValue("s");
			String output = cmd.getOptionValue("o");
			
			// derive the output file name from the source when none is given
			if (source != null && output == null) {
				// Example: "data/report.xlsx" becomes "data/report_out.xlsx". Only the extension at
				// the end of the path changes.
				output = source.replaceAll("\\.xlsx$", "_out.xlsx");
				output = output.replaceAll("\\.xlsm$", "_out.xlsm");
			}
			String config = cmd.getOptionValue("c");

			RSXProcessor proc = new RSXProcessor(source, output, config);
			proc.process();
			openInEditor(proc.getOutputFile());
		}
	}

	/**
	 * Opens the file in the desktop's editor where the platform offers that action.
	 */
	static void openInEditor(File file) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.EDIT)) {
			Desktop.getDesktop().edit(file);
		}
	}
}
