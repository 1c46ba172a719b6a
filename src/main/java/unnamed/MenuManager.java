/*
 * Keeps the menu list a UI reads by position, and that list always ends with About and Exit. Items
 * given to addPendingItem wait unseen until applyPendingItems replaces the menu with them,
 * followed by the two defaults. resetItems restores just the defaults. handleMenuCommand loads
 * changefeed.php through PageLoader only for id 1000 when a handler is set; other ids just log the
 * JavaScript call text.
 */
package unnamed;

import java.util.Vector;

import com.belrora.browser.PageLoader;

public final class MenuManager
{

    private Vector menuItems;
    private static MenuManager instance;
    private BrowserController handler;
    private Vector pendingItems;

    private MenuManager()
    {
        handler = null;
        menuItems = new Vector();
        pendingItems = new Vector();
        menuItems.addElement(new MenuItem("About", 1));
        menuItems.addElement(new MenuItem("Exit", 0));
    }

    public final void addPendingItem(MenuItem menuItem)
    {
        pendingItems.addElement(menuItem);
    }

    public final void setHandler(BrowserController controller)
    {
        handler = controller;
    }

    public final int getItemCount()
    {
        return menuItems.size();
    }

    public final String getItemLabel(int i)
    {
        MenuItem element = (MenuItem)menuItems.elementAt(i);
        return element.label;
    }

    /**
     * i is a menu position, not an id: after two pending items are applied, position 2 is About,
     * with id 1.
     */
    public final void handleMenuCommand(int i)
    {
        MenuItem element = (MenuItem)menuItems.elementAt(i);
        String javaScript = "HandleMenuCommand(" + element.id + ")";
        System.out.println("Calling JS Method: " + javaScript);
        // The handler is only tested for null here, never called.
        if(handler != null && element.id == 1000)
        {
            PageLoader pageLoader= PageLoader.getInstance();
            pageLoader.setUrl("changefeed.php");
            pageLoader.load();
        }
    }
    
    public final void applyPendingItems()
    {
        // With nothing pending, the current menu is kept, so a second call in a row does not
        // reduce it to the defaults.
        if(pendingItems.size() > 0)
        {
            menuItems.removeAllElements();
            for(int i = 0; i < pendingItems.size(); i++)
                menuItems.addElement(pendingItems.elementAt(i));

            menuItems.addElement(new MenuItem("About", 1));
            menuItems.addElement(new MenuItem("Exit", 0));
            pendingItems.removeAllElements();
        }
    }

    public final void resetItems()
    {
        menuItems.removeAllElements();
        menuItems.addElement(new MenuItem("About", 1));
        menuItems.addElement(new MenuItem("Exit", 0));
    }

    public static MenuManager getInstance()
    {
        if(instance == null)
            instance = new MenuManager();
        return instance;
    }
}
