/*
 * Sends a tracking request, at most until the first reply arrives. Each onConnectionEstablished
 * call enqueues a mode-1 request for the tracker URL, with a new transaction id and no post data,
 * through DownloadManager, and names this object as the listener. onDataComplete sets
 * isTrackingDone on any completion, successful or not, so a failed request is not retried.
 * Connections made while a request is still pending each enqueue another one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.belrora.browser.RequestUtil;

public final class Tracker
    implements DataListener
{

    private String trackerUrl;
    private boolean isTrackingDone;
    private static Tracker instance;

    public Tracker()
    {
        trackerUrl = "http://www.tracker.example/app/tracker/track.php";
        isTrackingDone = false;
    }

    public static Tracker getInstance()
    {
        if(instance == null)
            instance = new Tracker();
        return instance;
    }

    public final void onConnectionEstablished()
    {
        System.out.println("ConnectionEstablished,iTrackingDone: " + isTrackingDone);
        if(!isTrackingDone)
        {
            long transactionId = RequestUtil.nextTransactionId();
            System.out.println("getURL: Transaction Id: " + transactionId);
            Request request = new Request(transactionId, trackerUrl, null, 1, this);
            DownloadManager.getInstance().enqueue(request);
        }
    }

    public final void onDataComplete(long transactionId, String content, Image image, int mode,
								String contentType, boolean isSuccess)
    {
        System.out.println("Tracker GetDataComplete: content received: " + content);

        isTrackingDone = true;
    }
}
