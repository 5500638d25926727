/*
 * Stand-in: a small working replacement for the outside property library that cyveVia.CTPlib
 * calls and that no package registry serves. Own code, written from its caller.
 */
package bibCTP;

/** Thrown when no two-phase state exists (above the critical point, or no saturation found). */
public class MonoPhaseException extends Exception {

	public MonoPhaseException(String message) {
		super(message);
	}
}
