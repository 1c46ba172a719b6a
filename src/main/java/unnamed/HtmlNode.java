package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A small XML element parser: parse reads one element, with its attributes and its child
 * elements, into this node. Attribute values may stand in double quotes, in single quotes or
 * bare; text between elements is skipped.
 */
public final class HtmlNode
{
    private String name;
    private Vector attributeNames = new Vector();
    private Hashtable attributes = new Hashtable();
    private Vector children = new Vector();

    private char[] buffer;
    private int start;
    private int firstLine;
    private int pos;
    private int end;

    /**
     * Parses the element that starts at offset (or after the text that precedes it).
     *
     * @param chars the characters to read
     * @param offset where to start
     * @param length how many characters may be read
     * @param line the line number of offset, for error messages
     * @return the offset just after the element
     */
    public final int parse(char[] chars, int offset, int length, int line)
    {
        buffer = chars;
        start = offset;
        firstLine = line;
        pos = offset;
        end = offset + length;
        parseElement();
        return pos;
    }

    public final Vector getChildren()
    {
        return children;
    }

    public final Enumeration getAttributeNames()
    {
        return attributeNames.elements();
    }

    /**
     * Returns the value of an attribute, or null where the element has none of that name.
     */
    public final String getAttribute(String attributeName)
    {
        return (String)attributes.get(attributeName);
    }

    private void parseElement()
    {
        skipText();
        pos++;
        name = readName();
        if(name.length() == 0)
            throw error(null, "element name expected");
        while(true)
        {
            skipWhitespace();
            char c = next();
            if(c == '/')
            {
                if(next() != '>')
                    throw error(name, "'>' expected after '/'");
                return;
            }
            if(c == '>')
                break;
            pos--;
            String attributeName = readName();
            if(attributeName.length() == 0)
                throw error(name, "unexpected '" + c + "'");
            String value = "";
            skipWhitespace();
            if(pos < end && buffer[pos] == '=')
            {
                pos++;
                skipWhitespace();
                value = readValue();
            }
            if(!attributes.containsKey(attributeName))
                attributeNames.addElement(attributeName);
            attributes.put(attributeName, value);
        }
        while(true)
        {
            skipText();
            if(pos + 1 < end && buffer[pos + 1] == '/')
            {
                pos += 2;
                String closing = readName();
                skipWhitespace();
                if(!closing.equals(name) || next() != '>')
                    throw error(name, "</" + name + "> expected");
                return;
            }
            HtmlNode child = new HtmlNode();
            pos = child.parse(buffer, pos, end - pos, lineAt(pos));
            children.addElement(child);
        }
    }

    private String readName()
    {
        int from = pos;
        while(pos < end && " \t\r\n=<>/\"'".indexOf(buffer[pos]) == -1)
            pos++;
        return new String(buffer, from, pos - from);
    }

    private String readValue()
    {
        char quote = next();
        int from = pos;
        if(quote == '"' || quote == '\'')
        {
            while(next() != quote)
                ;
            return new String(buffer, from, pos - from - 1);
        }
        pos--;
        while(pos < end && " \t\r\n>".indexOf(buffer[pos]) == -1)
            pos++;
        if(pos == from)
            throw error(name, "attribute value expected");
        return new String(buffer, from, pos - from);
    }

    private void skipWhitespace()
    {
        while(pos < end && " \t\r\n".indexOf(buffer[pos]) != -1)
            pos++;
    }

    private void skipText()
    {
        while(pos < end && buffer[pos] != '<')
            pos++;
        if(pos == end)
            throw error(name, "unexpected end");
    }

    private char next()
    {
        if(pos >= end)
            throw error(name, "unexpected end");
        return buffer[pos++];
    }

    private int lineAt(int offset)
    {
        int line = firstLine;
        for(int i = start; i < offset && i < end; i++)
            if(buffer[i] == '\n')
                line++;
        return line;
    }

    private XmlParseException error(String part, String message)
    {
        return new XmlParseException(part, lineAt(pos), message);
    }
}
