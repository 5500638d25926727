package cyveVia;

import rg.thopt.Projet;

/**
 * Nozzle design for an isentropic ideal-gas expansion. Its constant is Kh = m sqrt(Tin) / (Pin phi),
 * phi the flow function of the pressure ratio relative to its critical value: 1 when the nozzle is
 * choked (Pout/Pin below (2/(g+1))^(g/(g-1))), below 1 otherwise. Without CHOKED_NOZZLE it follows
 * the ellipse law of TechnoTurb.
 */
public class TechnoNozzle extends TechnoTurb {

	public boolean CHOKED_NOZZLE;

	public TechnoNozzle(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, amont, aval);
	}

	public double getStodolaConstant(double flow) {
		if (!CHOKED_NOZZLE)
			return super.getStodolaConstant(flow);
		amont.getProperties();
		aval.getProperties();
		double g = getGamma(amont);
		double r = aval.P / amont.P, rc = Math.pow(2. / (g + 1.), g / (g - 1.));
		double phi = r <= rc ? 1. : flowFunction(r, g) / flowFunction(rc, g);
		setKh(flow * Math.sqrt(amont.T) / (amont.P * phi));
		return Kh;
	}

	/** Isentropic mass flow per unit area, up to constants: sqrt(r^(2/g) - r^((g+1)/g)). */
	static double flowFunction(double r, double g) {
		return Math.sqrt(Math.pow(r, 2. / g) - Math.pow(r, (g + 1.) / g));
	}
}
