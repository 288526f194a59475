/*
 * Holds one call found in a cell: the function, its name, the cell, a matcher over the call's
 * markup and its extra argument assignments. Calls are ordered by time first, where lower runs
 * earlier, so pre (-100) runs before the default 0 and post (100). Ties are broken by row, then
 * column, then discovery order.
 */
package de.daltalia.RSX.main;

import de.daltalia.RSX.functions.IRSXFunction;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;

public class FunctionInstance implements Comparable<FunctionInstance>
{
	IRSXFunction function;
	String functionName;
	double time;
	Cell cell;
	Matcher matcher;
	/**
	 * Scan-time position across the sheet. As the last tie-breaker it keeps calls at the same time
	 * in one cell in left-to-right order.
	 */
	int insertionIndex;
	List<VariableAssignment> additionalAssignments;

	public FunctionInstance(IRSXFunction function, String functionName, double time, Cell cell, Matcher matcher,
			int insertionIndex, List<VariableAssignment> additionalAssignments)
	{
		this.function = function;
		this.functionName = functionName;
		this.time = time;
		this.cell = cell;
		this.matcher = matcher;
		this.insertionIndex = insertionIndex;
		this.additionalAssignments = additionalAssignments;
	}

	@Override
	public int compareTo(FunctionInstance o)
	{
		if (this.time != o.time) return Double.compare(time, o.time);
		if (this.cell.getRowIndex() != o.cell.getRowIndex())
		{
			return Integer.compare(this.cell.getRowIndex(), o.cell.getRowIndex());
		}
		if (this.cell.getColumnIndex() != o.cell.getColumnIndex())
		{
			return Integer.compare(this.cell.getColumnIndex(), o.cell.getColumnIndex());
		}
		return Integer.compare(insertionIndex, o.insertionIndex);
	}

	@Override
	public String toString()
	{
		return "FunctionInstance [function=" + function + ", time=" + time + ", cell=" + cell + ", matcher=" + matcher
				+ ", insertionIndex=" + insertionIndex + "]";
	}
	
	
}
