package de.daltalia.RSX.main;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.utils.RSXUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.regex.Matcher;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the main processor class. Usage:
 * 
 * RSXProcessor processor = new RSXProcessor(inputFile, outputFile, configFile);
 * processor.process();
 * 
 */
public class RSXProcessor
{
	RSXConfig		config;
	Workbook		wb;
	Sheet			sheet;
	File			output;
	OPCPackage 		opcPackage;

	public RSXConfig getConfig()
	{
		return config;
	}

	public RSXProcessor(Sheet input, File outputFile, RSXConfig config)
	{
		this.sheet = input;
		this.wb = input.getWorkbook();
		this.output = outputFile;
		this.config = config;
	}

	public RSXProcessor(String inputFilename, String outputFilename, String configFilename) throws InvalidFormatException,
			IOException
	{
		opcPackage = OPCPackage.open(inputFilename);
		this.wb = new XSSFWorkbook(opcPackage);
		this.sheet = wb.getSheetAt(0);

		this.output = new File(outputFilename);
		this.config = new RSXConfig(configFilename);
	}

	public File getOutputFile()
	{
		return this.output;
	}

	public void setOutputFilename(String filename)
	{
		this.output = new File(filename);
	}

	/**
	 * This method contains the main logic for scanning variable assignments and function calls.
	 * 
	 * @throws IOException
	 */
	public void process() throws IOException
	{
		Logger logger = LoggerFactory.getLogger(getClass());

		logger.debug("Start processing!");

		FunctionPool pool = new FunctionPool(config);
		VariableScanner variableScanner = new VariableScanner(config);
		FunctionScanner functionScanner = new FunctionScanner(pool, config);

		MacroProcessor macroProc = new MacroProcessor(config);
		macroProc.process(sheet);

		VariableStore store = variableScanner.scan(sheet);
		Deque<FunctionInstance> functions = functionScanner.scanFunction(sheet, store);

		boolean alreadyWritten = false;

		while (!functions.isEmpty())
		{
			FunctionInstance fi = functions.removeFirst();
			// match against the cell's current text, which earlier calls may have changed
			fi.matcher.reset(fi.cell.getStringCellValue()).find();

			IRSXFunction function = fi.function;

			if (function == null)
			{
				writeFunctionNotFoundErrorInCell(fi);
				continue;
			}

			// in debug mode, store the intermediate state once the debug time is reached
			if (!alreadyWritten && config.isDebug() && fi.time >= config.getDebugTime())
			{
				alreadyWritten = true;
				storeSheet();
			}

			try
			{
				// execute function; if it changed the sheet, rescan variables and functions
				if (function.resolve(fi.cell, store.getVariableMapping(fi.cell.getRowIndex(), fi.cell.getColumnIndex(),
						fi.additionalAssignments), config, fi.matcher))
				{
					store = variableScanner.scan(sheet);
					functions = functionScanner.scanFunction(sheet, store);
				}
			}
			catch (Exception ex)
			{
				writeExceptionInFunctionExecution(fi, ex);
			}
		}
		if (!alreadyWritten && config.isDebug())
		{
			alreadyWritten = true;
			storeSheet();
		}

		new FinalPostProcessor(config).process(sheet, store);

		if (!alreadyWritten)
		{
			storeSheet();
		}
		// release the specification file without writing to it
		if (opcPackage != null)
		{
			opcPackage.revert();
		}

		logger.debug("Finished processing!");
	}

	/**
	 * This method writes an error string into a cell if the function could not be found.
	 * 
	 * @param fi
	 */
	private void writeFunctionNotFoundErrorInCell(FunctionInstance fi)
	{
		String s = fi.matcher.replaceFirst(Matcher.quoteReplacement("<!Error: Function not Found: " + fi.functionName + ">"));
		fi.cell.setCellValue(s);
		RSXUtils.colorForError(fi.cell, config);
		LoggerFactory.getLogger(getClass()).warn(
				"Function not found in cell (" + fi.cell.getRowIndex() + "/" + fi.cell.getColumnIndex() + ")");
	}

	/**
	 * This method writes an error string into a cell if an exception was thrown during the function execution.
	 * 
	 * @param fi
	 * @param ex
	 */
	private void writeExceptionInFunctionExecution(FunctionInstance fi, Exception ex)
	{
		String s = fi.matcher.replaceFirst(Matcher.quoteReplacement("<!Error: Function execution caused the following exception: "
				+ ex.getMessage() + ">"));
		fi.cell.setCellValue(s);
		RSXUtils.colorForError(fi.cell, config);
		LoggerFactory.getLogger(getClass()).warn(
				"Error: Function execution caused the following exception: " + ex.getMessage() + ", cell ("
						+ fi.cell.getRowIndex() + "/" + fi.cell.getColumnIndex() + ")");
	}

	/**
	 * This method stores the current internal state of the workbook to disk.
	 * 
	 * @throws IOException
	 */
	private void storeSheet() throws IOException
	{
		File parent = output.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		output.createNewFile();
		FileOutputStream fileOut = new FileOutputStream(output);
		wb.write(fileOut);
		fileOut.close();
	}

}
