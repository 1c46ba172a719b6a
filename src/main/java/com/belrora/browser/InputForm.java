package com.belrora.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form used by the browser to input URLs.
 *
 * A text field is displayed and the entered text is stored as the URL of
 * the current item.
 *
 */
public final class InputForm
	extends Form
	implements CommandListener
{
	/** The reference to the browser instance */
	private Browser browser;

	/** The text field used to store the URL to go */
	TextField urlField;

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
	 * Creates a new form instance.
	 *
	 * @param title The form title
	 * @param b The reference to the MIDlet
	 */
	public InputForm(String title, Browser b)
	{
		super(title);
		this.browser = b;

		setCommandListener(this);
		addCommand(cancelCommand);
		addCommand(doneCommand);

		// The label and initial text are empty and input is unrestricted; at most 50 characters
		// fit, so longer URLs cannot be typed.
		urlField = new TextField
			(
				"",
				"",
				50,
				TextField.ANY
			);

		append(urlField);
	}

	/**
	 * Action method invoked by UI commands.
	 *
	 * @param c The chosen command
	 * @param d The source item or form
	 */
	public void commandAction(Command c, Displayable d)
	{
		String url;

		// Cancel leaves the current item's URL unchanged.
		if (c == cancelCommand) {
			Display.getDisplay(browser).setCurrent(browser.screen);

		} else if (c == doneCommand) {
			// currentItem must be set before the form is shown; the typed text replaces its URL
			// even when it is empty.
			url = urlField.getString();
			currentItem.url = url;

			Displayable dest = browser.screen;
			Display.getDisplay(browser).setCurrent(dest);
		}
	}
} ;
