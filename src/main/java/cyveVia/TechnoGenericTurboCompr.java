package cyveVia;

import javax.swing.JTextField;

import rg.thopt.Projet;

/**
 * Generic centrifugal compressor of tip diameter D at speed N (rpm), tip speed U = pi D N / 60.
 * Its isentropic head is psi U^2, the head coefficient falling with the flow coefficient
 * phi = Q / (U D^2) (Q the suction volume flow) along a parabola, psi = psi0 - Kc phi^2. The
 * ratio follows from the head for the suction gas: Rp = (1 + dh_is / (cp T1))^(g/(g-1)). The
 * efficiency is parabolic around the design flow coefficient: eta = eta_d (1 - (phi/phi_d - 1)^2 / 2).
 */
public class TechnoGenericTurboCompr extends TechnoDesign {

	static final double PSI0 = 0.7;

	public double Kc, N;
	public JTextField Kc_value = new JTextField("20"), N_value = new JTextField("10000"), D_value = new JTextField("0");
	/** design flow coefficient and isentropic efficiency */
	private double phiD, etaD;

	public TechnoGenericTurboCompr(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, "Compression", amont, aval);
	}

	private double speed() {
		return N > 0 ? N : Util.lit_d(N_value.getText());
	}

	/** Isentropic head (kJ/kg) for a flow at diameter D and the current speed and suction state. */
	private double head(double flow, double D) {
		double U = Math.PI * D * speed() / 60., phi = flow * amont.V / (U * D * D);
		return (PSI0 - Kc * phi * phi) * U * U / 1000.;
	}

	/**
	 * Diameter giving the ratio at the flow (design point), by bisection of the head equation, which
	 * rises with D; keeps the design flow coefficient and efficiency (from the point temperatures).
	 */
	public double getDiameter(double flow, double ratio) {
		amont.getProperties();
		aval.getProperties();
		double g = getGamma(amont), cp = getCp(amont);
		double dhIs = cp * amont.T * (Math.pow(ratio, (g - 1.) / g) - 1.);
		double a = 1.e-3, b = 100.;
		for (int i = 0; i < 100; i++) {
			double D = (a + b) / 2.;
			if (head(flow, D) > dhIs)
				b = D;
			else
				a = D;
		}
		double D = (a + b) / 2.;
		D_value.setText(Util.aff_d(D));
		phiD = flow * amont.V / (Math.PI * D * speed() / 60. * D * D);
		etaD = amont.T * (Math.pow(ratio, (g - 1.) / g) - 1.) / (aval.T - amont.T);
		return D;
	}

	/** Pressure ratio at this flow, speed N and diameter D_value. */
	public double getPressureRatio(double flow) {
		amont.getProperties();
		double g = getGamma(amont);
		double dhIs = head(flow, Util.lit_d(D_value.getText()));
		return Math.pow(1. + dhIs / (getCp(amont) * amont.T), g / (g - 1.));
	}

	/** Isentropic efficiency at this (absolute) flow. */
	public double getRisentr(double flow) {
		amont.getProperties();
		double D = Util.lit_d(D_value.getText());
		double phi = flow * amont.V / (Math.PI * D * speed() / 60. * D * D);
		if (phiD == 0) {
			aval.getProperties();
			double g = getGamma(amont);
			phiD = phi;
			etaD = amont.T * (Math.pow(aval.P / amont.P, (g - 1.) / g) - 1.) / (aval.T - amont.T);
		}
		double d = phi / phiD - 1.;
		return etaD * (1. - d * d / 2.);
	}
}
