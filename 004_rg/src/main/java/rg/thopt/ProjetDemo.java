package rg.thopt;

import java.util.Vector;

import rg.corps.Corps;
import rg.corps.Water;
import rg.util.ProjectVariable;

/**
 * The project as its elements see it: the lists of points, process units, process windows and
 * substances, the water model, the project flags and the look-ups by name.
 */
public class ProjetDemo {

    public String name = "";
    /** The points (Outlet). */
    public Vector points = new Vector();
    public int maxPoints = 1000;
    public Vector processUnits = new Vector();
    public Vector processWindows = new Vector();
    /** The substances (Corps) in use. */
    public Vector substances = new Vector();
    public Water water = new Water();
    public boolean deferredCalculation;
    public boolean autoRefresh;
    /** Point lines carry the humidity ratio w. */
    public boolean withHumidity;
    /** The units solved so far (Throttle.solve adds itself once). */
    public Vector observers = new Vector();

    public void addObserver(ProcessUnit unit) {
        if (!observers.contains(unit)) {
            observers.addElement(unit);
        }
    }

    public String getName() {
        return name;
    }

    /** Redraws the views of the project; recalculates nothing. */
    public void refresh() {
    }

    public Outlet findPoint(String name) {
        for (int i = 0; i < points.size(); i++) {
            Object p = points.elementAt(i);
            if (p instanceof Outlet && ((Outlet) p).getName().equals(name)) {
                return (Outlet) p;
            }
        }
        return null;
    }

    public Corps findSubstance(String nom) {
        for (int i = 0; i < substances.size(); i++) {
            Corps c = (Corps) substances.elementAt(i);
            if (c.nom.equals(nom)) {
                return c;
            }
        }
        return null;
    }

    public Corps getSubstance(String nom) {
        return findSubstance(nom);
    }

    /** Drops an element from the project. */
    public void removeVariable(ProjectVariable v) {
    }
}
