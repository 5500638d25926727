package cyveVia;

import javax.swing.JTextField;

import rg.thopt.Projet;

/**
 * Volumetric (displacement) compressor: mass flow m = N/60 Vs lambda / v_suction, with the
 * volumetric efficiency lambda = a0 - alpha Rp, and an isentropic efficiency that peaks at an
 * optimal pressure ratio: eta = eta0 - k (Rp - Rp_opt)^2.
 */
public class VolumCompr extends TechnoDesign {

	/** rotation speed (rpm), swept volume (m3 per revolution) */
	public JTextField N_value = new JTextField("1450");
	JTextField Vs_value = new JTextField("0.0199");
	JTextField a0_value = new JTextField("0.96"), alpha_value = new JTextField("0.038");
	JTextField eta0_value = new JTextField("0.75"), RpOpt_value = new JTextField("3"), k_value = new JTextField("0.01");

	public VolumCompr(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, "Compression", amont, aval);
	}

	/** Discharge over suction pressure at the current states. */
	double getRatio() {
		amont.getProperties();
		aval.getProperties();
		return aval.P / amont.P;
	}

	double getLambdaVol(double ratio) {
		return Util.lit_d(a0_value.getText()) - Util.lit_d(alpha_value.getText()) * ratio;
	}

	public double getLambdaVol() {
		return getLambdaVol(getRatio());
	}

	public double getRisentr() {
		double d = getRatio() - Util.lit_d(RpOpt_value.getText());
		return Util.lit_d(eta0_value.getText()) - Util.lit_d(k_value.getText()) * d * d;
	}

	/** Mass flow (kg/s) at suction specific volume v (m3/kg) and pressure ratio. */
	public double getMassFlow(double v, double ratio) {
		return Util.lit_d(N_value.getText()) / 60. * Util.lit_d(Vs_value.getText()) * getLambdaVol(ratio) / v;
	}
}
