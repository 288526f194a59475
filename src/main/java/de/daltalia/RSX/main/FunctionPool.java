/*
 * Builds a case-insensitive registry of functions at construction. It scans each configured
 * package on the classpath for concrete IRSXFunction implementations, creates one instance of each
 * through its no-argument constructor, and registers it under every name it reports. Lookups
 * lowercase the name, so "Image" and "image" find the same function; an unknown name yields null.
 */
package de.daltalia.RSX.main;

import de.daltalia.RSX.functions.IRSXFunction;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

public class FunctionPool
{
	Map<String, IRSXFunction> functions;

	public FunctionPool(RSXConfig config)
	{
		loadFunctionsFromClasspath(config);
	}

	private void loadFunctionsFromClasspath(RSXConfig config)
	{
		functions = new HashMap<String, IRSXFunction>();
		List<String> functionsPackages = config.getFunctionPackages();
				
		// search in each package for function classes
		for (String functionPackage : functionsPackages)
		{
			
			Reflections reflections = new Reflections(
				    new ConfigurationBuilder()
				        .setUrls( ClasspathHelper.forPackage(functionPackage) )
				        .setScanners(new SubTypesScanner()));

			
			Set<Class<? extends IRSXFunction>> subTypes = reflections.getSubTypesOf(IRSXFunction.class);
			for (Class<? extends IRSXFunction> c : subTypes)
			{
				// Ignore Abstract classes
				if (Modifier.isAbstract(c.getModifiers())) continue;
				try
				{
					// A class that cannot be instantiated is reported and skipped, and loading the
					// rest continues.
					IRSXFunction function = c.newInstance();
					for (String name : function.getNames())
					{
						// If two classes report the same name, the one visited later replaces the
						// earlier entry.
						functions.put(name.toLowerCase(), function);
					}
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
					System.out.println("Ignored function" + c.getName());
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
					System.out.println("Ignored function" + c.getName());
				}
			}
		}
	}

	public IRSXFunction getFunction(String name)
	{
		return functions.get(name.toLowerCase());
	}
}
