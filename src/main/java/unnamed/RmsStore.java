/*
 * Saves strings as records in a named RMS record store and reads them back. writeRecord opens the
 * store, creating it if absent, appends the string's bytes in the default charset and closes it.
 * readRecords opens an existing store and returns each record as a string, by record id. Each step
 * catches and prints its own exception instead of throwing it. The store handle is kept in rms
 * between steps.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RmsStore
{
	private RecordStore rms;
	
	public RmsStore()
	{
		rms = null;
	}
	
	public final void writeRecord(String storeName,String data)
	{
		byte[] record = data.getBytes();
	    try
	    {
	        rms = RecordStore.openRecordStore(storeName, true);
	    }
	    catch (Exception e)
	    {
	        System.out.println("addRecordToRms: Record Opening Error: "+e.toString());
	    }
	    try
	    {
	    	rms.addRecord(record, 0, record.length);
	    }
	    catch (Exception e)
	    {
	        System.out.println("addRecordToRms: Record Editing Error: "+e.toString());
	    }
	    try
	    {
	    	rms.closeRecordStore();
	    }
	    catch (Exception e)
	    {
	        System.out.println("addRecordToRms: Record Closing Error: "+e.toString());
	    }
	}
	
	public final String[] readRecords(String storeName)
	{
		String[] retString = null;
	    int recordCount = 0;
		try
		{
			rms = RecordStore.openRecordStore(storeName, false);
		}
		catch (Exception e)
		{
			System.out.println("readRecordFromRms: Record - "+storeName+" Opening Error: "+e.toString());
			// A store that cannot be opened, such as one never written, gives an empty array
			// rather than null.
			return new String[0];
		}
		try
		{
		    recordCount=rms.getNumRecords();
		}
		catch (Exception e)
		{
		    System.out.println("readRecordFromRms: Record Reading Error: "+e.toString());
		}
		
		retString = new String[recordCount];
		
		byte[] record = new byte[1];
		try 		
		{			        
		    // Reads ids 1 through n, the ids addRecord hands out when no record has been deleted.
		    for(int i=1;i<=rms.getNumRecords();i++)
		    {
		    	// The buffer only grows. The string is bounded by recordLength, so leftover bytes
		    	// from a longer earlier record are left out: after a 10-byte record, a 4-byte one
		    	// uses only bytes 0 to 3.
		    	if(rms.getRecordSize(i)>record.length)
		    	record = new byte[rms.getRecordSize(i)];
		    	int recordLength = rms.getRecord(i, record, 0);
		    	String recordString = new String(record,0,recordLength);
		    	
		    	// Record id i lands in slot i - 1.
		    	retString[i-1] = recordString;
		    }
		 }
		catch (Exception e)
		{
		    System.out.println("readRecordFromRms: Record Reading Error: "+e.toString());
		}
		try
		{
		    rms.closeRecordStore();
		}
		catch (Exception e)
		{
		    System.out.println("readRecordFromRms: Record Closing Error: "+e.toString());
		}
		return retString;
	}

}
