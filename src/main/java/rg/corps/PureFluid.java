package rg.corps;

/**
 * A pure condensable substance (type "cond"). A state at p below the critical pressure and T within
 * 1e-4 K of Tsat(p) is two-phase with the given quality; elsewhere it is the one phase the model
 * finds at (T, p). The inversions first test the two-phase range at the given p or T.
 */
public abstract class PureFluid extends Corps {

    /** Critical temperature K and pressure bar. */
    public double Tc, Pc;
    double cp;

    PureFluid() {
        type_corps = "cond";
    }

    /** One-phase state at T, p: {h, v, cv, x, u, s, cp}, cv and cp in J/(kg K), x 0 liquid 1 vapour. */
    abstract double[] single(double T, double p);

    /** Saturated liquid (phase 0) or vapour (phase 1) at T, same layout. */
    abstract double[] saturated(double T, int phase);

    /** Highest pressure of the model at T, bar. */
    double pMax(double T) {
        return 1000.0;
    }

    /** A first T at p for h (k = 0) or s (k = 5) from a backward equation, or NaN. */
    double guess(int k, double p, double val) {
        return Double.NaN;
    }

    double[] state(double T, double p, double x) {
        if (p < Pc && Math.abs(T - getSatTemperature(p, x)) < 1e-4) {
            x = Math.max(0.0, Math.min(1.0, x));
            double[] l = saturated(T, 0), g = saturated(T, 1), r = new double[7];
            for (int i = 0; i < 7; i++) {
                r[i] = l[i] + x * (g[i] - l[i]);
            }
            // a two-phase cp is infinite: cv and cp of the phase that dominates
            r[2] = x < 0.5 ? l[2] : g[2];
            r[6] = x < 0.5 ? l[6] : g[6];
            r[3] = x;
            return r;
        }
        return single(T, p);
    }

    public double[] CalcPropCorps(double T, double p, double x) {
        double[] r = state(T, p, x);
        cp = r[6];
        return keepState(T, p, r);
    }

    public double getCp(double cv) {
        return cp;
    }

    public double getT_from_hP(double h, double p) {
        return fromPressure(h, p, 0);
    }

    public double getT_from_sP(double s, double p) {
        return fromPressure(s, p, 5);
    }

    /**
     * T at p where h (k = 0) or s (k = 5) has the given value: two-phase by the quality between the
     * saturated values; else on the liquid or vapour branch, by Newton steps (dh/dT = cp,
     * ds/dT = cp/T) from a backward equation where the model has one, otherwise by a bracketed root.
     */
    double fromPressure(double val, double p, int k) {
        double lo = Tmini, hi = Tmaxi, x = 1.0;
        if (p < Pc) {
            double tsat = getSatTemperature(p, 0);
            double l = saturated(tsat, 0)[k], g = saturated(tsat, 1)[k];
            if (val >= l && val <= g) {
                CalcPropCorps(tsat, p, (val - l) / (g - l));
                return tsat;
            }
            if (val < l) {
                hi = tsat - 1e-5;
                x = 0.0;
            } else {
                lo = tsat + 1e-5;
            }
        }
        double t;
        try {
            t = guess(k, p, val);
        } catch (IllegalArgumentException e) {
            t = Double.NaN;
        }
        if (Double.isNaN(t)) {
            t = root(tt -> single(tt, p)[k] - val, lo, hi, 1e-9);
        } else {
            for (int i = 0; i < 8; i++) {
                t = Math.max(lo, Math.min(hi, t));
                double[] r = single(t, p);
                double d = (r[k] - val) / (k == 0 ? r[6] / 1000.0 : r[6] / 1000.0 / t);
                t -= d;
                if (Math.abs(d) < 1e-9) {
                    break;
                }
            }
            t = Math.max(lo, Math.min(hi, t));
        }
        CalcPropCorps(t, p, x);
        return t;
    }

    /** p at v, T: two-phase when v lies between the saturated volumes, else solved in ln p. */
    public double inv_vT_p(double v, double T) {
        return fromTemperature(v, T, 1);
    }

    /** p at s, T: two-phase when s lies between the saturated entropies, else solved in ln p. */
    public double getP_from_sT(double s, double T) {
        return fromTemperature(s, T, 5);
    }

    private double fromTemperature(double val, double T, int k) {
        double plo = 1e-5, phi = pMax(T), x = 0.0;
        if (T < Tc) {
            double l = saturated(T, 0)[k], g = saturated(T, 1)[k], ps = getSatPressure(T, 0);
            if (val >= l && val <= g) {
                CalcPropCorps(T, ps, (val - l) / (g - l));
                return ps;
            }
            if (val > g) {
                phi = ps * (1 - 1e-9);
                x = 1.0;
            } else {
                plo = ps * (1 + 1e-9);
            }
        }
        double lp = root(l -> k == 1 ? Math.log(single(T, Math.exp(l))[1] / val) : single(T, Math.exp(l))[5] - val,
                         Math.log(plo), Math.log(phi), 1e-12);
        CalcPropCorps(T, Math.exp(lp), x);
        return Math.exp(lp);
    }
}
