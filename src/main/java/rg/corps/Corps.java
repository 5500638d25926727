package rg.corps;

import java.util.Vector;
import java.util.function.DoubleUnaryOperator;

/**
 * Base of all substances. Units: T in K, p in bar, h and u in kJ/kg, s in kJ/(kg K), v in m3/kg,
 * M in kg/kmol, Cv in J/(kg K). A state is computed by CalcPropCorps(T, p, x) and left in the
 * public fields; the inversions leave the substance in the state they found.
 */
public abstract class Corps {

    /** Molar gas constant, kJ/(kmol K). */
    public static final double R = 8.314;

    public String nom = "";
    /** "cond" for a condensable substance, "ext" for an external one, anything else a gas. */
    public String type_corps = "gaz";
    /** 1 pure gas, 2 water, 3 gas mixture (moist-capable), 5 refrigerant, 6 external mixture. */
    public int typeCorps = 1;
    /** True for a condensable mixture (ideal-gas mixtures are false). */
    public boolean isMixture = false;
    public double T, P, H, S, U, V, M, Cv, xx;
    public double Tmini = 200, Tmaxi = 3500;
    /** Names of the gas components. */
    public Vector vGazComp = new Vector();
    private final Vector typeModifyListeners = new Vector();

    public String getNom() {
        return nom;
    }

    /** Computes the state (T K, p bar, quality x) into H, S, U, V, Cv, xx; returns {H, V, Cv, xx, U, S}. */
    public abstract double[] CalcPropCorps(double T, double p, double x);

    /** Keeps T, p and the state r = {H, V, Cv, xx, U, S, ...} as CalcPropCorps does; returns its six values. */
    protected double[] keepState(double T, double p, double[] r) {
        this.T = T;
        P = p;
        H = r[0];
        V = r[1];
        Cv = r[2];
        xx = r[3];
        U = r[4];
        S = r[5];
        return new double[] {H, V, Cv, xx, U, S};
    }

    public void etat_complet(double T, double p, double x) {
        CalcPropCorps(T, p, x);
    }

    /** {name, T, P, V, U, H, S, xx} of the last state. */
    public Vector getSubstProperties() {
        Vector v = new Vector();
        v.addElement(nom);
        v.addElement(Double.valueOf(T));
        v.addElement(Double.valueOf(P));
        v.addElement(Double.valueOf(V));
        v.addElement(Double.valueOf(U));
        v.addElement(Double.valueOf(H));
        v.addElement(Double.valueOf(S));
        v.addElement(Double.valueOf(xx));
        return v;
    }

    /** Standard chemical exergy, kJ/kg (0 where none is known). */
    public double getChemicalExergy() {
        return 0.0;
    }

    /** cp in J/(kg K) from cv in J/(kg K); ideal-gas relation unless a subclass knows better. */
    public double getCp(double cv) {
        return cv + 1000.0 * R / M;
    }

    // ---- transport properties (the substances with a model override them) ----

    /** Dynamic viscosity (Pa s) at T, p; two-phase: of the phase x selects (0 liquid, 1 vapour). */
    public double getViscosity(double T, double p, double x) {
        return 0.0;
    }

    /** Thermal conductivity (W/(m K)) at T, p; two-phase: of the phase x selects. */
    public double getConductivity(double T, double p, double x) {
        return 0.0;
    }

    /** Surface tension (N/m) of the saturated liquid at T; 0 for a gas. */
    public double getSurfaceTension(double T) {
        return 0.0;
    }

    public double[] getQuality() {
        return new double[] {xx};
    }

    // ---- saturation (condensable substances override) ----

    /** Saturation pressure (bar) at T; x = 0 bubble, 1 dew. */
    public double getSatPressure(double T, double x) {
        return Double.NaN;
    }

    /** Saturation temperature (K) at p bar; x = 0 bubble, 1 dew. */
    public double getSatTemperature(double p, double x) {
        return Double.NaN;
    }

    public double psat_T(double T, double x) {
        return getSatPressure(T, x);
    }

    public double Tsat_p(double p, double x) {
        return getSatTemperature(p, x);
    }

    /** Saturation temperature of a pure substance. */
    public double Tsat_exact(double p) {
        return getSatTemperature(p, 0.0);
    }

    // ---- inversions (generic, on CalcPropCorps; condensable substances override) ----

    public double getT_from_hP(double h, double p) {
        final double x = xx;
        double t = root(tt -> CalcPropCorps(tt, p, x)[0] - h, Tmini, Tmaxi, 1e-7);
        CalcPropCorps(t, p, x);
        return t;
    }

    public double getT_from_sP(double s, double p) {
        final double x = xx;
        double t = root(tt -> CalcPropCorps(tt, p, x)[5] - s, Tmini, Tmaxi, 1e-7);
        CalcPropCorps(t, p, x);
        return t;
    }

    public double getP_from_sT(double s, double T) {
        final double x = xx;
        double lp = root(l -> CalcPropCorps(T, Math.exp(l), x)[5] - s, Math.log(1e-5), Math.log(1e4), 1e-10);
        CalcPropCorps(T, Math.exp(lp), x);
        return Math.exp(lp);
    }

    public double inv_hp_T(double h, double p) {
        return getT_from_hP(h, p);
    }

    public double inv_sp_T(double s, double p) {
        return getT_from_sP(s, p);
    }

    public double inv_sT_p(double s, double T) {
        return getP_from_sT(s, T);
    }

    /** Pressure (bar) of volume v at T. */
    public double inv_vT_p(double v, double T) {
        final double x = xx;
        double lp = root(l -> Math.log(CalcPropCorps(T, Math.exp(l), x)[1] / v), Math.log(1e-5), Math.log(1e4), 1e-10);
        CalcPropCorps(T, Math.exp(lp), x);
        return Math.exp(lp);
    }

    /** T from u and v; the pressure is left in P. */
    public double inv_uv_T(double u, double v) {
        double t = root(tt -> {
            inv_vT_p(v, tt);
            return U - u;
        }, Tmini, Tmaxi, 1e-7);
        inv_vT_p(v, t);
        return t;
    }

    /** T from s and v; the pressure is left in P. */
    public double inv_sv_T(double s, double v) {
        double t = root(tt -> {
            inv_vT_p(v, tt);
            return S - s;
        }, Tmini, Tmaxi, 1e-7);
        inv_vT_p(v, t);
        return t;
    }

    // ---- composition ----

    /** New composition: exactly one of moleFractions, massFractions is non-null. */
    public void updateSubstComp(String[] names, double[] moleFractions, double[] massFractions) {
    }

    public boolean isMolarFraction() {
        return true;
    }

    /** Fractions of the saturated phase (0 liquid, 1 vapour) at T, p. */
    public double[] getSatComp(double T, double p, int phase) {
        return new double[] {1.0};
    }

    /** {Integer n, String[] names, Double[] mole fractions, Double[] mass fractions, Double[] molar masses g/mol}. */
    public Vector getGasComposition() {
        return compositionVector(new String[] {nom}, new double[] {1.0}, new double[] {1.0}, new double[] {M});
    }

    /** Takes the composition Vector of getGasComposition (mole fractions, else mass fractions). */
    public void updateGasComposition(Vector comp) {
        String[] names = (String[]) comp.elementAt(1);
        Object[] moles = (Object[]) comp.elementAt(2);
        Object[] mass = (Object[]) comp.elementAt(3);
        double[] y = new double[names.length], w = new double[names.length];
        double sy = 0;
        for (int i = 0; i < names.length; i++) {
            y[i] = ((Number) moles[i]).doubleValue();
            w[i] = ((Number) mass[i]).doubleValue();
            sy += y[i];
        }
        if (sy > 0) {
            updateSubstComp(names, y, null);
        } else {
            updateSubstComp(names, null, w);
        }
    }

    static Vector compositionVector(String[] names, double[] y, double[] w, double[] m) {
        int n = names.length;
        Double[] dy = new Double[n], dw = new Double[n], dm = new Double[n];
        for (int i = 0; i < n; i++) {
            dy[i] = y[i];
            dw[i] = w[i];
            dm[i] = m[i];
        }
        Vector v = new Vector();
        v.addElement(Integer.valueOf(n));
        v.addElement(names.clone());
        v.addElement(dy);
        v.addElement(dw);
        v.addElement(dm);
        return v;
    }

    public void addTypeModifyListener(Object listener) {
        if (!typeModifyListeners.contains(listener)) {
            typeModifyListeners.addElement(listener);
        }
    }

    public void removeTypeModifyListener(Object listener) {
        typeModifyListeners.removeElement(listener);
    }

    public String toString() {
        return nom;
    }

    /**
     * Root of f on [a, b] by the Illinois (modified regula falsi) method, to tol in x. Without a
     * sign change it returns the bound where |f| is smaller.
     */
    static double root(DoubleUnaryOperator f, double a, double b, double tol) {
        double fa = f.applyAsDouble(a), fb = f.applyAsDouble(b);
        if (fa == 0) {
            return a;
        }
        if (fb == 0 || fa * fb > 0) {
            return Math.abs(fa) < Math.abs(fb) ? a : b;
        }
        double c = a;
        int side = 0;
        for (int i = 0; i < 300 && Math.abs(b - a) > tol; i++) {
            c = (a * fb - b * fa) / (fb - fa);
            double fc = f.applyAsDouble(c);
            if (fc == 0) {
                return c;
            }
            if (fc * fb > 0) {
                b = c;
                fb = fc;
                if (side == -1) {
                    fa /= 2;
                }
                side = -1;
            } else {
                a = c;
                fa = fc;
                if (side == 1) {
                    fb /= 2;
                }
                side = 1;
            }
        }
        return c;
    }
}
