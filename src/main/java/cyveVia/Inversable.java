package cyveVia;

/** A residual that Util.dicho_T drives to its target. */
public interface Inversable {
	double f_dicho(double x, double param, String function);
}
