/*
 * Finds each <<@...>> call in a sheet's string cells, turns it into a FunctionInstance and returns
 * all of them sorted into run order. The text before any '(' may carry a time prefix separated by
 * ':'. The parenthesised part is split into assignments resolved against the cell's variable
 * mapping, and the remaining name is looked up in the pool. A failing cell gets the error appended
 * and coloured and a warning is logged, while other cells are still scanned.
 */
package de.daltalia.RSX.main;

import de.daltalia.RSX.functions.IRSXFunction;
import de.daltalia.RSX.utils.RSXException;
import de.daltalia.RSX.utils.RSXUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.LoggerFactory;

/**
 * Class representing a scanner extracting functions
 *
 */

public class FunctionScanner
{
	public static final String FUNCTION_START = "<<@";
	public static final String FUNCTION_END = ">>";

	public static final String FUNCTION_REGEX = FUNCTION_START + "(.*?)" + FUNCTION_END;

	/**
	 * Greedy match from the first '(' to the last ')', so nested parentheses stay inside the
	 * argument text.
	 */
	private static final Pattern PARENTHESES = Pattern.compile("\\((.*)\\)", Pattern.DOTALL);

	FunctionPool pool;
	RSXConfig config;

	public FunctionScanner(FunctionPool pool, RSXConfig config)
	{
		this.pool = pool;
		this.config = config;
	}

	public Deque<FunctionInstance> scanFunction(Sheet sheet, VariableStore store)
	{
		LinkedList<FunctionInstance> result = new LinkedList<>();
		for (Row rows : sheet)
			for (Cell cell : rows)
				try
				{
					scanCell(cell, store, result);
				}
				catch (Exception ex)
				{
					String cellString = cell.getStringCellValue() + " [ERROR: " + ex.getMessage() + "]";
					cell.setCellValue(cellString);
					RSXUtils.colorForError(cell, config);
					int row = cell.getRowIndex();
					int col = cell.getColumnIndex();
					LoggerFactory.getLogger(getClass()).warn("Exception in cell (" + row + "/" + col + ")");
				}
		// Sorting uses FunctionInstance.compareTo, so the caller receives calls in execution
		// order.
		Collections.sort(result);
		return result;
	}

	private void scanCell(Cell cell, VariableStore store,
			Deque<FunctionInstance> result)
	{
		if (cell.getCellType() == Cell.CELL_TYPE_STRING)
		{
			// Extract function parts from string
			String cellString = cell.getStringCellValue();
			VariableMapping vm = store.getVariableMapping(cell.getRowIndex(), cell.getColumnIndex());

			Pattern pattern = Pattern.compile(FUNCTION_REGEX, Pattern.MULTILINE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(cellString);

			while (matcher.find())
			{
				String functionString = matcher.group(1);

				// only a ':' before the parameters separates the time
				int parameterStart = functionString.indexOf('(');
				String head = parameterStart < 0 ? functionString : functionString.substring(0, parameterStart);
				String parameters = functionString.substring(head.length());
				// Only the head is split, so colons inside arguments are harmless; "pre:sum(a=1)"
				// gives head "pre:sum", time -100 and "sum(a=1)".
				String[] tokens = head.split(":");
				int time = 0;
				String functionNameAndParameters;
				if (tokens.length == 1)
				{
					functionNameAndParameters = tokens[0] + parameters;
				}
				else if (tokens.length == 2)
				{
					functionNameAndParameters = tokens[1] + parameters;
					time = parseTime(tokens[0]);
				}
				else
				{
					throw new RSXException("function description contains more than on ':'!");
				}
				
				Matcher matcherParameters = PARENTHESES.matcher(functionNameAndParameters);
				
				List<VariableAssignment> additionalAssignments = new ArrayList<>();
				if (matcherParameters.find())
				{
					additionalAssignments.addAll(extractAssignments(matcherParameters.group(1), vm));
				}

				// Removing the parenthesised part leaves the bare name, so "sum(a=1)" becomes
				// "sum".
				String functionName = matcherParameters.replaceAll("");				
				
				IRSXFunction function = pool.getFunction(functionName);

				// each call gets a matcher of its own markup, so that several calls in one cell replace their own
				Matcher callMatcher = Pattern.compile(FUNCTION_START + "(" + Pattern.quote(functionString) + ")" + FUNCTION_END)
						.matcher(cellString);
				// result.size() before the add is a running index across the whole sheet, not just
				// this cell.
				result.add(new FunctionInstance(function, functionName, time, cell, callMatcher, result.size(),additionalAssignments));
			}
						
		}
	}

	private List<VariableAssignment> extractAssignments(String allAssignmentsString, VariableMapping vm)
	{
		ArrayList<VariableAssignment> result = new ArrayList<>();
		String maskString = "<<<giouhguoipu3498gj98jgisjg09sd8jg>>>";
		// Escaped quotes are swapped for a marker so the quote-aware pattern does not end a quoted
		// argument at them; each marker is restored as a plain quote.
		allAssignmentsString = allAssignmentsString.replaceAll("\\\\\"", maskString);
		// an argument runs to the next comma outside quotes
		Matcher assignmentMatcher = Pattern.compile("((?:[^,\"]|\"[^\"]*\")+)\\s*").matcher(allAssignmentsString);
		int assignmentIndex = 1;
		while(assignmentMatcher.find())
		{
			String oneAssignmentString = assignmentMatcher.group(1);
			oneAssignmentString = oneAssignmentString.replaceAll(maskString, "\"");
			// find skips commas between arguments, so `a=1, b="x,y"` yields "a=1" and `b="x,y"`,
			// numbered 1 and 2.
			while (oneAssignmentString.startsWith(","))
			{
				oneAssignmentString = oneAssignmentString.substring(1);				
			}
			oneAssignmentString = oneAssignmentString.trim();
			result.add(VariableScanner.extractAssignment(oneAssignmentString, vm, assignmentIndex++));
		}
		
		return result;
	}

	/**
	 * Matching is case-insensitive and by prefix, so "PRE" and "prefix" both give -100; "5" gives
	 * 5, and any other text throws.
	 */
	private int parseTime(String string)
	{
		if (string.toLowerCase().startsWith("pre")) return -100;
		if (string.toLowerCase().startsWith("post")) return 100;
		try
		{
			return Integer.parseInt(string);
		}
		catch (NumberFormatException nfe)
		{
			throw new RSXException("Illegal time modifier: " + string);
		}
	}

}
