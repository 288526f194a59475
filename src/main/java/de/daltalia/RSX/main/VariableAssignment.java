/*
 * Holds one variable's name and value as an immutable pair, and toString renders them joined by an
 * equals sign, for example v=1.
 */
package de.daltalia.RSX.main;

/**
 * A variable's name and its value
 *
 */
public class VariableAssignment
{
	private final String key;
	private final String value;

	public VariableAssignment(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return key + "=" + value;
	}
}
