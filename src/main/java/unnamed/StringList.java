/*
 * Appends strings to a private Vector in the order added, with no way to read them back.
 */
package unnamed;

import java.util.Vector;

public final class StringList
{

    private Vector strings;

    public StringList()
    {
        strings = new Vector();
    }

    public final void add(String string)
    {
        strings.addElement(string);
    }
}
