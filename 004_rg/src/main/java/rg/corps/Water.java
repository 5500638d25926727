package rg.corps;

import com.hummeling.if97.IF97;

/**
 * Water and steam (IAPWS-IF97 through com.hummeling.if97, which works in MPa). Liquid at the
 * triple point has h = u = s = 0. A state at p below the critical pressure and T within 1e-4 K
 * of Tsat(p) is two-phase with the given quality. Below the triple point the saturation line is
 * the sublimation line, by Clausius-Clapeyron with the sublimation enthalpy 2834 kJ/kg.
 */
public class Water extends Corps {

    static final IF97 IF = new IF97();
    static final double PC = 220.64, TC = 647.096, PT = 0.00611657, TT = 273.16;
    static final double H_SUB = 2834.0, RW = R / 18.015268;
    /** Liquid specific heat used to extend the liquid functions outside the saturation range, kJ/(kg K). */
    static final double CL = 4.19;
    /** Liquid enthalpy at 273.15 K, kJ/kg. */
    public static double liquidEnthalpyRef = liquidEnthalpy(273.15);
    double cp;

    public Water() {
        nom = "water";
        type_corps = "cond";
        typeCorps = 2;
        M = 18.015268;
        Tmini = TT;
        Tmaxi = 2273.15;
    }

    /** Saturated liquid enthalpy at T (kJ/kg), extended with a constant cp outside 273.16-640 K. */
    public static double liquidEnthalpy(double T) {
        double t = Math.max(TT, Math.min(T, 640.0));
        return IF.specificEnthalpySaturatedLiquidT(t) + CL * (T - t);
    }

    /** Liquid entropy at T (kJ/(kg K)); the liquid is taken incompressible, so p does not enter. */
    public static double liquidEntropy(double T, double p) {
        double t = Math.max(TT, Math.min(T, 640.0));
        return IF.specificEntropySaturatedLiquidT(t) + CL * Math.log(T / t);
    }

    /** Enthalpy at p, T; at saturation (p = psat(T)) x picks liquid (0), vapour (1) or a mixture. */
    public double enthalpy(double p, double T, double x) {
        return state(T, p, x)[0];
    }

    public double getSatPressure(double T, double x) {
        if (T < TT) {
            return PT * Math.exp(-H_SUB / RW * (1.0 / T - 1.0 / TT));
        }
        return 10.0 * IF.saturationPressureT(T);
    }

    public double getSatTemperature(double p, double x) {
        if (p < PT) {
            return 1.0 / (1.0 / TT - RW / H_SUB * Math.log(p / PT));
        }
        return IF.saturationTemperatureP(p / 10.0);
    }

    public double Tsat_exact(double p) {
        return getSatTemperature(p, 0.0);
    }

    /** {h, v, cv J/(kg K), x, u, s, cp J/(kg K)}. */
    private double[] state(double T, double p, double x) {
        double mpa = p / 10.0;
        double h, v, s, cv, cpv;
        if (p < PC && Math.abs(T - getSatTemperature(p, x)) < 1e-4) {
            x = Math.max(0.0, Math.min(1.0, x));
            double hl = IF.specificEnthalpySaturatedLiquidP(mpa), hv = IF.specificEnthalpySaturatedVapourP(mpa);
            double vl = IF.specificVolumeSaturatedLiquidP(mpa), vv = IF.specificVolumeSaturatedVapourP(mpa);
            double sl = IF.specificEntropySaturatedLiquidP(mpa), sv = IF.specificEntropySaturatedVapourP(mpa);
            h = hl + x * (hv - hl);
            v = vl + x * (vv - vl);
            s = sl + x * (sv - sl);
            // properties of the phase that dominates (a two-phase cp is infinite)
            cv = 1000.0 * (x < 0.5 ? IF.isochoricHeatCapacityPH(mpa, hl) : IF.isochoricHeatCapacityPH(mpa, hv));
            cpv = 1000.0 * (x < 0.5 ? IF.isobaricHeatCapacityPH(mpa, hl) : IF.isobaricHeatCapacityPH(mpa, hv));
        } else {
            return single(T, p);
        }
        return new double[] {h, v, cv, x, h - 100.0 * p * v, s, cpv};
    }

    /** One-phase state at T, p (the phase IF97 finds), same layout as state. */
    private double[] single(double T, double p) {
        double mpa = p / 10.0;
        double h = IF.specificEnthalpyPT(mpa, T), v = IF.specificVolumePT(mpa, T);
        double x = (p < PC ? T > getSatTemperature(p, 0) : T > TC) ? 1.0 : 0.0;
        return new double[] {h, v, 1000.0 * IF.isochoricHeatCapacityPT(mpa, T), x, h - 100.0 * p * v,
                             IF.specificEntropyPT(mpa, T), 1000.0 * IF.isobaricHeatCapacityPT(mpa, T)};
    }

    public double[] CalcPropCorps(double T, double p, double x) {
        double[] r = state(T, p, x);
        this.T = T;
        P = p;
        H = r[0];
        V = r[1];
        Cv = r[2];
        xx = r[3];
        U = r[4];
        S = r[5];
        cp = r[6];
        return new double[] {H, V, Cv, xx, U, S};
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
     * T at p where h (k = 0) or s (k = 5) has the given value: two-phase by the quality between
     * the saturated values, else IF97's backward equation followed by Newton steps on the forward
     * one (dh/dT = cp, ds/dT = cp/T), kept on the right side of Tsat.
     */
    private double fromPressure(double val, double p, int k) {
        double mpa = p / 10.0, lo = Tmini, hi = Tmaxi;
        if (p < PC) {
            double tsat = getSatTemperature(p, 0);
            double l = k == 0 ? IF.specificEnthalpySaturatedLiquidP(mpa) : IF.specificEntropySaturatedLiquidP(mpa);
            double g = k == 0 ? IF.specificEnthalpySaturatedVapourP(mpa) : IF.specificEntropySaturatedVapourP(mpa);
            if (val >= l && val <= g) {
                CalcPropCorps(tsat, p, (val - l) / (g - l));
                return tsat;
            }
            if (val < l) {
                hi = tsat - 1e-5;
            } else {
                lo = tsat + 1e-5;
            }
        }
        double t, x = hi < Tmaxi ? 0.0 : 1.0;
        try {
            t = k == 0 ? IF.temperaturePH(mpa, val) : IF.temperaturePS(mpa, val);
        } catch (IllegalArgumentException e) {
            t = (lo + hi) / 2;
        }
        for (int i = 0; i < 6; i++) {
            t = Math.max(lo, Math.min(hi, t));
            double[] r = CalcPropCorps(t, p, x);
            double d = (r[k] - val) / (k == 0 ? cp / 1000.0 : cp / 1000.0 / t);
            t -= d;
            if (Math.abs(d) < 1e-9) {
                break;
            }
        }
        t = Math.max(lo, Math.min(hi, t));
        CalcPropCorps(t, p, x);
        return t;
    }

    /** p at v, T: two-phase when v lies between the saturated volumes, else solved in ln p. */
    public double inv_vT_p(double v, double T) {
        double plo = 1e-5, phi = T > 1073.15 ? 500.0 : 1000.0;
        if (T < TC) {
            double vl = IF.specificVolumeSaturatedLiquidT(T), vv = IF.specificVolumeSaturatedVapourT(T);
            double ps = getSatPressure(T, 0);
            if (v >= vl && v <= vv) {
                CalcPropCorps(T, ps, (v - vl) / (vv - vl));
                return ps;
            }
            if (v > vv) {
                phi = ps * (1 - 1e-9);
            } else {
                plo = ps * (1 + 1e-9);
            }
        }
        double lp = root(l -> Math.log(single(T, Math.exp(l))[1] / v), Math.log(plo), Math.log(phi), 1e-12);
        CalcPropCorps(T, Math.exp(lp), plo > 1e-5 ? 0 : 1);
        return Math.exp(lp);
    }

    /** p at s, T: two-phase when s lies between the saturated entropies, else solved in ln p. */
    public double getP_from_sT(double s, double T) {
        double plo = 1e-5, phi = T > 1073.15 ? 500.0 : 1000.0;
        if (T < TC) {
            double sl = IF.specificEntropySaturatedLiquidT(T), sv = IF.specificEntropySaturatedVapourT(T);
            double ps = getSatPressure(T, 0);
            if (s >= sl && s <= sv) {
                CalcPropCorps(T, ps, (s - sl) / (sv - sl));
                return ps;
            }
            if (s > sv) {
                phi = ps * (1 - 1e-9);
            } else {
                plo = ps * (1 + 1e-9);
            }
        }
        double lp = root(l -> single(T, Math.exp(l))[5] - s, Math.log(plo), Math.log(phi), 1e-12);
        CalcPropCorps(T, Math.exp(lp), plo > 1e-5 ? 0 : 1);
        return Math.exp(lp);
    }
}
