package com.belrora.browser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Describes a positioned rectangular element on a line.
 *
 */
public final class LayoutBox
{
	/** Element type constant: a text fragment */
	public static final int KIND_TEXT = 0;

	/** The box type */
	public int kind = KIND_TEXT;
	
    /** The x position of the box in pixels */
    public int x;

    /** The width of the box in pixels */
    public int width;

    /** The height of the box in pixels */
    public int height;

    /** The image or null in case of a text */
    public Image image;
    
    /** The text or null in case of an image */
    public String text;

    /** The font to use if box is a text */
    public Font font = Font.getDefaultFont();

    /** The text colour, 0 for the default */
    public int color = 0;

    /** The anchor offset */
    public int anchor = -1;

    /** The index of the link, -1 if not a link */
    public int linkIndex = -1;

    /** The non-null URL if the box is a link */
    public String href = null;

    /** The user-defined name to index */
    public String name = null;
    
    /** The alt text of an image if any (null if n/a) */
    public String alt = null;
    
    /** The item linked to the box */
    public Item2 item;
    
    /** The row containing the box */
    public LayoutRow row;

	/** The free box pool */
	private static LayoutBox pool;
	
	/** The next free box */
	private LayoutBox nextFree;

	/**
	 * Creates an empty box.
	 */
	private LayoutBox()
	{
	}
	
	/**
	 * Retrieves a free box for usage.
	 */
	public static LayoutBox obtain(int x, int width, int height, int l, Font font, LayoutRow row)
	{
		// A pooled box still holds the values of its previous use, so each field is reset.
		LayoutBox box = takeFromPool(); 
		box.kind = KIND_TEXT;
		box.image = null;
		box.row = null;
		box.text = null;
		box.x = 0;
		box.width = 0;
		box.height = 0;
		box.font = Font.getDefaultFont();
		box.color = 0;
		box.linkIndex = -1;
		box.href = null;
		box.anchor = -1;
		box.name = null;
		box.alt = null;
		box.item = null;
		
		// The argument l is not used.
		box.font = font;
		box.x = x;
		box.row = row;
		box.width = width;
		box.height = height;
		
		return box;
	}
	
	/**
	 * Retrieves a box object from the pool.
	 */
	private static synchronized LayoutBox takeFromPool()
	{
		// Pops the head of the singly linked free list, or allocates a new box when the list is
		// empty.
		LayoutBox box = null;
		if (pool != null) {
			box = pool;
			pool = pool.nextFree;
		} else {
			box = new LayoutBox();
		}
		
		return box;
	}
	
	/**
	 * Frees the current box and append it to the free box pool.
	 */
	public static synchronized void release(LayoutBox box) {
		// Pushes the box onto the free list, so it can be handed out again; a box must not be used
		// or released again after this call.
		box.nextFree = pool;
		pool = box;
	}
}
