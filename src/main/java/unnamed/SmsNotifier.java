package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import com.belrora.browser.Browser;

/**
 * Tells the phone user that a text message has arrived.
 */
public final class SmsNotifier
{

    /**
     * Shows an alert over the current screen, which comes back once the alert is dismissed.
     */
    public static void onMessageReceived()
    {
        System.out.println("SmsNotifier: text message arrived");
        Display display = Display.getDisplay(Browser.instance);
        Alert alert = new Alert("Message", "A text message has arrived.", null, AlertType.INFO);
        display.setCurrent(alert, display.getCurrent());
    }
}
