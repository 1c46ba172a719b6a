package com.belrora.browser;

/**
 * Class which acts as an HTML element tokenizer over a string containing
 * HTML code.
 *
 */
public final class HtmlParser
{
	/** A text element type */
	public static final int TYPE_TEXT = 0;
	
	/** A HTML tag element type */
	public static final int TYPE_TAG = 1;

    /** The type of element (TYPE_TEXT or TYPE_TAG) */
    public int type = TYPE_TEXT;
    
    /** A flag which indicates if the tag is a closing tag */
    private boolean closing = false;

    /** The tag name in case of a tag element */
    public String tagName;

    /** The text element content or the whole tag content text */
    public String text = "";

    /** A general purpose StringBuffer used by the getAttribute() method */
    private static StringBuffer nameBuffer = new StringBuffer();
    
    /** A general purpose StringBuffer used by the getAttribute() method */
    private static StringBuffer valueBuffer = new StringBuffer();
    
    /** A general purpose StringBuffer used by the nextToken() method */
    private static StringBuffer textBuffer = new StringBuffer();

    /**
     *	Returns true if the tag is a closing tag, false otherwise.
     *	
     *  @return A boolean flag if the tag is a closing tag
     */
    public final boolean isClosing()
    {
    	return closing;
    }
    
    public HtmlParser()
    {
    }

    /**
     *	Creates an empty text element; the parameters are not used.
     *
     *	@param type The type of element
     *	@param tag The tag name or null
     *	@param text The text content or the whole tag content
     */
    public HtmlParser(int type, String tag, String text)
    {
        // Leaves text null, so getAttribute returns null until nextToken fills the element.
        this.type = TYPE_TEXT;
        this.text = null;
        this.tagName = null;
    }

    /**
     *	For debugging purpose, returns the current element content.
     *	
     *  @return A string which reprensents the HTML tag element
     */
    public String toString()
    {
        return "elt "
        	+ (type == TYPE_TEXT ? "TEXT" : "TAG")
        	+ ": "
        	+ text;
    }

    /**
     *	Parses the next token contained in the string into this element.
     *
     *	@param s The HTML string
     *	@param offset The offset of the token to parse
     *	@return The offset following the parsed token
     */
    final int nextToken(String s, int offset)
    {
        // offset must be a valid index into s; an empty string or an offset at the end makes
        // charAt throw.
        int i;
        int index;
        // sb and textBuffer are the same static buffer, shared by every instance.
        StringBuffer sb = textBuffer;
        boolean wasSpace = false;
        char c0, c1;

        int startOffset;
        int endOffset;
        int pos;

        // 'offset' is the next element to parse
        startOffset = offset;
        endOffset = s.length();
        int tagEndPos, nameEndPos;

        // Checks if the current character is a '<'
        c0 = s.charAt(startOffset);
        // When '<' is the last character or is followed only by the last one, c1 becomes a space,
        // so that '<' is read as text, as it is after other text.
        c1 = startOffset >= endOffset - 2 ? ' ' : s.charAt(startOffset + 1);

        // Parses a new tag
        if (c0 == '<' && !isWhitespace(c1)) {

            // Finds the tag, attribute and end positions
            startOffset++;
            // Without a closing '>', the tag is taken to end at the last character of s.
            tagEndPos = s.indexOf('>', startOffset);
            if (tagEndPos == -1) {
                tagEndPos = endOffset - 1;
            }

            // The name ends at the first white space (space, tab, CR or LF) before '>'.
            nameEndPos = startOffset;
            while (nameEndPos < tagEndPos && !isWhitespace(s.charAt(nameEndPos))) {
                nameEndPos++;
            }

            // Attribute text starts just after that space and is clamped to tagEndPos, so a tag
            // without attributes gets empty text. For "<a href=x>", the name is "a" and the text
            // is "href=x".
            int attrTextEndPos = nameEndPos >= 0 ? nameEndPos + 1 : tagEndPos;
            attrTextEndPos = attrTextEndPos < tagEndPos ? attrTextEndPos : tagEndPos;

            // Checks for the '/' tag identifier
            if (s.charAt(startOffset) == '/') {
                // A leading '/' marks a closing tag and is left out of the name: "</b>" gives the
                // name "b".
                closing = true;
                startOffset++;
            } else {
                closing = false;
            }

            // Creates the HTML element
            String tn = s.substring(startOffset, nameEndPos);
            String text = s.substring(attrTextEndPos, tagEndPos);

            type = TYPE_TAG;
            tagName = tn;
            this.text = text;
            
            // Parsing resumes after '>', and never past the end of s.
            pos = tagEndPos + 1;
            if (pos >= endOffset) {
            	pos = endOffset;
            }

        // Parses a text information
        } else {
            // Clears the shared buffer, which is reused on every call.
            textBuffer.delete(0, textBuffer.length());

            // A run of white space (spaces, tabs, CR and LF) collapses to its first character, so
            // "a\n  b" yields "a\nb".
            for (pos = startOffset; pos < endOffset;) {
                c0 = s.charAt(pos++);

                if (c0 == '&') {
                    int tmpEnd = endOffset;

                    // Numeric references accept decimal digits only, so "&#65;" yields 'A'; a hex
                    // form such as "&#x41;" has no digits and yields '!'.
                    if (s.startsWith("#", pos)) {
                        char num = '!';
                        char chr = 0;
                        pos++;

                        // After this loop, chr holds the first non-digit, or the last digit when
                        // the digits run to the end of s.
                        for (index = pos; index < tmpEnd; index++) {
                            chr = s.charAt(index);
                            if (!Character.isDigit(chr)) {
                                break;
                            }
                        }

                        // An empty or invalid number yields '!'
                        try {
                            // The char cast keeps only the low 16 bits, so "&#65601;" also yields
                            // 'A'.
                            num = (char) Integer.parseInt(s.substring(pos, index));
                        } catch (Exception e) {
                        }

                        sb.append(num);
                        // A terminating ';' is consumed; otherwise parsing resumes at the first
                        // non-digit.
                        pos = chr == ';' ? index + 1 : index;

                    // If entity is a string
                    } else {
                        String entities = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                        char chr = 0;

                        // i stops at the first non-letter; everything up to there is consumed,
                        // whatever the name turned out to be.
                        for (i = pos; i < tmpEnd; i++) {
                            chr = s.charAt(i);
                            if (entities.indexOf(chr) != -1) continue;
                            break;
                        }

                        // Names match case-insensitively and by prefix only, so "&ampx;" still
                        // yields '&'; an unknown name such as "&foo;" is dropped along with its
                        // ';', and a lone '&' produces nothing.
                        if ("AMP".regionMatches(true, 0, s, pos, 3)) {
                            sb.append("&");
                        } else if ("LT".regionMatches(true, 0, s, pos, 2)) {
                            sb.append("<");
                        } else if ("GT".regionMatches(true, 0, s, pos, 2)) {
                            sb.append(">");
                        } else if ("QUOT".regionMatches(true, 0, s, pos, 4)) {
                            sb.append("\"");
                        } else if ("COPY".regionMatches(true, 0, s, pos, 4)) {
                            sb.append('\u00A9');
                        } else if ("NBSP".regionMatches(true, 0, s, pos, 4)) {
                            // NBSP becomes a plain space that bypasses wasSpace, so it is never
                            // collapsed with neighbouring spaces.
                            sb.append(" ");
                        }

                        pos = chr == ';' ? i + 1 : i;
                    }

                } else if (c0 == '<') {
                    // This text is the beginning of an HTML element
                    c0 = pos >= endOffset - 1 ? ' ' : s.charAt(pos);
                    // A '<' followed by whitespace or by the last character of s does not start a
                    // tag, and it is read as text.
                    if (isWhitespace(c0)) {
                        sb.append('<');
                        wasSpace = false;
                        continue;
                    }
                    // Steps back so that '<' becomes the first character of the next token.
                    pos--;

                    // Remove white space when '<' is present
                    int l = sb.length();
                    // Drops the single trailing space before a tag; collapsing guarantees there is
                    // at most one.
                    if (l != 0 && isWhitespace(sb.charAt(l - 1))) {
                        sb.deleteCharAt(l - 1);
                    }

                    break;

                } else if (isWhitespace(c0) && !wasSpace) {
                    sb.append(c0);
                    wasSpace = true;

                } else if (!isWhitespace(c0)) {
                    wasSpace = false;
                    sb.append(c0);
                }
            }

            type = TYPE_TEXT;
            tagName = null;
            text = sb.toString();
        }

        // Returns the processor position
        return pos;
    }

    /**
     *	Returns the attribute associated to the current tag described by the buffer.
     *
     *	@param attr The non-null attribute name
     *	@param values Not used
     *	@return The requested attribute value or null if not found
     */
    public final String getAttribute(String attr, boolean values)
    {
        char chr = 0;

        // In the shown code, only the three-argument constructor leaves text null.
        if (text == null) {
            return null;
        }
        
        // This state machine works over the tag's attribute text; names compare case-insensitively
        // and values keep their case.
        final int EXPECT_ATTR_NAME = 0;
        final int EXTRACT_ATTR_NAME = 1;
        final int EXPECT_EQUAL = 2;
        final int EXPECT_VALUE = 3;
        final int EXTRACT_NORMAL_VALUE = 4;
        final int EXTRACT_QUOTED_VALUE = 5;
        final int PROCESS_ATTRIBUTE = 6;

        int state = EXPECT_ATTR_NAME;
        int i = 0;

        // Initializes the string buffer
        valueBuffer.delete(0, valueBuffer.length());
        nameBuffer.delete(0, nameBuffer.length());

        for (i = 0; i < text.length();) {
            switch (state) {

                case EXPECT_ATTR_NAME: {
                    chr = text.charAt(i++);
                    if (!isWhitespace(chr)) {
                        nameBuffer.append(chr);
                        state = EXTRACT_ATTR_NAME;
                        valueBuffer.delete(0, valueBuffer.length());
                    }
                    break;
                }

                case EXTRACT_ATTR_NAME: {
                    chr = text.charAt(i++);
                    // Whitespace may separate a name from its '='.
                    if (isWhitespace(chr)) {
                        state = EXPECT_EQUAL;
                    } else if (chr == '=') {
                        state = EXPECT_VALUE;
                    } else {
                        nameBuffer.append(chr);
                    }
                    break;
                }


                case EXPECT_EQUAL: {
                    chr = text.charAt(i++);
                    if (chr == '=') {
                        state = EXPECT_VALUE;
                    } else if (!isWhitespace(chr)) {
                        // No '=' follows, so the name is checked with an empty value, and this
                        // character is pushed back to start the next name. In "checked name=x",
                        // "checked" yields "".
                        i--;
                        state = PROCESS_ATTRIBUTE;
                    }
                    break;
                }

                case EXPECT_VALUE: {
                    chr = text.charAt(i++);
                    // Spaces between '=' and the value are skipped.
                    if (isWhitespace(chr)) {
                        break;
                    } else if (chr == '"') {
                        // Only double quotes delimit a value; a single-quoted value keeps its
                        // quotes and ends at whitespace.
                        state = EXTRACT_QUOTED_VALUE;
                    } else {
                        valueBuffer.append(chr);
                        state = EXTRACT_NORMAL_VALUE;
                    }
                    break;
                }

                case EXTRACT_NORMAL_VALUE: {
                    chr = text.charAt(i++);
                    if (isWhitespace(chr)) {
                        state = PROCESS_ATTRIBUTE;
                    } else {
                        valueBuffer.append(chr);
                    }
                    break;
                }

                case EXTRACT_QUOTED_VALUE: {
                    chr = text.charAt(i++);
                    // Whitespace inside quotes is kept, and there is no escape for a '"'.
                    if (chr == '"') {
                        state = PROCESS_ATTRIBUTE;
                    } else {
                        valueBuffer.append(chr);
                    }
                    break;
                }

                case PROCESS_ATTRIBUTE: {

                    // Returns the attribute value associated to the attribute name
                    if (attr.length() == nameBuffer.length()
                            && attr.regionMatches(true, 0, nameBuffer.toString(), 0, attr.length())) {
                        // The first matching name wins; later duplicates are never reached.
                        return valueBuffer.toString();
                    }

                    // Marks the reader as ready to read another attribute and resets buffers
                    valueBuffer.delete(0, valueBuffer.length());
                    nameBuffer.delete(0, nameBuffer.length());
                    state = EXPECT_ATTR_NAME;
                    break;
                }
            }
        }

        // Processes the last attribute (because ATTR1=VALUE1>)
        if (attr.length() == nameBuffer.length() && equalsIgnoreCase(attr, nameBuffer.toString())) {
            // Also reached while a name or value is still being read. For the text "href", asking
            // for "href" returns ""; an unclosed quote returns the value read so far.
            return valueBuffer.toString();
        }

        return null;
    }

    /**
     *	Test if a specified character is a white space character : SPACE, TAB, CR, LF.
     *
     *	@param chr The character to test
     *	@return True if the character is a white separator
     */
    private static boolean isWhitespace(char chr)
    {
        // Only these four characters count; form feed and other spaces are treated as ordinary
        // characters.
        if (chr == ' ' || chr == '\r' || chr == '\n' || chr == '\t') {
            return true;
        } else {
            return false;
        }
    }

    /**
     *	Returns true if both strings are equal, ignoring the case.
     *
     * @param s The string to check
     * @param other The string to compare
     * @return A boolean value
     */
    public static boolean equalsIgnoreCase(String s, String other)
    {
        // Because regionMatches runs over the longer length, it fails whenever the lengths differ,
        // so "ab" and "abc" compare false.
        int l1 = s.length();
        int l2 = other.length();
        int l = Math.max(l1, l2);

        if (s != null && other != null) {
            return s.regionMatches(true, 0, other, 0, l);
        } else {
            return false;
        }
    }

    /**
     *	Returns the URL origin which is the host part of a given URL (the protocol, the domain
     *	and the port). If the specified URL has no origin specification, then the same URL
     *	is returned.
     *
     * @param url The URL to analyze
     * @return A string which is the URL origin
     */
    public static String getOrigin(String url)
    {
    	// Custom resource:// protocol
    	if ("resource://".regionMatches(true, 0, url, 0, "resource://".length())) {
    		return "resource://";
    		
    	// Regular HTTP and HTTPS protocols
    	} else if ("http://".regionMatches(true, 0, url, 0, "http://".length())
    			|| "https://".regionMatches(true, 0, url, 0, "https://".length())) {
    		int pos = url.indexOf("//");
    		
    		pos = url.indexOf("/", pos + 2);
    		if (pos != -1) {
    			return url.substring(0, pos);
    		} else {
    			// A URL with no path is its own origin.
    			return url;
    		}
    	}

        return url;
    }

    /**
     *	Returns the parent URL directory.
     *
     *	@param url The source URL
     *	@return The parent URL
     */
    public static String getParentUrl(String url)
    {
    	int endPos = url.indexOf('?');
    	if (endPos == -1) {
    		endPos = url.length() - 1;
    	}

    	// This is the index just past "//"; a URL without "//" gives 1.
    	int originPos = url.indexOf("//") + 2;
    	int start = url.lastIndexOf('/', endPos);
    	
        // If the URL is a custom URL
        if ("resource://".regionMatches(true, 0, url, 0, "resource://".length())) {
			if (start != -1 && start > originPos) {
				return url.substring(0, start);
			} else {
				return "resource://";
			}
        }

        // Other protocols
		if (start != -1 && start > originPos) {
			return url.substring(0, start);
		} else {
			return url;
		}
    }
} ;
