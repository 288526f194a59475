package de.daltalia.RSX.main;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import de.daltalia.RSX.utils.CellPosition;
import de.daltalia.RSX.utils.POIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

/**
 * This class stores all variables and is used to build a {@link VariableMapping} for individual cell positions.
 *
 */
public class VariableStore
{

	public static enum AssignmentType
	{
		LOCAL, GLOBAL, ROW, COLUMN
	};

	List<VariableAssignment> defaultVariables;
	List<VariableAssignment> globalVariables;

	ListMultimap<Integer, VariableAssignment> rowVariables;
	ListMultimap<Integer, VariableAssignment> columnVariables;
	ListMultimap<CellPosition, VariableAssignment> cellVariables;

	private RSXConfig	config;

	/**
	 * Constructor for the VariableStore
	 * 
	 * @param cfg
	 *            A configuration (for defining default values)
	 */
	public VariableStore(RSXConfig cfg)
	{
		config = cfg;
		clear();
	}

	/**
	 * Clear all variables from this store
	 */
	private void clear()
	{
		this.globalVariables = new ArrayList<VariableAssignment>();
		this.defaultVariables = config.getVariableDefaults();
		this.rowVariables = ArrayListMultimap.create();
		this.columnVariables = ArrayListMultimap.create();
		this.cellVariables = ArrayListMultimap.create();
	}


	/**
	 * Get the variable mapping for a specific cell position
	 * 
	 * @param row
	 * @param column
	 * @return
	 */
	public VariableMapping getVariableMapping(int row, int column)
	{
		return getVariableMapping(row, column, Collections.emptyList());
	}

	/**
	 * Get the variable mapping for a specific cell position including additional given temporary assignments
	 * @param row
	 * @param column
	 * @param additionalAssignments
	 * @return
	 */
	public VariableMapping getVariableMapping(int row, int column, List<VariableAssignment> additionalAssignments)
	{
		List<VariableAssignment> mappingList = new ArrayList<VariableAssignment>();
		mappingList.addAll(additionalAssignments);
		mappingList.addAll(cellVariables.get(new CellPosition(row, column)));
		mappingList.addAll(rowVariables.get(row));
		mappingList.addAll(columnVariables.get(column));
		mappingList.addAll(globalVariables);
		mappingList.addAll(defaultVariables);

		VariableMapping vm = new VariableMapping();
		for (VariableAssignment va : mappingList)
		{
			vm.put(va.getKey(), va.getValue());
		}
		return vm;
	}

	/**
	 * Add a cell variable assignment (also called local variable)
	 * @param row
	 * @param col
	 * @param va
	 */
	public void addCellVariableAssignment(int row, int col, VariableAssignment va)
	{
		cellVariables.put(new CellPosition(row, col), va);
	}

	/**
	 * Add a row variable assignment
	 * 
	 * @param row
	 * @param va
	 */
	public void addRowVariableAssignment(int row, VariableAssignment va)
	{
		rowVariables.put(row, va);
	}

	/**
	 * Add a column variable assignment
	 * 
	 * @param col
	 * @param va
	 */
	public void addColVariableAssignment(int col, VariableAssignment va)
	{
		columnVariables.put(col, va);
	}

	/**
	 * Add a global variable assignment
	 * 
	 * @param va
	 */
	public void addGlobalVariableAssignment(VariableAssignment va)
	{
		globalVariables.add(va);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("GLOBAL:\n");
		for (VariableAssignment va : globalVariables)
		{
			sb.append("\t" + va);
		}
		sb.append("\nROW:\n");
		for (Integer row : rowVariables.keySet())
		{
			sb.append("\trow " + row + ": ");
			for (VariableAssignment va : rowVariables.get(row))
			{
				sb.append("\t\t" + va + ", ");
			}
			sb.replace(sb.length() - 2, sb.length(), "\n");
		}
		sb.append("COLUMN:\n");
		for (Integer col : columnVariables.keySet())
		{
			sb.append("\tcolumn " + col + ": ");
			for (VariableAssignment va : columnVariables.get(col))
			{
				sb.append("\t\t" + va + ", ");
			}
			sb.replace(sb.length() - 2, sb.length(), "\n");
		}
		sb.append("CELL:\n");
		for (CellPosition pos : cellVariables.keySet())
		{
			sb.append("\tpos " + pos + ": ");
			for (VariableAssignment va : cellVariables.get(pos))
			{
				sb.append("\t\t" + va + ", ");
			}
			sb.replace(sb.length() - 2, sb.length(), "\n");
		}
		return sb.toString();
	}

	/**
	 * Add a variable assignment with the given assignment type
	 * 
	 * @param type
	 * @param va
	 * @param row
	 * @param col
	 * @param cell
	 */
	public void addAssignment(AssignmentType type, VariableAssignment va, int row, int col, Cell cell)
	{
		switch (type)
		{
			case LOCAL:
				addCellVariableAssignment(row, col, va);
				break;
			case ROW:
				for (int mergedRow : POIUtils.getMergedRows(cell))
				{
					addRowVariableAssignment(mergedRow, va);
				}
				break;
			case COLUMN:
				for (int mergedCol : POIUtils.getMergedColumns(cell))
				{
					addColVariableAssignment(mergedCol, va);
				}
				break;
			case GLOBAL:
				addGlobalVariableAssignment(va);
				break;
			default:
				throw new IllegalStateException("Illegal Assignment type!");

		}
	}
}
