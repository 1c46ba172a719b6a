package unnamed;

import java.util.Vector;

/**
*  DownloadManager singleton
*  queues download requests and starts a
*  downloader thread for each of them
*/
public final class DownloadManager implements Runnable{
	private boolean active = false; // is thread active? 
	private Vector requests = new Vector(); // download requests list
	private static DownloadManager instance = null; // object of this class
	
	public static DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private DownloadManager(){
		// The worker thread starts when the singleton is first created, so queued requests are
		// served from then on.
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Main thread processing method.
	 */
	public final void run() {
		while( true ){
			Object request = null;
			
			// get request from queue or wait for some request to process
			synchronized( requests ){
				// The size check and removal happen under the same lock enqueue uses, so a request
				// is taken only once.
				if( requests.size() > 0 ){
					request = requests.elementAt( 0 );
					requests.removeElementAt( 0 );
					System.out.println("DownloadMgr: Object received");
				}
				else{
					try{
						System.out.println("DownloadMgr: Thread waiting...");
						// Waiting releases the lock; after waking, the loop checks the queue
						// again.
						requests.wait();	
					}catch( InterruptedException e ){}
				}
			}
			
			// process request
			if( request != null  ){
				// A request is already removed here, so invalid ones are dropped for good.
				if (request instanceof Request){
					PageDownloader page;
					if ( ((Request)request).getUrl() != null){
						//create and run thread here
						page = new PageDownloader(this,(Request)request);
						// Each download runs in its own thread, so the loop goes back to the queue
						// without waiting.
						Thread t = new Thread(page);
						t.start();
						
					}else System.out.println("DownloadMgr: Url is null");	

				}else System.out.println("Object is not type of Download Request");
			}
		}
	}
	
	/**
	 * Insert a request to the queue and notify the download thread about it.
	 */
	public final boolean enqueue( final Object req ){
		synchronized( requests ){
			requests.addElement( req );
			// Wakes the waiting worker. This method always returns true.
			requests.notify();
		}
		return true;
	}

}
