package cyveVia;

import java.util.Vector;

public class EvapPlateForsterG extends FlowConfig {

	public EvapPlateForsterG() {
		super();
	}

	/*
	 * virtual functions overriding those of the base class
	 */

	@Override
	public String getCode() {
		return "Forster Geist";
	}

	@Override
	public String getClassDescription() {
		return "Forster Geist correlation";
	}

	/*
	 * public methods related to correlations
	 */

	public EvapPlateForsterG(TechnoExch te) {
		super(te);
		NuCorrel = "evap boiling";
	}

	/**
	 * correlation for calculating Nu
	 * 
	 * @param P
	 *            pressure
	 * @return Nusselt number
	 */
	@Override
	public double calcNu(double P) {
		// if 2 phases
		if (te.diph) {

			double xinit = te.amont.X;

			// specific volume of saturated liquid
			double Tsat = te.corps.lecorps.getSatTemperature(P, 0.);
			double Psat = te.corps.lecorps.getSatPressure(Tsat, 0.);
			te.corps.lecorps.CalcPropCorps(Tsat - 0.1, Psat, 0.);
			te.corps.getSubstProperties();
			double Vl = te.corps.V;

			// specific volume of saturated vapour
			Tsat = te.corps.lecorps.getSatTemperature(P, 1.);
			Psat = te.corps.lecorps.getSatPressure(Tsat, 1.);
			te.corps.lecorps.CalcPropCorps(Tsat + 0.1, Psat, 1.);
			te.corps.getSubstProperties();
			double Vv = te.corps.V;
			double fact = Vv / Vl;

			// on calcule Nu
			if (te.corps.lecorps.isMixture) // le corps est un melange
				Nu = calcNu(te.aval.X, te.amont.corps.X, fact);
			else
				Nu = calcNu(te.aval.X, te.amont.X, fact);

			// rho_moy
			calcMeanDensity(Vl, Vv, te.aval.X, te.amont.X);
		} else {
			Nu = calcNuTube();
		}
		return Nu;
	}

	/**
	 * Forster Geist correlation, averaged over the vapor quality range
	 * 
	 * @param xs
	 *            vapor quality at the exit of the exchanger
	 * @param xe
	 *            vapor quality at the entry of the exchanger
	 * @param fact
	 *            ratio of vapor to liquid specific volume
	 * @return Nusselt number
	 */
	private double calcNu(double xs, double xe, double fact) {
		// A zero flow pressure falls back to the upstream pressure, so the saturation lookups
		// below always get a pressure.
		double P_calc = te.tHx.P_fl;
		if (P_calc == 0) { // normalement jamais
			P_calc = te.amont.P;
		}
		// proprietes vapeur
		double T = te.corps.lecorps.getSatTemperature(P_calc, 1.) + 0.1;
		te.corps.getSubstProperties();
		te.corps.lecorps.CalcPropCorps(T + 0.1, P_calc, 1.);
		Vector vProp = te.corps.lecorps.getSubstProperties();
		Double boxed = (Double) vProp.elementAt(3); // volume specifique
		double specVol = boxed.doubleValue();
		double ro_v = 1. / specVol;
		boxed = (Double) vProp.elementAt(5);
		double hv = boxed.doubleValue(); // enthalpie vapeur

		// mu_v
		te.initLambdaMu(T, P_calc, 1.);
		double mu_v = te.mu;

		te.getRe();

		// proprietes liquide
		T = te.corps.lecorps.getSatTemperature(P_calc, 0.) - 0.1;
		te.corps.lecorps.CalcPropCorps(T - 0.1, P_calc, 0.);
		vProp = te.corps.lecorps.getSubstProperties();
		boxed = (Double) vProp.elementAt(3); // volume specifique
		specVol = boxed.doubleValue();
		double ro_l = 1. / specVol;
		te.corps.getSubstProperties();
		boxed = (Double) vProp.elementAt(5);
		double hl = boxed.doubleValue(); // enthalpie liquide
		te.corps.lecorps.CalcPropCorps(T, P_calc, 0.);
		vProp = te.corps.lecorps.getSubstProperties();
		boxed = (Double) vProp.elementAt(5);
		// T is 0.1 K below saturation, and the previous call was at T - 0.1. The enthalpy step
		// over that 0.1 K times 10 gives the liquid heat capacity per kelvin.
		double Cpl = (boxed.doubleValue() - hl) * 10.; // chaleur specifique liquide (ecart de 0.1 K)

		// The latent heat is the vapour minus liquid enthalpy at P_calc, scaled by 1000.
		double Lv = (hv - hl) * 1000.;

		// Boiling number
		double Bo;
		// Before any flux density is known, the boiling number is seeded from geometry as Dh / (4
		// L). After that it comes from qlv, the flow and Ac.
		if (te.tHx.firstIteration)
			Bo = Util.lit_d(te.Dh_value.getText()) / 4. / Util.lit_d(te.L_value.getText());
		// 1st guess
		else {
			Bo = te.tHx.qlv / te.getFlow() * Util.lit_d(te.Ac_value.getText()) / Lv;
		}

		// viscosite liquide
		te.initLambdaMu(T, P_calc, 0.);
		double mu_l = te.mu;

		// calcul de NUT pour la proportion de liquide
		double Fact = 0.;
		// For a mixture this overwrites the upstream point's quality with the mixture composition
		// value, and te.amont keeps that value afterwards.
		if (te.corps.lecorps.isMixture)
			te.amont.X = te.amont.corps.X;
		double Nut_lo = C1 * Math.pow(te.getRe() * (1 - te.amont.X), a_Re) * Math.pow(te.getPr(), b_Pr);

		// Forster Geist
		double G = te.getFlow() / Util.lit_d(te.Ac_value.getText());
		double q_wall = Bo * G * Lv;
		double h_pb = 0.625 * (Math.pow(P_calc * 1.e+5, 0.14) + 8.95e-14 * P_calc * 1.e+5 * P_calc * 1.e+5) * Math.pow(q_wall, 0.70);
		System.out.println("\tq_wall\t" + q_wall + "\tG\t" + G);
		System.out.println("Bo\t" + Bo + "\tro_l\t" + ro_l + "\tro_v\t" + ro_v + "\th_pb\t" + h_pb + "\tPr\t" + te.getPr());

		double NUT_FG = 0.;
		double Nu_db = C1 * Math.pow(te.getRe(), a_Re) * Math.pow(te.getPr(), b_Pr);
		double x;
		// Midpoint-free average over 99 qualities, from 1 % to 99 % of the way from xe to xs. Each
		// term is divided by 99, so NUT_FG is their mean, and xe and xs are never sampled.
		for (int i = 1; i < 100; i++) { // integration calculation
			x = xe + (xs - xe) * i / 100.; // vapor quality increment
			Nut_lo = C1 * Math.pow(te.getRe() * (1 - x), a_Re) * Math.pow(te.getPr(), b_Pr);
			double h_lo = Nut_lo / Util.lit_d(te.Dh_value.getText()) * te.lambda;

			double h_FG = 1. / 0.00216 * Math.pow(q_wall / 1000., 0.65) * Math.pow(P_calc, 0.23);

			// S_gl is the slip ratio. Example: with ro_l / ro_v = 27, S_gl = 3, and at x = 0.5 the
			// void fraction is 0.5 / (0.5 + 0.5 * 3 / 27) = 0.9.
			double S_gl = Math.pow((ro_l / ro_v), 1 / 3.);
			double voidFract = x / (x + (1. - x) * ro_v / ro_l * S_gl);
			double criticalVoidFract = 0.98;
			// Y lies in [0, 1] only when voidFract is at least 0.98, which is the only case where
			// h_3 is used.
			double Y = (voidFract - criticalVoidFract) / (1. - criticalVoidFract);

			// weighting between boiling and single-phase exchange, bounded to [0, 1]
			double B = (voidFract - 0.15) / 0.35;
			if (B < 0.)
				B = 0.;
			if (B > 1.)
				B = 1.;
			// an h (Nu lambda / Dh), as h_4 that it is blended with
			double h_col = 0.023 * Math.pow(te.getRe(), a_Re) * Math.pow(te.getPr(), 1 / 3.) / Util.lit_d(te.Dh_value.getText()) * te.lambda;
			double h_4 = B * h_FG + (1 - B) * Nu_db / Util.lit_d(te.Dh_value.getText()) * te.lambda;
			double h_3 = Y * h_col + (1 - Y) * h_4;

			double h_par = 0.;
			if (voidFract < criticalVoidFract)
				h_par = h_FG;
			else
				h_par = h_3; // Dry Zone
			NUT_FG += h_par * Util.lit_d(te.Dh_value.getText()) / te.lambda / 99.;
		}

		System.out.println("Forster Geist NUT\t" + NUT_FG);
		return NUT_FG;

	}

	@Override
	public double calcDP() {
		return calcDPdiff();
	}

	@Override
	public double getFrictionFactor(double Re) {
		// From Re 5000 the Blasius form 0.314 Re^-0.25 applies.
		if (Re >= 5000.) {
			return 0.314 * Math.pow(Re, -0.25);
		}
		// Between 3000 and 5000 the factor goes linearly from the laminar value at 3000 to the
		// Blasius value at 5000.
		if (Re < 5000. && Re > 3000.) {
			return 64. / 3000. * (5000. - Re) / 2000. + 0.314 / Math.pow(5000., 0.25) * (Re - 3000.) / 2000.;
		}
		// At or below 3000, the laminar 64 / Re.
		return 64. / Re;
	}

	@Override
	public double getPressFactor() {
		return Util.lit_d(te.display_value.getText());
	}

	@Override
	public void setPressFactor(double fact) {
		te.display_value.setText(Util.aff_d(fact));
	}

	public void readCaract(String ligne_data) {
		super.readCaract(ligne_data);
		// Each key is optional. A missing key leaves the current value unchanged.
		String valeur = Util.extr_value2(ligne_data, "pressure_factor");
		if (valeur != null) {
			double value = Util.lit_d(valeur);
			te.display_value.setText(valeur);
		}
		// 1st guess values for flux density
		valeur = Util.extr_value2(ligne_data, "flux density");
		if (valeur != null) {
			te.tHx.qlv = Util.lit_d(valeur);
			te.tHx.firstIteration = false; // Bo is then computed from qlv
		}
		// 1st guess values for eco flux density
		valeur = Util.extr_value2(ligne_data, "eco flux density");
		if (valeur != null) {
			te.tHx.ql = Util.lit_d(valeur);
		}

	}

	public String saveCaract() {
		String h = super.saveCaract();
		// Keys are written colon-separated under the same names readCaract looks for, so a saved
		// string can be read back.
		h += "pressure_factor=" + te.display_value.getText() + ":" + "flux density=" + Util.aff_d(te.tHx.qlv) + ":" + "eco flux density="
				+ Util.aff_d(te.tHx.ql);
		return h;

	}

}
