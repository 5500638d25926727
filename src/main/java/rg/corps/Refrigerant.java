package rg.corps;

import java.util.HashMap;
import java.util.Map;

/**
 * A refrigerant by the Peng-Robinson equation of state (published critical data and acentric
 * factor) with the ideal-gas cp(T) of the gas table. Of the cubic's roots the one with the lower
 * fugacity is the stable phase; the saturation pressure makes both fugacities equal (Newton in
 * ln p). Reference: saturated liquid at 0 C has h = 200 kJ/kg, s = 1 kJ/(kg K).
 */
public class Refrigerant extends PureFluid {

    static final double RM = R, SQ2 = Math.sqrt(2.0), ZC = 0.3074;
    /** name -> {gas-table species, Tc K, Pc bar, acentric factor, Tmini K}. */
    static final Map<String, Object[]> FLUIDS = new HashMap<>();

    static {
        Object[] propane = {"C3H8", 369.83, 42.48, 0.152, 160.0};
        Object[] ammonia = {"NH3", 405.40, 113.33, 0.256, 200.0};
        FLUIDS.put("R290", propane);
        FLUIDS.put("propane", propane);
        FLUIDS.put("R717", ammonia);
        FLUIDS.put("ammonia", ammonia);
    }

    final double[] ig;
    final double omega, kappa, ac, b;
    double hOff, sOff, lastT = -1, lastPsat;

    public Refrigerant(String name) throws CorpsException {
        Object[] f = FLUIDS.get(name);
        if (f == null) {
            throw new CorpsException("unknown refrigerant " + name);
        }
        nom = name;
        typeCorps = 5;
        ig = Gas.species((String) f[0]);
        M = ig[0];
        Tc = (Double) f[1];
        Pc = (Double) f[2];
        omega = (Double) f[3];
        Tmini = (Double) f[4];
        Tmaxi = 700.0;
        kappa = 0.37464 + 1.54226 * omega - 0.26992 * omega * omega;
        ac = 0.45724 * RM * RM * Tc * Tc / (Pc * 1e5);
        b = 0.07780 * RM * Tc / (Pc * 1e5);
        double[] l = saturated(273.15, 0);
        hOff = 200.0 - l[0];
        sOff = 1.0 - l[5];
    }

    static boolean isKnown(String name) {
        return FLUIDS.containsKey(name);
    }

    /** The vapour at T, p (two-phase: x > 0.5; above Pc: T > Tc). */
    boolean vapour(double T, double p, double x) {
        double ts = p < Pc ? getSatTemperature(p, x) : Tc;
        return Math.abs(T - ts) < 1e-4 && p < Pc ? x > 0.5 : T > ts;
    }

    /**
     * Viscosity (Pa s): the vapour as the ideal gas (Sutherland); the liquid by Letsou and Stiel,
     * eta xi = (0.015174 - 0.02135 Tr + 0.0075 Tr2) + w (0.042552 - 0.07674 Tr + 0.034 Tr2) (mPa s),
     * xi = Tc^(1/6) M^(-1/2) Pc^(-2/3), Pc in atm.
     */
    public double getViscosity(double T, double p, double x) {
        if (vapour(T, p, x)) {
            return Gas.viscosity((String) FLUIDS.get(nom)[0], T);
        }
        double tr = T / Tc, xi = Math.pow(Tc, 1 / 6.) / Math.sqrt(M) / Math.pow(Pc / 1.01325, 2 / 3.);
        return 1e-3 * (0.015174 - 0.02135 * tr + 0.0075 * tr * tr + omega * (0.042552 - 0.07674 * tr + 0.034 * tr * tr)) / xi;
    }

    /**
     * Conductivity (W/(m K)): the vapour by Eucken from the ideal-gas cp; the liquid by Sato and
     * Riedel, 1.11/sqrt(M) (3 + 20 (1 - Tr)^(2/3)) / (3 + 20 (1 - Tbr)^(2/3)), Tb at 1.01325 bar.
     */
    public double getConductivity(double T, double p, double x) {
        if (vapour(T, p, x)) {
            return getViscosity(T, p, x) * (Gas.cp(ig, T) + 1.25 * RM) * 1000.0 / M;
        }
        double tbr = getSatTemperature(1.01325, 0) / Tc;
        return 1.11 / Math.sqrt(M) * (3 + 20 * Math.pow(1 - T / Tc, 2 / 3.)) / (3 + 20 * Math.pow(1 - tbr, 2 / 3.));
    }

    /** Surface tension (N/m), corresponding states (Pitzer): Pc bar, Tc K, in mN/m. */
    public double getSurfaceTension(double T) {
        return 1e-3 * (1.86 + 1.18 * omega) / 19.05 * Math.pow((3.75 + 0.91 * omega) / (0.291 - 0.08 * omega), 2 / 3.)
            * Math.pow(Pc, 2 / 3.) * Math.pow(Tc, 1 / 3.) * Math.pow(Math.max(0, 1 - T / Tc), 11 / 9.);
    }

    private double alpha(double T) {
        double m = 1 + kappa * (1 - Math.sqrt(T / Tc));
        return m * m;
    }

    /** Roots Z > B of the PR cubic, ascending. */
    private static double[] roots(double A, double B) {
        double c2 = -(1 - B), c1 = A - 3 * B * B - 2 * B, c0 = -(A * B - B * B - B * B * B);
        double p = c1 - c2 * c2 / 3, q = 2 * c2 * c2 * c2 / 27 - c2 * c1 / 3 + c0, d = q * q / 4 + p * p * p / 27;
        double[] z;
        if (d > 0) {
            double sd = Math.sqrt(d);
            z = new double[] {Math.cbrt(-q / 2 + sd) + Math.cbrt(-q / 2 - sd) - c2 / 3};
        } else {
            double r = Math.sqrt(-p / 3), phi = Math.acos(Math.max(-1, Math.min(1, -q / (2 * r * r * r))));
            z = new double[3];
            for (int k = 0; k < 3; k++) {
                z[k] = 2 * r * Math.cos((phi - 2 * Math.PI * k) / 3) - c2 / 3;
            }
            java.util.Arrays.sort(z);
        }
        return java.util.Arrays.stream(z).filter(v -> v > B).toArray();
    }

    private static double lnPhi(double Z, double A, double B) {
        return Z - 1 - Math.log(Z - B) - A / (2 * SQ2 * B) * Math.log((Z + (1 + SQ2) * B) / (Z + (1 - SQ2) * B));
    }

    /** Properties per kg at T, p (Pa) on the root Z: {h, v, cv, x, u, s, cp}. */
    private double[] props(double T, double pa, double Z, boolean vapour) {
        double al = alpha(T), a = ac * al, RT = RM * T;
        double da = -ac * kappa * Math.sqrt(al / (T * Tc));
        double d2a = ac * kappa * (kappa / (2 * T * Tc) + Math.sqrt(al) / (2 * T * Math.sqrt(T * Tc)));
        double B = b * pa / RT, L = Math.log((Z + (1 + SQ2) * B) / (Z + (1 - SQ2) * B)), s2 = 2 * SQ2 * b;
        double v = Z * RT / pa, w = v * v + 2 * b * v - b * b;
        double h = Gas.hSens(ig, T) + RT * (Z - 1) + (T * da - a) / s2 * L;
        double s = Gas.s0(ig, T) - RM * Math.log(pa / 1e5) + RM * Math.log(Z - B) + da / s2 * L;
        double cv = Gas.cp(ig, T) - RM + T * d2a / s2 * L;
        double dpdT = RM / (v - b) - da / w, dpdv = -RT / ((v - b) * (v - b)) + a * (2 * v + 2 * b) / (w * w);
        double cp = cv - T * dpdT * dpdT / dpdv;
        h = h / M + hOff;
        return new double[] {h, v / M * 1000.0, cv / M * 1000.0, vapour ? 1.0 : 0.0, h - pa * v / M / 1000.0,
                             s / M + sOff, cp / M * 1000.0};
    }

    double[] single(double T, double p) {
        double pa = p * 1e5, RT = RM * T, A = ac * alpha(T) * pa / (RT * RT), B = b * pa / RT;
        double[] z = roots(A, B);
        double Z = z[0];
        if (z.length > 1 && lnPhi(z[z.length - 1], A, B) < lnPhi(z[0], A, B)) {
            Z = z[z.length - 1];
        }
        boolean vapour = T >= Tc ? T > Tc : Z * RT / pa > ZC * RM * Tc / (Pc * 1e5);
        return props(T, pa, Z, vapour);
    }

    double[] saturated(double T, int phase) {
        double pa = getSatPressure(T, 0) * 1e5, RT = RM * T;
        double[] z = roots(ac * alpha(T) * pa / (RT * RT), b * pa / RT);
        return props(T, pa, phase == 0 ? z[0] : z[z.length - 1], phase == 1);
    }

    /** Equal fugacities of liquid and vapour, by Newton in ln p (d ln phi / d ln p = Z - 1). */
    public double getSatPressure(double T, double x) {
        if (T >= Tc) {
            return Pc;
        }
        if (T == lastT) {
            return lastPsat;
        }
        double lp = Math.log(Pc * 1e5) + 5.373 * (1 + omega) * (1 - Tc / T), RT = RM * T;
        double vc = ZC * RM * Tc / (Pc * 1e5);
        for (int i = 0; i < 200; i++) {
            double pa = Math.exp(lp), A = ac * alpha(T) * pa / (RT * RT), B = b * pa / RT;
            double[] z = roots(A, B);
            double step;
            if (z.length < 3) {
                // one phase only: liquid-like means p is too high, vapour-like too low
                step = z[0] * RT / pa < vc ? -0.05 : 0.05;
            } else {
                double f = lnPhi(z[0], A, B) - lnPhi(z[2], A, B);
                step = Math.max(-0.5, Math.min(0.5, -f / (z[0] - z[2])));
            }
            lp += step;
            if (Math.abs(step) < 1e-12) {
                break;
            }
        }
        lastT = T;
        lastPsat = Math.exp(lp) / 1e5;
        return lastPsat;
    }

    public double getSatTemperature(double p, double x) {
        if (p >= Pc) {
            return Tc;
        }
        double lp = Math.log(p);
        double u = root(iu -> Math.log(getSatPressure(1 / iu, 0)) - lp, 1 / Tmini, 1 / (Tc * (1 - 1e-9)), 1e-15);
        return 1 / u;
    }
}
