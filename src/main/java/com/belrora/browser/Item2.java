package com.belrora.browser;

import java.util.Vector;

/**
 *	This class represents an item in the browser. An item is a element in
 *	a page which can be selected by the user opening a hyperlink or an image
 *	for instance.
 */
public final class Item2
{
    /** The item index */
    public int index;

    /** The page to which the item belongs */
    public Page page;

    /** The URL associated with the item */
    public String url;

    /** The label text associated with the item */
    public String text;

    /** The start offset of the item */
    public int startOffset;

    /** The end offset of the item (the width of a select box) */
    public int endOffset;

    /** The index of the selected option */
    public int selectedIndex;

    /** A flag indicating if the item was already visited */
    public boolean visited = false;
    
    /** The child elements of the item */
    public Vector children;

    /**
     *	Constructs an item.
     *
     *	@param page The page to which the item belongs
     *  @param index The index of the item
     */
    public Item2(Page page, int index)
    {
        // Only page and index are set here; url, text and children stay null, selectedIndex stays
        // zero and visited stays false until other code fills them.
        this.page = page;
        this.index = index;
    }
} ;
