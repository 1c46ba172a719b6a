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

    /** The horizontal trail of the line */
    public int width = 0;

    /** The layout cursor into the box array */
    public int cursor = 0;

    /** The wrapping status flag */
    public boolean wrapped = false;
    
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
	public static LayoutRow obtain(int capacity)
	{
		// A pooled row keeps its Vector, which is emptied instead of reallocated.
		LayoutRow row = takeFromPool();
		row.cursor = 0;
		row.width = 0;
		
		if (row.elements == null) {
			row.elements = new Vector();
		} else {
			row.elements.removeAllElements();
		}
		// width holds the given capacity, not a measured trail.
		row.width = capacity;
		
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
