/*
 * Read-only view over a string. charAt reads a position, and isAtEnd is true for any index at or
 * past the length; a negative index is not treated as the end.
 */
package unnamed;

public final class TextCursor
{

    private final String buff;

    public TextCursor(String s)
    {
        buff = s;
    }

    public final char charAt(int i)
    {
        return buff.charAt(i);
    }

    public final boolean isAtEnd(int i)
    {
        if(i >= buff.length())
        {
            return true;
        } else
        {
            return false;
        }
    }
}
