/*
 * Stand-in for the phone's JSR-75 PIM API (not served for the emulator): only what the
 * contact picker calls. See README.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
	public PIMException(String message) {
		super(message);
	}
}
