/*
 * Stand-in for the phone's JSR-75 PIM API (not served for the emulator): only what the
 * contact picker calls. See README.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items() throws PIMException;

	void close() throws PIMException;
}
