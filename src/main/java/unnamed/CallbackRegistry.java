package unnamed;

/**
 * Singleton that reads and writes record stores for the controller and answers it through
 * onCallback with the number of records found.
 */
public final class CallbackRegistry
{

    private static CallbackRegistry instance;
    private BrowserController controller;
    private RmsStore store;

    private CallbackRegistry()
    {
        store = new RmsStore();
    }

    public static CallbackRegistry getInstance()
    {
        if(instance == null)
            instance = new CallbackRegistry();
        return instance;
    }

    public final void register(BrowserController browserController)
    {
        controller = browserController;
    }

    /**
     * Reads the records of storeName and reports their number under the callback name.
     */
    public final void requestValue(String storeName, String callback)
    {
        controller.onCallback(store.readRecords(storeName).length, callback);
    }

    /**
     * Adds value to storeName and reports the number of records it then holds.
     */
    public final void saveValue(String storeName, String value, String callback)
    {
        store.writeRecord(storeName, value);
        requestValue(storeName, callback);
    }
}
