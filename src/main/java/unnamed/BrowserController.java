package unnamed;

import com.belrora.browser.Browser;
import com.belrora.browser.PageLoader;

import javax.microedition.midlet.MIDlet;

public final class BrowserController{
	
	private Browser browser;
	private MenuManager menu=null;
	private CallbackRegistry callbackRegistry=null;
	private PageLoader feedLoader = PageLoader.getInstance();
	
	/**
	 * Constructor
	 * @param b Browser to link to
	 */
	public BrowserController(Browser b)
	{
		this.browser = b;
		// Registers this object with the browser's event dispatcher, so it receives browser
		// events.
		this.browser.getEventDispatcher().setListener( this );
		
		
		menu = MenuManager.getInstance();
		menu.setHandler(this);
		// Register the callback list.
		callbackRegistry = CallbackRegistry.getInstance();
		callbackRegistry.register(this);
	} 
	
	public final void onContentLoaded( String url )
	{
		// Matches "index.php" anywhere in the url.
		if( url.indexOf("index.php") != -1 )
		{
			// The page requested is the main page of the site
			
			// Check past.newstop; the result arrives in onCallback.
			this.callbackRegistry.requestValue( "past.newstop","pastcallback" );
		}
	}
	
	/**
	 * Handles a callback value.
	 * 
	 * @param len The result reported for the callback.
	 * @param action The name of the callback.
	 */	
	public final void onCallback( final int len, final String action )
	{	
		// Ensure the callback refers to the past handler.
		if( action.equals("pastcallback") )
		{
			// A result of 0 adds the news source menu item,
			// anything else stores the default value and loads the feed page.
			
			if( len == 0 )
			{
				MenuItem dynamicMenu = null;
				// Id 1000 identifies this item to the handler.
				dynamicMenu = new MenuItem("Select News Source",1000);
				menu.addPendingItem(dynamicMenu);
				// The item is only added as pending until this call.
				menu.applyPendingItems();
				
			}
			else
			{
				// The default is saved before the feed page loads.
				this.callbackRegistry.saveValue( "past.newstop","first","savecallback" );
				this.feedLoader.setUrl( "changefeed.php" );
				this.feedLoader.load();			
			}
		}
	}
	
	// Helper to open a platform browser to the specified url
	public final void openBrowser(String s) { 
        if( s.startsWith("OpenBrowser") ) {
            // Takes the text between the first '(' and the last ')'. For example,
            // "OpenBrowser(abc)" gives "abc".
            String url = s.substring(s.indexOf("(")+1, s.lastIndexOf(')'));
            // Casting requires the browser to be a MIDlet; any failure is only printed.
            try {
               ((MIDlet)this.browser).platformRequest(url);
            } catch(Exception e) {
                System.out.println("Platform req::"+e);
            }   
         }
	}
}
