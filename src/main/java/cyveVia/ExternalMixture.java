package cyveVia;

import java.util.Vector;

/**
 * An external mixture model: what the host's substance rg.corps.ExternalMixture (which loads the
 * class by name and holds it) calls. T K, P bar, h kJ/kg, s kJ/(kg K). ExtSubstance gives the
 * defaults; H2OLiBrMixture and CTPlib compute the properties.
 */
public interface ExternalMixture {

	/** {H, V, Cv, quality, U, S} at (T, P, x). */
	double[] CalcPropCorps(double T, double P, double x);

	double getSatPressure(double T, double x);

	double getSatTemperature(double P, double x);

	double getT_from_hP(double h, double P);

	double getT_from_sP(double s, double P);

	double getP_from_sT(double s, double T);

	/** Fractions of the saturated liquid (ksat 0) or vapour phase at (T, P). */
	double[] getSatComp(double T, double P, int ksat);

	boolean isMolarFraction();

	/** Selects the system and its fractions (fractType 0 molar, 1 mass). */
	void updateComp(String systType, double fractType, double[] fract);

	/** Object[]{String system, String[] components} per system. */
	Vector getMixtures();

	/** [M, M_1..M_n, Tmini, Tmaxi, Pmaxi]. */
	double[] getMolarWeights();
}
