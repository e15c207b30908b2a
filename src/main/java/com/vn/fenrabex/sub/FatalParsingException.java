package com.vn.fenrabex.sub;

/**
 * Represents a fatal exception during the parsing process that results from a
 * malformatted file.
 */
public class FatalParsingException extends Exception {

	/** Information about a parsing error */
	private String message;

	/**
	 * Constructs a new exception with the given message.
	 * @param message The error message.
	 */
	public FatalParsingException(String message) {
		super(message);

		this.message = message;
	}

	/**
	 * Returns the message.
	 */
	@Override
	public String getLocalizedMessage() {
		// Gives the same text as getMessage(), with no localisation.
		return message;
	}

}
