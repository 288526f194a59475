/*
 * Base for single-cell functions that use the database: it gets a connection from the
 * configuration and passes it, with the variables, to the subclass. Checked SQL and driver-loading
 * failures are turned into RSXExceptions, so the surrounding cell handling marks the cell with an
 * error note instead of the failure ending the run.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.functions.AbstractSingleCellFunction;
import de.daltalia.RSX.main.RSXConfig;
import de.daltalia.RSX.main.VariableMapping;
import de.daltalia.RSX.utils.RSXException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.poi.ss.usermodel.Cell;

public abstract class AbstractDatabaseFunction extends AbstractSingleCellFunction {

	@Override
	public String resolve(Cell cell, VariableMapping vm, RSXConfig config) {
		try {
			return resolve(vm, config.getConnection(), config);
		} catch (SQLException e) {
			throw new RSXException("Error connecting to database!", e);
		} catch (ClassNotFoundException e) {
			throw new RSXException("Could not establish in-memory database, probably driver class not Found", e);
		}
	}
	
	/**
	 * Returns the text that replaces the function call; null is treated as an error by the caller.
	 */
	public abstract String resolve(VariableMapping vm, Connection conn, RSXConfig cfg);

}
