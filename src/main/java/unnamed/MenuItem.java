package unnamed;

/**
 * Represents an Item to be shown in the Menu 
 */
public final class MenuItem{
	// String to be shown in the menu
	String label;
	// ID to the Listener
	int id;
	/**
	 * Constructor
	 */
	public MenuItem(){

	}
	/**
	 * Constructor
	 * @param label text shown in the menu
	 * @param id identifier of the item
	 */
	public MenuItem( String label, int id ){
		// Label and id are stored as given, with no check for null or duplicates.
		this.label = label;
		this.id = id;
	}
}
