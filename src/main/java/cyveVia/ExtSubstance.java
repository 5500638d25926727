package cyveVia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the external substance models (T K, P bar, h kJ/kg, s kJ/(kg K), Cv J/(kg K)). The host
 * (rg.corps.ExternalMixture) calls the public methods by name. The subclass gives calcH (or
 * overrides what it computes itself); calcCv, calcS and the inversions here are derived from it.
 */
public class ExtSubstance {

	public String type = "", chemForm = "", mixtureFileName = "";
	/** M kg/kmol, PC bar, TC K, VC; validity range Tmini..Tmaxi K, Pmaxi bar. */
	public double M, PC, TC, VC, Tmini, Tmaxi, Pmaxi;
	public int typeCorps = 6;
	/** Mixtures: Object[]{String name, String[] components}; mel_externes: name -> [file, n, comp1..compn]. */
	public Vector vMixtures = new Vector();
	public Hashtable mel_externes = new Hashtable();
	/** [M, M_1..M_n, Tmini, Tmaxi, Pmaxi]. */
	public double[] molarWeights;
	public double[] Tmin, Tmax, Pmax, initProps, X, res;
	public int[] paramSPT = new int[4];
	public boolean testInit;
	/** Set by updateComp: the system, its file, 0 molar / 1 mass fractions, components and fractions. */
	public String selectedSyst, selectedFile;
	public double fractType;
	public String[] components;
	public double[] fract_mol;

	public ExtSubstance() {
	}

	/**
	 * Reads mixtureFileName: one mixture a line, "name;file;comp1;comp2;...", '#' starts a
	 * comment. The file in the working directory, else the resource of that name on the class
	 * path. A missing file leaves the tables empty.
	 */
	public Vector getMixtures() {
		vMixtures = new Vector();
		mel_externes = new Hashtable();
		try (BufferedReader in = new File(mixtureFileName).isFile()
				? new BufferedReader(new FileReader(mixtureFileName))
				: new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/" + mixtureFileName), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.indexOf('#') >= 0) line = line.substring(0, line.indexOf('#'));
				String[] f = line.trim().split(";");
				if (f.length < 3) continue;
				String[] comp = new String[f.length - 2];
				Vector entry = new Vector();
				entry.addElement(f[1].trim());
				entry.addElement(Util.aff_i(comp.length));
				for (int i = 0; i < comp.length; i++) {
					comp[i] = f[i + 2].trim();
					entry.addElement(comp[i]);
				}
				vMixtures.addElement(new Object[] {f[0].trim(), comp});
				mel_externes.put(f[0].trim(), entry);
			}
		} catch (IOException | NullPointerException e) {
			// no mixture file: no mixtures
		}
		return vMixtures;
	}

	/** Selects the system and its fractions (fractType 0 molar, 1 mass). */
	public void updateComp(String systType, double fractType, double[] fract) {
		selectedSyst = systType;
		this.fractType = fractType;
		fract_mol = fract;
		Vector entry = systType == null ? null : (Vector) mel_externes.get(systType);
		if (entry != null) {
			selectedFile = (String) entry.elementAt(0);
			components = new String[Util.lit_i((String) entry.elementAt(1))];
			for (int i = 0; i < components.length; i++) components[i] = (String) entry.elementAt(i + 2);
		}
	}

	public double[] getMolarWeights() {
		return molarWeights;
	}

	/** Specific enthalpy, kJ/kg: the subclass's correlation. */
	public double calcH(double T, double P, double x) {
		throw new UnsupportedOperationException(getClass().getName() + " has no calcH");
	}

	/** Cv = dh/dT (a liquid: cv close to cp), J/(kg K), by central difference on calcH. */
	public double calcCv(double T, double P, double x) {
		return 1000. * (calcH(T + 0.05, P, x) - calcH(T - 0.05, P, x)) / 0.1;
	}

	/** s = integral from 273.15 K to T of (dh/dT)/T dT, kJ/(kg K) (Simpson, 40 intervals). */
	public double calcS(double T, double P, double x) {
		double a = 273.15, n = 40, step = (T - a) / n, sum = 0.;
		if (step == 0.) return 0.;
		for (int i = 0; i <= n; i++) {
			double t = a + i * step;
			double w = (i == 0 || i == n) ? 1. : (i % 2 == 1 ? 4. : 2.);
			sum += w * calcCv(t, P, x) / 1000. / t;
		}
		return sum * step / 3.;
	}

	/** T such that calcH(T, P) = h, by bisection on Tmini..Tmaxi. */
	public double getT_from_hP(double h, double P) {
		return invert(h, P, true);
	}

	/** T such that calcS(T, P) = s, by bisection on Tmini..Tmaxi. */
	public double getT_from_sP(double s, double P) {
		return invert(s, P, false);
	}

	/** A liquid-only model offers no pressure from (s, T): the subclass that can, overrides it. */
	public double getP_from_sT(double s, double T) {
		throw new UnsupportedOperationException(getClass().getName() + " has no getP_from_sT");
	}

	/** Phase compositions: only a model with a vapour-liquid split gives them. */
	public double[] getSatComp(double T, double P, int ksat) {
		throw new UnsupportedOperationException(getClass().getName() + " has no getSatComp");
	}

	private double invert(double target, double P, boolean enthalpy) {
		double a = Tmini, b = Tmaxi;
		double fa = (enthalpy ? calcH(a, P, 0.) : calcS(a, P, 0.)) - target;
		for (int i = 0; i < 60 && b - a > 1e-7; i++) {
			double m = 0.5 * (a + b);
			double fm = (enthalpy ? calcH(m, P, 0.) : calcS(m, P, 0.)) - target;
			if (fa * fm <= 0.) {
				b = m;
			} else {
				a = m;
				fa = fm;
			}
		}
		return 0.5 * (a + b);
	}
}
