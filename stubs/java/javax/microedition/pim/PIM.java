/*
 * Stand-in for the phone's JSR-75 PIM API (not served for the emulator): only what the
 * contact picker calls. The phone book is read from a data file, named by the system property
 * pim.contacts (default stubs/contacts.txt), with one line "name,kind,number" for each number;
 * the kind is "mobile" or another word, and the lines of one name make one contact.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;

	public static final int READ_ONLY = 1;

	private static final PIM INSTANCE = new PIM();

	public static PIM getInstance() {
		return INSTANCE;
	}

	public PIMList openPIMList(int pimListType, int mode) throws PIMException {
		if (pimListType != CONTACT_LIST || mode != READ_ONLY) {
			throw new PIMException("only the contact list can be opened, read-only");
		}
		String file = System.getProperty("pim.contacts", "stubs/contacts.txt");
		final Map contacts = new LinkedHashMap();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] parts = line.split(",");
				if (parts.length != 3 || line.startsWith("#")) {
					continue;
				}
				FileContact contact = (FileContact) contacts.get(parts[0].trim());
				if (contact == null) {
					contacts.put(parts[0].trim(), contact = new FileContact());
				}
				contact.numbers.add(parts[2].trim());
				contact.attributes.add(Integer.valueOf("mobile".equals(parts[1].trim()) ? Contact.ATTR_MOBILE : 0));
			}
		} catch (IOException e) {
			throw new PIMException("cannot read the phone book " + file + ": " + e.getMessage());
		}
		return new ContactList() {
			public Enumeration items() {
				return new Vector(contacts.values()).elements();
			}

			public void close() {
			}
		};
	}

	/** A contact of the data file: its numbers and their attributes. */
	private static final class FileContact implements Contact {
		final Vector numbers = new Vector();
		final Vector attributes = new Vector();

		public int countValues(int field) {
			return field == TEL ? numbers.size() : 0;
		}

		public String getString(int field, int index) {
			return (String) numbers.elementAt(index);
		}

		public int getAttributes(int field, int index) {
			return ((Integer) attributes.elementAt(index)).intValue();
		}
	}
}
