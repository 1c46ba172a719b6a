package unnamed;

import com.belrora.browser.Browser;
import com.belrora.browser.SuggestionList;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Singleton that returns the display to the browser's main screen when a contact is chosen or
 * Cancel is pressed.
 */
public final class ContactPicker
    implements CommandListener, ItemStateListener
{

    private static ContactPicker instance;
    private Browser browser;
    private Command cancelCommand;
    private Vector contacts;

    private ContactPicker()
    {
        // In MIDP, command type 7 is Command.EXIT; priority 1.
        cancelCommand = new Command("Cancel", 7, 1);
        contacts = new Vector();
    }

    /**
     * Created lazily without synchronization, so the first call should come from a single thread.
     */
    public static ContactPicker getInstance()
    {
        if(instance == null)
            instance = new ContactPicker();
        return instance;
    }

    public final void setBrowser(Browser browser1)
    {
        browser = browser1;
    }

    public final void itemStateChanged(Item item)
    {
        if(item instanceof TextField)
        {
            String criteria;
            if((criteria = ((TextField)null).getString()).length() > 0)
            {
                ((SuggestionList)null).filter(criteria);
                return;
            } else
            {
                ((SuggestionList)null).filter(null);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Only the latest selection is kept; any earlier contact is dropped before the new one is
     * added.
     */
    public final void onContactSelected(ResourceImages resourceImages)
    {
        System.out.println("NotifyContactSelection:");
        if(contacts.size() > 0)
            contacts.removeAllElements();
        contacts.addElement(resourceImages);
        // Needs setBrowser to have been called, since browser stays null until then.
        Display.getDisplay(browser).setCurrent(browser.getMainScreen());
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == cancelCommand)
        {
            Display.getDisplay(browser).setCurrent(browser.getMainScreen());
            System.out.println("Contacts: Cancel pressed");
        }
    }
}
