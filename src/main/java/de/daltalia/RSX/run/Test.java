/*
 * Finds each "<<@...>>" marker in a sample cell string and splits it into an optional time prefix,
 * a function name and the parameter text in parentheses. It prints the parameter text, the name
 * with the parenthesised part removed, and the time. For the sample, the head
 * "sqlRowParameterGenerator" has no ':', so the time is "0".
 */
package de.daltalia.RSX.run;

import de.daltalia.RSX.utils.RSXException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {
		
	/**
	 * Greedy, so it spans from the first '(' to the last ')' and keeps nested parentheses inside
	 * the parameters.
	 */
	private final static Pattern PARENTHESES = Pattern.compile("\\((.*)\\)", Pattern.DOTALL);

	public static void main(String[] args)  {
		
		String cellString = "<<@sqlRowParameterGenerator(\"select stgFilter.matnr, rohdaten_sos.hssem from (select * from stg where abschl='$abschl' and stg='$stg' and stgsem = 1 and semester=$currentSemester) as stgFilter join rohdaten_sos on stgFilter.matnr = rohdaten_sos.matnr where hssem > 1;\")>>";
		// Reluctant, so each marker ends at the first following ">>".
		Pattern p = Pattern.compile("<<@(.*?)>>", Pattern.MULTILINE | Pattern.DOTALL);
		Matcher matcher = p.matcher(cellString);
		while (matcher.find()) {
			String functionString = matcher.group(1);
			// A prefix before ':' is the time, defaulting to "0"; a colon inside the parameters
			// belongs to them.
			int parameterStart = functionString.indexOf('(');
			String head = parameterStart < 0 ? functionString : functionString.substring(0, parameterStart);
			// Holds everything from '(' onward, or is empty when there is no '('.
			String parameters = functionString.substring(head.length());
			String[] tokens = head.split(":");
			String functionNameAndParameters;
			String time;
			if (tokens.length == 1) {
				functionNameAndParameters = tokens[0] + parameters;
				time = "0";
			} else if (tokens.length == 2) {
				functionNameAndParameters = tokens[1] + parameters;
				time = tokens[0];
			} else {
				throw new RSXException("function description contains more than on ':'!");
			}
			Matcher matcherParameters = PARENTHESES.matcher(functionNameAndParameters);
			if (matcherParameters.find()) {
				System.out.println("Match: " + matcherParameters.group(1));
			}
			// When no parentheses matched, the whole string is printed unchanged as the name.
			System.out.println("FunctionName: " + matcherParameters.replaceAll(""));
			System.out.println("time: " + time);
		}
	}
}
