/*
 * Holds one queued download: transaction id, URL, optional post data, mode and the DataListener to
 * tell. Values are set only by the full constructor and read through package-private getters. The
 * empty constructor leaves url and data null.
 */
package unnamed;

public final class Request
{
    private long         transactionId;
    private int          mode;
    private String       url        = null;
    private String       data       = null;
    private DataListener listener;

    public Request()
    {
    }

    public Request(long transactionId, String url, String data, int mode, DataListener listener)
    {
        this.transactionId = transactionId;
        this.url = url;
        this.data = data;
        this.mode = mode;
        this.listener = listener;
    }

    final long getTransactionId()
    {
        return transactionId;
    }

    final String getUrl()
    {
        return url;
    }

    final String getData()
    {
        return data;
    }

    final DataListener getListener()
    {
        return listener;
    }

    final int getMode()
    {
        return mode;
    }
}
