/*
 * Stand-in for the phone's JSR-75 PIM API (not served for the emulator): only what the
 * contact picker calls. See README.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int TEL = 115;

	int ATTR_MOBILE = 16;
}
