package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Image;

import com.belrora.browser.HtmlParser;
import com.belrora.browser.Util;

final class PageDownloader
    implements Runnable
{
    
    PageDownloader(DownloadManager host, Request request)
    {
        this.request = null;
        pageContent = null;
        image = null;
        params = new Hashtable();
        buffer = new byte[4096];
        redirectUrl = null;
        this.request = request;
    }

    public final void run()
    {
        System.out.println("Download Engine Run");
        if(request != null)
        {
            String s = request.getUrl();
            boolean flag = false;
            if(request.getData() == null)
            {
                if(request.getMode() == 1)
                {
                    System.out.println(request.getUrl());
                    pageContent = fetchContent(s);
                    if(redirectUrl != null)
                    {
                        s = redirectUrl;
                        flag = true;
                    }
                    redirectUrl = null;
                } else
                {
                    image = loadImage(s);
                }
            } else
            {
                pageContent = postData(s, request.getData());
            }
            request.getListener().onDataComplete(request.getTransactionId(), pageContent, image, request.getMode(), s, flag);
        }
    }

    private byte[] fetchBytes(String s)
        throws IOException
    {
        if(s.toUpperCase().startsWith("HTTP://"))
        {
            int j = s.indexOf('/', 7);
            if(j == -1)
                s = (new StringBuffer()).append(s).append("/").toString();
            System.out.println("Before httpGet");
            return sendHttpRequest(s, null, null);
        }
        if(s.toUpperCase().startsWith("RESOURCE://"))
        {
            return readResource(s.substring(10));
        } else
        {
            throw new IOException((new StringBuffer()).append("getURLDataBytes: unsupported protocol ").append(s).toString());
        }
    }

    private String fetchContent(String url)
    {
        try
        {
            Hashtable hashtable;
            int startIndex;
            if(url.toUpperCase().startsWith("LOCAL://"))
            {
                String s = url.substring(8);
                if(s.startsWith("servlet"))
                {
                    hashtable = params;
                    hashtable.clear();
                    // parse the query string into the parameter table
                    startIndex = s.indexOf('?');
                    if(startIndex >= 0)
                    {
                        int i = startIndex + 1;
                        boolean end = false;
                        do
                        {
                            if(end || (startIndex = s.indexOf('=', i)) == -1)
                                break;
                            String key = s.substring(i, startIndex);
                            String vle;
                            int k;
                            if((k = s.indexOf('&', i)) == -1)
                            {
                                vle = s.substring(startIndex + 1);
                                end = true;
                            } else
                            {
                                vle = s.substring(startIndex + 1, k);
                                i = k + 1;
                            }
                            hashtable.put(key, Util.urlDecode(vle));
                        } while(true);
                    }
                    int n = Integer.parseInt((String)hashtable.get("n"));
                    int n2 = Integer.parseInt((String)hashtable.get("n2"));
                    url = (new StringBuffer()).append("<center>Local servlet!<br>n = ").append(n).append("</center>").append("<br><a href=\"local://servlet?n2=").append(n).append("&n=").append(n + n2).append("\">Fibonacci</a>").toString();
                    return url;
                } else
                {
                    return (new StringBuffer()).append("undefined servlet ").append(s).toString();
                }
            }
            System.out.println((new StringBuffer()).append("getURLData::url::").append(url).toString());
            byte abyte0[];
            if((abyte0 = fetchBytes(url)) == null)
            {
                System.out.println((new StringBuffer()).append("error fetching url: ").append(url).toString());
                url = "Error";
            } else
            {
                url = new String(abyte0);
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

    private String postData(String s, String s1)
    {
        if(s.toUpperCase().startsWith("HTTP://"))
        {
            int i = s.indexOf('/', 7);
            if(i == -1)
                s = (new StringBuffer()).append(s).append("/").toString();
            try
            {
                s = new String(sendHttpRequest(s, s1, null));
            }
            catch(IOException ioexception)
            {
                s = (new StringBuffer()).append("error posting ").append(s).append(": ").append(ioexception.toString()).toString();
            }
        } else
        {
            s = (new StringBuffer()).append("postURLData unsupported protocol: ").append(s).toString();
        }
        return s;
    }

    private byte[] sendHttpRequest(String s, String s1, String s2)
        throws IOException
    {
        byte abyte0[] = null;
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        String s3 = s;
        try
        {
            System.out.println("In httpGetOrPost");
            int redirects = 0;
            int j = 0;
            try
            {
                httpconnection = (HttpConnection)Connector.open(s3, 3, true);
                HttpConnection httpconnection2 = httpconnection;
                String s4 = Util.getImei();
                String s5 = Util.getMurl();
                String tmpStr = "0,0,0,0";
                try
                {
                    httpconnection2.setRequestProperty("MOBITOPIMEI", s4);
                    httpconnection2.setRequestProperty("MOBITOPMURL", s5);
                    httpconnection2.setRequestProperty("MOBITOPCI", tmpStr);
               } 
                catch(Exception exception)
                {
                    System.out.println((new StringBuffer()).append("Setting headers exception:").append(exception).toString());
                }
                
                if(s1 != null)
                {
                    httpconnection.setRequestMethod("POST");
                    httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    byte[] tmpBytes = s1.getBytes();
                    setRequestHeaders(httpconnection);
                    httpconnection.setRequestProperty("Content-length", (new StringBuffer()).append(tmpBytes.length).toString());
                    outputstream = ((OutputConnection)httpconnection).openOutputStream();
                    outputstream.write(tmpBytes);
                    j = 1;
                }
                long l1;
                while(true)
                {
                    if(j != 0)
                    {
                        int k = httpconnection.getResponseCode();
                        currentUrl = httpconnection.getURL();
                        System.out.println((new StringBuffer()).append("Cur URL: ").append(currentUrl).toString());
                        if(k == 307 || k == 302 || k == 301)
                        {
                            if(outputstream != null)
                                outputstream.close();
                            String s6;
                            if((s6 = httpconnection.getHeaderField("location")) != null)
                            {
                                // relative location: resolve against the current URL, or against its origin
                                // for a path from the server's root
                                if(s6.indexOf("://") == -1)
                                {
                                    int j1 = s6.startsWith("/") ? HtmlParser.getOrigin(currentUrl).length() - 1 : currentUrl.lastIndexOf('/');
                                    System.out.println((new StringBuffer()).append("last Slash: ").append(j1).toString());
                                    String s7 = currentUrl.substring(0, j1 + 1);
                                    System.out.println((new StringBuffer()).append("Base url: ").append(s7).toString());
                                    s6 = (new StringBuffer()).append(s7).append(s6).toString();
                                }
                                redirectUrl = new String(s6);
                                if(httpconnection != null)
                                {
                                    httpconnection.close();
                                    httpconnection = null;
                                }
                                if(++redirects > 5)
                                    throw new IOException("more than 5 HTTP redirects, maybe a loop?");
                                System.out.println((new StringBuffer()).append("Redirecting to ").append(s6).toString());
                                s3 = s6;
                                httpconnection = (HttpConnection)Connector.open(s3, 3, true);
                                j = 0;
                                continue;
                            } else
                            {
                                System.out.println("Location url not found");
                                String s8 = (new StringBuffer()).append("<div><font color='#ff0000'><b>").append("Browser redirection problem!").append("</b></font></div><hr><br/><div>").append("</div>").toString();
                                abyte0 = s8.getBytes();
                                break;
                            }
                        }
                        if(k != 200)
                            throw new IOException((new StringBuffer()).append("Response status ").append(k).append(" not OK").toString());
                        ((ContentConnection)httpconnection).getType();
                        InputConnection inputconnection = (InputConnection)httpconnection;
                        inputstream = inputconnection.openInputStream();
                        if((l1 = ((ContentConnection)httpconnection).getLength()) > 0L)
                        {
                            try
                            {
                                abyte0 = readStream(inputstream);
                            }
                            catch(IOException ioexception1)
                            {
                                String s10;
                                abyte0 = (s10 = (new StringBuffer()).append("httpGetOrPost read failed with IOException ").append(ioexception1).toString()).getBytes();
                                break;
                            }
                        } else
                        {
                            abyte0 = readStream(inputstream);
                        }
                        Tracker.getInstance().onConnectionEstablished();
                        break;
                    }
                    httpconnection.setRequestMethod("GET");
                    setRequestHeaders(httpconnection);
                    j = 1;
                }

            }
            catch(SecurityException securityexception)
            {
                System.out.println((new StringBuffer()).append("Security Ex: ").append(securityexception.toString()).toString());
                String s11;
                abyte0 = (s11 = (new StringBuffer()).append("<div><font color='#ff0000'><b>").append("Http access permission required!").append("</b></font></div><hr><br/><div>").append(" ").append(securityexception.toString()).append("</div>").toString()).getBytes();
                
            }
            catch(IOException ioexception)
            {
                String s12;
                abyte0 = (s12 = (new StringBuffer()).append("<div><font color='#ff0000'><b>").append("Error in N/w communication!").append("</b></font></div><hr><br/><div>").append(" ").append(ioexception.toString()).append("</div>").toString()).getBytes();
                System.out.println((new StringBuffer()).append("IOException: ").append(ioexception.getMessage()).toString());
                
            }
            catch(Throwable throwable)
            {
                String s13;
                abyte0 = (s13 = (new StringBuffer()).append("<div><font color='#ff0000'><b>").append("Unknown Exception!").append("</b></font></div><hr><br/><div>").append(" ").append(throwable.toString()).append("</div>").toString()).getBytes();
                System.out.println((new StringBuffer()).append("GetorPost Throwable: ").append(throwable.getMessage()).toString());
                
            }
        }
        finally
        {
            if(inputstream != null)
                inputstream.close();
            if(outputstream != null)
                outputstream.close();
            if(httpconnection != null)
                httpconnection.close();
        }
        return abyte0;
    }

    private static void setRequestHeaders(HttpConnection httpconnection)
        throws IOException
    {
        String s = System.getProperty("microedition.configuration");
        String s1 = System.getProperty("microedition.profiles");
        String s2 = System.getProperty("microedition.locale");
        httpconnection.setRequestProperty("User-Agent", (new StringBuffer()).append("Profile/").append(s1).append(" Configuration/").append(s).toString());
        if(s2 != null)
            httpconnection.setRequestProperty("Content-Language", s2);
        httpconnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        httpconnection.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
    }

    private byte[] readResource(String s)
        throws IOException
    {
        InputStream inputstream = getClass().getResourceAsStream(s);
        if(inputstream == null)
            throw new IOException("no resource " + s);
        try
        {
            return readStream(inputstream);
        }
        finally
        {
            inputstream.close();
        }
    }

    private byte[] readStream(InputStream inputstream)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        int i;
        do
        {
            if((i = inputstream.read(buffer)) < 0)
                break;
            bytearrayoutputstream.write(buffer, 0, i);
        }
        while(i >= 0);
        return bytearrayoutputstream.toByteArray();
    }

    private Image loadImage(String s)
    {
        try
        {
            byte abyte0[];
            return Image.createImage(abyte0 = fetchBytes(s), 0, abyte0.length);
        }
        catch(Exception e)
        {
        }
        try
        {
            byte abyte1[] = readResource("/images/broken.png");
            System.out.println("BrokenImg: Image not found");
            Image image = Image.createImage(abyte1, 0, abyte1.length);
            return image;
        }
        catch(IOException _ioexception)
        {
            return null;
        }
    }

    private Request request;
    private String pageContent;
    private Image image;
    private Hashtable params;
    private String currentUrl;
    private byte[] buffer;
    private String redirectUrl;
}
