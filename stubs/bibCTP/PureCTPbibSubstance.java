/*
 * Stand-in: a small working replacement for the outside property library that cyveVia.CTPlib
 * calls and that no package registry serves. Own code, written from its caller.
 */
package bibCTP;

/** A pure fluid of the component table; the system is its name (e.g. "CO2", "R290"). */
public class PureCTPbibSubstance extends CTPbibSubstance {

	public PureCTPbibSubstance(String system, String file) throws Exception {
		super(system, true);
	}
}
