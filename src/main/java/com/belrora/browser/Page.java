package com.belrora.browser;

import java.util.Vector;

/**
 *	This class represents a HTML page and contains informations about its
 *	items.
 */
public final class Page
{
    /** The form's action address */
    public String action;

    /** The page items */
    public Vector items = new Vector();
    
    /** The form's method: 0 for GET, 1 for POST */
    public int method = 0;

    /**
     *	Adds an item to the current page.
     *
     *	@param item The item to add
     */
    public final void addItem(Item2 item)
    {
        // Items keep insertion order; itemAt uses these positions.
        items.addElement(item);
    }

    /**
     *	Returns the item at the request index.
     *
     *	@param index The index of the item to return
     *	@return An instance of Item
     */
    public final Item2 itemAt(int index)
    {
        // An index outside 0..size-1 makes elementAt throw ArrayIndexOutOfBoundsException.
        return (Item2) items.elementAt(index);
    }
}
