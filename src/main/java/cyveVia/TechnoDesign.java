package cyveVia;

import java.util.Vector;

import rg.thopt.Projet;

/**
 * Common base of the design ("techno") classes that a pilot collects with addTechnoVector: the
 * project component it sizes, its two points, and the design and settings entry points.
 */
public class TechnoDesign {

	public Projet proj;
	/** name and host type of the project component this design is bound to */
	public String compName = "";
	public String compType = "";
	public PointThopt amont, aval;

	public TechnoDesign() {
	}

	public TechnoDesign(Projet proj, String compName, String compType, PointThopt amont, PointThopt aval) {
		this.proj = proj;
		this.compName = compName;
		this.compType = compType;
		this.amont = amont;
		this.aval = aval;
	}

	/** Sizes the component from the current project states. */
	public void makeDesign() {
	}

	public void readCaract(String ligne_data) {
	}

	public String saveCaract() {
		return "";
	}

	/** Mass flow of the bound project process (kg/s). */
	public double getFlow() {
		return processValue(compName, 3);
	}

	double processValue(String name, int index) {
		Vector v = proj.getProperties(new String[] { "process", name });
		return ((Double) v.elementAt(index)).doubleValue();
	}

	/** Specific enthalpy (kJ/kg) of a substance at (T, P, x). */
	static double enthalpy(rg.corps.Corps c, double T, double P, double x) {
		c.CalcPropCorps(T, P, x);
		return ((Double) c.getSubstProperties().elementAt(5)).doubleValue();
	}

	/** Specific volume (m3/kg) of a substance at (T, P, x). */
	static double volume(rg.corps.Corps c, double T, double P, double x) {
		c.CalcPropCorps(T, P, x);
		return ((Double) c.getSubstProperties().elementAt(3)).doubleValue();
	}

	/** cp (kJ/kg/K) at the point state, from the enthalpy over a 1 K step. */
	static double getCp(PointThopt p) {
		return enthalpy(p.lecorps, p.T + 0.5, p.P, p.X) - enthalpy(p.lecorps, p.T - 0.5, p.P, p.X);
	}

	/** Isentropic exponent cp/cv of a gas point, with r = P v / T (P in bar gives kJ/kg/K). */
	static double getGamma(PointThopt p) {
		double cp = getCp(p);
		return cp / (cp - 100. * p.P * p.V / p.T);
	}
}
