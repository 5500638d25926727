package rg.thopt;

import rg.util.Util;

/**
 * A process the drivers drive by its type name. As "Exchange" it takes heat in or out: its energy
 * is flow x (h out - h in), and it never sets its outlet point (the driver or a heat exchanger
 * does). It is also the base of Compression (types "Compression" and "Expansion").
 * Line: the unit's base fields (name, inlet, outlet, rate=), then open= (false: a closed system,
 * whose energy is flow x (u out - u in)) and setFlow= (the process imposes its flow on its chain).
 */
public class Exchange extends ProcessUnit {

    /** The process imposes its flow: the units upstream do not carry theirs onto it. */
    public boolean isSetFlow;

    public Exchange(String type, String name, ProjetDemo projet, Outlet input, Outlet output, String carac) {
        initialize(name, projet);
        setInlet(input);
        setOutlet(output);
        unitName = type;
        label = type;
        valueLabel.setText(labels.getString("energie"));
        titleLabel.setText(type);
        setTitle(type + " - " + name);
        loadParams(carac);
    }

    public void loadParams(String carac) {
        super.loadParams(carac);
        openSystemFlag = !"false".equals(Util.findValue(carac, "open"));
        isSetFlow = "true".equals(Util.findValue(carac, "setFlow"));
    }

    public String saveParams() {
        return super.saveParams() + "\topen=" + openSystemFlag + "\tsetFlow=" + isSetFlow;
    }

    /** The energy the process exchanges (kW): flow x dh, or flow x du for a closed system. */
    public double energy() {
        return rate * (openSystemFlag ? outlet.enthalpy - inlet.enthalpy : outlet.internalEnergy - inlet.internalEnergy);
    }

    void solve() {
        power = energy();
    }
}
