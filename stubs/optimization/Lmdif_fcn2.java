/*
 * Stand-in: a small working replacement for an outside interface that no package registry serves.
 * Own code, written from its callers (the plug-in drivers); only what they use.
 * A second residual callback, so that one driver can hold two systems (an outer solve whose
 * residuals run an inner solve) and give each its own method.
 */
package optimization;

public interface Lmdif_fcn2 {

	/** Same contract as Lmdif_fcn.fcn: 1-based x[1..n], fvec[1..m], iflag[1]. */
	void fcn2(int m, int n, double[] x, double[] fvec, int[] iflag);
}
