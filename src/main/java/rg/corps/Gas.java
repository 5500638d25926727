package rg.corps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Ideal gas, pure (componentCount 0) or a mixture of the species below. Per species: cp(T) from
 * the NASA 7-coefficient polynomials (200-1000 K and 1000-3500 K, GRI-Mech 3.0 / Burcat tables),
 * which also give the standard heat of formation and the absolute entropy at 1 bar; molar mass;
 * standard chemical exergy (Szargut). Enthalpies are zero at 298.15 K for every species, so that
 * they add to the reaction heats at 298.15 K. The entropy includes -R ln(y p / 1 bar) for each
 * component (0 ln 0 = 0).
 */
public class Gas extends Substance {

    static final double T_REF = 298.15, P_REF = 1.0;
    /** M g/mol, chemical exergy kJ/mol, a1..a7 (200-1000 K), a1..a7 (1000-3500 K). */
    static final Map<String, double[]> SPECIES = new HashMap<>();

    static {
        put("O2", 31.9988, 3.97,
            3.78245636E+00, -2.99673416E-03, 9.84730201E-06, -9.68129509E-09, 3.24372837E-12, -1.06394356E+03, 3.65767573E+00,
            3.28253784E+00, 1.48308754E-03, -7.57966669E-07, 2.09470555E-10, -2.16717794E-14, -1.08845772E+03, 5.45323129E+00);
        put("N2", 28.0134, 0.72,
            3.298677E+00, 1.4082404E-03, -3.963222E-06, 5.641515E-09, -2.444854E-12, -1.0208999E+03, 3.950372E+00,
            2.92664E+00, 1.4879768E-03, -5.68476E-07, 1.0097038E-10, -6.753351E-15, -9.227977E+02, 5.980528E+00);
        put("H2O", 18.01528, 9.5,
            4.19864056E+00, -2.03643410E-03, 6.52040211E-06, -5.48797062E-09, 1.77197817E-12, -3.02937267E+04, -8.49032208E-01,
            3.03399249E+00, 2.17691804E-03, -1.64072518E-07, -9.70419870E-11, 1.68200992E-14, -3.00042971E+04, 4.96677010E+00);
        put("CO2", 44.0095, 19.87,
            2.35677352E+00, 8.98459677E-03, -7.12356269E-06, 2.45919022E-09, -1.43699548E-13, -4.83719697E+04, 9.90105222E+00,
            3.85746029E+00, 4.41437026E-03, -2.21481404E-06, 5.23490188E-10, -4.72084164E-14, -4.87591660E+04, 2.27163806E+00);
        put("CO", 28.0101, 275.10,
            3.57953347E+00, -6.10353680E-04, 1.01681433E-06, 9.07005884E-10, -9.04424499E-13, -1.43440860E+04, 3.50840928E+00,
            2.71518561E+00, 2.06252743E-03, -9.98825771E-07, 2.30053008E-10, -2.03647716E-14, -1.41518724E+04, 7.81868772E+00);
        put("H2", 2.01588, 236.09,
            2.34433112E+00, 7.98052075E-03, -1.94781510E-05, 2.01572094E-08, -7.37611761E-12, -9.17935173E+02, 6.83010238E-01,
            3.33727920E+00, -4.94024731E-05, 4.99456778E-07, -1.79566394E-10, 2.00255376E-14, -9.50158922E+02, -3.20502331E+00);
        put("Ar", 39.948, 11.69,
            2.5, 0, 0, 0, 0, -745.375, 4.366,
            2.5, 0, 0, 0, 0, -745.375, 4.366);
        put("SO2", 64.0638, 313.4,
            3.26653380E+00, 5.32379020E-03, 6.84375520E-07, -5.28100470E-09, 2.55904540E-12, -3.69081480E+04, 9.66465108E+00,
            5.24513640E+00, 1.97042040E-03, -8.03757690E-07, 1.51499690E-10, -1.05580040E-14, -3.75582270E+04, -1.07404892E+00);
        put("NH3", 17.03052, 337.9,
            4.28602740E+00, -4.66052300E-03, 2.17185130E-05, -2.28088870E-08, 8.26380460E-12, -6.74172850E+03, -6.25372770E-01,
            2.63445210E+00, 5.66628090E-03, -1.72786760E-06, 2.38671610E-10, -1.25787860E-14, -6.54469580E+03, 6.56629280E+00);
        put("CH4", 16.04246, 831.65,
            5.14987613E+00, -1.36709788E-02, 4.91800599E-05, -4.84743026E-08, 1.66693956E-11, -1.02466476E+04, -4.64130376E+00,
            7.48514950E-02, 1.33909467E-02, -5.73285809E-06, 1.22292535E-09, -1.01815230E-13, -9.46834459E+03, 1.84373180E+01);
        put("C2H6", 30.06904, 1495.84,
            4.29142492E+00, -5.50154270E-03, 5.99438288E-05, -7.08466285E-08, 2.68685771E-11, -1.15222055E+04, 2.66682316E+00,
            1.07188150E+00, 2.16852677E-02, -1.00256067E-05, 2.21412001E-09, -1.90002890E-13, -1.14263932E+04, 1.51156107E+01);
        put("C3H8", 44.09562, 2154.0,
            9.3355381E-01, 2.6424579E-02, 6.1059727E-06, -2.1977499E-08, 9.5149253E-12, -1.3958520E+04, 1.9201691E+01,
            7.5341368E+00, 1.8872239E-02, -6.2718491E-06, 9.1475649E-10, -4.7838069E-14, -1.6467516E+04, -1.7892349E+01);
    }

    /** Sutherland's law: {T0 K, viscosity at T0 Pa s, S K} (White, Viscous Fluid Flow; Crane TP-410). */
    static final Map<String, double[]> SUTHERLAND = new HashMap<>();

    static {
        SUTHERLAND.put("O2", new double[] {273.15, 1.919e-5, 139});
        SUTHERLAND.put("N2", new double[] {273.15, 1.663e-5, 107});
        SUTHERLAND.put("H2O", new double[] {350.0, 1.12e-5, 1064});
        SUTHERLAND.put("CO2", new double[] {273.15, 1.370e-5, 222});
        SUTHERLAND.put("CO", new double[] {273.15, 1.657e-5, 136});
        SUTHERLAND.put("H2", new double[] {273.15, 8.411e-6, 97});
        SUTHERLAND.put("Ar", new double[] {273.15, 2.125e-5, 144});
        SUTHERLAND.put("SO2", new double[] {273.15, 1.16e-5, 416});
        SUTHERLAND.put("NH3", new double[] {273.15, 9.2e-6, 370});
        SUTHERLAND.put("CH4", new double[] {273.15, 1.02e-5, 198});
        SUTHERLAND.put("C2H6", new double[] {273.15, 8.6e-6, 252});
        SUTHERLAND.put("C3H8", new double[] {273.15, 7.5e-6, 278});
    }

    /** Viscosity (Pa s) of a species of the table at T, by Sutherland's law. */
    static double viscosity(String name, double T) {
        int i = name.indexOf('`');
        double[] c = SUTHERLAND.get((i >= 0 ? name.substring(0, i) : name).trim());
        return c[1] * Math.pow(T / c[0], 1.5) * (c[0] + c[2]) / (T + c[2]);
    }

    /** Viscosity (Pa s): Sutherland per species, mixed by Herning and Zipperer (weights y sqrt(M)). */
    public double getViscosity(double T, double p, double x) {
        double num = 0, den = 0;
        for (int k = 0; k < data.length; k++) {
            double w = moleFractions[k] * Math.sqrt(data[k][0]);
            num += w * viscosity(componentNames[k], T);
            den += w;
        }
        return num / den;
    }

    /** Conductivity (W/(m K)) by Eucken: viscosity x (cp + 5/4 R/M). */
    public double getConductivity(double T, double p, double x) {
        double c = 0;
        for (int k = 0; k < data.length; k++) {
            c += moleFractions[k] * cp(data[k], T);
        }
        return getViscosity(T, p, x) * (c + 1.25 * R) * 1000.0 / M;
    }

    private static void put(String name, double... d) {
        SPECIES.put(name, d);
    }

    /** Data of a species; a suffix after a backtick is ignored. Null if unknown. */
    static double[] species(String name) {
        int i = name.indexOf('`');
        return SPECIES.get((i >= 0 ? name.substring(0, i) : name).trim());
    }

    /** Absolute molar enthalpy (incl. formation), J/mol. */
    static double hAbs(double[] d, double T) {
        int o = T < 1000 ? 2 : 9;
        return R * T * (d[o] + T * (d[o + 1] / 2 + T * (d[o + 2] / 3 + T * (d[o + 3] / 4 + T * d[o + 4] / 5))) + d[o + 5] / T);
    }

    /** Molar enthalpy, J/mol, zero at 298.15 K. */
    static double hSens(double[] d, double T) {
        return hAbs(d, T) - hAbs(d, T_REF);
    }

    static double cp(double[] d, double T) {
        int o = T < 1000 ? 2 : 9;
        return R * (d[o] + T * (d[o + 1] + T * (d[o + 2] + T * (d[o + 3] + T * d[o + 4]))));
    }

    /** Standard molar entropy at 1 bar, J/(mol K). */
    static double s0(double[] d, double T) {
        int o = T < 1000 ? 2 : 9;
        return R * (d[o] * Math.log(T) + T * (d[o + 1] + T * (d[o + 2] / 2 + T * (d[o + 3] / 3 + T * d[o + 4] / 4))) + d[o + 6]);
    }

    /** 0 for a pure gas, else the number of components. */
    public int componentCount;
    public double[] moleFractions = new double[0];
    double[][] data = new double[0][];

    protected Gas() {
    }

    /** A pure species of the table. */
    public Gas(String name, boolean load) throws SubstanceException {
        if (species(name) == null) {
            throw new SubstanceException("unknown gas " + name);
        }
        nom = name;
        setComposition(new String[] {name}, new double[] {1.0}, null);
        componentCount = 0;
    }

    public void updateSubstComp(String[] names, double[] moleFractions, double[] massFractions) {
        setComposition(names, moleFractions, massFractions);
    }

    /** Sets the composition from mole or mass fractions (normalised); unknown species are left out. */
    final void setComposition(String[] names, double[] y, double[] w) {
        ArrayList<Integer> keep = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (species(names[i]) != null) {
                keep.add(i);
            }
        }
        int n = keep.size();
        componentNames = new String[n];
        moleFractions = new double[n];
        fractions = new double[n];
        data = new double[n][];
        double sum = 0;
        for (int k = 0; k < n; k++) {
            int i = keep.get(k);
            componentNames[k] = names[i];
            data[k] = species(names[i]);
            moleFractions[k] = y != null ? y[i] : w[i] / data[k][0];
            sum += moleFractions[k];
        }
        M = 0;
        heatOfFormation = 0;
        vGazComp = new Vector();
        for (int k = 0; k < n; k++) {
            moleFractions[k] /= sum;
            M += moleFractions[k] * data[k][0];
            heatOfFormation += moleFractions[k] * hAbs(data[k], T_REF) / 1000.0;
            vGazComp.addElement(componentNames[k]);
        }
        for (int k = 0; k < n; k++) {
            fractions[k] = moleFractions[k] * data[k][0] / M;
        }
        componentCount = n;
        compositionChanged();
    }

    void compositionChanged() {
    }

    public double[] CalcPropCorps(double T, double p, double x) {
        double h = 0, s = 0, c = 0;
        for (int k = 0; k < data.length; k++) {
            double y = moleFractions[k];
            if (y > 0) {
                h += y * hSens(data[k], T);
                c += y * cp(data[k], T);
                s += y * (s0(data[k], T) - R * Math.log(y * p / P_REF));
            }
        }
        this.T = T;
        P = p;
        H = h / M;
        S = s / M;
        U = (h - R * T) / M;
        V = R * T / (M * p * 100.0);
        Cv = (c - R) / M * 1000.0;
        xx = 1.0;
        return new double[] {H, V, Cv, xx, U, S};
    }

    public double enthalpy(double T) {
        double h = 0;
        for (int k = 0; k < data.length; k++) {
            h += moleFractions[k] * hSens(data[k], T);
        }
        return h;
    }

    /** Sum of y ex0 plus the mixing term R T0 sum y ln y, per kg. */
    public double getChemicalExergy() {
        double ex = 0;
        for (int k = 0; k < data.length; k++) {
            double y = moleFractions[k];
            if (y > 0) {
                ex += y * (1000.0 * data[k][1] + R * T_REF * Math.log(y));
            }
        }
        return ex / M;
    }

    public double inv_vT_p(double v, double T) {
        double p = R * T / (M * v * 100.0);
        CalcPropCorps(T, p, 1.0);
        return p;
    }

    public double[] getSatComp(double T, double p, int phase) {
        return moleFractions.clone();
    }

    public Vector getGasComposition() {
        double[] m = new double[data.length];
        for (int k = 0; k < m.length; k++) {
            m[k] = data[k][0];
        }
        return compositionVector(componentNames, moleFractions, fractions, m);
    }
}
