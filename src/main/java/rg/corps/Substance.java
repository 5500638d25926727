package rg.corps;

/**
 * A substance with a composition: component names and mass fractions, molar enthalpy and internal
 * energy (J/mol, zero at 298.15 K) and the standard heat of formation.
 */
public abstract class Substance extends Corps {

    /** Standard heat of formation at 298.15 K, kJ/mol. */
    public double heatOfFormation;
    public String[] componentNames = new String[0];
    /** Mass fractions, in the order of componentNames. */
    public double[] fractions = new double[0];

    /** Molar enthalpy, J/mol, zero at 298.15 K. */
    public abstract double enthalpy(double T);

    /** Molar internal energy u = h - R T, J/mol. */
    public double internalEnergy(double T) {
        return enthalpy(T) - R * T;
    }

    /** T (K) in [Tlo, Thi] where the specific enthalpy at p equals h (kJ/kg). */
    public double temperatureFromEnthalpy(double h, double p, double Tlo, double Thi, double tol) {
        final double x = xx;
        double t = root(tt -> CalcPropCorps(tt, p, x)[0] - h, Tlo, Thi, tol);
        CalcPropCorps(t, p, x);
        return t;
    }
}
