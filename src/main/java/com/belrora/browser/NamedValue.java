package com.belrora.browser;

/**
 * This class is a basic name/value pair implementation; only the value is kept.
 */
public final class NamedValue
{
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
        // The name argument is dropped; only the value is stored.
        this.value = value;
    }
}
