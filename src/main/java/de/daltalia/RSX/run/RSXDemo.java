package de.daltalia.RSX.run;

import de.daltalia.RSX.main.RSXProcessor;

import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class RSXDemo {
	public static void main(String[] args) throws InvalidFormatException, IOException {
		// Paths are relative to the working directory; the result is then opened in the default
		// editor where the platform offers that.
		RSXProcessor proc = new RSXProcessor("example/Test.xlsx", "example/output.xlsx", "example/test.config");
		proc.process();
		Respix.openInEditor(proc.getOutputFile());
	}
}
