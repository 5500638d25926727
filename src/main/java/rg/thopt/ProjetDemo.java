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

    // --- used by Transfo ---
    /** The process units: the same list as processUnits. */
    public Vector units = processUnits;
    /** The flow nodes (FlowNode). */
    public Vector nodes = new Vector();
    /** The names of the process units, for choosing one. */
    public Vector transfoNames = new Vector();

    public ProcessUnit findUnit(String name) {
        transfoNames.removeAllElements();
        ProcessUnit found = null;
        for (int i = 0; i < units.size(); i++) {
            ProcessUnit u = (ProcessUnit) units.elementAt(i);
            transfoNames.addElement(u.getName());
            if (u.getName().equals(name)) found = u;
        }
        return found;
    }

    // --- used by SeparatorNode ---
    /** The project's substance of that name (begin and end, the composition's bounds, are not used). */
    public Corps loadCorps(String nom, boolean flag, String begin, String end) {
        return findSubstance(nom);
    }

    // ---- diagram (rg.struc.FigThopt, ExergyBalanceFrame) ----
    /** Path of the project file. */
    public String filePath = "";

    public String getFilePath() {
        return filePath;
    }

    public Outlet findOutlet(String name) {
        return findPoint(name);
    }

    /** The project's substance of that name, else loaded and added (null if unknown). */
    public Corps findCorps(String nom) {
        Corps c = findSubstance(nom);
        if (c == null && (c = new rg.corps.CorpsLoader().load(nom, true)) != null) {
            substances.addElement(c);
        }
        return c;
    }

    /** A new point of the project (line: a point line from the name on, or null for defaults). */
    public Outlet createOutlet(String name, Corps corps, String line) {
        Outlet o = line == null ? new Outlet(name, this, corps) : new Outlet(name, this, corps, line);
        points.addElement(o);
        refresh();
        return o;
    }

    /** The point now holds the substance corps, at its pressure, temperature and quality. */
    public static Outlet changeFluid(Outlet o, Corps corps) {
        o.unsetCorps(o.corps);
        o.setCorps(corps);
        o.refreshState();
        return o;
    }
}
