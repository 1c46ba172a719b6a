/*
 * Unchecked exception whose message names the tag being parsed, or the XML definition when the tag
 * is null, plus the line.
 */
package unnamed;

/**
 * A parse exception occurred while parsing data
 */
public final class XmlParseException extends RuntimeException {

	public XmlParseException( final String part, final int line, final String getMessage ){
		super( "XML Parse Exception during parsing of " +
				( part == null ? "the XML definition" : "a " + part + "-tag" ) + " at line " + line + ": " + getMessage );
	}
}
