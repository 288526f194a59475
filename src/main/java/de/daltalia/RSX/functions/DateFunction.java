/*
 * Formats the current time for the date function, using the optional format variable as a
 * SimpleDateFormat pattern.
 */
package de.daltalia.RSX.functions;

import de.daltalia.RSX.main.VariableMapping;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateFunction extends AbstractSimpleFunction implements IRSXFunction {

	@Override
	public List<String> getNames() {
		return Arrays.asList("date");
	}

	@Override
	public String resolve(VariableMapping variableMapping) {
		String format = variableMapping.getFirst("format");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf;
		// Without a format, SimpleDateFormat's default pattern for the default locale is used.
		if (format == null) {
			sdf = new SimpleDateFormat();
		} else {
			sdf = new SimpleDateFormat(format);
		}
		return sdf.format(cal.getTime());
	}
}
