/*
 * Stand-in: a small working replacement for the outside property library that cyveVia.CTPlib
 * calls and that no package registry serves. Own code, written from its caller; only the members
 * CTPlib calls. Model: Peng-Robinson equation of state with van der Waals one-fluid mixing
 * (binary k_ij), published critical data and ideal-gas cp polynomials, Chung et al. (1988)
 * viscosity and thermal conductivity. Units as CTPlib expects them: T in K, P in Pa (but bar for
 * the critical pressure), h and u in kJ/kg, s and
 * cv in kJ/(kg K), v in m3/kg, M in g/mol. Reference state: h = s = 0 for the ideal gas at
 * 273.15 K and 1 bar.
 */
package bibCTP;

import java.util.function.DoubleUnaryOperator;

public abstract class CTPbibSubstance {

	private static final double R = 8.314462618, T0 = 273.15, P0 = 1e5, PMAX = 5e7, TMAX = 1500;
	private static final double S2 = Math.sqrt(2);

	/** name aliases; M g/mol, Tc K, Pc bar, acentric factor, Vc cm3/mol, triple point K, cp = A+BT+CT2+DT3 J/(mol K). */
	private static final String[] NAMES = { "CO2 R744 carbondioxide", "N2 nitrogen", "O2 oxygen",
			"Ar argon", "CH4 methane R50", "C2H6 ethane R170", "C3H8 propane R290",
			"C4H10 n-C4H10 butane n-butane R600", "iC4H10 i-C4H10 isobutane i-butane R600a",
			"H2O water R718", "NH3 ammonia R717", "H2 hydrogen", "CO carbonmonoxide" };
	private static final double[][] DATA = {
			{ 44.010, 304.13, 73.77, 0.225, 94.1, 216.59, 19.80, 7.344e-2, -5.602e-5, 1.715e-8 },
			{ 28.014, 126.20, 33.98, 0.037, 90.1, 63.15, 31.15, -1.357e-2, 2.680e-5, -1.168e-8 },
			{ 31.999, 154.58, 50.43, 0.022, 73.4, 54.36, 28.11, -3.680e-6, 1.746e-5, -1.065e-8 },
			{ 39.948, 150.86, 48.98, 0.000, 74.6, 83.81, 20.80, 0, 0, 0 },
			{ 16.043, 190.56, 45.99, 0.011, 98.6, 90.69, 19.25, 5.213e-2, 1.197e-5, -1.132e-8 },
			{ 30.070, 305.32, 48.72, 0.099, 145.5, 90.35, 5.409, 1.781e-1, -6.938e-5, 8.713e-9 },
			{ 44.097, 369.83, 42.48, 0.152, 200.0, 85.53, -4.224, 3.063e-1, -1.586e-4, 3.215e-8 },
			{ 58.123, 425.12, 37.96, 0.200, 255.0, 134.9, 9.487, 3.313e-1, -1.108e-4, -2.822e-9 },
			{ 58.123, 407.80, 36.40, 0.186, 262.7, 113.7, -1.390, 3.847e-1, -1.846e-4, 2.895e-8 },
			{ 18.015, 647.10, 220.64, 0.344, 55.9, 273.16, 32.24, 1.924e-3, 1.055e-5, -3.596e-9 },
			{ 17.031, 405.40, 113.53, 0.257, 72.5, 195.5, 27.31, 2.383e-2, 1.707e-5, -1.185e-8 },
			{ 2.016, 33.19, 13.13, -0.216, 64.1, 13.96, 27.14, 9.274e-3, -1.381e-5, 7.645e-9 },
			{ 28.010, 132.85, 34.94, 0.045, 93.1, 68.13, 30.87, -1.285e-2, 2.789e-5, -1.272e-8 } };

	private double[][] c;			// one DATA row per component
	private double[] z;				// mole fractions
	private double[][] kij;
	private int n;

	protected CTPbibSubstance(String system, boolean pure) throws Exception {
		String[] names = system.trim().split("\\s*[+,;/]\\s*");
		if (pure && names.length != 1) throw new Exception("not a pure fluid: " + system);
		setComponents(names);
	}

	private void setComponents(String[] names) {
		double[][] cc = new double[names.length][];
		for (int i = 0; i < names.length; i++) cc[i] = DATA[find(names[i])];
		c = cc;
		n = cc.length;
		kij = new double[n][n];
		z = new double[n];
		java.util.Arrays.fill(z, 1. / n);
	}

	private static int find(String name) {
		for (int i = 0; i < NAMES.length; i++)
			for (String a : NAMES[i].split(" "))
				if (a.equalsIgnoreCase(name.trim())) return i;
		throw new IllegalArgumentException("unknown component: " + name);
	}

	/** Sets the components (names or aliases of the table) and their mole fractions. */
	public void updateComp(String[] comp, double[] fract) {
		boolean same = comp.length == n;
		for (int i = 0; same && i < n; i++) same = DATA[find(comp[i])] == c[i];
		if (!same) setComponents(comp);
		double sum = 0;
		for (int i = 0; i < n; i++) sum += fract[i];
		for (int i = 0; i < n; i++) z[i] = sum > 0 ? fract[i] / sum : 1. / n;
	}

	/** Binary interaction parameters k_ij, upper triangle row by row (k12, k13, ..., k23, ...). */
	public void setSubstanceParameters(double[] p) {
		int m = 0;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n && m < p.length; j++)
				kij[i][j] = kij[j][i] = p[m++];
	}

	public boolean isMolarFraction() {
		return true;
	}

	public String getClassDescription() {
		return "Peng-Robinson equation of state, van der Waals mixing rules with k_ij, ideal-gas cp "
				+ "polynomials, Chung transport properties. Components: CO2, N2, O2, Ar, CH4, C2H6, "
				+ "C3H8, C4H10, iC4H10, H2O, NH3, H2, CO (mixture names join them with '+').";
	}

	private double mix(int col) {
		double s = 0;
		for (int i = 0; i < n; i++) s += z[i] * c[i][col];
		return s;
	}

	/** {M, M_1..M_n, Tmin_1..n K, Tmax_1..n K, Pmax_1..n Pa}. */
	public double[] getInitializationProperties() {
		double[] r = new double[1 + 4 * n];
		r[0] = mix(0);
		for (int i = 0; i < n; i++) {
			r[1 + i] = c[i][0];
			r[1 + n + i] = c[i][5];
			r[1 + 2 * n + i] = TMAX;
			r[1 + 3 * n + i] = PMAX;
		}
		return r;
	}

	/** {M, M_1..M_n, Tmin K, Tmax K, Pmax bar}. */
	public double[] getMolarWeights() {
		double[] r = new double[n + 4];
		r[0] = mix(0);
		double tmin = 0;
		for (int i = 0; i < n; i++) {
			r[1 + i] = c[i][0];
			tmin = Math.max(tmin, c[i][5]);
		}
		r[n + 1] = tmin;
		r[n + 2] = TMAX;
		r[n + 3] = PMAX / 1e5;
		return r;
	}

	/** {Tc K, Pc bar, Vc m3/kg, M g/mol}; for a mixture the pseudo-critical values of Kay's rule. */
	public double[] getCriticalParameters() {
		double m = mix(0);
		return new double[] { mix(1), mix(2), mix(4) / m / 1000, m };
	}

	// ---------------------------------------------------------------- equation of state

	/** Mixture a and da/dT at T for the mole fractions x; sa[i] gets sum_j x_j a_ij if not null. */
	private double[] amix(double[] x, double T, double[] sa) {
		double[] a = new double[n], d = new double[n];
		for (int i = 0; i < n; i++) {
			double tc = c[i][1], w = c[i][3];
			double k = 0.37464 + 1.54226 * w - 0.26992 * w * w;
			double ac = 0.45724 * R * R * tc * tc / (c[i][2] * 1e5), s = 1 + k * (1 - Math.sqrt(T / tc));
			a[i] = ac * s * s;
			d[i] = -ac * k * s / Math.sqrt(T * tc);
		}
		double am = 0, dm = 0;
		for (int i = 0; i < n; i++) {
			double si = 0;
			for (int j = 0; j < n; j++) {
				double g = Math.sqrt(a[i] * a[j]), f = x[j] * (1 - kij[i][j]);
				si += f * g;
				dm += x[i] * f * (d[i] * a[j] + a[i] * d[j]) / (2 * g);
			}
			if (sa != null) sa[i] = si;
			am += x[i] * si;
		}
		return new double[] { am, dm };
	}

	private double bi(int i) {
		return 0.07780 * R * c[i][1] / (c[i][2] * 1e5);
	}

	private double cpIg(double[] x, double T) {
		double s = 0;
		for (int i = 0; i < n; i++) s += x[i] * (c[i][6] + T * (c[i][7] + T * (c[i][8] + T * c[i][9])));
		return s;
	}

	/** One phase: molar Z, H, S, V, Cv, ln(phi_i) and g = sum x ln(phi). */
	private static final class Ph {
		double Z, H, S, V, Cv, g;
		double[] lnphi;
	}

	/** The phase of composition x at (T, P): kind 0 liquid root, 1 vapour root, 2 stable root. */
	private Ph ph(double[] x, double T, double P, int kind) {
		double[] sa = new double[n];
		double[] ad = amix(x, T, sa);
		double a = ad[0], da = ad[1], h = 1e-3 * T;
		double d2a = (amix(x, T + h, null)[1] - amix(x, T - h, null)[1]) / (2 * h);
		double b = 0;
		for (int i = 0; i < n; i++) b += x[i] * bi(i);
		double A = a * P / (R * R * T * T), B = b * P / (R * T);
		double[] roots = cubic(-(1 - B), A - 3 * B * B - 2 * B, -(A * B - B * B - B * B * B), B);
		double[] zs = kind == 0 ? new double[] { roots[0] } : kind == 1 ? new double[] { roots[roots.length - 1] } : roots;
		Ph best = null;
		for (double Z : zs) {
			Ph p = new Ph();
			p.Z = Z;
			double L = Math.log((Z + (1 + S2) * B) / (Z + (1 - S2) * B)), lzb = Math.log(Z - B);
			p.lnphi = new double[n];
			for (int i = 0; i < n; i++) {
				double bb = bi(i) / b;
				p.lnphi[i] = bb * (Z - 1) - lzb - A / (2 * S2 * B) * (2 * sa[i] / a - bb) * L;
				p.g += x[i] * p.lnphi[i];
			}
			double hig = 0, sig = -R * Math.log(P / P0);
			for (int i = 0; i < n; i++) {
				double[] q = c[i];
				hig += x[i] * (q[6] * (T - T0) + q[7] / 2 * (T * T - T0 * T0) + q[8] / 3 * (Math.pow(T, 3) - Math.pow(T0, 3))
						+ q[9] / 4 * (Math.pow(T, 4) - Math.pow(T0, 4)));
				sig += x[i] * (q[6] * Math.log(T / T0) + q[7] * (T - T0) + q[8] / 2 * (T * T - T0 * T0)
						+ q[9] / 3 * (Math.pow(T, 3) - Math.pow(T0, 3)));
				if (x[i] > 0) sig -= R * x[i] * Math.log(x[i]);
			}
			p.H = hig + R * T * (Z - 1) + (T * da - a) / (2 * S2 * b) * L;
			p.S = sig + R * lzb + da / (2 * S2 * b) * L;
			p.V = Z * R * T / P;
			p.Cv = cpIg(x, T) - R + T * d2a * L / (2 * S2 * b);
			if (best == null || p.g < best.g) best = p;
		}
		return best;
	}

	/** Real roots above B of Z^3 + p2 Z^2 + p1 Z + p0, ascending. */
	private static double[] cubic(double p2, double p1, double p0, double B) {
		double q = (3 * p1 - p2 * p2) / 9, r = (9 * p2 * p1 - 27 * p0 - 2 * p2 * p2 * p2) / 54;
		double disc = q * q * q + r * r, s = p2 / 3;
		double[] z;
		if (disc > 0) {
			double sq = Math.sqrt(disc);
			z = new double[] { Math.cbrt(r + sq) + Math.cbrt(r - sq) - s };
		} else {
			double th = Math.acos(r / Math.sqrt(-q * q * q)), m = 2 * Math.sqrt(-q);
			z = new double[] { m * Math.cos(th / 3) - s, m * Math.cos((th + 2 * Math.PI) / 3) - s,
					m * Math.cos((th + 4 * Math.PI) / 3) - s };
			java.util.Arrays.sort(z);
			z[0] = -p0 / (z[1] * z[2]);	// the small (liquid) root from the product: no cancellation
		}
		for (int i = 0; i < z.length; i++)		// polish: the small liquid root loses digits
			for (int j = 0; j < 3; j++) {
				double f = ((z[i] + p2) * z[i] + p1) * z[i] + p0, d = (3 * z[i] + 2 * p2) * z[i] + p1;
				if (d != 0) z[i] -= f / d;
			}
		int k = 0;
		while (k < z.length - 1 && z[k] <= B) k++;
		return java.util.Arrays.copyOfRange(z, k, z.length);
	}

	// ---------------------------------------------------------------- phase equilibrium

	/** Wilson's estimate of component i's vapour pressure (Pa) at T: its K value times P. */
	private double wilson(int i, double T) {
		return c[i][2] * 1e5 * Math.exp(5.373 * (1 + c[i][3]) * (1 - c[i][1] / T));
	}

	/**
	 * Saturation at vapour fraction beta (0 bubble, 1 dew) by successive substitution: the pressure
	 * at T (forP) or the temperature at P. Returns {T, P, x_1..x_n, y_1..y_n}.
	 */
	private double[] sat(double T, double P, double beta, boolean forP) throws MonoPhaseException {
		if (n == 1 && (forP ? T >= c[0][1] : P >= c[0][2] * 1e5))
			throw new MonoPhaseException("above the critical point");
		double S = 0, tcMin = 1e9, tcMax = 0;
		for (int i = 0; i < n; i++) {
			S += z[i] * 5.373 * (1 + c[i][3]) * c[i][1];
			tcMin = Math.min(tcMin, c[i][1]);
			tcMax = Math.max(tcMax, c[i][1]);
		}
		if (!forP) {				// Wilson K: sum z (K - 1) / (1 + beta (K - 1)) = 0 rises with T
			double lo = 0.2 * tcMin, hi = 2 * tcMax;
			for (int k = 0; k < 60; k++) {
				T = (lo + hi) / 2;
				double f = 0;
				for (int i = 0; i < n; i++) {
					double q = wilson(i, T) / P - 1;
					f += z[i] * q / (1 + beta * q);
				}
				if (f > 0) hi = T;
				else lo = T;
			}
		}
		double[] K = new double[n], x = new double[n], y = new double[n];
		double sb = 0, sd = 0;
		for (int i = 0; i < n; i++) {
			K[i] = wilson(i, T);
			sb += z[i] * K[i];
			sd += z[i] / K[i];
		}
		if (forP) P = (1 - beta) * sb + beta / sd;
		for (int i = 0; i < n; i++) K[i] /= P;
		double lo = 0, hi = 1e30;				// bracket of the one-root guesses (pure fluid)
		for (int it = 0; it < 3000; it++) {
			if (!(P > 0 && P < 1e9 && T > 0.2 * tcMin && T < 2 * tcMax))
				throw new MonoPhaseException("no two-phase state");
			phases(K, beta, x, y);
			Ph l = ph(x, T, P, 0), v = ph(y, T, P, 1);
			if (n == 1 && l.Z == v.Z) {		// one root only: the guess is outside the loop
				boolean low = l.Z > 0.3074 == forP;		// vapour-like: P too low or T too high
				double u = forP ? P : T;
				if (low) lo = u;
				else hi = u;
				u = lo > 0 && hi < 1e30 ? (lo + hi) / 2 : u * (low ? 1.3 : 0.77);
				if (forP) P = u;
				else T = u;
				continue;
			}
			double dev = 0, lk = 0, sx = 0, sy = 0;
			for (int i = 0; i < n; i++) {
				double k = Math.exp(l.lnphi[i] - v.lnphi[i]);
				dev = Math.max(dev, Math.abs(Math.log(k / K[i])));
				lk = Math.max(lk, Math.abs(Math.log(k)));
				K[i] = k;
				double xi = z[i] / (1 + beta * (k - 1));
				sx += xi;
				sy += k * xi;
			}
			if (n > 1 && lk < 1e-7) throw new MonoPhaseException("trivial solution: no two-phase state");
			double r = Math.log(sy / sx);
			if (n == 1 && forP)		// Newton: d ln(phiL/phiV) / d ln P = ZL - ZV
				P *= Math.exp(Math.max(-0.5, Math.min(0.5, r / (v.Z - l.Z))));
			else if (n == 1)		// Newton: d ln(phiL/phiV) / dT = (HV - HL) / (R T2)
				T -= Math.max(-0.05 * T, Math.min(0.05 * T, r * R * T * T / (v.H - l.H)));
			else if (forP) P *= sy / sx;
			else T = 1 / (1 / T + r / S);
			if (Math.abs(r) < 1e-12 && dev < 1e-10) {
				double[] o = new double[2 + 2 * n];
				o[0] = T;
				o[1] = P;
				System.arraycopy(x, 0, o, 2, n);
				System.arraycopy(y, 0, o, 2 + n, n);
				return o;
			}
		}
		throw new MonoPhaseException("saturation not converged");
	}

	/** Bubble (x = 0) or dew (x = 1) pressure in Pa at T in K. */
	public double getSatPressure(double T, double x) throws MonoPhaseException {
		return sat(T, 0, x, true)[1];
	}

	/** Bubble (x = 0) or dew (x = 1) temperature in K at P in Pa. */
	public double getSatTemperature(double P, double x) throws MonoPhaseException {
		return sat(0, P, x, false)[0];
	}

	private double[] satOrNull(double T, double beta) {
		try {
			return sat(T, 0, beta, true);
		} catch (MonoPhaseException e) {
			return null;
		}
	}

	/**
	 * State at T (K) and P (Pa): {h, v, cv, quality (mass), u, s, liquid x_1..x_n, vapour
	 * y_1..y_n}. x is the quality used on the saturation line of a pure fluid. Quality is 0 for a
	 * liquid, 1 for a vapour or above the critical point.
	 */
	public double[] calcSubstance(double T, double P, double x) {
		double[] bub = satOrNull(T, 0), dew = n == 1 ? bub : satOrNull(T, 1);
		double beta;
		double[] xl = z, yv = z;
		Ph l = null, v = null;
		if (n == 1 && bub != null && Math.abs(P / bub[1] - 1) < 1e-6) {
			beta = Math.max(0, Math.min(1, x));
			l = ph(z, T, P, 0);
			v = ph(z, T, P, 1);
		} else if (bub != null && P >= bub[1]) {
			beta = 0;
			l = ph(z, T, P, 0);
		} else if (dew != null && P <= dew[1]) {
			beta = 1;
			v = ph(z, T, P, 1);
		} else if (bub != null && dew != null) {
			double[][] f = flash(T, P);
			beta = f[0][0];
			xl = f[1];
			yv = f[2];
			l = ph(xl, T, P, 0);
			v = ph(yv, T, P, 1);
		} else {
			beta = 1;
			v = ph(z, T, P, 2);
		}
		double mf = mix(0), my = 0;
		for (int i = 0; i < n; i++) my += yv[i] * c[i][0];
		double H = 0, S = 0, V = 0, Cv = 0;
		for (Ph p : new Ph[] { l, v }) {
			if (p == null) continue;
			double w = p == v ? beta : 1 - beta;
			H += w * p.H;
			S += w * p.S;
			V += w * p.V;
			Cv += w * p.Cv;
		}
		double[] r = new double[6 + 2 * n];
		r[0] = H / mf;
		r[1] = V / mf * 1000;
		r[2] = Cv / mf;
		r[3] = beta * my / mf;
		r[4] = (H - P * V) / mf;
		r[5] = S / mf;
		System.arraycopy(xl, 0, r, 6, n);
		System.arraycopy(yv, 0, r, 6 + n, n);
		return r;
	}

	/** The liquid x and vapour y fractions, normalised, from K and the vapour fraction beta. */
	private void phases(double[] K, double beta, double[] x, double[] y) {
		double sx = 0, sy = 0;
		for (int i = 0; i < n; i++) {
			x[i] = z[i] / (1 + beta * (K[i] - 1));
			y[i] = K[i] * x[i];
			sx += x[i];
			sy += y[i];
		}
		for (int i = 0; i < n; i++) {
			x[i] /= sx;
			y[i] /= sy;
		}
	}

	/** Isothermal flash inside the two-phase region; starts from Wilson's K (the bubble-point K can collapse to x = y = z). */
	private double[][] flash(double T, double P) {
		double[] K = new double[n], x = new double[n], y = new double[n];
		for (int i = 0; i < n; i++) K[i] = wilson(i, T) / P;
		double beta = 0.5;
		for (int it = 0; it < 1000; it++) {
			double lo = 0, hi = 1;
			for (int k = 0; k < 60; k++) {			// Rachford-Rice, decreasing in beta
				beta = (lo + hi) / 2;
				double f = 0;
				for (int i = 0; i < n; i++) f += z[i] * (K[i] - 1) / (1 + beta * (K[i] - 1));
				if (f > 0) lo = beta;
				else hi = beta;
			}
			phases(K, beta, x, y);
			Ph l = ph(x, T, P, 0), v = ph(y, T, P, 1);
			double dev = 0;
			for (int i = 0; i < n; i++) {
				double k = Math.exp(l.lnphi[i] - v.lnphi[i]);
				dev = Math.max(dev, Math.abs(Math.log(k / K[i])));
				K[i] = k;
			}
			if (dev < 1e-10) break;
		}
		return new double[][] { { beta }, x, y };
	}

	// ---------------------------------------------------------------- inverse functions

	/** Root of the monotonic f on [a, b] (Illinois method); the nearer end if f keeps its sign. */
	private static double root(DoubleUnaryOperator f, double a, double b) {
		double fa = f.applyAsDouble(a), fb = f.applyAsDouble(b);
		if (fa * fb > 0) return Math.abs(fa) < Math.abs(fb) ? a : b;
		for (int it = 0; it < 200 && Math.abs(b - a) > 1e-12 * Math.abs(b); it++) {
			double m = b - fb * (b - a) / (fb - fa), fm = f.applyAsDouble(m);
			if (fm == 0) return m;
			if (fm * fb < 0) {
				a = b;
				fa = fb;
			} else fa /= 2;
			b = m;
			fb = fm;
		}
		return b;
	}

	private double tmin() {
		double t = 0;
		for (int i = 0; i < n; i++) t = Math.max(t, c[i][5]);
		return t;
	}

	/** {T K, quality} at which property k (0 h, 5 s) takes the value f at P in Pa. */
	private double[] tFrom(int k, double f, double P) {
		double lo = tmin(), hi = TMAX, q = 1;
		if (n == 1 && P < c[0][2] * 1e5) {
			double ts;
			try {
				ts = sat(0, P, 0, false)[0];
			} catch (MonoPhaseException e) {
				ts = lo;
			}
			double fl = calcSubstance(ts, P, 0)[k], fv = calcSubstance(ts, P, 1)[k];
			if (f >= fl && f <= fv) return new double[] { ts, (f - fl) / (fv - fl) };
			if (f < fl) {
				hi = ts;
				q = 0;
			} else lo = ts;
		}
		double qq = q;
		double T = root(t -> calcSubstance(t, P, qq)[k] - f, lo, hi);
		return new double[] { T, calcSubstance(T, P, q)[3] };
	}

	/** {P Pa, quality} at which property k (0 h, 5 s) takes the value f at T in K. */
	private double[] pFrom(int k, double f, double T) {
		double lo = Math.log(1e3), hi = Math.log(PMAX), q = 1;
		if (n == 1 && T < c[0][1]) {
			try {
				double ps = sat(T, 0, 0, true)[1];
				double fl = calcSubstance(T, ps, 0)[k], fv = calcSubstance(T, ps, 1)[k];
				if (f >= fl && f <= fv) return new double[] { ps, (f - fl) / (fv - fl) };
				if (f < fl) {
					lo = Math.log(ps);
					q = 0;
				} else hi = Math.log(ps);
			} catch (MonoPhaseException e) {
				// no saturation found: search the whole range
			}
		}
		double qq = q;
		double P = Math.exp(root(lp -> calcSubstance(T, Math.exp(lp), qq)[k] - f, lo, hi));
		return new double[] { P, calcSubstance(T, P, q)[3] };
	}

	/** {T K, quality} from h in kJ/kg and P in Pa. */
	public double[] getT_from_hP(double h, double P) {
		return tFrom(0, h, P);
	}

	/** {T K, quality} from s in kJ/(kg K) and P in Pa. */
	public double[] getT_from_sP(double s, double P) {
		return tFrom(5, s, P);
	}

	/** {P Pa, quality} from s in kJ/(kg K) and T in K. */
	public double[] getP_from_sT(double s, double T) {
		return pFrom(5, s, T);
	}

	/** {P Pa, quality} from h in kJ/kg and T in K. */
	public double[] getP_from_hT(double h, double T) {
		return pFrom(0, h, T);
	}

	// ---------------------------------------------------------------- transport

	/**
	 * {viscosity Pa s, thermal conductivity W/(m K)} at T in K and density rho in g/m3 (CTPlib
	 * passes the host's kg/m3 times 1000), by Chung et al. (non-polar form; a mixture as one
	 * pseudo-component of mole-averaged Tc, Vc, omega and M).
	 */
	public double[] getTransportProperties(double T, double rho) {
		double tc = mix(1), w = mix(3), vc = mix(4), m = mix(0);
		double y = rho / m * 1e-6 * vc / 6, g1 = (1 - 0.5 * y) / Math.pow(1 - y, 3);
		double ts = 1.2593 * T / tc;
		double om = 1.16145 * Math.pow(ts, -0.14874) + 0.52487 * Math.exp(-0.77320 * ts)
				+ 2.16178 * Math.exp(-2.43787 * ts);
		double eta0 = 40.785 * (1 - 0.2756 * w) * Math.sqrt(m * T) / (Math.pow(vc, 2. / 3) * om) * 1e-7;
		double[] ea = { 6.324, 1.210e-3, 5.283, 6.623, 19.745, -1.900, 24.275, 0.7972, -0.2382, 0.06863 };
		double[] eb = { 50.412, -1.154e-3, 254.209, 38.096, 7.630, -12.537, 3.450, 1.117, 0.06770, 0.3479 };
		double[] e = new double[10];
		for (int i = 0; i < 10; i++) e[i] = ea[i] + eb[i] * w;
		double g2 = g2(e, y, g1);
		double eta = eta0 * (1 / g2 + e[5] * y) + 36.344e-7 * Math.sqrt(m * tc) / Math.pow(vc, 2. / 3) * e[6] * y * y
				* g2 * Math.exp(e[7] + e[8] / ts + e[9] / (ts * ts));
		double[] ba = { 2.4166, -0.50924, 6.6107, 14.543, 0.79274, -5.8634, 91.089 };
		double[] bb = { 0.74824, -1.5094, 5.6207, -8.9139, 0.82019, 12.801, 128.73 };
		double[] B = new double[7];
		for (int i = 0; i < 7; i++) B[i] = ba[i] + bb[i] * w;
		double al = cpIg(z, T) / R - 2.5, be = 0.7862 - 0.7109 * w + 1.3168 * w * w, tr = T / tc;
		double zz = 2 + 10.5 * tr * tr;
		double psi = 1 + al * (0.215 + 0.28288 * al - 1.061 * be + 0.26665 * zz) / (0.6366 + be * zz + 1.061 * al * be);
		double mk = m / 1000, gl = g2(B, y, g1);
		double lam = 31.2 * eta0 * psi / mk * (1 / gl + B[5] * y)
				+ 3.586e-3 * Math.sqrt(tc / mk) / Math.pow(vc, 2. / 3) * B[6] * y * y * Math.sqrt(tr) * gl;
		return new double[] { eta, lam };
	}

	private static double g2(double[] e, double y, double g1) {
		double t = y < 1e-12 ? e[0] * e[3] : e[0] * (1 - Math.exp(-e[3] * y)) / y;
		return (t + e[1] * g1 * Math.exp(e[4] * y) + e[2] * g1) / (e[0] * e[3] + e[1] + e[2]);
	}
}
