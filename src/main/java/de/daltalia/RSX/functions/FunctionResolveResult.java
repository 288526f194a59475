/*
 * Holds a success flag and a result string, both set in the constructor and read through getters.
 */
package de.daltalia.RSX.functions;

public class FunctionResolveResult {
	
	boolean ok;
	String result;
	
	public FunctionResolveResult(boolean ok, String result) {
		this.ok = ok;
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public boolean isOk() {
		return ok;
	}
	
	

}
