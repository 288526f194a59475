package de.daltalia.RSX.main;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import de.daltalia.RSX.utils.RSXException;

import java.util.Arrays;
import java.util.List;

/**
 * This class stores a mapping from the VariableStore, created for a specific cell position. The mapping is a key-value
 * store where variables can have multiple values in order to implement collections.
 *
 */
public class VariableMapping
{

	ListMultimap<String, String> mapping;

	/**
	 * A VariableMapping is built with the {@link VariableStore#getVariableMapping} method.
	 * 
	 */
	public VariableMapping()
	{
		mapping = ArrayListMultimap.create();
	}

	/**
	 * Put a key-value pair into the VariableMapping
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean put(String key, String value)
	{
		return mapping.put(key.toLowerCase(), value);
	}

	/**
	 * Returns false if the variable is not set or its first value is "false", otherwise true.
	 * 
	 * @param key
	 * @return
	 */
	public boolean isSet(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (mapping.containsKey(key))
		{
			return !mapping.get(key).get(0).equals("false");
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the first value associated with the variable if it is set, otherwise null.
	 * 
	 * @param key
	 * @return
	 */
	public String getFirst(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (mapping.containsKey(key))
		{
			return mapping.get(key).get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the first value associated with the variable if it is set, otherwise an exception is thrown.
	 * 
	 * @param key
	 * @return
	 */
	public String requireFirst(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (mapping.containsKey(key))
		{
			return mapping.get(key).get(0);
		}
		else
		{
			throw new RSXException("Required variable not found: " + key);
		}
	}

	/**
	 * Requires one of the given variables to be set. Returns the first value of the first key that is set.
	 * 
	 * @param keys
	 * @return
	 */
	public String requireOneOf(String... keys)
	{
		for (String key : keys)
		{
			if (key != null) key = key.toLowerCase();

			if (mapping.containsKey(key))
			{
				return mapping.get(key).get(0);
			}
		}
		throw new RSXException("Required variables not found: " + Arrays.toString(keys));

	}

	/**
	 * Return all variable values for the specified key
	 * 
	 * @param key
	 * @return
	 */
	public List<String> getAll(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (mapping.containsKey(key))
		{
			return mapping.get(key);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Requires that a variable is set and then parses it as a double. If it is not set or cannot be parsed an exception
	 * is thrown, otherwise the parsed double is returned.
	 * 
	 * @param key
	 * @return
	 */
	public double requireDouble(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (!mapping.containsKey(key)) throw new RSXException("Required variable not found: " + key);

		String value = mapping.get(key).get(0);
		try
		{
			return Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			throw new RSXException("Variable " + key + " was not a double: " + value);
		}
	}

	/**
	 * Requires that a variable is set and then parses it as an integer. If it is not set or cannot be parsed an
	 * exception is thrown, otherwise the parsed int is returned.
	 * 
	 * @param key
	 * @return
	 */
	public int requireInt(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (!mapping.containsKey(key)) throw new RSXException("Required variable not found: " + key);

		String value = mapping.get(key).get(0);
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new RSXException("Variable " + key + " was not an int: " + value);
		}
	}

	/**
	 * Returns the int parsed from the first value of the variable, if it is set. Otherwise null is returned. If the
	 * value cannot be parsed, a {@link RSXException} is thrown.
	 * 
	 * @param key
	 * @return
	 */
	public Integer getInteger(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (!mapping.containsKey(key)) return null;

		String value = mapping.get(key).get(0);
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new RSXException("Variable " + key + " was not an int: " + value);
		}
	}

	/**
	 * Returns the double parsed from the first value of the variable, if it is set. Otherwise null is returned. If the
	 * value cannot be parsed, an {@link RSXException} is thrown.
	 * 
	 * @param key
	 * @return
	 */
	public Double getDouble(String key)
	{
		if (key != null) key = key.toLowerCase();

		if (!mapping.containsKey(key)) return null;

		String value = mapping.get(key).get(0);
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new RSXException("Variable " + key + " was not a double: " + value);
		}
	}

	/**
	 * Returns a string representation of all contained variables.
	 */
	@Override
	public String toString()
	{
		return mapping.toString();
	}

}
