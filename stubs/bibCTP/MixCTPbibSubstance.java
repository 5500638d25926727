/*
 * Stand-in: a small working replacement for the outside property library that cyveVia.CTPlib
 * calls and that no package registry serves. Own code, written from its caller.
 */
package bibCTP;

/**
 * A mixture of components of the table; the system names them joined by '+' (e.g. "CO2+N2"),
 * updateComp gives the mole fractions. The file argument is not used: the data are built in.
 */
public class MixCTPbibSubstance extends CTPbibSubstance {

	public MixCTPbibSubstance(String system, String file) throws Exception {
		super(system, false);
	}
}
