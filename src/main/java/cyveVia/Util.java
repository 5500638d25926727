package cyveVia;

import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers of the plug-ins: number and boolean text (Locale.US, '.' decimal point, no
 * grouping), the key=value readers of the saved parameter strings, gas composition vectors
 * [Integer n, String[] names, Double[] molar fr., Double[] mass fr., Double[] M], bisection and
 * the counterflow epsilon-NTU relations.
 */
public final class Util {

	private Util() {
	}

	/** Full precision (Java syntax, e.g. 1.0E-4); lit_d reads it back exactly. */
	public static String aff_d(double v) {
		return String.valueOf(v);
	}

	/** Fixed number of decimals. */
	public static String aff_d(double v, int decimals) {
		return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f", v);
	}

	public static String aff_i(int i) {
		return String.valueOf(i);
	}

	public static String aff_b(boolean b) {
		return String.valueOf(b);
	}

	/** null or blank gives 0; a decimal comma is read as a point. */
	public static double lit_d(String s) {
		if (s == null || s.trim().length() == 0) return 0.;
		return Double.parseDouble(s.trim().replace(',', '.'));
	}

	/** Throws NumberFormatException on text that is not an integer. */
	public static int lit_i(String s) {
		return Integer.parseInt(s.trim());
	}

	/** null gives false. */
	public static boolean lit_b(String s) {
		return s != null && Boolean.parseBoolean(s.trim());
	}

	/** The value of key= in a tab-separated line (key at the start or after a tab), or null. */
	public static String extr_value(String line, String key) {
		return extract(line, key, "\t\n\r", "\t\n\r");
	}

	/** Same, for key=value pairs ended by ':' or a tab (or '#'). */
	public static String extr_value2(String line, String key) {
		return extract(line, key, ":\t\n\r#", ":\t\n\r#");
	}

	/** The text between #key= and the next '#', or null. */
	public static String extr_value3(String line, String key) {
		if (line == null) return null;
		int i = line.indexOf("#" + key + "=");
		if (i < 0) return null;
		i += key.length() + 2;
		int j = line.indexOf('#', i);
		return j < 0 ? line.substring(i) : line.substring(i, j);
	}

	private static String extract(String line, String key, String before, String ends) {
		if (line == null || key == null) return null;
		String k = key + "=";
		int i = line.indexOf(k);
		while (i > 0 && before.indexOf(line.charAt(i - 1)) < 0)
			i = line.indexOf(k, i + 1);
		if (i < 0) return null;
		i += k.length();
		int j = i;
		while (j < line.length() && ends.indexOf(line.charAt(j)) < 0) j++;
		return line.substring(i, j);
	}

	/** Is the species among the names (element 1) of a gas composition vector? */
	public static boolean contains(Vector comp, String species) {
		String[] names = (String[]) comp.elementAt(1);
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(species)) return true;
		return false;
	}

	/** Mole fraction of the species (element 2), 0 if absent. */
	public static double molarComp(Vector comp, String species) {
		String[] names = (String[]) comp.elementAt(1);
		Double[] x = (Double[]) comp.elementAt(2);
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(species)) return x[i].doubleValue();
		return 0.;
	}

	/** Sets the species' mole fraction and recomputes the mass fractions (element 3) from the molar masses (element 4). */
	public static void updateMolarComp(Vector comp, String species, double x) {
		String[] names = (String[]) comp.elementAt(1);
		Double[] xm = (Double[]) comp.elementAt(2);
		Double[] w = (Double[]) comp.elementAt(3);
		Double[] M = (Double[]) comp.elementAt(4);
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(species)) xm[i] = Double.valueOf(x);
		double sum = 0.;
		for (int i = 0; i < names.length; i++) sum += xm[i].doubleValue() * M[i].doubleValue();
		for (int i = 0; i < names.length; i++)
			w[i] = Double.valueOf(sum > 0. ? xm[i].doubleValue() * M[i].doubleValue() / sum : 0.);
	}

	/**
	 * Bisection for f.f_dicho(x, param, fn) = target on [xmin, xmax], until the bracket is narrower
	 * than eps and the residual within eps; returns the x evaluated last, where the caller's state
	 * was left. Returns 0 when the residual has the same sign at both ends (no root).
	 */
	public static double dicho_T(Inversable f, double target, double param, String fn, double xmin,
			double xmax, double eps) {
		double a = xmin, b = xmax;
		double fa = f.f_dicho(a, param, fn) - target;
		if (fa == 0.) return a;
		double fb = f.f_dicho(b, param, fn) - target;
		if (fb == 0.) return b;
		if (fa * fb > 0. || Double.isNaN(fa * fb)) return 0.;
		double m = 0.5 * (a + b), fm = Double.MAX_VALUE;
		for (int i = 0; i < 200 && (Math.abs(b - a) > eps || Math.abs(fm) > eps); i++) {
			m = 0.5 * (a + b);
			fm = f.f_dicho(m, param, fn) - target;
			if (fm == 0.) return m;
			if (fa * fm < 0.) {
				b = m;
			} else {
				a = m;
				fa = fm;
			}
		}
		return m;
	}

	/** Counterflow NTU from the effectiveness and the capacity ratio R (any R >= 0). */
	public static double NUT_epsi(double epsilon, double R) {
		if (Math.abs(1. - R) < 1e-9) return epsilon / (1. - epsilon);
		return Math.log((1. - R * epsilon) / (1. - epsilon)) / (1. - R);
	}

	/**
	 * Counterflow effectiveness for two capacity rates (kW/K, either may be infinite) and UA
	 * (kW/K): returns {epsilon, mCpmin}; NTU = UA/mCpmin, R = mCpmin/mCpmax.
	 */
	public static double[] epsi_NUT(double mCp1, double mCp2, double UA) {
		double cmin = Math.min(mCp1, mCp2);
		double cmax = Math.max(mCp1, mCp2);
		double R = Double.isInfinite(cmax) ? 0. : cmin / cmax;
		double ntu = UA / cmin;
		double eps;
		if (Math.abs(1. - R) < 1e-9) {
			eps = ntu / (1. + ntu);
		} else {
			double e = Math.exp(-ntu * (1. - R));
			eps = (1. - e) / (1. - R * e);
		}
		return new double[] {eps, cmin};
	}

	public static double getMax(double[] v) {
		double m = v[0];
		for (int i = 1; i < v.length; i++) m = Math.max(m, v[i]);
		return m;
	}

	public static double getMin(double[] v) {
		double m = v[0];
		for (int i = 1; i < v.length; i++) m = Math.min(m, v[i]);
		return m;
	}
}
