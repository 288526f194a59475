/*
 * Splits a textual condition such as age>=18 into attribute, operator and value, or takes the
 * three parts directly.
 */
package de.daltalia.RSX.functions.db;

import de.daltalia.RSX.utils.RSXException;

public class Condition {
	
	String operator;
	String attribute;
	String value;
	
	public Condition(String toParseCondition) {
		parseCondition(toParseCondition);
		
	}

	private void parseCondition(String toParseCondition) {
		// Two-character operators are checked first because "<=" and ">=" also contain "=", "<"
		// and ">"; checking "=" first would split "a<=5" into "a<" and "5".
		if (toParseCondition.contains("<=")) {
			this.operator = "<=";
		} else if (toParseCondition.contains(">=")) {
			this.operator = ">=";
		} else if (toParseCondition.contains("=")) {
			this.operator = "=";
		} else if (toParseCondition.contains(">")) {
			this.operator = ">";
		} else if (toParseCondition.contains("<")) {
			this.operator = "<";
		}
		if (this.operator == null) {
			throw new RSXException("No operator for condition found for '" + toParseCondition + "'");
		}
		// split drops trailing empty strings, so "a=" gives one token and is rejected, as is
		// "a=b=c" with three tokens.
		String[] tokens = toParseCondition.split(this.operator);
		if (tokens.length != 2) {
			throw new RSXException("Could not parse condition for sql-query: " + toParseCondition);
		}
		// Parts are not trimmed: "a = 5" gives attribute "a " and value " 5".
		this.attribute = tokens[0];
		this.value = tokens[1];
		
	}

	public Condition(String operator, String attribute, String value) {
	    this.operator = operator;
	    this.attribute = attribute;
	    this.value = value;
	}


	public String getOperator() {
		return operator;
	}



	public String getAttribute() {
		return attribute;
	}


	public String getValue() {
		return value;
	}

}
