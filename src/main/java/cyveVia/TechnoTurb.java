package cyveVia;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Turbine design: Stodola's ellipse law m = Kh sqrt((Pin^2 - Pout^2) / Tin) (P in bar, T in K),
 * its inverse for the inlet pressure, the leaving-velocity loss at the exhaust, and the Baumann
 * correction of the efficiency for wet expansion.
 */
public class TechnoTurb extends TechnoDesign {

	public double Kh;
	public JTextField Kh_value = new JTextField("0");
	/** isentropic efficiency display */
	public JTextField risentr_value = new JTextField();
	/** leaving-velocity loss modelled, exhaust area (m2) */
	JCheckBox PVR_box = new JCheckBox("leaving velocity loss");
	JTextField Aexh_value = new JTextField("10");
	/** base isentropic efficiency, kept apart from the display */
	private double risentr = -1;

	public TechnoTurb(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, "Expansion", amont, aval);
	}

	/** The term under Kh: m = Kh sqrt(stodolaTerm()). */
	double stodolaTerm() {
		return (amont.P * amont.P - aval.P * aval.P) / amont.T;
	}

	public double getStodolaConstant() {
		return getStodolaConstant(getFlow());
	}

	/** Kh for the given flow at the current inlet and outlet states; it becomes the turbine's Kh. */
	public double getStodolaConstant(double flow) {
		amont.getProperties();
		aval.getProperties();
		setKh(flow / Math.sqrt(stodolaTerm()));
		return Kh;
	}

	public void setKh(double Kh) {
		this.Kh = Kh;
		Kh_value.setText(Util.aff_d(Kh, 4));
	}

	/** Flow passed at the current pressures with Kh. */
	public double getMassFlow() {
		amont.getProperties();
		aval.getProperties();
		return Kh * Math.sqrt(stodolaTerm());
	}

	/** Inlet pressure (bar) that passes the flow: sqrt(Pout^2 + Tin (m/Kh)^2). */
	public double getTurbineInletPressure(double flow) {
		amont.getProperties();
		aval.getProperties();
		return Math.sqrt(aval.P * aval.P + amont.T * (flow / Kh) * (flow / Kh));
	}

	/** Isentropic efficiency of the project turbine when the design was bound. */
	public double getRisentr() {
		if (risentr < 0) {
			risentr = processValue(compName, 11);
			risentr_value.setText(Util.aff_d(risentr, 4));
		}
		return risentr;
	}

	public boolean isPVR() {
		return PVR_box.isSelected();
	}

	/** Leaving-velocity loss (kJ/kg) for the exhaust volume flow (m3/s): c^2/2, c = flow / area. */
	public double getPVR(double volumeFlow) {
		double c = volumeFlow / Util.lit_d(Aexh_value.getText());
		return c * c / 2000.;
	}

	/**
	 * Baumann's rule on the outlet moisture: the dry efficiency less half the final moisture, the
	 * final quality being that of an expansion at the dry efficiency with a constant latent heat.
	 */
	public double getWetIsentrEfficiency(double etaDry) {
		amont.getProperties();
		aval.getProperties();
		if (aval.X >= 1.)
			return etaDry;
		Corps c = aval.lecorps;
		c.CalcPropCorps(aval.T - 0.1, aval.P, 0.);
		Vector v = c.getSubstProperties();
		double hl = ((Double) v.elementAt(5)).doubleValue(), sl = ((Double) v.elementAt(6)).doubleValue();
		double L0 = (aval.H - hl) / aval.X;
		double Xis = (amont.S - sl) / L0 * aval.T;
		double DHis = amont.H - hl - L0 * Xis;
		double xFinal = (0.5 - etaDry + (amont.H - hl) / DHis) / (0.5 + L0 / DHis);
		return etaDry - (1. - xFinal) / 2.;
	}
}
