/*
 * Checked exception whose message is the description prefixed with "Syntax error: ".
 */
package unnamed;

public final class SyntaxException extends Exception
{

    public SyntaxException(String desc)
    {
        super("Syntax error: " + desc);
    }
}
