package de.daltalia.RSX.main;

import de.daltalia.RSX.main.VariableStore.AssignmentType;
import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.LoggerFactory;

/**
 * This class is used to scan variable assignments in a sheet.
 *
 */
public class VariableScanner
{

	/**
	 * Prefix for the names of unnamed variables within a function argument list.
	 */
	public static final String VARIABLE_AUTO_PREFIX = "var";
	
	private static final String MAIN_SPLIT_REGEX = "=(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
	private static final String FORMULA_REGEX = "\\@\\{\\{(.*?)\\}\\}";
	private static final String INTERNAL_VARIABLE_REGEX = "\\$[A-Za-z]*";

	/**
	 * A variable assignment is built in the workbook by the following structure:
	 * 
	 * {@value #VARIABLE_START}varname=value{@value #VARIABLE_END}
	 * 
	 */
	public static final String VARIABLE_START = "<<\\$";
	public static final String VARIABLE_END = ">>";
	public static final String VARIABLE_REGEX = VARIABLE_START + "(.*?)" + VARIABLE_END;

	RSXConfig config;

	/**
	 * Create a new VariableScanner with a certain configuration.
	 * 
	 * @param config
	 */
	public VariableScanner(RSXConfig config)
	{
		this.config = config;
	}

	/**
	 * Scan the specified sheet for all variable assignments and return a variable store with all assignments.
	 * 
	 * @param input
	 * @return
	 */
	public VariableStore scan(Sheet input)
	{
		VariableStore store = new VariableStore(config);

		for (Row rows : input)
		{
			for (Cell cell : rows)
			{
				try
				{
					scanCell(cell, store);
				}
				catch (Exception ex)
				{
					String s = cell.getStringCellValue() + " [ERROR: " + ex.getMessage() + "]";
					cell.setCellValue(s);
					RSXUtils.colorForError(cell, config);

					int row = cell.getRowIndex();
					int col = cell.getColumnIndex();

					LoggerFactory.getLogger(getClass()).warn("Exception in cell (" + row + "/" + col + ")");
				}
			}
		}

		return store;
	}

	/**
	 * Scan this cell for variable assignments and store the result in the variable store.
	 * 
	 * @param cell
	 * @param store
	 */
	private void scanCell(final Cell cell, VariableStore store)
	{
		if (cell.getCellType() == Cell.CELL_TYPE_STRING)
		{
			String cellString = cell.getStringCellValue();
			int row = cell.getRowIndex();
			int col = cell.getColumnIndex();

			Pattern p = Pattern.compile(VARIABLE_REGEX, Pattern.DOTALL | Pattern.MULTILINE);
			Matcher matcher = p.matcher(cellString);
			while (matcher.find())
			{

				String match = matcher.group(1);

				match = match.replaceAll("&gt;", ">");
				match = match.replaceAll("&lt;", "<");

				storeVariableAssignment(match, row, col, store, cell);
			}

		}
	}

	/**
	 * Store the variable either as a row, column, local or global variable depending on the regex input.
	 * 
	 * @param match
	 * @param row
	 * @param col
	 * @param store
	 * @param cell
	 */
	private void storeVariableAssignment(String match, int row, int col, VariableStore store, Cell cell)
	{
		VariableMapping vm = store.getVariableMapping(row, col);

		String varPart = match.split("=")[0];
		String[] splits = varPart.split(":");

		if (splits.length == 1)
		{
			// local assignment
			VariableAssignment va = extractAssignment(match, vm, -1);
			check(va, row, col, match);
			store.addAssignment(AssignmentType.LOCAL, va, row, col, cell);
		}
		else
		{
			// assignment has type (ROW, COL, GLOBAL, ...)
			String assignmentTypeString = splits[0];
			AssignmentType type = extractType(assignmentTypeString);

			VariableAssignment va = extractAssignment(
					match.substring(assignmentTypeString.length() + 1), vm, -1);
			check(va, row, col, match);
			store.addAssignment(type, va, row, col, cell);
		}
	}

	/**
	 * Parse the scope from the assignment string and return the parsed assignment scope/type.
	 * 
	 * @param string
	 * @return
	 */
	private AssignmentType extractType(String string)
	{
		string = string.toUpperCase();

		if (string.equals("C")) return AssignmentType.COLUMN;
		if (string.equals("COL")) return AssignmentType.COLUMN;
		if (string.equals("R")) return AssignmentType.ROW;
		if (string.equals("ROW")) return AssignmentType.ROW;
		if (string.equals("G")) return AssignmentType.GLOBAL;
		if (string.equals("GLO")) return AssignmentType.GLOBAL;
		if (string.equals("GLOBAL")) return AssignmentType.GLOBAL;
		if (string.equals("LOCAL")) return AssignmentType.LOCAL;
		if (string.equals("L")) return AssignmentType.LOCAL;

		throw new IllegalStateException("Illegal Assignment Scope: " + string);
	}

	/**
	 * Throws an exception if the variable assignment is invalid.
	 * 
	 * @param va
	 * @param row
	 * @param col
	 * @param match
	 */
	private void check(VariableAssignment va, int row, int col, String match)
	{
		if (va == null)
		{
			throw new RSXException("Invalid variable assignment at row " + row + ", col " + col + ": " + match);
		}

	}

	/**
	 * This method splits the variable assignment into the variable name and its value. A check for valid type and
	 * syntax assignments is made. If this is not the case, an exception is thrown.
	 * 
	 * @param assignmentString
	 *            If there is no '=' inside, it is a boolean variable
	 * @param vm
	 *            Current variable mapping for substitution
	 * @param positionInFunction
	 *            If this assignment was made within a function, it gets an id, or -1 if not
	 * @return
	 */
	public static VariableAssignment extractAssignment(String assignmentString, VariableMapping vm, int positionInFunction)
	{
		final String maskString = "<<<dsofgijpdogjpodsgijposdjfgpojisd>>>";
		final String inputString = assignmentString;
		assignmentString = assignmentString.replaceAll("\\\\\"", maskString);

        // check if quotation marks are closed
		int count = 0;
        for ( int i = 0; i < assignmentString.length(); i++ )
        {
            if ( assignmentString.charAt(i) == '"' )
            {
                count ++;
            }
        }
        if ( count % 2 != 0 )
        {
            throw new RSXException("Variable assignment has uneven amount of quotation marks (" + count + "): " + inputString);
        }
        
		if (assignmentString.isEmpty()) throw new RSXException("Invalid variable assignment, empty String!");

		String[] tokens = assignmentString.split(MAIN_SPLIT_REGEX, -1);

		String variableValue = tokens[0];
		if (tokens.length == 1)
		{
			if (positionInFunction > 0)
			{
				// we are an unnamed variable within a function argument list
				if (variableValue.startsWith("\"") && variableValue.endsWith("\""))
				{
					variableValue = variableValue.substring(1, variableValue.length()-1);
				}
				
				
				variableValue = parseValue(variableValue.replaceAll("\"", "").replaceAll(maskString, "\""), vm);
				return new VariableAssignment(VARIABLE_AUTO_PREFIX + positionInFunction, variableValue);
			}
			else
			{
				// we are assigning a boolean true
				return new VariableAssignment(variableValue.toLowerCase(), "true");
			}
		}
		else if (tokens.length == 2)
		{
			// we are assigning a real variable
			String variable = variableValue.replaceAll("\"", "").replaceAll(maskString, "\"").toLowerCase();
			String value = parseValue(tokens[1].replaceAll("\"", "").replaceAll(maskString, "\""), vm);

			return new VariableAssignment(variable, value);
		}
		else
		{
			throw new RSXException("Invalid variable assignment, more than two tokens separated by '='");
		}
	}

	/**
	 * Parses the value of a variable assignment by resolving all internal variables using $ and additional formulas
	 * within '@{{'.
	 * 
	 * @param valueString
	 * @param vm
	 * @return
	 */
	private static String parseValue(String valueString, VariableMapping vm)
	{
		final String escapedDollarMask = "§§2sdopmposimvposidvmbbwbwh§§";
		valueString = valueString.replaceAll("\\\\\\$", escapedDollarMask);
		
		final String trailingBackslashMask = "§§aisduhaisduhiasdu123123h§§";
		valueString = valueString.replaceAll("\\\\$", trailingBackslashMask);

		Pattern p = Pattern.compile(INTERNAL_VARIABLE_REGEX, Pattern.DOTALL | Pattern.MULTILINE);
		StringBuffer sb = new StringBuffer();
		Matcher matcher = p.matcher(valueString);
		
		
		while (matcher.find())
		{
			String variableValue = vm.getFirst(matcher.group().substring(1));
			if ( variableValue == null )
				variableValue = "";
			
			
			matcher.appendReplacement(sb, Matcher.quoteReplacement(variableValue));
		}
		matcher.appendTail(sb);
		valueString = sb.toString();
		
		valueString = valueString.replaceAll(escapedDollarMask, "\\$");
		valueString = valueString.replaceAll(trailingBackslashMask, "\\\\");

		valueString = evaluateFormulas(valueString);

		return valueString;
	}

	/**
	 * Evaluate all formulas within '@{{' and '}}' of the assignment string as JavaScript and replace them with their
	 * results
	 * 
	 * @param assignmentString
	 * @return
	 */
	private static String evaluateFormulas(String assignmentString)
	{
		StringBuffer sb = new StringBuffer();

		Pattern p = Pattern.compile(FORMULA_REGEX, Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher = p.matcher(assignmentString);
		while (matcher.find())
		{
			String match = matcher.group(1);

			try
			{
				ScriptEngineManager mgr = new ScriptEngineManager();
				ScriptEngine engine = mgr.getEngineByName("JavaScript");

				String eval = engine.eval(match).toString();
				matcher.appendReplacement(sb, Matcher.quoteReplacement(eval));
			}
			catch (Exception e)
			{
				throw new RSXException("Could not resolve assignment " + assignmentString);
			}
		}
		matcher.appendTail(sb);

		return sb.toString();
	}
}
