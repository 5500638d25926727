package cyveVia;

import java.util.Vector;

import rg.corps.Corps;
import rg.corps.PureFluid;
import rg.thopt.Projet;

/** Wrapper of a project substance: copies the current state of its Corps into H, V, X. */
public class CorpsThopt {

	public Projet proj;
	public String name;
	public Corps lecorps;
	/** h kJ/kg, v m3/kg, quality, critical pressure bar (0 when the substance has none). */
	public double H, V, X, PC;

	public CorpsThopt(Projet proj, String nomCorps, Corps lecorps) {
		this.proj = proj;
		name = nomCorps;
		this.lecorps = lecorps;
		if (lecorps instanceof PureFluid) PC = ((PureFluid) lecorps).Pc;
	}

	/** Copies the Corps's current state (the last CalcPropCorps or inversion); computes nothing. */
	public void getSubstProperties() {
		Vector v = lecorps.getSubstProperties();
		V = ((Double) v.elementAt(3)).doubleValue();
		H = ((Double) v.elementAt(5)).doubleValue();
		X = lecorps.getQuality()[0];
	}
}
