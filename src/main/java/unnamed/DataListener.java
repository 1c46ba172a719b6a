/*
 * Callback told when a request finishes, with its transaction id, its data and a success flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract interface DataListener
{
    public abstract void onDataComplete(long transid, String url, Image image, int mode, String postdata, boolean success);
}
