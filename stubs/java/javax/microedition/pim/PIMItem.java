/*
 * Stand-in for the phone's JSR-75 PIM API (not served for the emulator): only what the
 * contact picker calls. See README.
 */
package javax.microedition.pim;

public interface PIMItem {
	int countValues(int field);

	String getString(int field, int index);

	int getAttributes(int field, int index);
}
