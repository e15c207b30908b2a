/*
 * Contract pairing the parsing of a named input stream into a TimedTextObject with turning one
 * back into a file form.
 */
package com.vn.fenrabex.sub;

import java.io.IOException;
import java.io.InputStream;

public interface TimedTextFileFormat {
	public TimedTextObject parseFile(String fileName,InputStream is) throws FatalParsingException, IOException;
	public Object toFile(TimedTextObject tto);
}
