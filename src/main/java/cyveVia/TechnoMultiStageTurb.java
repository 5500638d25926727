package cyveVia;

import javax.swing.JTextField;

import rg.thopt.Projet;

/**
 * Multi-stage steam turbine: Stodola's law in the form m = Kh sqrt((Pin^2 - Pout^2) / (Pin vin)),
 * exact for a polytropic vapour expansion through many stages.
 */
public class TechnoMultiStageTurb extends TechnoTurb {

	/** leaving-velocity loss display */
	public JTextField display_value = new JTextField("0");

	public TechnoMultiStageTurb(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, amont, aval);
	}

	double stodolaTerm() {
		return (amont.P * amont.P - aval.P * aval.P) / (amont.P * amont.V);
	}
}
