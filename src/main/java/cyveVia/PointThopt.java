package cyveVia;

import java.util.Vector;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Handle on one named point of the project. The state is read from the project
 * (getProperties) and written back to it (update); the project's point is the only copy.
 */
public class PointThopt {

	public Projet proj;
	public String name;
	/** T K, P bar, H kJ/kg, S kJ/(kg K), V m3/kg, X quality, DTsat = T - Tsat(P) K. */
	public double T, P, H, S, V, X, DTsat;
	public String nomCorps;
	/** The point's own substance object. */
	public Corps lecorps;
	public CorpsThopt corps;

	public PointThopt(Projet proj, String pointName) {
		this.proj = proj;
		name = pointName;
		getProperties();
	}

	/** Reloads the state of the point from the project. */
	public void getProperties() {
		Vector v = proj.getProperties(new String[] {"point", name});
		nomCorps = (String) v.elementAt(1);
		T = ((Double) v.elementAt(2)).doubleValue();
		P = ((Double) v.elementAt(3)).doubleValue();
		H = ((Double) v.elementAt(4)).doubleValue();
		S = ((Double) v.elementAt(5)).doubleValue();
		V = ((Double) v.elementAt(6)).doubleValue();
		X = ((Double) v.elementAt(7)).doubleValue();
		DTsat = ((Double) v.elementAt(9)).doubleValue();
		lecorps = (Corps) v.elementAt(10);
		if (corps == null || corps.lecorps != lecorps) corps = new CorpsThopt(proj, nomCorps, lecorps);
		corps.getSubstProperties();
	}

	/** Writes the flagged T, P, X into the project point, which is recalculated at once. */
	public void update(boolean setT, boolean setP, boolean setX) {
		proj.updatePoint(name, setT, T, setP, P, setX, X, false, DTsat);
	}

	/**
	 * As update(setT, setP, setX), and also imposes DTsat when setDTsat. unusedFlag, unusedFlag2,
	 * unusedText and unusedValue are ignored (the callers pass false, false, "" and 0).
	 */
	public void update(boolean setT, boolean setP, boolean setX, boolean unusedFlag, boolean setDTsat,
			boolean unusedFlag2, String unusedText, double unusedValue) {
		proj.updatePoint(name, setT, T, setP, P, setX, X, setDTsat, DTsat);
	}
}
