package com.belrora.browser;

import javax.microedition.lcdui.Image;

/**
 * An entry holding a named image and a timestamp.
 *
 */
final class ImageEntry
{
	/** The image of the entry */
	private Image image = null;
	
	/** The name of the entry */
	private String name;

	/** A timestamp of the entry */
	private long timestamp;

	/**
	 * Creates an entry with a specified name and timestamp.
	 *
	 * @param pack The owning screen
	 * @param name The name of the entry
	 * @param timestamp The timestamp of the entry
	 */
	ImageEntry(BrowserScreen pack, String name, long timestamp)
	{
		// The screen argument is not kept; the image stays null until setImage is called, so
		// getImage may return null.
		this.name = name;
		this.timestamp = timestamp;
	}

	/**
	 * Returns the name of the entry.
	 *
	 * @return The name of the entry
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Returns the image of the entry.
	 *
	 * @return The image of the entry
	 */
	public final Image getImage()
	{
		return image;
	}

	/**
	 * Returns the timestamp of the entry.
	 *
	 * @return A timestamp value
	 */
	public final long getTimestamp()
	{
		// The timestamp is fixed at construction, and replacing the image does not update it.
		return timestamp;
	}

	/**
	 * Assigns a new image to the entry.
	 *
	 * @param img The new image
	 */
	public final void setImage(Image img)
	{
		this.image = img;
	}
}
