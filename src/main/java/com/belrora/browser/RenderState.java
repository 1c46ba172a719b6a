package com.belrora.browser;

import javax.microedition.lcdui.Font;

/**
 *	This class holds states shared by different parsing steps.
 */
final class RenderState
{
	/** A flag which indicates whether bold is on */
	boolean bold = false;
	
	/** A flag which indicates whether italic is on */
	boolean italic = false;
	
	/** A flag which indicates whether underline is on */
	boolean underline = false;
	
	/** The text colour */
	int color = 0;
	
	/** The text colour before the current font tag */
	int previousColor = color;
	
	/** The anchor index, -1 indicates no anchor */
	int anchorIndex = -1;
	
	/** The left margin in pixels */
	int leftMargin = 0;
	
	/** The right margin in pixels */
	int rightMargin = 0;
	
	/** A flag which indicates whether we are inside a preformatted tag */
	boolean preformatted = false;
	
	/** A flag which indicates whether a line is to be centered */
	boolean centered = false;
	
	/** A flag which indicates whether we are inside a link */
	boolean inLink = false;
	
	/** A flag which indicates whether we are inside a head tag */
	boolean inHead = false;
	
	/** The current link URL */
	String linkUrl = null;
	
	/** The current text alignment */
	String alignment = null;
	
	 /** The current font name */
	String fontName = null;
	
	/** The current font face */
	int fontFace = Font.FACE_PROPORTIONAL;

	/** The current font style (bold, italic and underline) */
	int fontStyle = 0;

	/** The current font size */
	int fontSize = Font.SIZE_SMALL;

	/** The current viewed Page instance */
	Page page = null;

	/** The current viewed Item instance */
	Item2 currentItem = null;

	/** The current font */
	Font font = Font.getFont(fontFace, fontStyle, fontSize);

	/**
	 *	Constructs a RenderState instance based on an existing screen.
	 *
	 *	@param screen The owning screen
	 *	@param src The screen to copy from
	 */
	RenderState(BrowserScreen screen, BrowserScreen src)
	{
		// Copy some parameters
		rightMargin = src.wrapWidth;
	}
} ;
