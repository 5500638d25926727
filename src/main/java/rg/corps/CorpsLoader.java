package rg.corps;

/**
 * Substances by name: "water", "H2O", "eau", "steam" (Water); the registered gas mixtures ("air",
 * "flue gas" and every name given to GasMixture.register); the pure gases of the table (O2, N2,
 * CO2, H2O is water here, CO, H2, Ar, SO2, NH3, CH4, C2H6, C3H8); the refrigerants "R290" / "propane"
 * and "R717" / "ammonia" (Refrigerant).
 */
public class CorpsLoader {

    public CorpsLoader() {
    }

    /** A new Corps of that name, or null if the name is unknown. */
    public Corps load(String name, boolean full) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        try {
            if (n.equalsIgnoreCase("water") || n.equals("H2O") || n.equalsIgnoreCase("eau") || n.equalsIgnoreCase("steam")) {
                Water w = new Water();
                w.nom = n;
                return w;
            }
            if (Refrigerant.isKnown(n)) {
                return new Refrigerant(n);
            }
            if (GasMixture.isRegistered(n)) {
                return new GasMixture(n, false);
            }
            if (Gas.species(n) != null) {
                return new Gas(n, true);
            }
        } catch (CorpsException e) {
            return null;
        }
        return null;
    }
}
