/*
 * Lets the user pick a phone number from the device phone book and writes it into a browser form
 * field. showContacts stores the target Item2 and reads every TEL value through the PIM API. It
 * then shows a phone-number search field above a SuggestionList of those numbers, and typing
 * refilters the list through itemStateChanged. onContactSelected keeps the chosen entry, copies
 * its label into the field's url and switches back to the main screen. setBrowser must run before
 * any of this, since every screen change goes through Display.getDisplay(browser).
 */
package unnamed;

import com.belrora.browser.Browser;
import com.belrora.browser.Item2;
import com.belrora.browser.SuggestionList;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Singleton that shows the Contacts screen, a search field over the phone book's numbers, for a
 * form's text field, and that returns the display to the browser's main screen when a contact is chosen or
 * Cancel is pressed.
 */
public final class ContactPicker
    implements CommandListener, ItemStateListener
{

    private static ContactPicker instance;
    private Browser browser;
    private Command cancelCommand;
    /**
     * Holds at most one entry, the latest selection, because it is emptied before each add.
     */
    private Vector contacts;
    private TextField searchField;
    private SuggestionList suggestionList;
    /**
     * Set by showContacts and written by onContactSelected, so a selection is only valid after
     * showContacts has run.
     */
    private Item2 field;

    private ContactPicker()
    {
        cancelCommand = new Command("Cancel", Command.EXIT, 1);
        contacts = new Vector();
    }

    public static ContactPicker getInstance()
    {
        if(instance == null)
            instance = new ContactPicker();
        return instance;
    }

    public final void setBrowser(Browser browser)
    {
        // This is the MIDlet passed to Display.getDisplay, so it must be set before showContacts
        // or any command arrives.
        this.browser = browser;
    }

    /**
     * Shows the Contacts screen; the number chosen there is put into the given field.
     */
    public final void showContacts(Item2 item)
    {
        field = item;
        Display display = Display.getDisplay(browser);
        Form form = new Form("Contacts");
        // A new search field and list are built on every call, so the phone book is read again
        // each time the screen opens.
        searchField = new TextField("Search", "", 20, TextField.PHONENUMBER);
        suggestionList = new SuggestionList(null, readPhoneBook(), display, searchField);
        form.append(searchField);
        form.append(suggestionList);
        form.addCommand(cancelCommand);
        // The list's Select also stands on the screen, for phones that never focus a CustomItem.
        form.addCommand(SuggestionList.selectCommand);
        form.setCommandListener(this);
        form.setItemStateListener(this);
        display.setCurrent(form);
    }

    /**
     * Returns one entry for each phone number in the phone book.
     */
    private Vector readPhoneBook()
    {
        Vector numbers = new Vector();
        try
        {
            // The list is opened read-only. A PIMException is printed, and whatever numbers were
            // read before it are returned, possibly none.
            ContactList list = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            for(Enumeration items = list.items(); items.hasMoreElements();)
            {
                Contact contact = (Contact)items.nextElement();
                // One entry per TEL value, so a contact with two numbers gives two entries; the
                // flag records whether that number carries ATTR_MOBILE.
                for(int i = 0; i < contact.countValues(Contact.TEL); i++)
                    numbers.addElement(new ResourceImages(contact.getString(Contact.TEL, i), (contact.getAttributes(Contact.TEL, i) & Contact.ATTR_MOBILE) != 0));
            }
            list.close();
        }
        catch(PIMException e)
        {
            System.out.println("Contacts: PIMException - " + e.getMessage());
        }
        return numbers;
    }

    public final void itemStateChanged(Item item)
    {
        // Only changes to the search field matter; state changes from the list item are ignored.
        if(item instanceof TextField)
        {
            String criteria;
            // Non-empty text filters by that text, while a cleared field passes null rather than
            // an empty string.
            if((criteria = searchField.getString()).length() > 0)
            {
                suggestionList.filter(criteria);
                return;
            } else
            {
                suggestionList.filter(null);
                return;
            }
        } else
        {
            return;
        }
    }

    public final void onContactSelected(ResourceImages resourceImages)
    {
        System.out.println("NotifyContactSelection:");
        if(contacts.size() > 0)
            contacts.removeAllElements();
        contacts.addElement(resourceImages);
        // The picked entry's label goes into the field's url member; Cancel leaves the field
        // unchanged.
        field.url = resourceImages.getLabel();
        Display.getDisplay(browser).setCurrent(browser.getMainScreen());
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == cancelCommand)
        {
            Display.getDisplay(browser).setCurrent(browser.getMainScreen());
            System.out.println("Contacts: Cancel pressed");
        }
        // Select is handed to the list's own commandAction with the list as source, so the choice
        // is made there as if pressed on the list.
        if(command == SuggestionList.selectCommand)
            suggestionList.commandAction(command, suggestionList);
    }
}
