package rg.thopt;

import rg.corps.Corps;

/** A point of the project. */
public class Outlet extends PointFrame {

    public Outlet(String name, ProjetDemo project, Corps corps) {
        super(name, project, corps);
    }

    public Outlet(String name, ProjetDemo project, Corps corps, String line) {
        super(name, project, corps, line);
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
}
