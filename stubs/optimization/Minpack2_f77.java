/*
 * Stand-in: a small working replacement for an outside class that no package registry serves.
 * Own code, written from its callers (the plug-in drivers); only the members they call. It hands
 * on to the served optimization.Minpack_f77 (com.github.rwl:optimization), keeping its 1-based
 * arrays and its result codes in info[1]. No mutable static state: solves may nest.
 */
package optimization;

public class Minpack2_f77 {

	/** Euclidean norm of x[1..n]. */
	public static double enorm_f77(int n, double[] x) {
		return Minpack_f77.enorm_f77(n, x);
	}

	/** lmdif1 for a residual given by fcn2: tol is the relative tolerance, result in info[1]. */
	public static void lmdif1_f77(Lmdif_fcn2 fcn, int m, int n, double[] x, double[] fvec,
			double tol, int[] info) {
		Minpack_f77.lmdif1_f77(new Adapter(fcn), m, n, x, fvec, tol, info);
	}

	/**
	 * lmdif1 with the caller's epsfcn (forward-difference step about sqrt(epsfcn)*|x|):
	 * ftol = xtol = tol, gtol = 0, at most 200(n+1) evaluations, scaling by the columns.
	 */
	public static void lmdif2_f77(Lmdif_fcn fcn, int m, int n, double[] x, double[] fvec,
			double tol, double epsfcn, int[] info) {
		info[1] = 0;
		if (n <= 0 || m < n || tol < 0.) return;
		double[] diag = new double[n + 1];
		double[] qtf = new double[n + 1];
		int[] ipvt = new int[n + 1];
		int[] nfev = new int[2];
		double[][] fjac = new double[m + 1][n + 1];
		Minpack_f77.lmdif_f77(fcn, m, n, x, fvec, tol, tol, 0., 200 * (n + 1), epsfcn, diag, 1, 100.,
				0, info, nfev, fjac, ipvt, qtf);
		if (info[1] == 8) info[1] = 4;
		// the last evaluation may have been a rejected trial or a Jacobian column: the caller's
		// state (its project) is set back to the returned x, and fvec is its residual there
		fcn.fcn(m, n, x, fvec, new int[2]);
	}

	/** Presents an Lmdif_fcn2 as the served Lmdif_fcn; one per solve, so nothing is shared. */
	private static final class Adapter implements Lmdif_fcn {
		private final Lmdif_fcn2 f;

		Adapter(Lmdif_fcn2 f) {
			this.f = f;
		}

		public void fcn(int m, int n, double[] x, double[] fvec, int[] iflag) {
			f.fcn2(m, n, x, fvec, iflag);
		}
	}
}
