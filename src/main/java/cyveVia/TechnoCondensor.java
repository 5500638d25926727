/*
 * Condenser design: overriding phaseSide makes setNutCorrel, setPdcCorrel and both constructors
 * give the hot side the "cond" correlation.
 */
package cyveVia;

import rg.thopt.Projet;

/** Condenser design: the hot side condenses (Shah correlation "cond"). */
public class TechnoCondensor extends TechnoHx {

	public TechnoCondensor() {
		super();
		setNutCorrel("cond");
	}

	public TechnoCondensor(Projet proj, String hxName, PointThopt amontHot, PointThopt avalHot,
			PointThopt amontCold, PointThopt avalCold) {
		super(proj, hxName, amontHot, avalHot, amontCold, avalCold);
		setNutCorrel("cond");
	}

	TechnoExch phaseSide() {
		return techc;
	}
}
