/*
 * Unchecked exception for processing failures, holding a message and optionally the causing
 * exception.
 */
package de.daltalia.RSX.utils;

public class RSXException extends RuntimeException {

	private static final long serialVersionUID = -3817759465876537738L;	
	
	public RSXException(String errorMessage) {
        super(errorMessage);
    }
	
	public RSXException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }
}
