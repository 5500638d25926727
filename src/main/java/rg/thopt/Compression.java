package rg.thopt;

import rg.util.Util;

/**
 * Compression or Expansion (its type name): the outlet point, at its own pressure, from the inlet
 * state and the isentropic efficiency eta. Compression: e out = e in + (e s - e in) / eta;
 * expansion: e out = e in + eta (e s - e in), e s at the inlet entropy; e is h, or u for a closed
 * system. The line adds eta= to the Exchange line. The process is adiabatic (no heat).
 */
public class Compression extends Exchange {

    /** Isentropic efficiency (1 when the line has none); set by loadParams, which the constructor runs. */
    public double eta;

    public Compression(String type, String name, ProjetDemo projet, Outlet input, Outlet output, String carac) {
        super(type, name, projet, input, output, carac);
    }

    public void loadParams(String carac) {
        super.loadParams(carac);
        String v = Util.findValue(carac, "eta");
        eta = v == null ? 1. : Util.parse(v);
    }

    public String saveParams() {
        return super.saveParams() + "\teta=" + Util.toText(eta);
    }

    void solve() {
        double p = outlet.pressure, e0 = openSystemFlag ? inlet.enthalpy : inlet.internalEnergy;
        outlet.setState(p, outlet.invEntropyT(inlet.entropy, p), outlet.quality);
        double es = openSystemFlag ? outlet.enthalpy : outlet.internalEnergy;
        double e = unitName.equals("Expansion") ? e0 + eta * (es - e0) : e0 + (es - e0) / eta;
        // the enthalpy that gives e: h = e at once for an open system, corrected by e - u (closed)
        double h = e;
        for (int i = 0; i < 50; i++) {
            outlet.setState(p, outlet.invEnthalpyT(h, p), outlet.quality);
            double err = openSystemFlag ? 0. : e - outlet.internalEnergy;
            if (Math.abs(err) < 1e-7) {
                break;
            }
            h += err;
        }
        outlet.updateListeners();
        super.solve();
    }
}
