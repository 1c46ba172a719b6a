/*
 * Lays out HTML pages and draws them on a full-screen MIDP canvas, and handles the keys and
 * commands for that screen. A page is requested through the shared download queue. When
 * onDataComplete delivers the text, style blocks are stripped and renderPage tokenizes the rest
 * into LayoutRow lines of LayoutBox elements (text, images and form widgets), with a RenderState
 * carrying the current font, colour, margins and link context. paint then draws the rows that meet
 * the scroll window, followed by the soft key bar and the title bar. Keys move focus between link
 * indices, scroll, open the menu, submit forms through handleSelect, follow links through
 * handleLink and go back through two parallel history stacks. Each image download is tracked in
 * imageRequests, and when the last one arrives the whole page is laid out again so real images
 * replace the placeholders.
 */
package com.belrora.browser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.AttributeParser;
import unnamed.BrowserController;
import unnamed.ContactPicker;
import unnamed.DataListener;
import unnamed.DownloadManager;
import unnamed.MenuManager;
import unnamed.NameValue;
import unnamed.Request;
import unnamed.SmsReceiver;

/**
 * A full browser screen.
 * 
 * Given Html, lays it out and renders it on the canvas. Handles all events
 * for the browser screen, and draws the soft keys and the title bar.
 * 
 * @see DataListener
 * @see CommandListener
 */
	public final class BrowserScreen extends EmptyCanvas implements DataListener, CommandListener {
	
	//Initialize URL and LeftMenu Variable
	private String pageUrl = "";
	/**
	 * Label of the left soft key while the menu is closed; initialize sets it to "Menu".
	 */
	private String leftLabel;
	
	/**
	 * Drawn centred in the title bar by paint; only the second constructor assigns it.
	 */
	private String pageTitle;
	
	/**
	 * Set when a link is followed; paint then shows "Back" on the right soft key, and that key
	 * pops one page from the history.
	 */
	private boolean showBack = false;
	
	/**
	 * Index of the highlighted menu entry; keyPressed wraps it around at both ends of the
	 * MenuManager's item count.
	 */
	private int menuIndex = 0;
	/**
	 * Right soft key label drawn by drawSoftKeys while the menu is open.
	 */
	private String rightLabel = "Cancel";
	/**
	 * Chooses between the plain soft key bar and the open menu in paint, and switches keyPressed
	 * into menu navigation.
	 */
	private boolean menuOpen = false;
	/**
	 * Pixel gap used by the soft key bar, the title bar, the menu box and the focus bands in
	 * focusNext and focusPrevious.
	 */
	private int padding = 5;
	
	//Variable for key codes
	private int softLeftKey = -6;
	/**
	 * Compared with the raw key code in keyPressed, not with a game action, for both soft keys.
	 */
	private int softRightKey = -7;
	
	/**
	 * The MIDlet that owns this screen; it supplies the Display, mainScreen, loadingImage and the
	 * destroyApp/notifyDestroyed exit path.
	 */
	private Browser browser;

	/**
	 * Absolute address of the page being shown or loaded; set by loadUrl, by a POST submit and by
	 * onDataComplete when its flag is set, and pushed onto baseStack for back navigation.
	 */
	private String currentUrl;
	
	/**
	 * Set when a submit or button widget is activated; drawWidget paints the pressed look once and
	 * clears it.
	 */
	private boolean submitPressed = false;
	
	private int lastKey = 0;
    
	/**
	 * Shared DownloadManager; every Request enqueued here passes this screen as the callback, so
	 * results come back through onDataComplete.
	 */
	private DownloadManager requestQueue = null;
	
    private MenuManager menu = null;
    
    private PageLoader pageLoader = null;
    
    private ContactPicker contactPicker = null;
    
    private SmsReceiver smsReceiver = null;
    
    /**
     * One ImageEntry per distinct image address on the current page; layoutImage searches it by
     * address and onDataComplete by transaction id.
     */
    private Vector imageRequests = new Vector();
	
	/**
	 * Number of image requests still unanswered; when onDataComplete brings it to zero the page is
	 * laid out again.
	 */
	private int pendingImages = 0;
	
	private String[] menuItems;

	/**
	 * Page background from the body style as 0xRRGGBB, or -1 when the page sets none; renderPage
	 * resets it before parsing.
	 */
	private int bgColor;
	/**
	 * Body text colour, or -1 for none; when set it replaces the box colour for non-link text in
	 * paint.
	 */
	private int textColor;

	/**
	 * Body-level alignment and font flags read from the body style; applyStyle copies them into
	 * the RenderState at each P, heading and DIV.
	 */
	private boolean centerText;
	private boolean rightAlign;
	private boolean italic;
	private boolean bold;
	/**
	 * Numeric body font size; applyStyle maps up to 25 to SIZE_SMALL, 26 to 50 to SIZE_MEDIUM and
	 * above 50 to SIZE_LARGE.
	 */
	private int fontSize;
	/**
	 * Fill colour behind the focused link or widget.
	 */
	private static int focusColor = 0xE6E6FA;
	private static int linkColor = 0x0000ff;

	/**
	 * Every LayoutBox of the page in document order; focus, selection and anchor lookups scan it
	 * by linkIndex or name.
	 */
	private Vector elements;
	/**
	 * LayoutRow objects from top to bottom; paint walks them and maxScroll comes from the last
	 * one.
	 */
	private Vector lines;
	/**
	 * Reused by layoutText for the characters not yet turned into a box; cleared at the start of
	 * each call.
	 */
	private StringBuffer wordBuffer;
	/**
	 * Layout y shown at the top of the content area; a row is drawn at its bottom minus this
	 * value.
	 */
	private int scrollY;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Next link index to hand out; bumped at each closing A tag and for each visible input or
	 * select, so all boxes inside one A share an index.
	 */
	private int linkCount;
	/**
	 * linkIndex of the focused element, or -1 when nothing is focused.
	 */
	private int focusedIndex;
	/**
	 * Bottom of the last row, refreshed by paint; bounds pageDown, focusNext and the 3-key scroll.
	 */
	private int maxScroll;
	private int spacing;
	/**
	 * Upper bound used when a closing BLOCKQUOTE widens the right margin again.
	 */
	int wrapWidth;
	private int historyLimit = 20;
	/**
	 * Pixels of indent added or removed per UL, BLOCKQUOTE, DD, DL or DT tag.
	 */
	private int indentStep = 10;
	/**
	 * Passed to layoutText as doBreak, so overflowing text is wrapped at the last space instead of
	 * at the character.
	 */
	private boolean wrapWords = true;
	/**
	 * Address that resolveUrl resolves relative links against; renderPage sets it to currentUrl
	 * and a BASE href with a value replaces it.
	 */
	private String baseUrl;


	/**
	 * Static, so it is shared by all instances; when true commandAction only repaints. A form
	 * submit to an address containing "http" sets it.
	 */
	private static boolean ignoreCommands = false;

	/**
	 * Loading screen in use, or null; showLoading creates one only when this is null and
	 * onDataComplete stops it and clears it.
	 */
	private LoadingBar loadingBar;

	private int requestCount = 0;
	/**
	 * Set by pageUp and pageDown so the next focusNext or focusPrevious picks the first element in
	 * view instead of the next link index; that call clears both.
	 */
	private boolean scrollingUp;
	private boolean scrollingDown; 
    /* Commands */
    private static Command cancelCommand = new Command("Cancel", Command.SCREEN, 2);
    private static Command exitCommand = new Command("EXIT", Command.EXIT, 1);
    private static Command selectCommand = new Command("SELECT", Command.OK, 1);
    /**
     * Same label and type as selectCommand but a separate object; commandAction tells the two
     * apart by identity.
     */
    private static Command selectListCommand = new Command("SELECT", Command.OK, 1);

	/**
	 * x where the next box on the current row starts; layoutText advances it only when it emits
	 * its final box.
	 */
	private int lineX;
	/**
	 * Bottom of the last finished row; alignLine adds each row's height to it.
	 */
	private int lineY;
	/**
	 * Screen width used for centring, right alignment, select width caps and the width of the rule
	 * text.
	 */
	private int contentWidth;

	/**
	 * Row that new boxes are added to; addLine replaces it.
	 */
	private LayoutRow currentLine;
	/**
	 * Box last made by startElement or layoutImage; callers fill its text, size and widget fields
	 * right after.
	 */
	private LayoutBox currentElement;

	/**
	 * Receives onContentLoaded after each page and openBrowser for onclick links; onDataComplete
	 * calls it without a null check, so it must be set before a page arrives.
	 */
	private BrowserController listener;

	private int defaultBg = 0xffffff; 
	 
	
	/**
	 * Holds the bullet text token that each LI lays out; renderPage fills it before parsing.
	 */
	private HtmlParser bodyStyle;
	/**
	 * Holds a row of underscores as wide as the content, laid out for each HR.
	 */
	private HtmlParser headerStyle;
	
	//Input Form Screen AND HTML Select Display screen references
	private InputForm textInput;
	/**
	 * List screen filled with a select widget's options by handleSelect.
	 */
	private SelectionList selectInput;

	/**
	 * Page sources for back navigation; baseStack holds the matching addresses, and the two are
	 * pushed and popped together.
	 */
	private Stack urlStack;
	private Stack baseStack;
	/**
	 * With pushHistory's check, the stacks hold at most this value plus one entries.
	 */
	private int maxStack = 10;
	
	/**
	 * HTML of the current page after style blocks are removed; back navigation and the relayout
	 * after the last image render from it.
	 */
	private String pageSource = "";
	
	/**
	 * Builds a screen without a browser or address; initialize then runs with browser still null
	 * and full-screen mode left unchanged.
	 */
	public BrowserScreen() {
		// -1 marks "no page colour" for both colour fields.
		bgColor = -1;
		textColor = -1;
	    centerText = false;
	    rightAlign = false;
	    italic = false;
	    bold = false;
	    fontSize = 10; 
		elements = new Vector();
	    lines = new Vector();
	    wordBuffer = new StringBuffer();
	    linkCount = 0;
	    focusedIndex = -1;
	    maxScroll = 0;
	    historyLimit = 20;
	    indentStep = 10;
	    wrapWords = true;
	    baseUrl = null;
	    loadingBar = null;
	    requestCount = 0;
        scrollingUp = false;
        scrollingDown = false;
	    lineY = 0;
	    currentElement = null;
	    listener = null;
	    defaultBg = 0xffffff; // white.
	    bodyStyle = new HtmlParser(0, null, null);
	    headerStyle = new HtmlParser(0, null, null);
	    textInput = null;
	    selectInput = null;
	    urlStack = new Stack();
	    baseStack = new Stack();
	    maxStack = 10;
	    pageSource = ""; 
		// Runs last because it reads the canvas size and hands browser to the input screens and
		// loaders.
		initialize();
	}
	
	/**
	 * Constructor for BrowserScreen object
	 * @param parent  Browser object
	 * @param loader  PageLoader object (not used here)
	 * @param url     Page url
	 * @param title   Page title
	 * @param sourcehtml  Page content HTML source (not used here)
	 */
	BrowserScreen(Browser parent, PageLoader loader, String url, String title,
		String sourcehtml) {
		bgColor = -1;
		textColor = -1;
	    centerText = false;
	    rightAlign = false;
	    italic = false;
	    bold = false;
	    fontSize = 10; 
		elements = new Vector();
	    lines = new Vector();
	    wordBuffer = new StringBuffer();
	    linkCount = 0;
	    focusedIndex = -1;
	    maxScroll = 0;
	    historyLimit = 20;
	    indentStep = 10;
	    wrapWords = true;
	    baseUrl = null;
	    loadingBar = null;
	    requestCount = 0;
        scrollingUp = false;
        scrollingDown = false;
	    lineY = 0;
	    currentElement = null;
	    listener = null;
	    defaultBg = 0xffffff; // white.
	    bodyStyle = new HtmlParser(0, null, null);
	    headerStyle = new HtmlParser(0, null, null);
	    textInput = null;
	    selectInput = null;
	    urlStack = new Stack();
	    baseStack = new Stack();
	    maxStack = 10;
	    pageSource = "";
		// Full-screen mode is switched on before initialize, so the sizes read there are taken
		// after the switch.
		super.setFullScreenMode(true);	
		// Assigned before initialize, which passes it to the input screens, the PageLoader and the
		// ContactPicker.
		browser = parent;
		pageUrl = url;
		pageTitle = title;
		initialize();
	}

	/**
	 * Initializes screen dimensions, input screens and the shared managers.
	 */
	private void initialize() {
		// Layout width equals the screen width; renderPage resets scrollY to 0 before the first
		// page is shown.
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		contentWidth = screenWidth;
	    spacing=5;
	    wrapWidth = contentWidth;
	    scrollY = 20; 
	    leftLabel = "Menu";
	    textInput = new InputForm("Text Input", browser);
	    selectInput = new SelectionList("Select Input", browser);
	    // The download queue, menu, page loader and contact picker are shared instances; only the
	    // SMS receiver is created per screen.
	    this.requestQueue = DownloadManager.getInstance();
	    this.menu = MenuManager.getInstance();
	    this.pageLoader = PageLoader.getInstance();
	    pageLoader.setBrowser(browser);
	    this.contactPicker = ContactPicker.getInstance();
	    contactPicker.setBrowser(browser);
	    this.smsReceiver = new SmsReceiver();
	    // starts the receiver's listener thread
	    smsReceiver.notifyIncomingMessage(null);
	}
	
    //Set the controller
	public final void setListener(BrowserController b) {
		// Must be called before a page completes, because onDataComplete notifies it.
		this.listener = b;
	}

	/**
	 * Draws the soft key bar and the open menu with the selected item highlighted.
	 * 
	 * @param g Graphics to draw on
	 */
	private void drawSoftKeys(Graphics g) {
    	// Only called by paint while the menu is open, so the two labels are drawn on every call.
    	int selected = this.menuIndex;
	    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
		    Font.SIZE_SMALL);
	    int fontheight = f.getHeight();
		
		//Begin Soft Key bar drawing
		int y = screenHeight - fontheight - padding;
		g.setColor(0x800000);
		g.fillRect(0, y+2, screenWidth, fontheight+padding);
	
		g.setColor(0x000000);
		g.fillRect(0, ((screenHeight - fontheight) - padding) + 1,
			screenWidth, 1);
		g.setColor(0xE6E6FA);
		g.fillRect(0, (screenHeight - fontheight) - padding,
			screenWidth, 1);
	
		g.setFont(f);
		g.setColor(0xffffff);
		
		if(menuOpen) {
		    g.drawString(rightLabel, screenWidth - padding, screenHeight - padding + 2,
			    Graphics.RIGHT | Graphics.BOTTOM);
		    g.drawString("Select", padding, screenHeight - padding + 2, Graphics.LEFT
			    | Graphics.BOTTOM);
		}
	
		// The menu box is as wide as the widest label plus padding on each side, and tall enough
		// for one font height plus 1 px per item plus 3; four items in a 14 px font give 63 px.
		if (menu != null) {
		    int menuWidth = 0;
		    int menuHeight = 0;
		    int menuSelection = 0;
		    int numItems = menu.getItemCount();
    		for (int i = 0; i < numItems; ++i) {
    		    int w = f.stringWidth(menu.getItemLabel(i));
    		    if (w > menuWidth) {
    			menuWidth = w;
    		    }
    		    menuHeight += fontheight + 1;
    		}
	
    		menuWidth += 2 * padding;
    		menuHeight += 3;
	    
		    int x = 0;
		    // Places the box directly above the soft key bar, so it grows upward as items are
		    // added.
		    y = screenHeight - fontheight - menuHeight - padding - 2;
	
		    g.setColor(0xffffff);
		    g.fillRect(x, y, menuWidth, menuHeight);
		    g.setColor(0x000000);
	
		    // Black border, then two shadow lines along the right and bottom edges in grey and
		    // lavender.
		    g.drawRect(x, y - 1, menuWidth, menuHeight);
		    g.setColor(0x778899);
		    g.drawRect(x + 1, y + menuHeight, menuWidth, 1);
		    g.drawRect(x + menuWidth + 1, y, 1, menuHeight + 1);
		    g.setColor(0xE6E6FA);
		    g.drawRect(x + 1, y + menuHeight + 1, menuWidth, 1);
		    g.drawRect(x + menuWidth + 2, y, 1, menuHeight + 1);
	
		    g.setFont(f);
		    x = padding;
		    // Item text starts 2 px below the box top, one font height plus 1 px apart.
		    y = screenHeight - fontheight - menuHeight - padding;
	
		    for (int i = 0; i < numItems; i++) {
				// The selected item gets a filled bar and white text; the others are drawn in
				// black.
				if (i != selected) {
				    g.setColor(0x000000);
				} else {
				    g.setColor(0x800000);
				    g.fillRect(2, y, menuWidth - 2, fontheight);
				    g.setColor(0xffffff);
				}
				g.drawString(menu.getItemLabel(i), x, y + 1,
					Graphics.TOP | Graphics.LEFT);
	
				y += (fontheight + 1);
		    }
	
		}
    
	}
	
	/**
	 * This method handles to detect menus and list commands
	 *  
	 *  @param c - Type of command selected by User
	 *  @param s Displayable Screen
	 *  
	 */

    public final void commandAction(Command c, Displayable s) {
    	
    	// While a submitted form is loading, every command is dropped and the screen only
    	// repaints.
    	if(ignoreCommands) {
    	    repaint();
    	    return;
    	}
    	// The exit and cancel checks are separate ifs, so they run before the select checks below.
    	if (c == exitCommand) {
    		browser.destroyApp(false);
    		browser.notifyDestroyed();
    	    }
	    
    	    if (c == cancelCommand) {
    		Display.getDisplay(browser).setCurrent(browser.mainScreen);
    	    }
	    
    	    // The select command does what the FIRE key does for a focused link or widget.
    	    if (c == selectCommand) {
    		// Item selected
    	    	handleSelect();
    	    }
    	    else if(c == selectListCommand) {
    			List l = (List) null;
    			int selectedIndex = l.getSelectedIndex();
    			if(selectedIndex != -1) {
    					String name = l.getString(selectedIndex);
    					l.deleteAll();
    					menuItems = null;
    			}
    	    }
    	    else if (c == cancelCommand) {
    		Display.getDisplay(browser).setCurrent(browser.mainScreen);
    	    }
    	    // Repaints after every command that was not dropped.
    	    repaint();
        }
    
    //Page Up
    private void pageUp() {
    	// Within one screen height of the top the view jumps to 0; otherwise it moves up half a
    	// screen, so with a 300 px screen scrollY 450 becomes 300.
    	if(this.scrollY < screenHeight) {
    		scrollY = 0;
    	} else {
    		scrollY -= (screenHeight/2);
    	}
        // Makes the next focus move pick an element in the new view.
        scrollingUp = true;
    }
    
    //Page Down
    private void pageDown()
    {
    	// Scrolls half a screen only while more than one screen of content lies below; with
    	// maxScroll 1000 and a 300 px screen it moves while scrollY is under 700.
    	if(this.scrollY < this.maxScroll - this.screenHeight) {
    		this.scrollY += (screenHeight/2);
        }
        scrollingDown = true;
    }

	/**
	 * Loads the required URL and adds transaction to queue
	 *  
	 *  @param url String Url of page
	 *  
	 */

    public final void loadUrl(String url)
    {
    	// Resolved against baseUrl, which is still the previous page's base at this point.
    	currentUrl = resolveUrl(url);
    	long transactionId = RequestUtil.nextTransactionId();
    	System.out.println("getURL: Transaction Id: "+transactionId);
    	// Request type 1 marks a page; onDataComplete renders its text under case 1.
    	Request request = new Request(transactionId, currentUrl, null, 1, this);
    	requestQueue.enqueue(request);
    	System.out.println("GetUrl: Download request added to q URL: "+currentUrl);
    	// Clearing the image tracking means a late reply for an old page's image finds no entry
    	// and changes nothing.
    	imageRequests.removeAllElements();
    	pendingImages = 0;
        System.out.println("GetUrl: requestStatus elements removed");
    }
    
   /**
	 * Starts loading the page url; shows the loading screen unless it is a local resource.
	 * 
	 * @return true when the page is a local resource
	 */
    public final boolean startLoading()
    {
    	// The request is queued before the check, so resource pages load too; only non-resource
    	// addresses get the loading screen.
    	boolean local=true;
    	String resourcePrepend = "RESOURCE://";
    	String tempURL = this.pageUrl;
    	this.loadUrl(this.pageUrl);
    	// The match is case-insensitive and may occur anywhere in the address.
    	if(tempURL.toUpperCase().indexOf(resourcePrepend) == -1)
    	{
        	System.out.println("Continue Progress Animation");
 		    local = false;
 		    this.showLoading("Loading...");	
    	}
   		return local;
    }
	
    
    /**
	 * Add line to Page Layout
	 * 
	 */
    private LayoutRow addLine(int y, RenderState state)
    {
    	// Add a new line at the indicated y-offset.
        LayoutRow line = LayoutRow.obtain(y);
        // Rows are pooled; obtain hands out a row whose bottom is set later by alignLine.
        lines.addElement(line);
        currentLine = line;
        // Marks the row start, so layoutText drops leading whitespace until the first visible
        // character.
        state.inHead = true;	
    	return line;
    }
    
    /**
	 * Checks whether the char is whitespace
	 * 
	 */
    private static boolean isWhitespace(char c) {
    	// Only space, CR, LF and tab count; layoutText collapses runs of them to one space.
    	return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    //Main parsing and layout function
    private void renderPage(String text) {
    	// All per-page layout state starts over, including focus and scroll position.
    	focusedIndex = -1;
    	linkCount = 0;
    	scrollY = 0;
    	lineY = 0;
    	lineX = 0;
    	// The page's body style sets its own background, which paint uses
    	bgColor = -1;
    	// Relative links resolve against the page address unless a BASE tag appears.
    	baseUrl = currentUrl;
    	
    	if(text == null) text = "<Error: null text>";
    	
    	RenderState state = new RenderState(this,this);
    	
    	// Boxes and rows go back to their pools; the anchor colour is cleared first so a reused
    	// box carries no row fill.
    	for(int i = 0; i < elements.size(); i++) {
    	    LayoutBox elem = (LayoutBox)elements.elementAt(i);
    	    elem.anchor = -1;
	    	LayoutBox.release(elem);
    	}
    	for(int i = 0; i < lines.size(); i++)
    	{
	    	LayoutRow line = (LayoutRow)lines.elementAt(i);
	    	LayoutRow.release(line);
    	}
    	elements.removeAllElements();	
    	lines.removeAllElements();	

    	// The first row starts at y 0.
    	addLine(lineY, state);
    	
    	// Templates for list bullets and horizontal rules.
    	bodyStyle.nextToken("o ",0);
    	// Builds as many underscores as fit the content width; a 240 px width with 6 px
    	// underscores gives 40.
    	StringBuffer buf = new StringBuffer();

    	int fw = state.font.charWidth('_');
    	for(int i = 0; i < contentWidth / fw; i++) {
    		buf.append("_");
    	}
    	headerStyle.nextToken(buf.toString(),0);
    	
    	// One token object is reused for every text and tag in the page.
    	HtmlParser token = new HtmlParser(0, null, null);
    	int pos = 0;
    	int len = text.length();
    	
    	while(pos < len) {
    		// nextToken fills the token and returns where the next one starts.
    		pos = token.nextToken(text, pos);

    		if(token.type == HtmlParser.TYPE_TEXT) {
    		    layoutText(token,state,wrapWords);
        	} else if(token.type == HtmlParser.TYPE_TAG) {
    		    // Needed for the two-character heading test below.
    		    int taglen = token.tagName.length();
	    
	    	    // A fresh attribute parser per tag; only body, P, heading and DIV tags use it.
	    	    AttributeParser ap = new AttributeParser();
	    	    
	    	    if(HtmlParser.equalsIgnoreCase("body",token.tagName)) {
	    	    	if(!token.isClosing()) {
				    	// The tag text is wrapped in a synthetic body element, and '#' becomes a
				    	// space so colour values arrive without their hash, which "#" puts back
				    	// before parseColor.
				    	String stylemn = "<body><body "+token.text+"></body></body>";
	    			    Vector attrsone = ap.parse(stylemn.replace('#',' '));
	    			    for(int i=0; i<attrsone.size(); i++) {
	    			    	if(((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("background-color")) {
	    			    		String tempcolor = ((NameValue)attrsone.elementAt(i)).value; 
	    			    		// A value read as "fc0" becomes "ffcc00" and then "#ffcc00", which
	    			    		// parseColor splits into 255, 204 and 0.
	    			    		tempcolor = expandShortColor(tempcolor);
	    			    		String colorcode = "#"+tempcolor;
								if(colorcode != null) {
									int colors[] = parseColor(colorcode);
									// Packs the three parts as 0xRRGGBB: 255, 204, 0 gives
									// 0xFFCC00.
									this.bgColor = (colors[0]<<16) | (colors[1]<<8) | colors[2];
								}
						    } else if(((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("color")) {
	    			    		String tempcolor = ((NameValue)attrsone.elementAt(i)).value; 
	    			    		tempcolor = expandShortColor(tempcolor);
	    			    		String colorcode = "#"+tempcolor;
								if(colorcode != null) {
									int colors[] = parseColor(colorcode);
									this.textColor = (colors[0]<<16) | (colors[1]<<8) | colors[2];
								}
						    } else if(((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("text-align")) {
	    			    		String align = ((NameValue)attrsone.elementAt(i)).value; 
	    			    		// These set screen-level flags only; they reach the text when a
	    			    		// later P, heading or DIV calls applyStyle.
	    			    		if(align.equalsIgnoreCase("center")) {
	    			    			this.centerText = true;
	    			    		} else if(align.equalsIgnoreCase("right")) {
	    			    			this.rightAlign = true;
	    			    		} else {
	    			    			this.centerText = false;
	    			    			this.rightAlign = false;
	    			    		}
		    			    } else if(((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("font-style")||((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("font-weight")) {
	    			    		String style = ((NameValue)attrsone.elementAt(i)).value; 
	    			    		if(style.equalsIgnoreCase("italic")||style.equalsIgnoreCase("oblique")) {
	    			    			this.italic = true;
	    			    		} else if(style.equalsIgnoreCase("bold")) {
	    			    			this.bold = true;
	    			    		} else {
	    			    			this.bold = false;
	    			    			this.italic = false;
	    			    		}
		    			    } else if(((NameValue)attrsone.elementAt(i)).name.equalsIgnoreCase("font-size")) {
	    			    		String size = ((NameValue)attrsone.elementAt(i)).value; 
	    			    		// Keeps the previous size when the value starts with no digit.
	    			    		fontSize = parseFontSize(size, fontSize); 
		    			    } 
	    			    }	 
				    }
	    	   } else if(HtmlParser.equalsIgnoreCase("BR",token.tagName) || HtmlParser.equalsIgnoreCase("BR/",token.tagName)) {
	    	    	if(!token.isClosing()) {
	        	    	flushLine(state);
	    			}
	    	    } else if(HtmlParser.equalsIgnoreCase("P",token.tagName)) {
	    			// A closing P puts the body colours back; an opening P applies the body and
	    			// tag style; either one ends the row.
	    			if(token.isClosing()) {
					    applyColors(state);
	    			} else {
	    			    applyStyle(token,state,ap);
	    			}
	    			flushLine(state);
			    } else if(HtmlParser.equalsIgnoreCase("STRONG",token.tagName) || HtmlParser.equalsIgnoreCase("B",token.tagName)) 
			    {
					if(token.isClosing()) {
				    	state.bold = false;
					} else {
					    state.bold = true;	
					}
		    	} else if(HtmlParser.equalsIgnoreCase("A",token.tagName)) {
				    if(token.isClosing()) {
				    	// Remove the link properties
				    	state.underline = false;
				    	// Every box made since the opening A shares this link index; the next link
				    	// gets the next number.
				    	linkCount += 1;
					} else {
					    // Activate properties of HREF when encountered
					    state.underline = true;
					    // The onclick value goes to state.fontName and, for a link without href,
					    // the name goes to state.alignment; the next box takes them over and
					    // clears them.
					    state.linkUrl = token.getAttribute("href", true); // get value and strip whitespace
					    state.fontName = token.getAttribute("onclick", true);
					    if(state.linkUrl == null) {
						state.alignment = token.getAttribute("name", true);
					    }
		    		}
			    } else if(taglen == 2 && (token.tagName.charAt(0) == 'h' || token.tagName.charAt(0) == 'H') 
						&& "123456".indexOf(token.tagName.charAt(1)) != -1) {
					if(token.isClosing()) {
		    	    	state.bold = false;
					    applyColors(state);
					} else {
					     state.bold = true;
					     applyStyle(token,state,ap);
					}
					breakLine(state);
	    	    } else if(HtmlParser.equalsIgnoreCase("PRE", token.tagName)) {
				    if(token.isClosing()) {
						state.preformatted = false;
						breakLine(state);
					    state.fontFace = Font.FACE_PROPORTIONAL;
					    state.font = Font.getFont(state.fontFace, state.fontStyle, state.fontSize);
					} else {
					    flushLine(state);
					    state.fontFace = Font.FACE_MONOSPACE;
					    state.font = Font.getFont(state.fontFace, state.fontStyle, state.fontSize);
					    state.preformatted = true;
					}
		   		} else if(HtmlParser.equalsIgnoreCase("CENTER",token.tagName)) {
					if(token.isClosing()) {
						breakLine(state);
					    state.centered = false;
					} else {
						breakLine(state);
					    state.centered = true;
					}
 	    		} else if(HtmlParser.equalsIgnoreCase("DIV",token.tagName)) {
					// Opening a DIV applies the style, breaks the row and applies the style again;
					// closing it ends with anchorIndex -1, so following boxes get no row fill.
					if(token.isClosing()) {
		    			state.bold = false;
					    applyColors(state);	
				    } else {
		    			state.bold = true;
					    applyStyle(token,state,ap);
				    }
					breakLine(state);
					if(token.isClosing()) {
					    applyColors(state);
					    breakLine(state);
					    state.centered = false;
					    state.anchorIndex = -1;
					} else {
					    breakLine(state);
					    applyStyle(token,state,ap);
					}
		    	} else if(HtmlParser.equalsIgnoreCase("UL",token.tagName)) {
					if(token.isClosing()) {
					    state.leftMargin = Math.max(state.leftMargin - indentStep, 0);
					    breakLine(state);
					} else {
					    breakLine(state);
					    state.leftMargin = Math.min(state.leftMargin + indentStep, state.rightMargin - indentStep);
					}
	    	    } else if(HtmlParser.equalsIgnoreCase("BLOCKQUOTE",token.tagName)) {
					if(token.isClosing()) {
					    state.leftMargin = Math.max(state.leftMargin - indentStep, 0);
					    state.rightMargin = Math.min(state.rightMargin + indentStep, wrapWidth);
					    breakLine(state);
					} else {
					    state.leftMargin = Math.min(state.leftMargin + indentStep, state.rightMargin - indentStep);
					    state.rightMargin = Math.max(state.rightMargin - indentStep, state.leftMargin + indentStep);
					    breakLine(state);
					}
	    	    } else if(HtmlParser.equalsIgnoreCase("LI",token.tagName)) {
					// Each item starts on a new row with the bullet text laid out before its
					// content.
					if(!token.isClosing()) {
					    breakLine(state);
					    // Bullet
					    layoutText(bodyStyle,state,wrapWords);
					}
	    		} else if(HtmlParser.equalsIgnoreCase("HR",token.tagName) || HtmlParser.equalsIgnoreCase("HR/",token.tagName)) {
					// The underscore row takes a row of its own.
					breakLine(state);
					layoutText(headerStyle,state,wrapWords);
					flushLine(state);
	    		} else if(HtmlParser.equalsIgnoreCase("DD",token.tagName)) {
					// DD indents its content one step; DL and DT only move the margin back out.
					breakLine(state);
					if(token.isClosing()) {
					    state.leftMargin = Math.max(state.leftMargin - indentStep,0);
					    breakLine(state);
					} else {
					    state.leftMargin = Math.min(state.leftMargin + indentStep, state.rightMargin - indentStep);
					    breakLine(state);
					}
	    		} else if(HtmlParser.equalsIgnoreCase("DL",token.tagName)) {
					if(token.isClosing()) {
					    state.leftMargin = Math.max(state.leftMargin - indentStep, 0);
					    breakLine(state);
					}
	    		} else if(HtmlParser.equalsIgnoreCase("DT",token.tagName)) {
					state.leftMargin = Math.max(state.leftMargin - indentStep,0);
					breakLine(state);
	    		} else if(HtmlParser.equalsIgnoreCase("FONT",token.tagName)) {
					// Only one earlier colour is saved, so closing a nested FONT restores the
					// colour that was in force just before it opened.
					if(token.isClosing()) {
					    state.color = state.previousColor;
					} else {
					    String fontColor = token.getAttribute("color", true);
					    if(fontColor != null) {
						// A value of "#ff0000" yields 255, 0 and 0 and packs to 0xFF0000.
						int colors[] = parseColor(fontColor);
						int r = colors[0];
						int g = colors[1];
						int b = colors[2];
						state.previousColor = state.color;
						state.color = (r<<16)|(g<<8)|b;	
					    }
					}
	    		} else if(HtmlParser.equalsIgnoreCase("IMG",token.tagName)) 	{ 
	    	    	layoutImage(token,state);	
	    	    } else if(HtmlParser.equalsIgnoreCase("BASE",token.tagName)) {
	    	    	// An empty or missing href keeps the page address as the base.
	    	    	String tmpbaseurl = token.getAttribute("href", true);
					if(tmpbaseurl != null && !tmpbaseurl.equals(""))
					{
					    baseUrl = tmpbaseurl;
					}
		    	} else if(HtmlParser.equalsIgnoreCase("TITLE",token.tagName)) {
					// Tokens up to the closing TITLE are consumed, so the title text is not laid
					// out and pageTitle is not changed.
					if(!token.isClosing()) {
					    // Skip the title text.
					    while(pos < len) {
						pos = token.nextToken(text,pos);
						if(token.type == HtmlParser.TYPE_TAG 
							&& HtmlParser.equalsIgnoreCase("TITLE",token.tagName)
							&& token.isClosing()) {
						    break;
						}	
					    }
					}
	    	    } else if(HtmlParser.equalsIgnoreCase("I",token.tagName) ||
						   HtmlParser.equalsIgnoreCase("EM",token.tagName)) {
					if(token.isClosing()) {
					    state.italic = false;
					} else {
					    state.italic = true;
					}
	    		} else if(HtmlParser.equalsIgnoreCase("FORM",token.tagName)) {
					// Form items created between the tags join this Page; method 1 means POST and
					// 0 means GET.
					if(token.isClosing()) {
					    state.page = null; // No form.
					} else {
					    state.page = new Page();
					    String method = token.getAttribute("method", true);
					    if(method != null && method.toUpperCase().equals("POST")) {
						state.page.method = 1;
					    }
					    String addr = token.getAttribute("action",true);
					    // A form without action submits to the current page address.
					    if(addr == null) {
						addr = currentUrl;
					    }
					    state.page.action = addr;
					}
	    		} else if(HtmlParser.equalsIgnoreCase("INPUT",token.tagName) ||
						   HtmlParser.equalsIgnoreCase("TEXTAREA",token.tagName)) {
	
						if(!token.isClosing()) {
						    // The size falls back to size, then to cols, then to "8" for a text
						    // input.
						    String typestr = token.getAttribute("type", true);
						    String namestr = token.getAttribute("name", true);
						    String valuestr = token.getAttribute("value", true);
						    String sizestr = token.getAttribute("size", true);
						    String checkstr = token.getAttribute("checked", true);
						    String selected = token.getAttribute("onclick",true);
					        if(sizestr == null) {
					        	 sizestr = token.getAttribute("size", true);
					        	 if(sizestr == null) {
					        		 sizestr = token.getAttribute("cols", true);
					        	 }
					        }
						    	if(sizestr == null && typestr != null) {
					    			if(typestr.equalsIgnoreCase("text")) {
					    				sizestr = "8";
					    			}
					    		}

	    				    // Not checked by default, of course.
						    boolean checked = false;
						    if(checkstr != null) checked = true; // set inital value
	    				    // The item starts as type 0 (text) and joins the form only when one is
	    				    // open; the type strings map to 6 submit, 11 button, 4 hidden, 2
	    				    // checkbox, 3 radio, 1 password and 8 textarea.
	    				    Item2 item = new Item2(state.page, 0);
						    if(state.page != null) state.page.addItem(item);
		    	
							if(typestr != null) {
								if(typestr.toUpperCase().equals("SUBMIT")) {
									item.index = 6; // Submit
		
								} else if(typestr.toUpperCase().equals("BUTTON")) {
									item.index = 11; // Button
		
								} else if(typestr.toUpperCase().equals("HIDDEN")) {
									item.index = 4;
		
								} else if(typestr.toUpperCase().equals("CHECKBOX")) {
									item.index = 2;
			    
								} else if(typestr.toUpperCase().equals("RADIO")) {
									item.index = 3;
			    
								} else if(typestr.toUpperCase().equals("PASSWORD")) {
									item.index = 1;
		
								} else if(typestr.toUpperCase().equals("TEXTAREA")) {
									item.index = 8;
		
									if (sizestr == null)
									{
										sizestr = token.getAttribute("cols", true);
									}
								}
							}
				    	
							// visited holds the checked state of checkboxes and radios.
							item.visited = checked;
				    
		    				if(namestr == null) namestr = "";
			    				// In a form item, text holds the field name and url holds its
			    				// value; submit and drawWidget read them that way.
			    				item.text = namestr;
		    
				    			if(valuestr == null) valuestr = "";
	    				item.url = valuestr;
				    	
					    	// Set up a layout element for every visible input.
				    		if(item.index != 4) {
				    			startElement(state);
				    			currentElement.kind = 2;
				    			currentElement.text = valuestr;
				    			currentElement.item = item;
								// A widget starts 4 px wider and taller than its value text.
								currentElement.width = state.font.stringWidth(currentElement.text)+4;
								currentElement.height = state.font.getHeight()+4;
								
								if(token.tagName.equalsIgnoreCase("textarea")) {
									// A textarea shorter than 40 px is multiplied by its rows; a
									// 16 px box with rows 3 becomes 48 px.
									if(currentElement.height < 40 && token.getAttribute("rows",true) != null) {
										int rows = Integer.parseInt(token.getAttribute("rows",true));
										currentElement.height *= rows;
									}
				    			}

								// The onclick value is kept in alt, and handleLink reads alt the
								// same way.
								if(selected==null) {
					    			selected="";
					    		}	
				    			currentElement.alt = selected;
				    			// Width is counted in 'W' widths: size 8 with a 7 px 'W' gives 56
				    			// px.
				    			if(sizestr != null) {
			    					int width;
		
			    					try {
		    							width = Integer.parseInt(sizestr);
									} catch(NumberFormatException ee) {
			    						// Default to the width of the string.
					    	    		width = currentElement.width;
									}

									currentElement.width = width * state.font.charWidth('W');
	
				    			}
			    				// Checkboxes and radios use a fixed 12 x 10 box whatever their
			    				// size.
			    				if(item.index == 2 || item.index == 3) {
				    				currentElement.width = 12;
				    				currentElement.height = 10;
				    			}
				    			// Each visible input gets its own link index so focus can reach
				    			// it.
				    			currentElement.linkIndex = linkCount++;
				   
								// startElement does not advance lineX, so it is moved here; inputs
								// are not wrapped to a new row.
								lineX += currentElement.width;
						
				    		}
						}
					} else if(HtmlParser.equalsIgnoreCase("SELECT",token.tagName)) {
	    		    // A closing SELECT puts the collected item on its own row, using endOffset as
	    		    // its pixel width.
	    		    if(token.isClosing() && state.currentItem != null) {
						// Set up a layout element.
		    	    	 Item2 item = state.currentItem;
					    breakLine(state);
					    startElement(state);
					    currentElement.kind = 2;
					    currentElement.item = item;
					    currentElement.width = item.endOffset;
					    currentElement.height = state.font.getHeight()+4;

					    currentElement.linkIndex = linkCount++;
					    flushLine(state);
	    	    	 state.currentItem = null;
					} else if(!token.isClosing() && state.page != null) {
						String namestr = token.getAttribute("name", true);
						token.getAttribute("multiple", true);
					    String sizestr = token.getAttribute("size", true);
					    Item2 item = new Item2(state.page, 9);
					    state.page.addItem(item);
				   
	    			     // size 10 with a 7 px 'W' gives 70 px, and a result wider than the
	    			     // content is cut to contentWidth.
	    			     if(sizestr != null) {
			    			 try{
			    				 item.endOffset = Integer.parseInt(sizestr);
			    			 } catch(NumberFormatException ssg) {
			    				 item.endOffset = contentWidth;
			    			 }
		
			    			 item.endOffset *= (state.font.charWidth('W'));
			    			 if(item.endOffset > contentWidth)  item.endOffset = contentWidth;
						    }
					    if(namestr == null) {
							namestr = "UNNAMED_SELECT";
					    }
					    item.text = namestr;
					    item.children = new Vector();
	    	     	state.currentItem = item;
					}
	    	    } else if(HtmlParser.equalsIgnoreCase("OPTION",token.tagName) && !token.isClosing()) { // will include whitespace.
					    // Tokens up to the closing OPTION are joined, whitespace included, to form
					    // the option text.
					    StringBuffer optiontext = new StringBuffer();
					    String value = token.getAttribute("value", true);
					    token.getAttribute("selected", true);
					    while(pos < len) {
							pos = token.nextToken(text, pos);
							if(token.type == HtmlParser.TYPE_TAG && HtmlParser.equalsIgnoreCase("OPTION",token.tagName) && token.isClosing()) {
							    break;
							} else {
							    optiontext.append(token.text);
							}
					    }
					    String ss = optiontext.toString();
					    // Default value to this text.
					    if(value == null) value = ss;
					    // Each option is stored with its value first and its text second;
					    // drawWidget shows the text and submit sends the value.
					    if(state.currentItem != null) {
						Item2 item = state.currentItem;
						NamedValue newoption = new NamedValue(value, ss);
						item.children.addElement(newoption);
					}
	    		}
				// Adjust the font based on the current state.
				if(state.bold && state.italic) {
				    state.fontStyle = Font.STYLE_BOLD | Font.STYLE_ITALIC;
				} else if(state.bold) {
				    state.fontStyle = Font.STYLE_BOLD;
				} else if(state.italic) {
				    state.fontStyle = Font.STYLE_ITALIC;
				} else {
				    state.fontStyle = Font.STYLE_PLAIN;
				}
				state.font = Font.getFont(state.fontFace, state.fontStyle, state.fontSize);

			}
		} 
	    // Make sure that the current line gets added in as well.
	    alignLine(currentLine, state);
	    // The open row is closed above so lineY covers it; with no scroll flag set, focusNext then
	    // moves focus from -1 to link 0 without scrolling.
	    focusNext(false);
     }
    
    /**
	 * Returns a three-digit colour code with each digit doubled, "abc" as "aabbcc"; any other
	 * code is returned as it is.
	 */
    private static String expandShortColor(String code)
    {
    	if(code.length() != 3) {
    		return code;
    	}
    	return ""+code.charAt(0)+code.charAt(0)+code.charAt(1)+code.charAt(1)+code.charAt(2)+code.charAt(2);
    }

    /**
	 * Returns the number that a font-size value starts with: 12 for "12px" or "12"
	 * 
	 * @param size the font-size value
	 * @param current the size kept when the value starts with no digit
	 */
    private static int parseFontSize(String size, int current)
    {
    	// Counts leading digits only: "12px" gives 12, "1.5em" gives 1, and "large" keeps current.
    	int end = 0;
    	while(end < size.length() && Character.isDigit(size.charAt(end))) {
    		end++;
    	}
    	return end == 0 ? current : Integer.parseInt(size.substring(0,end));
    }

    /**
	 * Returns color code values based on color code string
	 * 
	 * @param color This is color code String to be parse
	 */
    private static int[] parseColor(String color)
    {
    	// A quoted value such as "'#ff8800'" is read from index 2, an unquoted "#ff8800" from
    	// index 1, two hex digits per part.
    	String strColor = color.trim();
    	String red = "";
		String green = "";
		String blue = "";
		int[] colorCode = new int[3];
	    try
	    {
		if(strColor.indexOf("'") != -1)
	    {
	    	//Ex: '#ffffff'
	    	red = strColor.substring(2,4);
	    	green = strColor.substring(4,6);
	    	blue = strColor.substring(6, 8);
	    }
	    else
	    {
	    	red = strColor.substring(1,3);
	    	green = strColor.substring(3,5);
	    	blue = strColor.substring(5, 7);
	    }
	    	Integer red_int = Integer.valueOf(red, 16);
	    	Integer green_int = Integer.valueOf(green, 16);
	    	Integer blue_int = Integer.valueOf(blue, 16);
	    	colorCode[0] = Integer.parseInt(red_int.toString());
	    	colorCode[1] = Integer.parseInt(green_int.toString());
	    	colorCode[2] = Integer.parseInt(blue_int.toString());
	    }
	    catch(RuntimeException ex) 
	    {
	    	// Bad hex digits, or a value such as "red" too short for them
	    	System.out.println("GetColorCode: "+ex.toString());
	    	// Any failure gives these fixed parts, so a bad colour still yields a value and layout
	    	// goes on.
	    	colorCode[0] = Integer.parseInt("F9", 16);
	    	colorCode[1] = Integer.parseInt("EF", 16);
	    	colorCode[2] = Integer.parseInt("B4", 16);
	    }
    	return colorCode;
    }
	
    /**
   	 * This function creates layout element and assign image to it.
   	 * 
   	 * @param token HtmlParser This holds Html part
   	 * 
   	 * @param state RenderState rendering state information for an HTML token. 
   	 * 
   	 */    
    private void layoutImage(HtmlParser token, RenderState state) {
    	try{ 			
    		// An image without src adds nothing; without align it counts as BOTTOM.
    		String imageurl = token.getAttribute("src", true);
    		String alignment = token.getAttribute("align", true);
    		if(imageurl == null) {
				return;
		    }
    		
    		if(alignment == null) {
				alignment = "BOTTOM";
		    }
    		// Made directly rather than through startElement, so the box takes neither the state
    		// colour nor the row fill colour.
    		currentElement = LayoutBox.obtain(lineX, 0 , 0, 0, state.font, currentLine);
    		currentElement.kind = 1;
    		
    		// A name or onclick waiting from the enclosing A moves to this box and is cleared so
    		// it attaches only once.
    		if(state.alignment != null) {
				// If this image is part of a link, add the name param
				currentElement.name = state.alignment;
				state.alignment = null;
			}
    		if(state.fontName != null)  {
				currentElement.alt = state.fontName;
				state.fontName = null;
			}
    		elements.addElement(currentElement);
    		
    		if(HtmlParser.equalsIgnoreCase("BOTTOM",alignment)) {
    			
    		} else if(HtmlParser.equalsIgnoreCase("TOP",alignment)) {
    			
    	    } else if(HtmlParser.equalsIgnoreCase("MIDDLE",alignment)) {
    	    	
    	    }
    		// An image inside a link shares that link's index and href, so it can be focused and
    		// followed.
    		if(state.underline) {
    			currentElement.linkIndex = linkCount;
    		    currentElement.href = state.linkUrl;
    		}
    		
    		imageurl = resolveUrl(imageurl);
    		System.out.println("Read Image from url: "+imageurl);
    		Image img = null;
    		int imageindex=-1;
    		if(imageurl.indexOf("resource") != -1) {
    			img = loadImageResource(imageurl.substring(10));
    		} else {
        		//check if img request is not existing already in image request storage 'requestStatus' vector
        		//if so request img and add it to storage vector
        		if(imageRequests.isEmpty() == false)
        		{
        			// Looks for an earlier request for the same address, so an image used twice is
        			// fetched once.
        			int entries = imageRequests.size();
        			ImageEntry tempImgEntry = null;
        			for(int counter = 0; counter<entries; counter++)
        			{
        				tempImgEntry = (ImageEntry)imageRequests.elementAt(counter);
                        String imgurl=tempImgEntry.getName();
                        if(imgurl.compareTo(imageurl) == 0)
                        {
                        	//img exists in the vector
                        	imageindex = counter;
                        	break;
                        }
                    
                    }	
        		}
                System.out.println("LayoutImage: Vector Empty status: "+imageRequests.isEmpty()+" Img Url found: "+imageindex);
                if(imageRequests.isEmpty() == false && (imageindex != -1))
                {
                	//ImageEntry request already exist in the vector
                	ImageEntry tempImgEntry = (ImageEntry)imageRequests.elementAt(imageindex);
                    //get Image data from tempImgEntry
                    img = tempImgEntry.getImage();
                    // An image still downloading is shown as the broken-image picture until the
                    // relayout after the last reply.
                    if(img == null)
                    {
                    	System.out.println("Image Layout: Image not loaded as yet...");
                    	//Display dotted broken img while loading
                    	img = loadImageResource("/images/broken.png");
                    }
                }
                else
                {
                	//Add new Img request to the vector and update count
                	//Initiate the Image download request
                	String imgUrl = imageurl;
                	// Each new image gets its own transaction id; onDataComplete matches the reply
                	// by that id.
                	long transactionId = RequestUtil.nextTransactionId();
                	System.out.println("Image Layout: Transaction Id: "+transactionId);
                	ImageEntry imgRequest = new ImageEntry(this, imgUrl, transactionId);
                	imageRequests.addElement(imgRequest);
                	pendingImages++;
                	System.out.println("Image Layout: Image request updated Count : "+pendingImages);
                	// Request type 2 marks an image; onDataComplete handles it under case 2.
                	Request request = new Request(transactionId, imgUrl, null, 2, this);
                	requestQueue.enqueue(request);
                	System.out.println("Image Layout: Download request added to q URL: "+imageurl);
                	//Get broken image for temporary use
                	System.out.println("Get broken image");
                	// The placeholder sets the box size until the real image arrives and the page
                	// is laid out again.
                	img = loadImageResource("/images/broken.png");
                }
    		   
    		}
    		currentElement.image = img;
    		currentElement.width = img.getWidth();
    		currentElement.height = img.getHeight();
    		
    		// Wraps to a new row when the image passes the right margin, unless in PRE or the row
    		// is still empty; an image wider than an empty row stays on it.
    		boolean outOfBounds = lineX + currentElement.width > state.rightMargin;
    	    LayoutRow line = currentLine;
    	    boolean isEmpty = (line.elements.size() == 0);
    	    if(outOfBounds && !state.preformatted && !isEmpty) {
				// It won't fit on this line, so start a new one.
				alignLine(currentLine, state);
				// The box was created at the old lineX, so its x is moved to the new row's left
				// margin.
				addLine(lineY, state);
				lineX = state.leftMargin;
				currentElement.x = lineX;
			}
    	   	      
    	    currentLine.addBox(currentElement);	
    	    lineX += currentElement.width;
    	
    	}catch(Throwable e)
    	{
    		System.out.println("layoutImageElement Exceptioin: "+e.toString());
    	}
    	
    }
    
    /**
   	 * This function layout text to Page.
   	 * 
   	 * @param layout  HtmlParser It holds text attributes
   	 * 
   	 * @param state RenderState It holds current rendering properties 
   	 * 
   	 * @param doBreak Boolean boolean to state wheter to wrap the text or not
   	 * 
   	 */
    private void layoutText(HtmlParser layout, RenderState state, boolean doBreak) {

    	// width holds the pixel width of buffered text, startOfWord the text index of the last
    	// space and startOfWordPos that space's position in the buffer.
    	wordBuffer.delete(0,wordBuffer.length());

    	int width = 0;
    	int i = 0;
    	int len = layout.text.length();
    	int startOfWord = 0;
    	int startOfWordPos = 0;
    	boolean continued = false;
    	
    	char c;
    	boolean add;
    	
    	try
    	{
    		for(i = 0; i < len; i++) {
    			c = layout.text.charAt(i);
    			add = false;
    	    
    			// In PRE each newline turns the buffered text into a box and starts a row; every
    			// other character is kept as is.
    			if(state.preformatted) {
    				if(c == '\n') {
    					// End the current preformatted line.
    					if(width != 0) {
    						// A line with no text before its newline yields no box, only a row.
    						startElement(state);
    						currentElement.text = wordBuffer.toString();
    						currentElement.width = state.font.stringWidth(currentElement.text);
    						currentElement.height = state.font.getHeight();
    						width = 0;
    					}
    					flushLine(state);
    					wordBuffer.delete(0,wordBuffer.length());
    				} else {
    					wordBuffer.append(c);
    					add = true;
    				}
    			} else {
    		
    				// A visible character ends the row-start state, so the next whitespace is kept
    				// as one space.
    				if(!isWhitespace(c)) {
    					add = true;
    					wordBuffer.append(c);
    					state.inHead = false;
    				} else {
    					// it's whitespace; collapse it into one space.
    					c = ' ';
    					// A run of whitespace adds one space and records where the current word
    					// begins; whitespace at a row start adds nothing.
    					if(!state.inHead) {
    						state.inHead = true;
    						startOfWord = i;
    						startOfWordPos = wordBuffer.length();
    						add = true;
					    
    						wordBuffer.append(' ');
    					}
    				}
    			}
    	    
    			// Width grows one character at a time, so overflow is found at the first character
    			// that passes the right margin.
    			if(add) {
		    
    				width += state.font.charWidth(c);
    				boolean outOfBounds = (lineX + width > state.rightMargin);
		    
    				if(outOfBounds && !state.preformatted) {
						// A word that will fit on the next row is cut back to before its space and
						// i rewinds to that space, so the loop reads the word again. With 10 px
						// characters and a 100 px margin, "hello world" overflows at "d", emits
						// "hello" and restarts at "w".
						if(outOfBounds && wordBuffer.length() > 0) {
		    	    		// A word that fills a whole line is broken at the character.
		    	    		if(doBreak && !(startOfWordPos == 0 && lineX == state.leftMargin)) {
		    	    			// Used only when the buffer holds a space or the row already has
		    	    			// content; a single word wider than the whole row loses just its
		    	    			// last character and continues on the next row.
		    	    			wordBuffer.delete(startOfWordPos,wordBuffer.length());
		    	    			i = startOfWord;
		    	    		} else {
		    	    			wordBuffer.deleteCharAt(wordBuffer.length()-1);
		    	    		}
		    	    		continued = true;
		    	    	}
		    	    
		    	    	// The text before the break becomes a box on the current row; its width is
		    	    	// measured again with stringWidth.
		    	    	startElement(state);
		    	    	currentElement.text = wordBuffer.toString();
		    	    	currentElement.width = state.font.stringWidth(currentElement.text);
		    	    	currentElement.height = state.font.getHeight();
		    	    	width = 0;
		    	    	wordBuffer.delete(0,wordBuffer.length());
		    	    	
		    	    	// Closes the row and starts the next one at the left margin.
		    	    	alignLine(currentLine, state);
						addLine(lineY, state);
						lineX = state.leftMargin;
		    	    	startOfWordPos = 0;
		    	    	wordBuffer.delete(0,wordBuffer.length());
		    	    	// After a character break, the character that overflowed begins the new
		    	    	// buffer; after a word break it is the space, which is skipped.
		    	    	c = layout.text.charAt(i);
		    	    	if(continued && !isWhitespace(c)) {	
		    	    		state.inHead = false;
		    	    		wordBuffer.append(c);	
		    	    		width += state.font.charWidth(c);
		    	    	}
		    	   }
		    	}
		
		    }
		    
		} catch(StringIndexOutOfBoundsException ex) {
			// On an index error the text gathered so far is still emitted below.
			System.out.println("Str exception: "+ex.toString());
		}
		// Leftover text becomes the last box, and lineX moves past it so the next token follows on
		// the same row.
		if(width != 0) {
	    	startElement(state);
	    	currentElement.text = wordBuffer.toString();
	    	currentElement.width = state.font.stringWidth(currentElement.text);
	    	currentElement.height = state.font.getHeight();
	    	
	    	lineX += currentElement.width;
		}

    }
    
    
    /**
	 * Add current line to Page layout.
	 * 
	 */
    private void flushLine(RenderState state) {
		// Always starts a new row, even if the current one is empty.
		alignLine(currentLine, state);
		addLine(lineY, state);
		lineX = state.leftMargin;
    }
    
    
    /**
	 * Add new line to Page layout if current is not empty.
	 * 
	 */
    private void breakLine(RenderState state) {
		LayoutRow cl = currentLine;
		if(cl.elements.size() != 0) {
		    flushLine(state);
		}
		lineX = state.leftMargin;
    }
    
    /**
   	 * This function aligns current line elements to the center and/or to the right.
   	 * Also it sets the line's final dimensions such that it matches the largest item in that line
   	 * 
   	 * @param line  LayoutRow It holds this line properties
   	 * 
   	 * @param state RenderState It holds current rendering properties 
   	 * 
   	 */
    private void alignLine(LayoutRow line, RenderState state) {
    	// Row height is the tallest box; an empty row gets the current font height, so blank lines
    	// still take space.
    	line.height = 0;

	    int curx = 0;

	    for(int i=0; i<line.elements.size(); i++) {
			LayoutBox b = (LayoutBox)line.boxAt(i);
			line.height = Math.max(line.height, b.height);
			curx += b.width;
	    }

	    if(line.height == 0) {
			line.height = state.font.getHeight();
	    }

	    // Rows stack: each bottom is the previous bottom plus this row's height, and paint draws
	    // boxes up from that bottom.
	    lineY += line.height; // advance the y coord.
		line.bottom = lineY;


	    // Centring moves every box by half the free width: 100 px of boxes in a 240 px width move
	    // 70 px.
	    if(state.centered) {
			int center = (contentWidth - curx) / 2;
			for(int i=0; i<line.elements.size(); i++) {
			    LayoutBox b = (LayoutBox)line.boxAt(i);
			    b.x += center; // The item centered.
			}
	    }
	    // inLink is the right-alignment flag set by applyStyle; it moves boxes by the whole free
	    // width, 140 px in the same example, and adds to centring when both are set.
	    if(state.inLink) {
			int right = contentWidth - curx;
			for(int i=0; i<line.elements.size(); i++) {
			    LayoutBox b = (LayoutBox)line.boxAt(i);
			    b.x += right;
			}
	    }
    }
    
    /**
   	 * This function adds new element to Page layout.
   	 * 
   	 * @param state RenderState It holds current rendering properties 
   	 * 
   	 */
    private void startElement(RenderState state) {
    	// The box starts at lineX with width 0; callers set the text and size.
    	currentElement = LayoutBox.obtain(lineX, 0, 0, 0, state.font, currentLine);
    	currentElement.color = state.color;
    	currentElement.font = state.font;
    	currentElement.width = 0;
		// Inside an A the box takes the link index and href, and the first box also takes any
		// waiting name and onclick.
		if(state.underline) {
		    currentElement.linkIndex = linkCount;
		    currentElement.href = state.linkUrl;

		    if(state.alignment != null) {
				// If this element is part of a link, add the name param
				currentElement.name = state.alignment;
				state.alignment = null;
			}

		    if(state.fontName != null) {
				currentElement.alt = state.fontName;
				state.fontName = null;
			}	
		}

	    // Kind 0 is text, 1 is an image and 2 is a form widget; paint draws by kind.
	    currentElement.kind = 0;
	    elements.addElement(currentElement);
	    currentLine.addBox(currentElement);

	    // anchorIndex carries a background colour from applyStyle or applyColors, -1 meaning none;
	    // paint fills the whole row in it.
	    if(state.anchorIndex != -1) {
	    	currentElement.anchor = state.anchorIndex;
	    	currentElement.color = state.color;
	    }
	    
    }
    
   /**
	 * This is painting function for this screen.
	 * 
	 * @param g Graphics to draw on
	 * 
	 */
    public final void paint(Graphics g) {
    	try{
		// With no page colour the fill below uses the default white.
		if(bgColor != -1) {
		    g.setColor(bgColor);
		    g.fillRect(0,0,screenWidth,screenHeight);
		} else {
		    g.setColor(defaultBg);
		}

	    // Sizes are read again on each paint, so later layouts use the current canvas size.
	    screenWidth = this.getWidth();
	    screenHeight = this.getHeight();
	    g.fillRect(0, 0, screenWidth, screenHeight);    
    	int y = 0;
    	int lx = 3;
    	// Content is shifted right 3 px and down past the title bar, and the shift is undone after
    	// the rows are drawn.
    	int ly = padding + Font.getDefaultFont().getHeight();
    	g.translate(lx, ly);

    	LayoutRow curline = null;
    	for(int i=0; i<lines.size(); i++) {
		    curline = (LayoutRow)lines.elementAt(i);
		    // A row is drawn when its bottom is at or below scrollY and its top is above scrollY
		    // plus the screen height; with scrollY 100 on a 300 px screen a row ending at 95 is
		    // skipped.
		    if(curline.bottom >= scrollY && curline.bottom-curline.height < scrollY + screenHeight) {
				
				for(int k = 0; k < curline.elements.size(); k++) {
				    LayoutBox box = (LayoutBox)curline.boxAt(k);
				    int kind = box.kind;
				    // A focused image gets a filled and outlined rectangle 1 px larger than the
				    // image on each side.
				    if(kind == 1) {   			
					if(box.linkIndex != -1 && box.linkIndex == focusedIndex) {
						g.setColor(focusColor);
						g.fillRect(box.x-1, curline.bottom - (box.height + scrollY + 1), box.width + 2, box.height + 2);
						g.drawRect(box.x-1, curline.bottom - (box.height + scrollY + 1), box.width + 2, box.height + 2);
					}
				
					if(box.image == null) {
						g.drawString("[ERROR:NULLIMAGE=" + lines.indexOf(curline) + ":" + elements.indexOf(box) + "]", box.x, curline.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						g.drawImage(box.image, box.x, curline.bottom - (box.height + scrollY), Graphics.TOP | Graphics.LEFT);
					}
				   //Draw widget
				    } 
					else if(kind == 2) {
						drawWidget(g,box,curline);
				    } 
					else {
						final Font f = box.font;
						g.setFont(f);
					
						// The row fill is drawn once per row, across the full width, before that
						// row's first text box that carries a colour.
						if(box.anchor != -1 && !curline.anchorMarked) {
						    g.setColor(box.anchor);
						    g.fillRect(0, curline.bottom-scrollY+2-box.height, this.getWidth(),box.height+1);
						    curline.anchorMarked = true;
						}
				
						// Links use the link colour, with a filled box and border when focused;
						// other text uses the page text colour if set, otherwise its own colour.
						if(box.linkIndex != -1) {
						    // Give it the focus, if this is the one.
						    if(box.linkIndex == focusedIndex) {
							g.setColor(focusColor);
							g.fillRect(box.x - 1, curline.bottom - scrollY - box.height, box.width + 1, box.height + 1);
								//Draw Boundaries
								g.setColor(linkColor);
							g.drawRect(box.x - 1, curline.bottom - scrollY - box.height, box.width + 1, box.height + 1);
					    	} else {
								g.setColor(linkColor); 
					    	}
						} else {
						  	if(this.textColor != -1)
						  	{
								g.setColor(textColor);	
						    }    
						    else
						    { 
								g.setColor(box.color);
						    }    
						}
						// A nonzero box colour wins over the choices above, so only black boxes
						// keep the link or page text colour.
						if(box.color != 0) {
							g.setColor(box.color);
						}
						if(box.text==null) {
							g.drawString("[ERROR:NULL=" + lines.indexOf(curline) + ":" + elements.indexOf(box) + "]", box.x, curline.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							g.drawString(box.text, box.x, curline.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
						} 
				 
					}
				}
		    }
		    // Cleared after each row so the next paint fills the row again.
		    curline.anchorMarked = false;
		}
		
		//-----Translate the graphics object back to how we found it.
		g.translate(-lx, -ly);
		// The last row's bottom becomes maxScroll, so scroll limits are only known after a first
		// paint.
		if (curline != null) {
			 this.maxScroll = curline.bottom; 
		}
		// With the menu closed, the bar shows the left label and, after a link was followed,
		// "Back".
		if (!menuOpen) {
		    int width = screenWidth;
		    	Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		    	int fontheight = f.getHeight();	
		//-----Begin Soft Keys bar drawing
		    	g.setColor(0x800000);
		    	g.fillRect(0,screenHeight - fontheight - padding+1, width, fontheight+padding);
		    	g.setColor(0x000000);
		    	g.fillRect(0,screenHeight - fontheight - padding+1, width, 1);
		    	g.setColor(0xE6E6FA);
		    	g.fillRect(0,screenHeight - fontheight - padding, width, 1);	
		    	g.setFont(f);
		    	g.setColor(0xffffff);	
		    	g.drawString(leftLabel, padding, screenHeight - padding + 2,
			    Graphics.LEFT | Graphics.BOTTOM);
		    	if(showBack) {
		    		g.drawString("Back", screenWidth - padding, screenHeight - padding + 2,
			   	 Graphics.RIGHT | Graphics.BOTTOM);
		}
	    } 
		//if menu is open
		else {
	   		drawSoftKeys(g);
		}
		
		//-----Begin Title bar drawing
		int width = screenWidth;
		    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		    int fontheight = f.getHeight();
	
		    g.setColor(0x800000);
		    g.fillRect(0,0, width, fontheight + padding);
		    g.setColor(0x000000);
		// The bar
		    g.fillRect(0,fontheight + padding - 1, width, 1);
		    g.setColor(0x778899);
		// The shadow
		    g.fillRect(0,fontheight + padding, width, 1);
	
		// Centered string in the middle of the bar
		    g.setFont(f);
		    g.setColor(0xffffff);
		    // Centres the title: on a 240 px screen a 100 px title starts at x 70.
		    int titlewidth = f.charsWidth(this.pageTitle.toCharArray(), 0, pageTitle.length());
		    g.drawString(this.pageTitle, width/2 - titlewidth/2, padding-2, Graphics.LEFT | Graphics.TOP);

    	}
    	catch (Exception exc)
    	{
    		// Any exception ends this frame's drawing; the next repaint starts again.
    		System.out.println("Paint: "+exc.toString());
    	}
    }
    
    /**
	 * Handles drawing widgets to the canvas. Draws the type necessary 
	 * based on the more detailed "index" property of the
	 * "Item2" taken from the LayoutBox, which was extracted from
	 * the element vector
	 * 
	 * @param m
	 *            Graphics to draw on
	 * @param b
	 *            LayoutBox to draw
	 * @param l
	 *            LayoutRow for convenience/speed
	 *  
	 */
    private void drawWidget(Graphics m, LayoutBox b, LayoutRow l) {

    	int color = 255;
    	boolean hasfocus = false;
    	Item2 item = b.item;
    	if(item == null) {
    	    m.setColor(0xff0000); // red
    	    m.drawString("NULL_WIDGET_ERR",b.x, l.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
    	    return;
    	}
    	// Focus turns the outline colour red and adds the focus fill below.
    	if(b.linkIndex != -1 && b.linkIndex == focusedIndex) {
    	    hasfocus = true;
    	    color = 0xff0000;
    	}

    	// A select shows the text of the chosen option, or of the first one when none is chosen.
    	if(item.index == 9) {
			// Select box
    	    int sx = b.x;
    	    int sy = l.bottom - scrollY - b.height;
    	    int sh = b.height;
    	    int sw = b.width;
    	    m.setColor(color);
    	    if(hasfocus) {
				// Fill the box, not the lines.
				m.setColor(focusColor);
				m.fillRect(sx+1, sy+1, sw-2, sh-2);
				m.setColor(linkColor);
				m.drawRect(sx+1, sy+1, sw-2, sh-2);
	    		}
    	    	m.setColor(0x000000);
			    if(item.children != null) {
		    	if(item.children.size() > 0) {
				    NamedValue value = null;
				    int display = 0; // single
				    if(item.selectedIndex == -1) {
		    			display = 0;
		    		} 
				    else {
		    			display = item.selectedIndex;
	}
				    value = (NamedValue)item.children.elementAt(display);
				    m.drawString(value.value, b.x+2, l.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
		    	}
	    	}
		    // After translating to the box corner, the rest of the row to its right is filled
		    // white and a bevel is drawn with darker top and left edges and lighter bottom and
		    // right edges.
		    m.translate(sx, sy);
		    m.setColor(0xffffff);
		    m.fillRect(sw, 0, this.getWidth()-sw, sh);
		    m.setColor(0x696969);
		    m.fillRect(0, 0, 1, sh);
		    m.fillRect(0, 0, sw, 1);
	    	m.setColor(0xdcdcdc);
	    	m.fillRect(0, sh, sw, 1);
	    	m.fillRect(sw, 0, 1, sh);
	    	m.translate(-sx, -sy);
	    	m.setColor(color);
	    	return;
    	} 
    		// Text, textarea and password fields are drawn as a white bordered box holding their
    		// current value.
    		if(item.index == 0 || item.index == 8 || item.index == 1) {
			    // draw a bordered box to show it as a form element.
			    int cx = b.x;
			    int cy = l.bottom - scrollY - b.height;
			    int innerheight = b.height;
			    int innerwidth = b.width;
        		int co = b.color;
			    m.setColor(co);
	
			    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			    m.setFont(f);

			    String actual = item.url;
			    if(actual==null) {
					m.drawString("[ERROR:NULLINPUTVAL=" + lines.indexOf(l) + ":" + elements.indexOf(b) + "]", b.x, l.bottom - scrollY, Graphics.BOTTOM | Graphics.LEFT);
		    	} else {
					// A value wider than the box is cut two characters short of the first one that
					// overflows: in a 50 px box with 8 px characters the seventh passes 50, so
					// four are kept.
					int vw = b.font.charsWidth(actual.toCharArray(), 0, actual.length());
					if(vw > innerwidth) {
					    int w = 0;
					    int i = 0;
					    char[] viewable = actual.toCharArray();

					    for(i = 0; i < actual.length(); i++) {
							w += b.font.charWidth(viewable[i]);
							if(w > innerwidth) {
							    break;
							}
					    }
					    if(i < actual.length())  {
						actual = actual.substring(0,Math.max(0,i-2));
					    }
					}
					m.setColor(0xffffff);
					m.fillRect(cx+1, cy+1, innerwidth-2, innerheight-2);
					if(hasfocus) {
					    m.setColor(focusColor);
					    m.fillRect(cx+1, cy+1, innerwidth-2, innerheight-2);
					    m.setColor(linkColor);
					    m.drawRect(cx+1, cy+1, innerwidth-2, innerheight-2);
					}
					m.setColor(b.color);
					// Password fields show one asterisk per character.
					if(item.index == 1) {
					    	// Draw asterisks instead    
					    	String str = "";
						    for(int i = 0; i < actual.length(); i++) { 
						    	str += "*";
						    }	
					    	m.drawString(str, cx+2+2, l.bottom - scrollY - b.height + 2, Graphics.TOP | Graphics.LEFT);
						} 
						else {
							m.drawString(actual, cx+2+2, l.bottom - scrollY - b.height + 2, Graphics.TOP | Graphics.LEFT);
						}
						} 
					// Same bevel as the select box, drawn after translating to the box corner.
					m.translate(cx, cy);
					m.setColor(0xffffff);
					m.setColor(0x696969);
					m.fillRect(0, 0, 1, innerheight);
					m.fillRect(0, 0, innerwidth, 1);
    			    m.setColor(0xdcdcdc);
    			    m.fillRect(0, innerheight, innerwidth, 1);
    			    m.fillRect(innerwidth, 0, 1, innerheight );
    			    m.translate(-cx, -cy);
		  		    m.setColor(color);
		  		    return;
		} else if(item.index == 6 || item.index == 11) {
			// b has the layout information.
		    // Draw a simple box, and draw the text in the middle of it.
		    int x = b.x + 2;
		    int y = l.bottom - scrollY - b.height;
		    // Buttons are drawn 6 px wider and 1 px taller than their layout box, with the label
		    // centred.
		    int width = b.width + 6;
		    int height = b.height + 1;
			m.translate(x, y);
		     m.setColor(0xdcdcdc);
		    m.fillRect(0, 0, width, height);
		    m.setColor(0xE6E6FA);
		    m.fillRect(0, 0, 1, height);
		    m.setColor(0x778899);
		    m.fillRect(width-1, 0, 1, height);
		    m.fillRect(0, height-1, width, 1);
		    	if(hasfocus) {
				m.setColor(focusColor);
				m.fillRect(0, 0, width-1, height);
				m.setColor(0x0000ff);
				m.setStrokeStyle(Graphics.DOTTED);
				m.drawRect(0, 0, width-1, height);
			    } 
 			// The pressed look is painted once and the flag cleared, so the next paint shows the
 			// normal button.
 			if(submitPressed) {
				m.setColor(0x808080);
				m.fillRect(0, 1, width-1, height);
				m.setColor(0x0000ff);
				m.drawRect(0, 1, width-1, height);
				submitPressed = false;
			   }
		    	// Restores the solid stroke after the dotted focus border.
		    	m.setStrokeStyle(Graphics.SOLID);
		    	m.setColor(0x000000);
			    m.drawString(b.text, width/2, (height - b.font.getHeight())/2, Graphics.TOP | Graphics.HCENTER);
		        m.translate(-x, -y);
		return;
    	} else if(item.index == 2) {
			color = 0x0000ff;
			    if(hasfocus) color = 0xff0000;
	
			    int cx = b.x;
			    // A 10 px square whose top is 14 px above the row bottom; a checked box is crossed
			    // and a focused one gets a second inner border.
			    int cy = l.bottom - scrollY - 4 - 10;
			    int size = 10;
			    m.setColor(color);
			    m.drawRect(cx, cy, size, size);
			    if(hasfocus) m.drawRect(cx + 1, cy + 1, size-2, size-2);
			    if(item.visited) {
				// Draw a check in it.
				m.setColor(0x000000);
				m.drawLine(cx, cy, cx + size, cy + size);
				m.drawLine(cx + size, cy, cx, cy + size);
			    }
			    return;
			} else if(item.index == 3) {
			color = 0x0000ff;
			    if(hasfocus) color = 0xff0000;
	
			    int cx = b.x;
			    int cy = l.bottom - scrollY - 4 - 10;
			    int size = 10;
	
			    m.setColor(color);
			    // A radio is a circle that is filled when selected.
			    m.drawArc(cx, cy, size, size, 0, 360);
			    if(hasfocus) m.drawArc(cx+1, cy+1, size+1, size+1, 0, 360);
	
			    if(item.visited) {
				m.setColor(0x000000);
				m.fillArc(cx+1, cy+1, size-2, size-2, 0, 360);
			    }
		}
    	
    }


    /**
	 * Scroll the current page content to the anchor specified by name
	 * 
	 * @param gotoFlag boolean true or false
	 * @param link String anchor
	 *  
	 */

    private void scrollToAnchor(boolean gotoFlag, String link) {
		// Moves focus one step first; a matching target then replaces it.
		if(focusedIndex < linkCount) focusedIndex++;
		boolean found = false;
		boolean tall = false;
		int tallTo = 0;

		for(int i = 0; i < elements.size(); i+=1) {
	    	LayoutBox box = (LayoutBox)elements.elementAt(i);
	    	// Targets are boxes with a name and no href, as made by A tags that only have a name;
	    	// matching ignores case.
	    	if(box.name == null || box.href != null) continue;
	    	if(box.name.equalsIgnoreCase(link)) {
			    found = true;
			    focusedIndex = box.linkIndex;
			    // A target below the view is scrolled to only while the view is not at the end;
			    // other targets use the row bottom when it is above the view, otherwise 0.
			    if(box.row.bottom > scrollY + screenHeight) {
					tall = true;
					tallTo = box.row.bottom;
			    } else if(box.row.bottom < scrollY) {
					tallTo = box.row.bottom;
			    }
			    break;
	    	}
		}

		// The target row bottom is put at mid-screen: bottom 900 on a 300 px screen gives scrollY
		// 750, clamped at 0, so a target already in view scrolls to the top.
		if(found) {

		    if(tall) {
		        if(scrollY < maxScroll - screenHeight) {
		            scrollY = tallTo - screenHeight / 2;
				}
		    } else  {
		    	scrollY = tallTo - screenHeight / 2;
	    		if(scrollY < 0) scrollY = 0;
		    }
		}
    }
    
    /**
	 * Focuses the next link, scrolling the page if required
	 * 
	 * @param doscroll boolean true or false
	 *  
	 */

    private void focusNext(boolean doscroll) {
	    // Focuses the next link.
		if(focusedIndex < linkCount) focusedIndex++;

		boolean found = false;
		boolean tall = false;
		LayoutBox temp;
		// Height of the soft key bar font; rows under the bar are treated as out of view.
		int h = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight();
		for(int i = 0; i < elements.size(); i+=1) {
	    	temp = (LayoutBox)elements.elementAt(i);
	    	// After a page scroll, the first element whose row bottom lies in the visible band
	    	// takes focus, and both scroll flags are cleared.
	    	if(scrollingUp || scrollingDown)
		    {
		        if(temp.row.bottom >= scrollY && temp.row.bottom < scrollY + screenHeight - h - 4*padding)
		        {
		            focusedIndex = temp.linkIndex;
		            found = true;
		            scrollingUp = false;
		            scrollingDown = false;
		            break;
		        }
		    }
		else
	    	if(temp.linkIndex == focusedIndex) {
			    found = true;
			    // With a 320 px screen, 14 px bar font and padding 5 the band ends 34 px above the
			    // screen bottom; a focused row below that counts as not visible.
			    if(temp.row.bottom >= scrollY + screenHeight - h - 4*padding) {
	    		    tall = true;
	    		}
	    		break;
		    }
		}

		// Scrolls a quarter screen, 80 px on a 320 px screen, when the focus target is missing or
		// below the band, until the end of the page.
		if(doscroll && (!found || tall) && scrollY < maxScroll - screenHeight + h + 2*padding) {
	    	scrollY += screenHeight/4;
		}
    }
    
    /**
	 * Focuses the previous link, scrolling the page if required
	 * 
	 */

    private void focusPrevious() {
	// Focuses the previous link.
		boolean found = false;
		// Focus never goes below -1.
		if(focusedIndex >= 0) focusedIndex--;
		LayoutBox temp;
		int h = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight();
		for(int i = elements.size() - 1; i >= 0; i-=1) {
    		temp = (LayoutBox)elements.elementAt(i);
		    if(scrollingUp || scrollingDown)
		    {
    		    // After a page scroll the last element in view, searching backward, takes focus;
    		    // this band ends at two paddings above the bar.
    		    if(temp.row.bottom >= scrollY && temp.row.bottom < scrollY + screenHeight -h- 2*padding)
    		    {
        			focusedIndex = temp.linkIndex;
        			found = true;
        			scrollingUp = false;
        			scrollingDown = false;
        			break;
    		    }
		    }
		    else
    		if(temp.linkIndex == focusedIndex) {
				found = true;
				// A focused element above the view scrolls it up a quarter screen, not past 0.
				if(temp.row.bottom < scrollY) {
				    scrollY -= screenHeight/4;
				    if(scrollY < 0) scrollY = 0;
				}
				break;
		    }
		}

		// When no previous element is found the page moves up instead, which also sets the flag so
		// the next move picks an element in view.
		if(!found || focusedIndex == -1) {
			pageUp();
		}
		
    }
    
    /**
	 * Checks whether the address starts with a scheme, as "local://servlet" does; a "://" after
	 * a '/', '?' or '#' belongs to a relative address, as in "share.html?u=http://x".
	 */
    private static boolean hasScheme(String addr) {
    	// An address such as "://x" gives 0 for the scheme end and so counts as having no scheme.
    	int end = addr.indexOf("://");
    	for(int i = 0; i < end; i++) {
    		if("/?#".indexOf(addr.charAt(i)) != -1) {
    			return false;
    		}
    	}
    	return end > 0;
    }

    //Resolve relative urls to absolute url path
    private String resolveUrl(String addr) {
    	String http = "http://";
    	String resource = "resource://";
    	// http and resource addresses, in any case, and any other address with a scheme are used
    	// as given.
    	if(http.regionMatches(true, 0, addr, 0, http.length()) ||
		   resource.regionMatches(true, 0, addr, 0, resource.length()) || hasScheme(addr)) {
				return addr;
		} else if(addr.startsWith("/")) {
		    // A root-relative address is joined to the base origin, without its leading slash when
		    // the base is a resource address.
		    if(resource.regionMatches(true, 0, baseUrl, 0, resource.length())) {
				return HtmlParser.getOrigin(baseUrl) + addr.substring(1);
		    } else {
		    	return HtmlParser.getOrigin(baseUrl) + addr;
		    }
		} else {
		    // Other addresses are joined to the base's parent, adding a slash only when the parent
		    // does not end with one.
		    String parenturl = HtmlParser.getParentUrl(baseUrl);
		    if(parenturl.endsWith("/")) {
		    	return parenturl + addr;
		    } else {
		    	return parenturl + "/" + addr;
		    }
		}
    }
    
    /**
	 * Shows the text input screen for the given item
	 * 
	 * @param item Item2  the input item to edit
	 * @param viewport not used; the maximum size is always 100
	 * @param constraint TextField constraints
	 *  
	 */
    private void showTextInput(Item2 item, int viewport, int constraint) {
    	InputForm temp = textInput;
		temp.currentItem = item;
    	// The field holds up to 100 characters and starts with the item's current value; the
    	// edited item is handed to the form through currentItem.
    	temp.urlField.setMaxSize(100);
 	    temp.urlField.setString(item.url);	
 	    temp.urlField.setConstraints(constraint);
	    Display.getDisplay(browser).setCurrent(textInput);

    }
    
    /**
	 * Unchecks every item of the form with the same name and checks the given one
	 * 
	 * @param item Item2 radio item to select
	 *  
	 */
    
    private static void resetGroup(Item2 item) {
		String name = item.text;
		if(name == null) name = "";
		StringBuffer group = new StringBuffer();
		Page p = item.page;
	
		// A radio group is every item of the same form with the same name, a missing name counting
		// as empty; all are cleared before this one is set.
		for(int i = 0; i < p.items.size(); i++) {
		    Item2 current = (Item2)p.itemAt(i);
		    if(name.equals(current.text)) {
			current.visited = false;
		    }
		}

		item.visited = true;
    }
    
    private void refresh() {
	this.repaint();
	// serviceRepaints makes the paint finish before refresh returns.
	this.serviceRepaints();
    }
    
    /**
	 * This Method handles to display the Loading Screen
	 * 
	 * @param s String .. text to show on the loading screen
	 * 
	 */
    
    public final void showLoading(String s) {
	// Only one loading screen exists at a time; it is shown through a TransitionCanvas together
	// with the browser's main screen.
	if(loadingBar == null) {
	    loadingBar = new LoadingBar(browser, s, browser.loadingImage,10,10,0x800000,  true);		
	    loadingBar.start();
	    TransitionCanvas thiz = new TransitionCanvas(Display.getDisplay(browser), loadingBar, browser.mainScreen, Canvas.LEFT, 500L);
	    Display.getDisplay(browser).setCurrent(thiz);	
	} else {
		System.out.println("Bar object is not null");	
	}
    }
    

	/**
	 * Handles the focused element: widgets like text, select, checkbox etc.
	 * trigger their respective events, links are followed.
	 * 
	 */    
    private void handleSelect() {
		// Nothing is focused, so there is nothing to act on.
		if(focusedIndex == -1) return;
		
		// The last element with the focused link index is used.
		LayoutBox item = null;
		for(int i = 0; i < elements.size(); i++) {
	    	LayoutBox b = (LayoutBox)elements.elementAt(i);
		    if(b.linkIndex == focusedIndex) {
				item = b;
		   	}
		}
		if(item == null) return;

		// Widgets are handled here; every other focused element goes to handleLink.
		if(item.kind == 2) {
		    Item2 widget = item.item;

		    try{
		    // A text field named "send_to" opens the contact picker instead of the text editor.
		    if((widget.index == 0 || widget.index == 8) && widget.text.equals("send_to")) {
				contactPicker.showContacts(widget);

		    } else if(widget.index == 0 || widget.index == 8) {
				showTextInput(widget, 100, 0);

		    } else if(widget.index == 1) {
				showTextInput(widget, 100, TextField.PASSWORD);
				
		    } else if(widget.index == 6) { 
				// Submit encodes name=value pairs for every form item in order: text, textarea,
				// password and hidden always, checkbox and radio only when checked, select with
				// the chosen option's value.
				submitPressed = true;
				Page p = widget.page;
				StringBuffer encoded = new StringBuffer();
		
				// Submit and button items add nothing; "&" is written before every pair except one
				// from the first item.
				for(int i = 0; i < p.items.size(); i++) {
					String prependbit = "";
				    	if(i != 0) {
						prependbit = "&";
				    	}
				    	Item2 e = p.itemAt(i);
				    	if(e.index == 0 || e.index == 8) {
						encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(e.url));					    
				    	} 
						else if(e.index == 1) {
						encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(e.url));
				    	} 
						else if(e.index == 2) {
						if(e.visited) {
						    encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(e.url));
						}
				    } 
				    	else if(e.index == 3) {
						if(e.visited) {
						    encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(e.url));
						}
				    } 
				    	else if(e.index == 4) {
						encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(e.url));
				    	} 
				    	else if(e.index == 9) {
						// An unselected select sends its first option's value.
						if(e.children != null && e.children.size() > 0) {
						    int optionIndex = 0;
						    if(e.selectedIndex == -1) optionIndex = 0;
						    else optionIndex = e.selectedIndex;
						    NamedValue val = (NamedValue)e.children.elementAt(optionIndex);
						    String valname = val.name;
						    encoded.append(prependbit + RequestUtil.encode(e.text) + "=" + RequestUtil.encode(valname));
						}
				    	}
		
						e.text.compareTo("send_to");
						}

						// The page being left is saved so the right soft key can return to it.
						pushHistory(this.pageSource, this.currentUrl);

						String addr = resolveUrl(p.action);

						// Commands are ignored while a submit to an address containing "http" is
						// loading.
						if(addr.indexOf("http") != -1) {
						    ignoreCommands = true;
						} else {
						    ignoreCommands = false;
						}
						// GET appends the encoded pairs after a "?" and loads through loadUrl.
						if(p.method == 0) {

					    // Appends the query string to the address in the form.
					    String query = encoded.toString();
					    addr = addr + "?" + query;

					    requestCount = 0;
					    loadUrl(addr);
					}
					 else {
					    // POST sends the pairs as the request body and clears the image tracking
					    // as loadUrl does.
					    String query = encoded.toString();
					    currentUrl = addr;
						long transactionId = RequestUtil.nextTransactionId();
						System.out.println("PostURL: Transaction Id: "+transactionId);
						Request request = new Request(transactionId, addr, query, 1, this);
						requestQueue.enqueue(request);
						System.out.println("PostUrl: Download request added to q URL: "+addr);
						imageRequests.removeAllElements();
						pendingImages = 0;
				        System.out.println("GetUrl: requestStatus elements removed");
					}
					showLoading("Loading...");

				
		    } else if(widget.index == 11) { 
				// A button loads, as an address, the value of the form's first item when that item
				// is a text field or textarea, or an empty address otherwise.
				submitPressed = true;
				Page p = widget.page;
				StringBuffer encoded = new StringBuffer();

				Item2 firstitem = p.itemAt(0);
				if(firstitem.index == 0 || firstitem.index==8)
				{
					encoded.append(firstitem.url);
				}
					pushHistory(this.pageSource, this.currentUrl);
					loadUrl(encoded.toString());
					showLoading("Loading...");

				
		    } else if(widget.index == 9) {
				// The list is refilled with the option texts every time it opens.
				selectInput.currentItem = widget;
				// Add all of select's options to the selectlist list.
				List f = (List) selectInput;

				if(selectInput.currentItem.children != null) {
			    	f.deleteAll();
			    	for(int i = 0; i < selectInput.currentItem.children.size(); i++) {
					NamedValue oe = null;
					oe = (NamedValue)selectInput.currentItem.children.elementAt(i);
					f.append(oe.value,null);
			    	}
				}		
				Display.getDisplay(this.browser).setCurrent(selectInput);
		    } else if(widget.index == 2) { 
		   	 	// A checkbox toggles in place; the next paint shows the new state.
		   	 	widget.visited = !widget.visited; 
			} else if(widget.index == 3) { 
				resetGroup(widget);
			} 
		} 
		catch(Exception fkv)
		{
			// Any failure while handling a widget shows an error alert with the focused index,
			// kept until dismissed.
			Alert ej = new Alert("Error");
			ej.setString("HandleInput: Failed in handling the widget at position: "+focusedIndex);
			ej.setTimeout(Alert.FOREVER);
			Display.getDisplay(browser).setCurrent(ej);
		}   
		// Widgets never fall through to link handling.
		return;
	}

	    handleLink();
    }
    
    
    private void handleLink() {
		if(focusedIndex == -1) return;

		String link = null;
		String onclick = null;
		// The first box with the focused index supplies both the href and the onclick value.
		for(int i = 0; i < elements.size(); i++) {
	    	LayoutBox b = (LayoutBox)elements.elementAt(i);
		    if(b.linkIndex == focusedIndex) {
				link = b.href;
				break;
		    }
		}

		for(int i = 0; i < elements.size(); i++) {
	    	LayoutBox b = (LayoutBox)elements.elementAt(i);
		    if(b.linkIndex == focusedIndex) {
				onclick = b.alt;
				break;
		    }
		}

		// An onclick value wins over the href and is passed to the listener.
		if(onclick != null) {
		    	System.out.println("js onclick func: "+onclick);
				if(listener != null) {
	    			listener.openBrowser(onclick);
				}
				return;
		}
				
		if(link == null) return;
		int telIndex = link.indexOf("tel:");
		int wtaiIndex = link.indexOf("wtai://wp");
		if((telIndex == 0)||(wtaiIndex != -1))
		{
		    try 
		    {		
			((MIDlet)browser).platformRequest(link);
		    }
		    catch(ConnectionNotFoundException ex)
		    {
		    	System.out.println("Call exception: "+ex.toString());
		    }
			return;
		}   

		int pos = 0;
		String addr = resolveUrl(link);
		// A link to "#name", or to the current address with a fragment, scrolls this page instead
		// of loading.
		pos = addr.indexOf("#");

	    //Check for an anchor on this page
		if(pos != -1 && (link.startsWith("#") || addr.substring(0, pos).equals(currentUrl))) {
		    scrollToAnchor(true, addr.substring(pos + 1));
		    return;
		}
		
		// From here on the right soft key means Back.
		showBack = true;
		
		// Empty addresses skip the history push and the load, but the loading screen is still
		// shown.
		if(addr.length() > 0) {
		
				pushHistory(this.pageSource, this.currentUrl);
				loadUrl(addr);
		}
		showLoading("Loading...");
		
    }
		
    /**
	 * Push the current page source and its URL on to the history stacks
	 * 
	 * @param url String page source
	 * @param base String page url
	 *  
	 */

    private void pushHistory(String url, String base) {

		// The oldest entry is dropped from both stacks once they hold more than maxStack, so with
		// 10 they stay at 11 entries at most.
		if(urlStack.size() > maxStack) {
		    urlStack.removeElementAt(0);
		    baseStack.removeElementAt(0);
		}

        urlStack.push(url);
        baseStack.push(base);
    }


	/**
	 * Handler for key repeat event from the keypad.<br>
	 * Calls keyReleased at current time.
	 * 
	 * @param keyCode
	 *            Key ID pressed
	 *  
	 */
	protected final void keyRepeated(int keyCode) {
	    // Repeats go to keyReleased rather than keyPressed.
	    keyReleased(keyCode);
	}
	/**
	 * Handles key presses for the menu, scrolling, link focus and history.
	 * 
	 * @param keyCode
	 *            Key ID pressed
	 */    

	protected final void keyPressed(int keyCode) {
			// Keys are matched both as game actions and as raw codes, since the soft keys have no
			// game action.
			lastKey = keyCode;
	    int state = this.getGameAction(keyCode);
	    int numItems = menu.getItemCount();
		// With the menu open the keys navigate it, and the right soft key closes it.
		if(menuOpen) {
		    if(lastKey == softRightKey) {
		    	menuOpen = false;
		    }
		    // The last two entries are fixed: the second-to-last shows the About alert and the
		    // last exits; with five items, 0 to 2 go to the MenuManager, 3 is About and 4 is exit.
		    if(lastKey == softLeftKey || state == Canvas.FIRE) {
		    	if(numItems > 2 && menuIndex < numItems -2) {
		    	//menu manager takes care of most menu items
		    		menu.handleMenuCommand(menuIndex);
				
		    	} else if(menuIndex == numItems -2) {
					String msg = "'Newstop(Beta)'        \n" +
					"Version 1.0        \n" +
					"Powered by 'Acme Mobile'          \n" +
					" \u00a9 07-09.All rights reserved.             \n" +
					"www.acme-mobile.example";
					Alert a = new Alert("About",msg,null,AlertType.INFO);
					a.setTimeout(Alert.FOREVER);
					Display.getDisplay(this.browser).setCurrent(a);
				}
				else {
		    			browser.destroyApp(false);
		    			browser.notifyDestroyed();
				}
				menuOpen = false;
		 	}
		    // Up and down wrap around: up from item 0 of five goes to item 4.
		    if(state == Canvas.UP) {
				menuIndex--;
				if(menuIndex < 0) {
				  menuIndex = numItems - 1;
				}
				menuOpen = true;
		    }
		    if(state == Canvas.DOWN) {
				menuIndex++;
				if(menuIndex >= numItems) {
	   			 menuIndex = 0;
				}
				menuOpen = true;
		   	}

		} else {
			 // Keys 1 and 3 are the game actions GAME_A and GAME_B on some phones; they scroll.
			 if(state != 0 && state != Canvas.GAME_A && state != Canvas.GAME_B) {	
			    // Arrow keys move focus or scroll a page, and FIRE activates the focused link or
			    // widget.
			    switch (state) {
					case Canvas.UP:
				    	focusPrevious();
	    	    		break;
					case Canvas.FIRE:
	    		    	// Select links and provide user-entry fields on fire.
	    		    	handleSelect();
			    		break;
			
					case Canvas.DOWN:
				   		 focusNext(true);
	    	    	break;
		
					case Canvas.LEFT:
				    	pageUp();
	    	    	break;
			    
					case Canvas.RIGHT:
				    	pageDown();
						break;
			    } 
			}
			else {
	
			    // Keys with no game action land here, including keys whose action is GAME_A or
			    // GAME_B.
			    if(lastKey == softLeftKey) {
		    	menuIndex = 0;
		    	menuOpen = true;
				}
				// Right soft key resets focus to 0; after a followed link it also pops one page
				// and renders it from its stored source without a network request.
				if(lastKey == softRightKey) {
		    	focusedIndex = 0;
			
		    	if(showBack) {
		    		showBack = false;
		    		// Go back to the previous page in the history.
		    		if(!urlStack.empty()) {
		    			currentUrl = (String)baseStack.pop();
		    			pageSource = (String)urlStack.pop();
		    			renderPage(pageSource);
		    			focusedIndex = -1;
		    			scrollY = 0;
		    		}
		    	}
				}
				// The raw code is checked too, so keys 1 and 3 reach the scroll cases even when
				// they are GAME_A or GAME_B.
				switch(keyCode) {
					case Canvas.UP:
						focusPrevious();
						break;

					case Canvas.LEFT:
						pageUp();
						break;

					case Canvas.RIGHT:
						pageDown();
						break;

					case Canvas.DOWN:
						focusNext(true);
						break;

					case Canvas.FIRE:
						handleLink();
						break;

		    		// Star returns before the repaint at the end.
		    		case Canvas.KEY_STAR: 
						return;

		    		// Keys 1 and 3 scroll by 8 px, up not past 0 and down not past maxScroll.
		    		case Canvas.KEY_NUM1:
						if(scrollY > 0) scrollY -= 8;

						break;

		    		// Key 2 reloads the address the screen was created with, not the current one.
		    		case Canvas.KEY_NUM2:
						loadUrl(pageUrl);
						break;
	
		    		case Canvas.KEY_NUM3:
						if(scrollY < maxScroll) scrollY += 8;
						break;
				} 

	
			} 
	    } 
		// Every key except star ends with a repaint.
		repaint();
	}

    /* 
	   Strips the text between the first open and close strings.
	   This does NOT nest tags.
	   It does, however, repeat based on the number of open strings.

	   For instance:
	   <!-- open --><!-- close -->

	   Would be fully stripped.
	*/
    private static String stripBetween(String text, String open, String close) {
	    StringBuffer nulled = new StringBuffer();
	    int start = text.indexOf(open);
	    int end = text.indexOf(close);

	    // "a<style>x</style>b" gives "a" then "b", so the result is "ab"; an open string with no
	    // close after it is left in the text.
	    while(start != -1 && end != -1) {
			if(start > 0) { nulled.append(text.substring(0,start)); }
			text = text.substring(end + close.length());
			start = text.indexOf(open);
			end = text.indexOf(close);
	    }

	    nulled.append(text);
	    return nulled.toString();
	}
    
	public final void onDataComplete(long id, String data, Image img, int reqType, String pageUrl, boolean dns){
		// Type 1 is a page reply and type 2 an image reply; other types are ignored.
		switch(reqType) {
		case 1: {
			// When the flag is set the address reported with the reply becomes the current
			// address.
			if(dns)
			{
				this.currentUrl = pageUrl;
			}
			// The menu items go back to their initial set for each new page.
			menu.resetItems();
		    	System.out.println("GetDataComplete: content received: "+data);
		    	String sourcehtml = data;
		    	// The download layer reports failure with the text "Error", which is replaced by a
		    	// built-in error page.
		    	if(sourcehtml.compareTo("Error") != 0) {
				
				// Style blocks are removed before the source is stored, so back navigation and
				// relayout use the stripped text.
				this.pageSource = stripBetween(sourcehtml, "<style", "</style>");
				// The script address is only logged.
				String js = getJsUrl(pageSource);
				System.out.println("Js url: "+js);
				// A body onload handler makes the listener get onContentLoaded with the current
				// address here, as well as the call after rendering.
				if((js = findOnloadHandler()) != null) {
		    		System.out.println("ProcessHttpResponseData: Setting onload method: "+js);
		    		listener.onContentLoaded(currentUrl);
				}
		    	} else {
		    	this.pageSource = "<div><font color='#ff0000'><b>Error while n/w access!</b></font></div>" + 
		    	"<hr>" + "<br/>" +
		    	"<div> Please try again... </div>";
		    	}
				// Rendering resets the scroll position and focus.
				this.renderPage(this.pageSource);
				// An active loading screen is stopped and a transition back to its next screen is
				// shown; otherwise the page is painted at once.
				if(loadingBar != null && loadingBar.active) {
					try {
						loadingBar.stop();
						loadingBar.active=false;
						loadingBar.finished = false;
						if(loadingBar.nextScreen != null) {
							TransitionCanvas thiz = new TransitionCanvas(Display.getDisplay(loadingBar.browser), loadingBar.nextScreen, loadingBar, Canvas.RIGHT, 500L);
							Display.getDisplay(loadingBar.browser).setCurrent(thiz);	
						}
					} 
					catch(ClassCastException e) 
					{
					    System.out.println("Run: ClassCastException: "+e.getMessage());
					    e.printStackTrace();
					}
					// Cleared so the next load creates a new loading screen.
					loadingBar = null;
				} 
				else {
					refresh();
				}
			 // Called for every page reply, with the address passed in.
			 listener.onContentLoaded(pageUrl);
			}
		break;
		
		case 2:
			// Image replies update the shared image list and pending count while holding this
			// screen's lock.
			synchronized(this)
			{
			//Process the Image and Load on LayoutPaged
			System.out.println("GetDataComplete: Img received Trasaction id: "+id);
			ImageEntry tempImgEntry = null;
			long trnxId = -1;
			if(imageRequests.isEmpty() == false)
			{
			    int counter = 0;
			    int entries = imageRequests.size();
				for(counter = 0; counter<entries; counter++)
				{
					tempImgEntry = (ImageEntry)imageRequests.elementAt(counter);
				    trnxId = tempImgEntry.getTimestamp();
				    System.out.println("GetDataComplete: Requested Img Trasaction id: "+trnxId);
		            // The reply is matched to the entry whose getTimestamp equals its id; a reply
		            // matching none leaves the count unchanged.
		            if(trnxId == id)
		            {
		                tempImgEntry.setImage(img);
		                System.out.println("GetDataComplete: Img Set to vector");
		                imageRequests.setElementAt(tempImgEntry, counter);
		                tempImgEntry = null;
		                //Update Img requestCount
		                pendingImages--;
		                break;
		            }
		                
				}
		        System.out.println("ImgRequestCount: "+pendingImages);
		        // After the last image the page is laid out again, so each image box takes its
		        // real size, and the screen is painted.
		        if(pendingImages == 0)
		        {
		        	//All images loaded; lay out and paint again
	                renderPage(pageSource);
	                refresh();
		        }   
			}
		    }
		break;
		default:
		break;
		}
	}
	
	/**
	 * Extracts the script url from the first script block.
	 * 
	 * @param source HTML content
	 * @return the script url, or null when there is no script block
	 */
	private static String getJsUrl(String source)
	{
		String jsurl = null;
		// The first '=' anywhere in the source, once "src" appears, starts the address, which ends
		// at the next '>' and loses its first and last characters; '<script src="a.js"></script>'
		// gives a.js.
		if(source.indexOf("<script") != -1)
		{
			StringBuffer buff = new StringBuffer();
			int end = source.indexOf("</script>");
			int assign;
			if(source.indexOf("src") != -1 && (assign = source.indexOf("=")) != -1)
			{
				String temp = source.substring(assign + 1, end);
				source = temp.substring(0, temp.indexOf(">"));
			}
			String trimmed = source.trim();
			buff.append(trimmed.substring(1, trimmed.length() - 1));
			jsurl = buff.toString();
		}
		return jsurl;
	}
	 
	/**
	 * Finds the body onload javascript function in the page source.
	 * 
	 * @return the quoted onload value, or null if none is found
	 * 
	 * */
	private String findOnloadHandler()
	{
		String onloadvalue = null;
		String ONLOAD = "onload";
		char[] result = null; 
	    int length = ONLOAD.length();
		// Starts after the first "onload" in the source; whitespace, '=' and ';' are skipped, the
		// first quote opens the value and the next closes it, so onload="init();" gives "init()".
		int position = pageSource.indexOf(ONLOAD);
		if(position != -1)
		{
			String temp = pageSource.substring(position+length);
			result = temp.toCharArray();
			StringBuffer buff = new StringBuffer();
			int cursor = 1;
			for(int count = 0; count < result.length;count++)
		    {
				// Skipped characters are dropped even inside the quotes, so spaces in the handler
				// disappear.
				if (!(isWhitespace(result[count]) || result[count] == '=' || result[count] == ';')) {
				    if(result[count] == '"' && cursor == 1){
				        cursor++;
				    }	
				    else
				    {
				    	if(result[count] == '"')
				    	{
				    		return buff.toString();
				    	}
				    	buff.append(result[count]);
				    }
				}
		    }	
			return onloadvalue;
       }
	
	return onloadvalue;
	}
	
	public final Image loadImageResource(String imgUrl)
	{
		Image img = null;
		try {
		    byte[] b = new byte[4 * 1024];
    	    // A path starting with '/' is looked up from the root of the class path.
    	    InputStream is = this.getClass().getResourceAsStream(imgUrl);		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int bytesread = 0;
		// Reads in 4 KB chunks until end of stream, then decodes the collected bytes as one image.
		while ((bytesread = is.read(b)) >= 0) {
		    bos.write(b, 0, bytesread);
		}
		is.close();
		byte[] data = bos.toByteArray();
		System.out.println("ReadLocalImage: Loading Image: "+imgUrl);
		img = Image.createImage(data, 0, data.length);
		} catch(IOException ee) {
		    img = null;
		}
		return img;
	}
	

	private void applyColors(RenderState state) {
		// Restores the body defaults into the state: the row fill becomes the page background or
		// white, and the text colour becomes the page colour or black.
		if(bgColor != -1) {
		    	state.anchorIndex = bgColor;
		} else {
		    state.anchorIndex = 0xffffff;
		}

		if(textColor != -1) {
		    state.color = textColor;
		} else {
		    state.color = 0x00000;
		}	
    }
    
    private void applyStyle(HtmlParser token, RenderState state, AttributeParser ap) {
    	// Starts from the body-level flags, then lets the tag's own style attributes override
    	// them.
    	if(centerText) {
			state.centered = centerText;
		} else {
		    state.centered = false;
		}

		if(rightAlign) {
	 	    state.inLink = rightAlign;
		} else {
		    state.inLink = false;
		}

		// Bold from the body takes precedence, so body italic is applied only when body bold is
		// off.
		if(bold) {
		    state.bold = bold;
		} else if(italic) {
		    state.italic = italic;
		} else {
		    state.bold = false;
		    state.italic = false;
		}

		// 12 maps to SIZE_SMALL, 30 to SIZE_MEDIUM and 60 to SIZE_LARGE.
		if(fontSize <= 25) {
		    state.fontSize = Font.SIZE_SMALL;
		} else if(fontSize > 25 && fontSize <= 50) {
		    state.fontSize = Font.SIZE_MEDIUM;
		} else {
		    state.fontSize = Font.SIZE_LARGE;
		}
		
		// The tag text is parsed inside a synthetic div, with '#' turned into a space as for the
		// body tag.
		String stylemn = "<div><div "+token.text+"></div></div>";
		Vector attrs = ap.parse(stylemn.replace('#',' '));
		for(int i=0; i<attrs.size(); i++) {
		    if(((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("background-color")) {
    			String tempcolor = ((NameValue)attrs.elementAt(i)).value; 
    			tempcolor = expandShortColor(tempcolor);
    			String colorcode = "#"+tempcolor;
				if(colorcode != null) {
					int colors[] = parseColor(colorcode);
					// A tag background colour becomes the row fill for boxes made after it.
					state.anchorIndex = (colors[0]<<16) | (colors[1]<<8) | colors[2];
				}
			} else if(((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("color")) {
			    String tempcolor = ((NameValue)attrs.elementAt(i)).value; 
			    tempcolor = expandShortColor(tempcolor);
    			String colorcode = "#"+tempcolor;
				if(colorcode != null) {
					int colors[] = parseColor(colorcode);
					state.color = (colors[0]<<16) | (colors[1]<<8) | colors[2];
				}
			} else if(((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("text-align")) {
			    String align = ((NameValue)attrs.elementAt(i)).value; 
			    if(align.equalsIgnoreCase("center")) {
					state.centered = true;
    			} else if(align.equalsIgnoreCase("right")) {
			    	state.inLink = true;
			    } else {
					state.inLink = false;
					state.centered = false;
    			}
			} else if(((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("font-style")||((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("font-weight")) {
			    String style = ((NameValue)attrs.elementAt(i)).value; 
			    if(style.equalsIgnoreCase("italic")||style.equalsIgnoreCase("oblique")) {
					state.italic = true;
    			} else if(style.equalsIgnoreCase("bold")) {
			    	    state.bold = true;
			    } else {
					state.bold = false;
					state.italic = false;
    			}
			} else if(((NameValue)attrs.elementAt(i)).name.equalsIgnoreCase("font-size")) {
			    String size = ((NameValue)attrs.elementAt(i)).value; 
			    // A value without leading digits falls back to the body font size.
			    int fontsize = parseFontSize(size, fontSize); 
			    if(fontsize <= 25) {
					state.fontSize = Font.SIZE_SMALL;
    			} else if(fontsize > 25 && fontsize <= 50) {
			    	    state.fontSize = Font.SIZE_MEDIUM;
			    } else {
					state.fontSize = Font.SIZE_LARGE;
    			} 
			} 
   	    }	
   }
	
}
