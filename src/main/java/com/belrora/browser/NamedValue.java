package com.belrora.browser;

/**
 * This class is a basic name/value pair implementation.
 */
public final class NamedValue
{
    /** The name */
    public String name;

    /** The value associated to the name */
    public String value;

    /**
     *	Creates a new NamedValue instance.
     *
     *	@param name The name field
     *	@param value The name value
     */
    public NamedValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
