package de.daltalia.RSX.utils;

/**
 * The (row, column) position of a cell, usable as a map key
 *
 */
public class CellPosition
{
	private final int row;
	private final int col;

	public CellPosition(int row, int col)
	{
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CellPosition)) return false;
		CellPosition other = (CellPosition) obj;
		return row == other.row && col == other.col;
	}

	@Override
	public int hashCode()
	{
		return 31 * row + col;
	}

	@Override
	public String toString()
	{
		return "(" + row + "/" + col + ")";
	}
}
