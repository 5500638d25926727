package rg.corps;

import com.hummeling.if97.IF97;

/**
 * Water and steam (IAPWS-IF97 through com.hummeling.if97, which works in MPa). Liquid at the
 * triple point has h = u = s = 0. Below the triple point the saturation line is the sublimation
 * line, by Clausius-Clapeyron with the sublimation enthalpy 2834 kJ/kg.
 */
public class Water extends PureFluid {

    static final IF97 IF = new IF97();
    static final double PT = 0.00611657, TT = 273.16;
    static final double H_SUB = 2834.0, RW = R / 18.015268;
    /** Liquid specific heat used to extend the liquid functions outside the saturation range, kJ/(kg K). */
    static final double CL = 4.19;
    /** Liquid enthalpy at 273.15 K, kJ/kg. */
    public static double liquidEnthalpyRef = liquidEnthalpy(273.15);

    public Water() {
        nom = "water";
        typeCorps = 2;
        M = 18.015268;
        Tc = 647.096;
        Pc = 220.64;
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

    double[] single(double T, double p) {
        double mpa = p / 10.0;
        double h = IF.specificEnthalpyPT(mpa, T), v = IF.specificVolumePT(mpa, T);
        double x = (p < Pc ? T > getSatTemperature(p, 0) : T > Tc) ? 1.0 : 0.0;
        return new double[] {h, v, 1000.0 * IF.isochoricHeatCapacityPT(mpa, T), x, h - 100.0 * p * v,
                             IF.specificEntropyPT(mpa, T), 1000.0 * IF.isobaricHeatCapacityPT(mpa, T)};
    }

    double[] saturated(double T, int phase) {
        double mpa = getSatPressure(T, 0) / 10.0;
        double h = phase == 0 ? IF.specificEnthalpySaturatedLiquidT(T) : IF.specificEnthalpySaturatedVapourT(T);
        double v = phase == 0 ? IF.specificVolumeSaturatedLiquidT(T) : IF.specificVolumeSaturatedVapourT(T);
        double s = phase == 0 ? IF.specificEntropySaturatedLiquidT(T) : IF.specificEntropySaturatedVapourT(T);
        return new double[] {h, v, 1000.0 * IF.isochoricHeatCapacityPH(mpa, h), phase, h - 1000.0 * mpa * v, s,
                             1000.0 * IF.isobaricHeatCapacityPH(mpa, h)};
    }

    /** IF97 viscosity (Pa s) at (p, T), or of the saturated phase x selects at p. */
    public double getViscosity(double T, double p, double x) {
        double mpa = p / 10.0;
        return two(T, p) ? IF.dynamicViscosityPH(mpa, x < 0.5 ? IF.specificEnthalpySaturatedLiquidP(mpa)
            : IF.specificEnthalpySaturatedVapourP(mpa)) : IF.dynamicViscosityPT(mpa, T);
    }

    /** IF97 conductivity (W/(m K)) at (p, T), or of the saturated phase x selects at p. */
    public double getConductivity(double T, double p, double x) {
        double mpa = p / 10.0;
        return two(T, p) ? IF.thermalConductivityPH(mpa, x < 0.5 ? IF.specificEnthalpySaturatedLiquidP(mpa)
            : IF.specificEnthalpySaturatedVapourP(mpa)) : IF.thermalConductivityPT(mpa, T);
    }

    public double getSurfaceTension(double T) {
        return IF.surfaceTensionT(Math.min(T, Tc - 0.01));
    }

    boolean two(double T, double p) {
        return p < Pc && Math.abs(T - getSatTemperature(p, 0)) < 1e-4;
    }

    double pMax(double T) {
        return T > 1073.15 ? 500.0 : 1000.0;
    }

    /** IF97's backward equations T(p,h), T(p,s). */
    double guess(int k, double p, double val) {
        return k == 0 ? IF.temperaturePH(p / 10.0, val) : IF.temperaturePS(p / 10.0, val);
    }
}
