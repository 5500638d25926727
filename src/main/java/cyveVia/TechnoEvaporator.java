package cyveVia;

import rg.thopt.Projet;

/**
 * Evaporator design: the cold side boils (evaporation correlation "evap"). Besides the zone
 * design of TechnoHx it keeps the three-zone quantities (vapour v, two-phase lv, liquid l) that
 * the zone-by-zone subclasses compute.
 */
public class TechnoEvaporator extends TechnoHx {

	/** cold inlet pressure (bar) */
	public double Pfe;
	public double epsiv, epsilv, epsil, Rv, Rlv, Rl, NUTv, NUTlv, NUTl, UAv, UAlv, UAl, Uv, Ul, Ulv;

	public TechnoEvaporator() {
		super();
		setNutCorrel("evap");
	}

	public TechnoEvaporator(Projet proj, String hxName) {
		super(proj, hxName);
		setNutCorrel("evap");
	}

	public TechnoEvaporator(Projet proj, String hxName, PointThopt amontHot, PointThopt avalHot,
			PointThopt amontCold, PointThopt avalCold) {
		super(proj, hxName, amontHot, avalHot, amontCold, avalCold);
		setNutCorrel("evap");
	}

	/** Reads the points and sets Tce, Tcs, Tfe, Tfs, mc, mf, mCpc; clears the zone results. */
	public void resetHX() {
		resetPoints();
		Pfe = techf.amont.P;
		UAv = UAlv = UAl = Uv = Ul = Ulv = 0.;
		Av = Alv = Al = 0.;
	}

	/** Zone areas 1000 UA/U, their sum A, shown in ADesign_value when show is true. */
	public void setupA(boolean show) {
		Av = Uv > 0 ? 1000. * UAv / Uv : 0.;
		Alv = Ulv > 0 ? 1000. * UAlv / Ulv : 0.;
		Al = Ul > 0 ? 1000. * UAl / Ul : 0.;
		A = Av + Alv + Al;
		if (show)
			ADesign_value.setText(Util.aff_d(A, 4));
	}

	/** Both sides' pressure drops (bar), shown in their dP fields. */
	public void calcPressureDrops(boolean show) {
		techc.getPressureDrop();
		techf.getPressureDrop();
	}
}
