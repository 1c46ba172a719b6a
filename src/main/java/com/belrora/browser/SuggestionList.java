/*
 * Shows entries as icon-and-label rows inside a form, at most three at a time, under a highlight
 * bar that the arrow keys move or scroll. filter fills shown with all entries or those whose label
 * contains the input; paint draws shown from firstVisible. Select records the highlighted entry
 * and passes it to the contact picker, and a digit key returns focus to the search field.
 */
package com.belrora.browser;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import unnamed.ContactPicker;
import unnamed.ResourceImages;

public final class SuggestionList extends CustomItem implements ItemCommandListener {

	private static int selectionColor = 0xE6E6FA;
	/**
	 * Position of the highlight within the window, counted from 1; 0 means focus has left the
	 * list.
	 */
	private int focusIndex;
	private int drawY;
	private int visibleRows;
	private int totalRows;
	private int firstVisible;
	/**
	 * Top of the highlight bar in pixels; -36 moves it above the first row.
	 */
	private int scrollY;
	/**
	 * Index in shown of the highlighted entry; -1 when none is.
	 */
	private int hoverIndex;
	/**
	 * Entry last chosen with Select; paint draws the marker at its row.
	 */
	private int activeIndex;

	public static final Command selectCommand 	     = new Command( "Select", Command.ITEM, 1);

	/** All entries, the ones shown and, while filtering, the matches */
	private Vector entries;
	private Vector shown = new Vector();
	private Vector matches = new Vector();

	/** The marker drawn at the chosen row: a blank placeholder image */
	private Image marker = Image.createImage(10, 10);

	private Display display;
	private Item searchField;

	/**
	 * Creates the list over the given entries, all of them shown.
	 *
	 * @param display the display, to move the focus
	 * @param searchField the item that a digit key focuses
	 */
	public SuggestionList(String label, Vector entries, Display display, Item searchField) {
		super(label);
		this.entries = entries;
		this.display = display;
		this.searchField = searchField;
		addCommand(selectCommand);
		setItemCommandListener(this);
		filter(null);
	}
	
	protected int getMinContentWidth(){
		return 0;
	}

	protected int getMinContentHeight(){
		return 110;
	}

	protected int getPrefContentWidth(int w){
		return 0;
	}

	protected int getPrefContentHeight(int h){
		return 110;
	}

	/**
	 * Appends every element of from to to in order; to keeps what it already held.
	 */
	private static void copyInto(Vector from, Vector to) {
		Enumeration e = from.elements();
		while (e.hasMoreElements()) {
			to.addElement(e.nextElement());
		}
	}


	protected void paint(Graphics g, int w, int h){

		drawY = 0;
		int imgWidth = 0;
		int fontHeight = Font.getDefaultFont().getHeight();
		int i = firstVisible;
		if(shown.size() > 0){
			int oldColor = g.getColor();
			g.setColor(selectionColor);
			// The row spans the painted width: w, or the clip where the form hands in no width.
			int rowWidth = Math.max(w, g.getClipWidth());
			g.fillRect(0, scrollY - 1, rowWidth, fontHeight + 1);
			g.drawRect(0, scrollY - 1, rowWidth - 1, fontHeight + 1);
			g.setColor(oldColor);

			for(int j = 0; j < visibleRows; j++) {
				ResourceImages obj = (ResourceImages)shown.elementAt(i);
				Image img = obj.getImage();
				// With a 14-pixel font rows are 32 pixels apart, so activeIndex 2 with
				// firstVisible 1 puts the marker at 32.
				int r = (fontHeight + 18) * (activeIndex - firstVisible);
				if (r <= drawY) {
					g.drawImage(marker, 0, r, Graphics.TOP | Graphics.LEFT);
				}

				if (img != null) {
					imgWidth = obj.getImage().getWidth();
					g.drawImage(img, 25, drawY + 2, Graphics.TOP | Graphics.LEFT);
				}
				else {
					System.out.println("Image not found");
				}

				// When an entry has no image, imgWidth keeps the width from an earlier row, or 0.
				g.drawString(obj.getLabel(), imgWidth + 22 + 4, drawY, Graphics.TOP | Graphics.LEFT);
				drawY += fontHeight + 18;
				i++;
			}
		}
	} 

	protected boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		if( shown.size() > 0){ 
			switch(direction) {
				case Canvas.UP:
				case Canvas.LEFT:
					// At the first row of the first window, focus leaves the list: returning false
					// lets the form move it to the item above.
					if(firstVisible == 0 &&  focusIndex == 1) {
						focusIndex = 0;
						scrollY = -36;
						hoverIndex = -1;
						return false;
					}
					hoverIndex--;
					// The bar moves up inside the window until row 1, after that the window
					// scrolls up by one entry.
					if(focusIndex > 1) {
						focusIndex --; 
						int fontHeight = Font.getDefaultFont().getHeight();
						scrollY = scrollY - (fontHeight + 18);
					}
					else {
						firstVisible--;
					}
					repaint();
					break;
		     
				case Canvas.DOWN:
				case Canvas.RIGHT:
					// Only on the last row with the window at the end of shown does focus leave
					// downwards.
					if((firstVisible + visibleRows) == totalRows &&  focusIndex == visibleRows) {
						return false;
					}
					hoverIndex++;
					if(focusIndex < visibleRows) {
						focusIndex ++;
						int fontHeight = Font.getDefaultFont().getHeight();
						scrollY = scrollY + (fontHeight + 18);
					}
					else {
						firstVisible++;
					}
		     
					repaint();
					break;	  
				default:
					break;
			}
			return true;
		}	
		else {
			return false;
		}
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
				// Any digit resets the list to its top with no highlight and sends focus to the
				// search field.
				focusIndex = 0;
				scrollY = -36;
				hoverIndex = -1;
				firstVisible = 0;
				display.setCurrentItem(searchField);
				repaint();
				break;
			default:
				break;
		}
	}

	public void commandAction(Command c, Item item) {
		if(c == selectCommand) {
			// Select takes the highlighted entry as chosen, repaints the marker, and hands that
			// entry to the contact picker.
			activeIndex = hoverIndex;
			repaint();
			notifyStateChanged();
			ContactPicker contactPicker = ContactPicker.getInstance();
			contactPicker.onContactSelected((ResourceImages)shown.elementAt(activeIndex));
		}
	}  
	
	public void filter(String input) {
		if(input != null) {
			ResourceImages obj;

			Enumeration e = entries.elements();
			while (e.hasMoreElements()) {
				obj = (ResourceImages)e.nextElement();
				// Matching is a case-sensitive substring test on each label.
				if (obj.getLabel().indexOf(input) != -1) {
					matches.addElement(obj);
				}
			}
			// shown is emptied before the matches are copied, so input with no match leaves it
			// empty.
			shown.removeAllElements();

			if( matches.size() > 0){
				copyInto(matches, shown);
				totalRows = shown.size();              
				// Up to three matches shrink the window to their count; more matches set it to
				// three rows.
				if(totalRows <= 3)
					visibleRows = totalRows;
				else
					visibleRows = 3;

				// matches is cleared so the next filter starts from nothing.
				matches.removeAllElements();  	            
			}
		}
		else {
			if( shown.size() > 0){
				shown.removeAllElements();
			}
			copyInto(entries, shown);
			totalRows = shown.size();

			if(totalRows <= 3)
				visibleRows = totalRows;
			else
				visibleRows = 3;
		}

	}
}
