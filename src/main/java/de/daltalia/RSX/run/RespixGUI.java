/*
 * Shows an SWT window where the user picks a specification spreadsheet, a configuration file and
 * an output path, by typing them or through file dialogs. The Generate Report button checks that
 * the spreadsheet and configuration exist, runs RSXProcessor on the three field values, confirms
 * completion and opens the result in the desktop editor. open() builds the widgets first and then
 * runs the event loop until the window is closed. All listeners share the shell and the three text
 * fields created in createContents.
 */
package de.daltalia.RSX.run;

import de.daltalia.RSX.main.RSXProcessor;

import java.io.File;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RespixGUI {

	/**
	 * Null until createContents runs; it then serves as the parent of every widget and dialog in
	 * the window.
	 */
	protected Shell shell;
	private Text inputText;
	private Text configText;
	private Text outputText;

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Any exception that escapes the window is only printed, so the process ends without a
		// dialog.
		try {
			RespixGUI window = new RespixGUI();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		// createContents assigns shell, so it has to run before shell.open().
		createContents();
		shell.open();
		shell.layout();
		// Blocks until the user closes the window; sleep() waits whenever no event is pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// Widgets are placed with fixed pixel bounds and no layout manager, so resizing the window
		// does not move them.
		shell = new Shell();
		shell.setSize(560, 235);
		shell.setText("Respix");

		Label inputLabel = new Label(shell, SWT.NONE);
		inputLabel.setBounds(20, 20, 100, 20);
		inputLabel.setText("Specification File:");

		inputText = new Text(shell, SWT.BORDER);
		inputText.setBounds(140, 20, 300, 20);

		Button inputButton = new Button(shell, SWT.NONE);
		inputButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dlg = new FileDialog(shell, SWT.OPEN);
				dlg.setText("Open");
				String[] filterExt = { "*.xlsx", "*.*" };
				dlg.setFilterExtensions(filterExt);
				// open() returns null on Cancel, which leaves the field as it was.
				String path = dlg.open();
				if (path == null) {
					return;
				}
				inputText.setText(path);

			}
		});
		inputButton.setBounds(460, 20, 60, 20);
		inputButton.setText("...");

		Label configLabel = new Label(shell, SWT.NONE);
		configLabel.setText("Configuration File:");
		configLabel.setBounds(20, 60, 100, 20);

		configText = new Text(shell, SWT.BORDER);
		configText.setBounds(140, 60, 300, 20);

		Button configButton = new Button(shell, SWT.NONE);
		configButton.setText("...");
		configButton.setBounds(460, 60, 60, 20);
		configButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dlg = new FileDialog(shell, SWT.OPEN);
				dlg.setText("Open");
				String[] filterExt = { "*.config", "*.*" };
				dlg.setFilterExtensions(filterExt);
				String path = dlg.open();
				if (path == null) {
					return;
				}
				configText.setText(path);

			}
		});

		Label outputLabel = new Label(shell, SWT.NONE);
		outputLabel.setText("Output File:");
		outputLabel.setBounds(20, 100, 100, 15);

		outputText = new Text(shell, SWT.BORDER);
		outputText.setBounds(140, 100, 300, 21);

		Button outputButton = new Button(shell, SWT.NONE);
		outputButton.setText("...");
		outputButton.setBounds(460, 100, 60, 20);
		outputButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// SWT.SAVE lets the user name a file that does not exist yet.
				FileDialog dlg = new FileDialog(shell, SWT.SAVE);
				dlg.setText("Save");
				String[] filterExt = { "*.xlsx", "*.*" };
				dlg.setFilterExtensions(filterExt);
				String path = dlg.open();
				if (path == null) {
					return;
				}
				// Nothing checks the output path before generation; whatever this field holds is
				// passed to the processor.
				outputText.setText(path);

			}
		});

		Label label = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setBounds(10, 143, 524, 2);

		Button okButton = new Button(shell, SWT.NONE);
		okButton.setBounds(365, 158, 155, 25);
		okButton.setText("Generate Report");
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// checkFiles has already shown its error dialogs, so this handler only stops.
					if (!checkFiles()) {
						return;
					}
					// The fields are read at click time, so edits typed by hand count as much as
					// dialog choices.
					RSXProcessor proc = new RSXProcessor(inputText.getText(), outputText.getText(),
							configText.getText());
					proc.process();

					// The information dialog is modal, so the editor opens only after the user
					// dismisses it.
					MessageDialog.openInformation(shell, "Finished", "Generation completed");
					Respix.openInEditor(proc.getOutputFile());
				} catch (InvalidFormatException e1) {
					// POI reports a spreadsheet it cannot read as InvalidFormatException.
					MessageDialog.openError(shell, "Error", "Could not open specification");
				} catch (IOException e1) {
					MessageDialog.openError(shell, "Error", "IOException while processing: " + e1.getMessage());
				}
			}
			// Shows an error dialog for each of the input and config paths that is not an existing
			// regular file; true if both are files.
			private boolean checkFiles() {
				// Both paths are checked before returning, so one click reports every bad path;
				// for example, two empty fields give two dialogs and false.
				File input = new File(inputText.getText());
				if (!input.isFile()) {
					MessageDialog.openError(shell, "Error for input file", "'"+input +"' is not a file!");
				}
				File config = new File(configText.getText());
				if (!config.isFile()) {
					MessageDialog.openError(shell, "Error for config file", "'"+config +"' is not a file!");
				}
				return input.isFile() && config.isFile();
			}
		});
		
	}
}
