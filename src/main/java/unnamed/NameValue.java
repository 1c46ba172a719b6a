/*
 * Public name and value pair built by AttributeParser; the parser argument is not stored.
 */
package unnamed;

public final class NameValue
{

    public String name;
    public String value;

    public NameValue(AttributeParser attrParser,String name,String value)
    {
        this.name = name;
        this.value = value;
    }
}
