package rg.corps;

import java.util.Hashtable;

/**
 * Ideal-gas mixture with a name registry. Usable as a moist gas (typeCorps 3): the component
 * "H2O" is the humidity, the others the dry gas.
 */
public class GasMixture extends Gas {

    /** name -> {String[] components, double[] mole fractions}. */
    static final Hashtable<String, Object[]> REGISTRY = new Hashtable<>();

    static {
        REGISTRY.put("air", new Object[] {new String[] {"N2", "O2", "Ar", "CO2"}, new double[] {0.7808, 0.2095, 0.0093, 0.0004}});
        // products of methane burnt in air at lambda 1
        REGISTRY.put("flue gas", new Object[] {new String[] {"CO2", "H2O", "N2", "Ar"}, new double[] {0.0952, 0.1904, 0.7056, 0.0088}});
    }

    public boolean isDeclared, hasHumidity, exergyDisabled;
    /** Molar mass of the dry gas, kg/kmol. */
    public double M_sec;
    /** Humidity ratio w, kg H2O per kg of dry gas. */
    public double humidity;
    public String[] dryComponents = new String[0];
    /** Mass fractions, in the order of componentNames (the same array as fractions). */
    public double[] massFractions = new double[0];

    public GasMixture() {
        typeCorps = 3;
    }

    /**
     * component true: the single species of that name (CorpsException if unknown). component
     * false: the registered mixture of that name; isDeclared tells whether it is registered.
     */
    public GasMixture(String name, boolean component) throws CorpsException {
        this();
        nom = name;
        if (component) {
            if (species(name) == null) {
                throw new SubstanceException("unknown gas " + name);
            }
            setComposition(new String[] {name}, new double[] {1.0}, null);
            isDeclared = true;
        } else {
            Object[] c = REGISTRY.get(name);
            if (c != null) {
                setComposition((String[]) c[0], (double[]) c[1], null);
                isDeclared = true;
            }
        }
    }

    /** Stores a composition (mole fractions) under a name in the registry. */
    public void register(String name, String[] names, double[] moleFractions) {
        REGISTRY.put(name, new Object[] {names.clone(), moleFractions.clone()});
    }

    static boolean isRegistered(String name) {
        return REGISTRY.containsKey(name);
    }

    void compositionChanged() {
        massFractions = fractions;
        int n = 0;
        double yDry = 0, mDry = 0, wH2O = 0;
        for (int k = 0; k < componentNames.length; k++) {
            if (isWater(k)) {
                wH2O += fractions[k];
            } else {
                n++;
                yDry += moleFractions[k];
                mDry += moleFractions[k] * data[k][0];
            }
        }
        dryComponents = new String[n];
        n = 0;
        for (int k = 0; k < componentNames.length; k++) {
            if (!isWater(k)) {
                dryComponents[n++] = componentNames[k];
            }
        }
        M_sec = mDry / yDry;
        hasHumidity = n < componentNames.length;
        humidity = wH2O / (1.0 - wH2O);
    }

    private boolean isWater(int k) {
        return species(componentNames[k]) == SPECIES.get("H2O");
    }

    /** Enthalpy of the dry gas, kJ per kg of dry gas (zero at 298.15 K). */
    public double gasEnthalpy(double T) {
        double h = 0, m = 0;
        for (int k = 0; k < data.length; k++) {
            if (!isWater(k)) {
                h += moleFractions[k] * hSens(data[k], T);
                m += moleFractions[k] * data[k][0];
            }
        }
        return h / m;
    }

    /** Entropy of the dry gas at total pressure p, kJ/(K kg of dry gas), mixing term included. */
    public double gasEntropy(double T, double p) {
        double yDry = 0;
        for (int k = 0; k < data.length; k++) {
            if (!isWater(k)) {
                yDry += moleFractions[k];
            }
        }
        double s = 0;
        for (int k = 0; k < data.length; k++) {
            double y = moleFractions[k] / yDry;
            if (!isWater(k) && y > 0) {
                s += y * (s0(data[k], T) - R * Math.log(y * p / P_REF));
            }
        }
        return s / M_sec;
    }
}
