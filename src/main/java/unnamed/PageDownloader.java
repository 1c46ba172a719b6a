/*
 * Carries out one download Request on its own thread and hands the result to the request's
 * listener. A request with data is posted, and one without data either fetches page text or loads
 * an image. http URLs go through an HttpConnection that follows redirects, resource URLs read
 * bundled files, and local servlet URLs are answered in memory from their query parameters. Errors
 * come back as message text or small HTML pages rather than exceptions. sendHttpRequest records
 * the final redirect target in a field that run reads and then clears.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import com.belrora.browser.HtmlParser;
import com.belrora.browser.Util;

final class PageDownloader
    implements Runnable
{
    
    /**
     * Only the request is kept; the parameter table and the 4096-byte read buffer are created once
     * here and reused by later parsing and reads.
     */
    PageDownloader(DownloadManager host, Request request)
    {
        params = new Hashtable();
        buffer = new byte[4096];
        this.request = request;
    }

    public final void run()
    {
        System.out.println("Download Engine Run");
        if(request != null)
        {
            String url = request.getUrl();
            // Becomes true only when a plain page fetch was redirected, so the listener is given
            // the final URL instead of the requested one.
            boolean redirected = false;
            // A request with data is always posted, whatever its mode; without data, mode 1
            // fetches page text and any other mode loads an image.
            if(request.getData() == null)
            {
                if(request.getMode() == 1)
                {
                    System.out.println(request.getUrl());
                    pageContent = fetchContent(url);
                    // sendHttpRequest leaves redirectUrl set after following a Location header;
                    // clearing it here stops a later fetch on this instance from reporting a stale
                    // redirect.
                    if(redirectUrl != null)
                    {
                        url = redirectUrl;
                        redirected = true;
                    }
                    redirectUrl = null;
                } else
                {
                    image = loadImage(url);
                }
            } else
            {
                pageContent = postData(url, request.getData());
            }
            // Fields not filled by this run stay null, so the listener gets either page text or an
            // image, together with the final URL.
            request.getListener().onDataComplete(request.getTransactionId(), pageContent, image, request.getMode(), url, redirected);
        }
    }

    private byte[] fetchBytes(String url)
        throws IOException
    {
        // Only http and resource schemes are handled here; the prefix test is case-insensitive,
        // while the rest of the URL is kept as given.
        if(url.toUpperCase().startsWith("HTTP://"))
        {
            if(url.indexOf('/', 7) == -1)
                url = url + "/";
            System.out.println("Before httpGet");
            return sendHttpRequest(url, null);
        }
        if(url.toUpperCase().startsWith("RESOURCE://"))
        {
            return readResource(url.substring(10));
        } else
        {
            throw new IOException("getURLDataBytes: unsupported protocol " + url);
        }
    }

    /**
     * Returns page text for a URL and never throws: local servlet URLs are answered in memory,
     * everything else goes through fetchBytes, and failures come back as the text Error.
     */
    private String fetchContent(String url)
    {
        try
        {
            int startIndex;
            if(url.toUpperCase().startsWith("LOCAL://"))
            {
                String s = url.substring(8);
                if(s.startsWith("servlet"))
                {
                    // Clearing first keeps parameters from an earlier servlet URL out of this one.
                    params.clear();
                    // parse the query string into the parameter table
                    startIndex = s.indexOf('?');
                    if(startIndex >= 0)
                    {
                        int i = startIndex + 1;
                        boolean end = false;
                        do
                        {
                            // Each pair runs from i to the next '&'; the loop stops after the last
                            // pair or when no further '=' follows. For "servlet?n=3&n2=2" it
                            // stores n=3, then n2=2.
                            if(end || (startIndex = s.indexOf('=', i)) == -1)
                                break;
                            String key = s.substring(i, startIndex);
                            String value;
                            int k;
                            if((k = s.indexOf('&', i)) == -1)
                            {
                                value = s.substring(startIndex + 1);
                                end = true;
                            } else
                            {
                                value = s.substring(startIndex + 1, k);
                                i = k + 1;
                            }
                            params.put(key, Util.urlDecode(value));
                        } while(true);
                    }
                    // A missing n or n2 yields null, which Integer.parseInt rejects with the
                    // NumberFormatException caught below.
                    int n = Integer.parseInt((String)params.get("n"));
                    int n2 = Integer.parseInt((String)params.get("n2"));
                    // Each page links to the next Fibonacci step: with n=3 and n2=2 it shows n = 3
                    // and links to n2=3&n=5.
                    return "<center>Local servlet!<br>n = " + n + "</center>" + "<br><a href=\"local://servlet?n2=" + n + "&n=" + (n + n2) + "\">Fibonacci</a>";
                } else
                {
                    return "undefined servlet " + s;
                }
            }
            System.out.println("getURLData::url::" + url);
            byte bytes[];
            if((bytes = fetchBytes(url)) == null)
            {
                System.out.println("error fetching url: " + url);
                url = "Error";
            } else
            {
                // The bytes are decoded with the platform default character set.
                url = new String(bytes);
            }
        }
        catch(IOException e)
        {
            return "Error";
        }
        catch(NumberFormatException e)
        {
            // a servlet URL without its numbers n and n2
            return "Error";
        }
        return url;
    }

    /**
     * Posts form data over http only; like fetchContent it never throws, and any failure becomes a
     * message string.
     */
    private String postData(String url, String data)
    {
        if(url.toUpperCase().startsWith("HTTP://"))
        {
            if(url.indexOf('/', 7) == -1)
                url = url + "/";
            try
            {
                url = new String(sendHttpRequest(url, data));
            }
            catch(IOException e)
            {
                url = "error posting " + url + ": " + e.toString();
            }
        } else
        {
            url = "postURLData unsupported protocol: " + url;
        }
        return url;
    }

    /**
     * Sends a GET when data is null, otherwise a POST, and returns the response body, following at
     * most five redirects. Connection failures and bad statuses come back as small HTML error
     * pages in the returned bytes.
     */
    private byte[] sendHttpRequest(String url, String data)
        throws IOException
    {
        byte bytes[] = null;
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            System.out.println("In httpGetOrPost");
            int redirects = 0;
            boolean requestSent = false;
            try
            {
                // READ_WRITE is needed because a POST also writes a body; the true flag asks
                // Connector to raise timeout exceptions.
                httpconnection = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
                try
                {
                    // These custom headers are best-effort: a failure here is only logged and the
                    // request goes on without them.
                    httpconnection.setRequestProperty("MOBITOPIMEI", Util.getImei());
                    httpconnection.setRequestProperty("MOBITOPMURL", Util.getMurl());
                    httpconnection.setRequestProperty("MOBITOPCI", "0,0,0,0");
               } 
                catch(Exception exception)
                {
                    System.out.println("Setting headers exception:" + exception);
                }
                
                // Request properties must be set before openOutputStream, because opening the
                // output stream ends the connection's setup phase; writing the body counts as
                // having sent the request.
                if(data != null)
                {
                    httpconnection.setRequestMethod("POST");
                    httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    byte[] dataBytes = data.getBytes();
                    setRequestHeaders(httpconnection);
                    httpconnection.setRequestProperty("Content-length", String.valueOf(dataBytes.length));
                    outputstream = httpconnection.openOutputStream();
                    outputstream.write(dataBytes);
                    requestSent = true;
                }
                // On a GET the first pass skips the response block and drops to the bottom to set
                // the method and headers, then loops. After a redirect requestSent is reset, so
                // the new connection is prepared the same way, and every redirect, even from a
                // POST, is followed with a GET.
                while(true)
                {
                    if(requestSent)
                    {
                        // getResponseCode sends the request if needed and waits for the status;
                        // the URL reported by the connection serves as the base for relative
                        // redirect targets.
                        int status = httpconnection.getResponseCode();
                        currentUrl = httpconnection.getURL();
                        System.out.println("Cur URL: " + currentUrl);
                        if(status == HttpConnection.HTTP_TEMP_REDIRECT || status == HttpConnection.HTTP_MOVED_TEMP || status == HttpConnection.HTTP_MOVED_PERM)
                        {
                            if(outputstream != null)
                                outputstream.close();
                            String location;
                            if((location = httpconnection.getHeaderField("location")) != null)
                            {
                                // relative location: resolve against the current URL, or against its origin
                                // for a path from the server's root
                                if(location.indexOf("://") == -1)
                                {
                                    int lastSlash = location.startsWith("/") ? HtmlParser.getOrigin(currentUrl).length() - 1 : currentUrl.lastIndexOf('/');
                                    System.out.println("last Slash: " + lastSlash);
                                    String baseUrl = currentUrl.substring(0, lastSlash + 1);
                                    System.out.println("Base url: " + baseUrl);
                                    location = baseUrl + location;
                                }
                                redirectUrl = location;
                                if(httpconnection != null)
                                {
                                    httpconnection.close();
                                    httpconnection = null;
                                }
                                // The count is checked after the old connection is closed, so the
                                // sixth redirect throws, and the IOException handler below turns
                                // that into an error page.
                                if(++redirects > 5)
                                    throw new IOException("more than 5 HTTP redirects, maybe a loop?");
                                System.out.println("Redirecting to " + location);
                                url = location;
                                httpconnection = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
                                requestSent = false;
                                continue;
                            } else
                            {
                                System.out.println("Location url not found");
                                bytes = ("<div><font color='#ff0000'><b>" + "Browser redirection problem!" + "</b></font></div><hr><br/><div>" + "</div>").getBytes();
                                break;
                            }
                        }
                        // Any status other than 200 that is not one of the three redirects becomes
                        // an IOException and therefore an error page.
                        if(status != HttpConnection.HTTP_OK)
                            throw new IOException("Response status " + status + " not OK");
                        httpconnection.getType();
                        inputstream = httpconnection.openInputStream();
                        // With a known positive length a read failure is returned as message text
                        // and skips the tracker call; with an unknown length the same failure
                        // reaches the outer IOException handler.
                        if(httpconnection.getLength() > 0L)
                        {
                            try
                            {
                                bytes = readStream(inputstream);
                            }
                            catch(IOException readException)
                            {
                                bytes = ("httpGetOrPost read failed with IOException " + readException).getBytes();
                                break;
                            }
                        } else
                        {
                            bytes = readStream(inputstream);
                        }
                        // Reached only after a 200 response body has been read in full.
                        Tracker.getInstance().onConnectionEstablished();
                        break;
                    }
                    httpconnection.setRequestMethod("GET");
                    setRequestHeaders(httpconnection);
                    requestSent = true;
                }

            }
            catch(SecurityException securityexception)
            {
                System.out.println("Security Ex: " + securityexception.toString());
                bytes = ("<div><font color='#ff0000'><b>" + "Http access permission required!" + "</b></font></div><hr><br/><div>" + " " + securityexception.toString() + "</div>").getBytes();
                
            }
            catch(IOException ioexception)
            {
                bytes = ("<div><font color='#ff0000'><b>" + "Error in N/w communication!" + "</b></font></div><hr><br/><div>" + " " + ioexception.toString() + "</div>").getBytes();
                System.out.println("IOException: " + ioexception.getMessage());
                
            }
            catch(Throwable throwable)
            {
                bytes = ("<div><font color='#ff0000'><b>" + "Unknown Exception!" + "</b></font></div><hr><br/><div>" + " " + throwable.toString() + "</div>").getBytes();
                System.out.println("GetorPost Throwable: " + throwable.getMessage());
                
            }
        }
        finally
        {
            // Cleanup runs for every outcome, including errors already turned into HTML above; a
            // failure while closing reaches the caller as an IOException.
            if(inputstream != null)
                inputstream.close();
            if(outputstream != null)
                outputstream.close();
            if(httpconnection != null)
                httpconnection.close();
        }
        return bytes;
    }

    /**
     * Adds a User-Agent built from platform properties, plus content negotiation headers; it is
     * called for both GET and POST before the request goes out.
     */
    private static void setRequestHeaders(HttpConnection httpconnection)
        throws IOException
    {
        String configuration = System.getProperty("microedition.configuration");
        String profiles = System.getProperty("microedition.profiles");
        String locale = System.getProperty("microedition.locale");
        httpconnection.setRequestProperty("User-Agent", "Profile/" + profiles + " Configuration/" + configuration);
        // Content-Language is sent only when the device reports a locale.
        if(locale != null)
            httpconnection.setRequestProperty("Content-Language", locale);
        httpconnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        httpconnection.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
    }

    private byte[] readResource(String name)
        throws IOException
    {
        // Names are resolved relative to this class unless they begin with a slash, as the names
        // built by fetchBytes do.
        InputStream inputstream = getClass().getResourceAsStream(name);
        if(inputstream == null)
            throw new IOException("no resource " + name);
        try
        {
            return readStream(inputstream);
        }
        finally
        {
            inputstream.close();
        }
    }

    /**
     * Reads to end of stream through the shared buffer; the returned array is a separate copy, so
     * the buffer can be reused by the next read.
     */
    private byte[] readStream(InputStream inputstream)
        throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count;
        do
        {
            // read returns -1 at end of stream; a return of 0 simply loops again.
            if((count = inputstream.read(buffer)) < 0)
                break;
            out.write(buffer, 0, count);
        }
        while(count >= 0);
        return out.toByteArray();
    }

    /**
     * Any exception while fetching or decoding, including a null byte array, falls back to the
     * bundled broken image; null is returned only if that resource cannot be read either.
     */
    private Image loadImage(String url)
    {
        try
        {
            byte bytes[] = fetchBytes(url);
            return Image.createImage(bytes, 0, bytes.length);
        }
        catch(Exception e)
        {
        }
        try
        {
            byte bytes[] = readResource("/images/broken.png");
            System.out.println("BrokenImg: Image not found");
            return Image.createImage(bytes, 0, bytes.length);
        }
        catch(IOException e)
        {
            return null;
        }
    }

    private Request request;
    /**
     * Text from a page fetch or post; stays null for image requests.
     */
    private String pageContent;
    /**
     * Image loaded for a request without data in a mode other than 1; stays null otherwise.
     */
    private Image image;
    /**
     * Query parameters of the last local servlet URL, keyed by name, with URL-decoded values.
     */
    private Hashtable params;
    /**
     * URL of the latest response as reported by the connection; the base for relative redirect
     * targets.
     */
    private String currentUrl;
    /**
     * Scratch buffer shared by every readStream call on this instance, so reads on one instance
     * must not overlap.
     */
    private byte[] buffer;
    /**
     * Final redirect target, written by sendHttpRequest and read and cleared by run.
     */
    private String redirectUrl;
}
