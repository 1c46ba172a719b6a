/*
 * Holds a char array and scans it once, at construction, for an optional leading table and a '#'
 * marker. When the header check passes, a table is copied out of the array. The array is then
 * walked in steps of three chars: '[' and 'A' sections are skipped by their stored lengths, and
 * the first '#' sets bit 1 of flags and ends the scan.
 */
package unnamed;

public final class CharScanner
{

    public CharScanner(char ascii[])
    {
        this(ascii, ascii.length);
    }

    private CharScanner(char ascii[], int length)
    {
        init(ascii, length);
    }

    private void init(char ascii[], int length)
    {
        buffer = ascii;
        flags = 0;
        table = null;
        if(ascii != null && length != 0)
        {
            // optional header: '|' marker followed by an 'A' section holding the table
            if(length >= 3 && ascii[0] == '|' && ascii[2] == 'E' && length >= 6 && ascii[3] == 'A')
            {
                // The char value itself is the table length, and the table data starts at index 6.
                char tableLength = ascii[4];
                table = new char[tableLength];
                System.arraycopy(ascii, 6, table, 0, tableLength);
            }
            int sectionLength;
            // Each step moves three chars, plus the skip a section adds: at i = 0, a '[' with
            // ascii[1] = 2 moves i to 0 + 4 + 3 = 7.
            for(int i = 0; i < length; i += 3)
            {
                switch(ascii[i])
                {
                case '#':
                    flags |= 1;
                    return;

                case '[':
                    sectionLength = ascii[i + 1];
                    i += sectionLength << 1;
                    break;

                case 'A':
                    sectionLength = ascii[i + 1];
                    i += sectionLength;
                    break;
                }
            }
        }
    }

    char[] buffer;
    char table[];
    int flags;
}
