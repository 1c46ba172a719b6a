package com.belrora.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The List used by the browser to pick an option of a selection item.
 *
 */
public final class SelectionList
	extends List
	implements CommandListener
{
	/** The reference to the browser instance */
	private Browser browser;

	/** The cancel command instance */
	private Command cancelCommand = new Command
		(
			"Cancel",
			Command.CANCEL,
			1
		);

	/** The done command instance */
	private Command doneCommand = new Command
		(
			"Done",
			Command.OK,
			1
		);

	/** The current input selection item */
	Item2 currentItem;

	/**
	 * Creates a new list instance.
	 *
	 * @param title The list title
	 * @param b The reference to the MIDlet
	 */
	public SelectionList(String title, Browser b)
	{
		// With IMPLICIT, pressing an entry fires SELECT_COMMAND, which is handled the same way as
		// Done.
		super(title, List.IMPLICIT);
		this.browser = b;

		setCommandListener(this);
		addCommand(cancelCommand);
		addCommand(doneCommand);
	}

	/**
	 * Action method invoked by UI commands.
	 *
	 * @param c The chosen command
	 * @param d The source item or form
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Cancel leaves the item's selectedIndex as it was.
		if (c == cancelCommand) {
			Display.getDisplay(browser).setCurrent(browser.screen);

		} else if (c == doneCommand || c == List.SELECT_COMMAND) {
			// currentItem must be set before the list is shown; the selected position becomes the
			// item's option index, or -1 when the list is empty.
			currentItem.selectedIndex = this.getSelectedIndex();
			currentItem.selectedIndex = this.getSelectedIndex();

			Displayable dest = browser.screen;
			Display.getDisplay(browser).setCurrent(dest);
		}
	}
} ;
