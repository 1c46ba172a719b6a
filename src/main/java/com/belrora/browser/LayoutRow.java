package com.belrora.browser;

import java.util.Vector;

/**
 * A single output line composed of text and icon boxes.
 *
 */
public final class LayoutRow
{
	/** The elements contained in the row */
	public Vector elements;

    /** The y coordinate of the bottom of the row */
    public int bottom = 0;

    /** The height of the row */
    public int height = 0;

    /** Whether the mark of an anchor has been painted on the row */
    public boolean anchorMarked = false;
    
    /** The free row pool */
	private static LayoutRow pool;
	
	/** The next free row */
	private LayoutRow nextFree;

	/**
	 * Creates an empty output line.
	 */
	private LayoutRow()
	{
	}
	
	/**
	 * Retrieves a free row for usage.
	 */
	public static LayoutRow obtain(int bottom)
	{
		// A pooled row keeps its Vector, which is emptied instead of reallocated.
		LayoutRow row = takeFromPool();
		row.height = 0;
		row.bottom = 0;
		
		if (row.elements == null) {
			row.elements = new Vector();
		} else {
			row.elements.removeAllElements();
		}
		row.bottom = bottom;
		
		return row;
	}
	
	/**
	 * Retrieves a row object from the pool.
	 */
	private static synchronized LayoutRow takeFromPool()
	{
		LayoutRow row = null;
		if (pool != null) {
			row = pool;
			pool = pool.nextFree;
		} else {
			row = new LayoutRow();
		}
		
		return row;
	}
	
	/**
	 * Frees the current row and append it to the free row pool.
	 */
	public static synchronized void release(LayoutRow row) {
		// The boxes in elements are not released here; the row keeps referring to them until it is
		// obtained again.
		row.nextFree = pool;
		pool = row;
	}
	
	public final void addBox(LayoutBox box) {
		elements.addElement(box);
	}
	
	public final Object boxAt(int i) {
		return elements.elementAt(i);
	}
}
