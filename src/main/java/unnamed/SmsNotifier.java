package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.belrora.browser.Browser;

/**
 * Tells the phone user that a text message has arrived.
 */
public final class SmsNotifier
{

    /** The screen the alerts return to, and the last alert shown */
    private static Displayable back;
    private static Alert shown;

    /**
     * Shows an alert over the current screen, which comes back once the alert is dismissed.
     * Over an alert, the screen under it comes back: the one under the last message alert, or
     * the page under the browser's own alerts.
     */
    public static void onMessageReceived()
    {
        System.out.println("SmsNotifier: text message arrived");
        Display display = Display.getDisplay(Browser.instance);
        Displayable current = display.getCurrent();
        if(current != shown)
            back = current instanceof Alert ? Browser.instance.getMainScreen() : current;
        shown = new Alert("Message", "A text message has arrived.", null, AlertType.INFO);
        display.setCurrent(shown, back);
    }
}
