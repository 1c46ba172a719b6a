package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsReceiver
    implements Runnable, MessageListener
{

    /**
     * Static, so the total spans all instances; it rises once per text message and is never reset.
     */
    private static int messageCount = 0;

    public SmsReceiver()
    {
        smsPort = "5000";
    }
    private String smsPort;
    private String ports[];
    private Thread listenerThread;
    private boolean stopRequested;
    private MessageConnection connection;
    private Message message;

    /**
     * Starts a listener thread unless one is still running: that one receives the message.
     */
    public final void notifyIncomingMessage(MessageConnection messageConnection)
    {
        // As the connection's MessageListener, this runs when a message arrives; a thread still
        // alive will receive that message itself, so no second thread starts.
        if(listenerThread != null && listenerThread.isAlive())
        {
            System.out.println("Incoming Msg, but thread is alive");
            return;
        }
        // Cleared so the new thread enters the receive loop.
        stopRequested = false;
        listenerThread = new Thread(this);
        listenerThread.start();
        System.out.println("NotifyIncoming Mesg: message received");
    }

    public final void run()
    {
        try
        {
            // With no host before the port, this opens a server connection listening on that port.
            String s = "sms://:" + smsPort;
            // Opened once for each thread, which closes it when it ends.
            if(connection == null)
                try
                {
                    connection = (MessageConnection)Connector.open(s);
                    connection.setMessageListener(this);
                }
                catch(IOException e)
                {
                    System.out.println("SMSReceive-Listen: IOException - " + e.getMessage());
                    e.printStackTrace();
                    // The return still runs the finally block, where connection is null, so
                    // nothing is closed.
                    return;
                }
            // The push registry result is only used to choose whether to print the waiting line.
            ports = PushRegistry.listConnections(true);
            if(ports == null || ports.length == 0)
                System.out.println("Waiting for SMS on port: " + smsPort);
            do
            {
                if(stopRequested)
                    break;
                message = connection.receive();
                // Messages that are not TextMessage are received and ignored.
                if(message != null && (message instanceof TextMessage))
                {
                    messageCount++;
                    TextMessage textMessage = (TextMessage)message;
                    String address = textMessage.getAddress();
                    String payloadText = textMessage.getPayloadText();
                    System.out.println("messageReceivedHandler - Text Message received from: " + address);
                    System.out.println("messageReceivedHandler - Text Message received: " + payloadText);
                    System.out.println("messageReceivedHandler - Total incoming msg: " + messageCount);
                    StringList senders = new StringList();
                    
                    senders.add(address);
                    // The notifier gets no message data; the address and text reach only the log.
                    SmsNotifier.onMessageReceived();
                }
            } while(true);
        }
        catch(InterruptedIOException e)
        {
            // InterruptedIOException is a subclass of IOException, so its catch must come first;
            // both only log and then fall into finally.
            System.out.println("SMSReceive - Run: Interrupted Exception - " + e.getMessage());	
        }
        catch(IOException e)
        {
            System.out.println("SMSReceive - Run: IOException - " + e.getMessage());	
        }
        finally
        {
            // Closes the connection however the loop exits; the next thread opens a new one.
            if(connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (IOException e)
                {
                    System.out.println("Thread IO exception");
                    e.printStackTrace();
                }
                connection = null;
            } 
        }
    }
}
