package cyveVia;

/**
 * Heat-transfer and pressure-drop correlation of one exchanger side (TechnoExch). The base is
 * single-phase flow in tubes: Nu = C1 Re^a_Re Pr^b_Pr (Dittus-Boelter) and a Darcy pressure drop;
 * the two-phase correlations extend it.
 */
public class FlowConfig {

	public TechnoExch te;
	public String NuCorrel = "Dittus Boelter";
	public double Nu;
	public double C1 = 0.023, a_Re = 0.8, b_Pr = 0.4;
	private double pressFactor = 1.;

	public FlowConfig() {
	}

	public FlowConfig(TechnoExch te) {
		this.te = te;
	}

	public String getCode() {
		return "tube";
	}

	public String getClassDescription() {
		return "Dittus Boelter correlation for single-phase flow in tubes";
	}

	public double calcNu(double P) {
		Nu = calcNuTube();
		return Nu;
	}

	public double calcNuTube() {
		return C1 * Math.pow(te.getRe(), a_Re) * Math.pow(te.getPr(), b_Pr);
	}

	/**
	 * Saturated densities, and the homogeneous mean density over the quality range [xe, xs]: the
	 * mean specific volume is Vl + xm (Vv - Vl), xm the mean quality.
	 */
	public void calcMeanDensity(double Vl, double Vv, double xs, double xe) {
		te.ro_l = 1. / Vl;
		te.ro_g = 1. / Vv;
		te.ro_m = 1. / (Vl + (xs + xe) / 2. * (Vv - Vl));
	}

	/** Darcy pressure drop (bar) at the side's density: the homogeneous mean one when two-phase. */
	public double calcDP() {
		return calcDPdiff();
	}

	/** Darcy pressure drop (bar) at specific volume V (m3/kg): f L/Dh G^2 V/2. */
	public double calcDP(double V) {
		double G = te.getG();
		return getFrictionFactor() * Util.lit_d(te.L_value.getText()) / Util.lit_d(te.Dh_value.getText()) * G * G * V
				/ 2. / 1.e5;
	}

	/** Two-phase pressure drop with the homogeneous mean density; single-phase otherwise. */
	public double calcDPdiff() {
		return calcDP(1. / (te.diph && te.ro_m > 0 ? te.ro_m : te.ro));
	}

	public double getFrictionFactor() {
		return getFrictionFactor(te.getRe());
	}

	/** Blasius in turbulent flow, 64/Re in laminar flow. */
	public double getFrictionFactor(double Re) {
		if (Re < 2300.)
			return 64. / Re;
		return 0.316 * Math.pow(Re, -0.25);
	}

	public double getPressFactor() {
		return pressFactor;
	}

	public void setPressFactor(double fact) {
		pressFactor = fact;
	}

	public void readCaract(String ligne_data) {
		String valeur = Util.extr_value2(ligne_data, "C1");
		if (valeur != null)
			C1 = Util.lit_d(valeur);
		valeur = Util.extr_value2(ligne_data, "a_Re");
		if (valeur != null)
			a_Re = Util.lit_d(valeur);
		valeur = Util.extr_value2(ligne_data, "b_Pr");
		if (valeur != null)
			b_Pr = Util.lit_d(valeur);
	}

	public String saveCaract() {
		return "C1=" + Util.aff_d(C1) + ":a_Re=" + Util.aff_d(a_Re) + ":b_Pr=" + Util.aff_d(b_Pr) + ":";
	}
}
