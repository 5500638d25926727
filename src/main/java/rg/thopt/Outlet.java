package rg.thopt;

import rg.corps.Corps;

/** A point of the project. */
public class Outlet extends PointFrame {

    // --- used by the process units (Throttle, SourceSinkPanel) ---
    /** Units attached to the point, and the roles units hold on it: entries {unit, role, value}. */
    public java.util.Vector attached = new java.util.Vector();
    public java.util.Vector roles = new java.util.Vector();
    /** Set once a unit has calculated the point. */
    public boolean editable;

    /** T at (h, p); the point's quality is the one found. */
    public double computeTemperature(double h, double p) {
        return invEnthalpyT(h, p);
    }

    /** Recalculates the point at its p, T, x and tells its observers. */
    public void propagate() {
        refreshState();
        updateListeners();
    }

    public void refresh() {
        refreshState();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public double computeHumidity() {
        return humidityRatio;
    }

    public void register(ProcessUnit unit, String role) {
        addObserver(unit, role);
    }

    public void setRole(ProcessUnit unit, String role, String value) {
        clearRole(unit, role);
        roles.addElement(new Object[] {unit, role, value});
    }

    public void clearRole(ProcessUnit unit, String role) {
        for (int i = roles.size() - 1; i >= 0; i--) {
            Object[] r = (Object[]) roles.elementAt(i);
            if (r[0] == unit && r[1].equals(role)) {
                roles.removeElementAt(i);
            }
        }
    }

    public void attach(ProcessUnit unit) {
        if (!attached.contains(unit)) {
            attached.addElement(unit);
        }
    }

    public void detach(ProcessUnit unit) {
        attached.removeElement(unit);
    }

    public Outlet(String name, ProjetDemo project, Corps corps) {
        super(name, project, corps);
    }

    public Outlet(String name, ProjetDemo project, Corps corps, String line) {
        super(name, project, corps, line);
        String[] tokens = line.trim().split("\t+"); // the reader's tokens; the last one it takes is the info token
        info = tokens.length > (project.withHumidity ? 19 : 18) ? tokens[project.withHumidity ? 19 : 18] : "";
    }

    /** The info token of the point's line, written back by savePoint. */
    String info = "";

    /**
     * The point's line, from the name on, in the order the line constructor reads it (a known s is
     * the point's s once calculated).
     */
    public String savePoint() {
        java.util.Locale l = rg.util.Util.fileFormat;
        String line = pointName + "\t" + corps.nom + "\t" + rg.util.Util.format(temperature - 273.15, 10, l)
            + "\t" + rg.util.Util.format(pressure, 10, l) + "\t" + rg.util.Util.format(quality, 10, l)
            + "\t" + rg.util.Util.format(enthalpy, 10, l) + "\t" + rg.util.Util.format(internalEnergy, 10, l)
            + "\t" + rg.util.Util.format(specificVolume, 10, l);
        if (project.withHumidity) {
            line += "\t" + rg.util.Util.format(humidityRatio, 10, l);
        }
        line += "\topen=" + openSystemFlag;
        line += psKnownRadio.isSelected() ? "\t" + rg.util.Util.format(entropy, 10, l) + "=true"
            : "\tcalc_pT=" + pTKnownRadio.isSelected();
        line += "\tTsat=" + tsatRadio.isSelected() + "\tDTsat=" + rg.util.Util.format(dtsatField.getValue(), 10, l)
            + "\tpsat=" + psatRadio.isSelected() + "\tpControlled=" + setPControlledBox.isSelected()
            + "\tpControl=" + controlledPField.getText();
        line += vsKnownRadio.isSelected() ? "\t" + rg.util.Util.format(entropy, 10, l) + "=true"
            : "\tcalc_vT=" + vTKnownRadio.isSelected();
        line += "\tcorr=" + rg.util.Util.format(correctionField.getValue(), 10, l) + "\tobserved=" + observedBox.isSelected();
        return info.isEmpty() ? line : line + "\t" + info;
    }

    // --- used by Transfo ---
    /** The point's composition: component names and mass fractions. */
    public rg.corps.Substance gasComposition;

    /** The state again at the stored T, p and x, with the substance's current composition. */
    public void computeProperties() {
        refreshState();
        if (corps instanceof rg.corps.Substance) gasComposition = (rg.corps.Substance) corps;
    }

    /** Tells the point's observers, and redraws it. */
    public void updateDisplay() {
        updateListeners();
        repaint();
    }

    public double temperatureFromEnergy(double u, double v) {
        return invInternalT(u, v);
    }

    /** An observer that is neither the point's inlet nor its outlet unit. */
    public void addObserver(rg.util.PointObserver ob) {
        addObserver((Connectable) ob, "observer");
    }

    // --- used by SeparatorNode ---
    /** Shows the point's substance and quality again (after a node has changed them). */
    public void updateComposition() {
        substanceField.setText(corps.nom);
        qualityField.showValue(quality, 8);
    }
}
