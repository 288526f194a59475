package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Contract for functions that are resolved against a matched cell.
 */
public interface IRSXFunction {
	
	/** returns true if it has some effect on mapping the row */
	boolean resolve(Cell c, VariableMapping vm, RSXConfig cfg, Matcher matcher);
	
	/**
	 * Function names this implementation answers to.
	 */
	List<String> getNames();

}
