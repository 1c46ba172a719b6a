/*
 * Writer that forwards each call to a wrapped Writer and drops any IOException, so callers need no
 * try blocks. It adds print-style helpers: writeString writes "null" for a null string, and the
 * Line variants append '\n'.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public final class SilentWriter extends Writer
{

    private Writer writer;

    public SilentWriter(Writer writer)
    {
        // The wrapped writer becomes the lock object Writer uses for synchronization.
        super(writer);
        this.writer = writer;
    }

    public final void close()
    {
        try
        {
            writer.close();
        }
        catch(IOException e)
        {
            return;
        }
    }

    public final void flush()
    {
        try
        {
            writer.flush();
        }
        catch(IOException e)
        {
            return;
        }
    }

    public final void write(int i)
    {
        try
        {
            writer.write(i);
        }
        catch(IOException e)
        {
            return;
        }
    }

    public final void write(char ac[], int i, int j)
    {
        try
        {
            writer.write(ac, i, j);
        }
        catch(IOException e)
        {
            return;
        }
    }

    public final void write(String s)
    {
        try
        {
            writer.write(s, 0, s.length());
        }
        catch(IOException e)
        {
            return;
        }
    }

    public final void writeChar(char c)
    {
        // A char goes out through write(String), which passes the whole one-char string on.
        write(String.valueOf(c));
    }

    public final void writeString(String s)
    {
        if(s == null)
            s = "null";
        write(s);
    }

    public final void writeCharLine(char c)
    {
        writeChar(c);
        // '\n' selects write(int), which forwards the single char.
        write('\n');
    }

    public final void writeStringLine(String s)
    {
        writeString(s);
        write('\n');
    }
}
