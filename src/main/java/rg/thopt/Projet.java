package rg.thopt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import rg.corps.Corps;
import rg.corps.CorpsException;
import rg.corps.GasMixture;
import rg.util.ProjectVariable;

/**
 * The project: its elements in project order, read from and written to a project file (one
 * element a line, tab-separated: kind, name, then the element's own fields), and calculated.
 * Kinds: "project" (name, withHumidity=), "gasmix" (name, then component and molar fraction
 * pairs), "extsubst" (name, plug-in class, system, molar|mass, fractions), "point" (the PointFrame
 * line).
 * A kind is added in read (its reader), write (its writer) and, if its calculation or screen is
 * not Resources.Calculate / setVisible, in calcThopt / open.
 */
public class Projet extends ProjetDemo {

    /** Every element in project order; a line of an unknown kind is kept as its text. */
    public Vector elements = new Vector();
    /** The saved settings of the drivers not opened yet. */
    java.util.Hashtable pilotSettings = new java.util.Hashtable();
    /** The design objects the drivers bound to the components, by component name. */
    public java.util.Hashtable technoDesigns = new java.util.Hashtable();

    public static Projet load(String file) throws IOException {
        Projet p = new Projet();
        p.name = Paths.get(file).getFileName().toString();
        p.filePath = file;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                p.read(line);
            }
        }
        for (int i = 0; i < p.units.size(); i++) { // links by name, once every unit exists
            ((ProcessUnit) p.units.elementAt(i)).resolveLinks();
            if (p.units.elementAt(i) instanceof Transfo) ((Transfo) p.units.elementAt(i)).resolveSource();
        }
        return p;
    }

    /** Reads one line, dispatched on its first field, the element kind. */
    public void read(String line) {
        String[] f = line.split("\t");
        String rest = line.substring(line.indexOf('\t') + 1); // from the name on
        Object e = null;
        try {
            switch (f[0]) {
                case "project":
                    name = f[1];
                    withHumidity = f.length > 2 && rg.util.Util.parseBoolean(rg.util.Util.extractValue(f[2]));
                    return;
                case "gasmix":
                    String[] names = new String[(f.length - 2) / 2];
                    double[] moles = new double[names.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = f[2 + 2 * i];
                        moles[i] = rg.util.Util.parseDouble(f[3 + 2 * i], rg.util.Util.fileFormat);
                    }
                    new GasMixture().register(f[1], names, moles);
                    e = new GasMixture(f[1], false);
                    substances.addElement(e);
                    break;
                case "extsubst": // name, plug-in class, system, molar|mass, fractions
                    rg.corps.ExternalMixture m = new rg.corps.ExternalMixture(f[2]);
                    m.nom = f[1];
                    double[] fr = new double[f.length - 5];
                    for (int i = 0; i < fr.length; i++) {
                        fr[i] = rg.util.Util.parseDouble(f[5 + i], rg.util.Util.fileFormat);
                    }
                    m.ext.updateComp(f[3], f[4].equals("mass") ? 1 : 0, fr);
                    String[] comp = ((cyveVia.ExtSubstance) m.ext).components;
                    if (comp != null && comp.length == fr.length) { // the separator reads the compositions there
                        new rg.corps.CompositionTable().update(f[1], f[3], f[2], comp, fr);
                    }
                    e = m;
                    substances.addElement(e);
                    break;
                case "extnode": // name, plug-in class, main process, branch processes, the plug-in's key=value fields
                    e = new ExternalNode(f[1], this, rest.substring(rest.indexOf('\t') + 1));
                    processWindows.addElement(e);
                    break;
                case "point":
                    e = new Outlet(f[1], this, substance(f[2]), rest);
                    points.addElement(e);
                    break;
                case "Combustion":
                    e = new Transfo(f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    units.addElement(e);
                    break;
                case "Feed":
                    e = new Feed(f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    units.addElement(e);
                    break;
                case "Throttle":
                    e = new Throttle(f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    processUnits.addElement(e);
                    break;
                case "TransfoExterne":
                    if (!rest.contains("\ttype=")) { // a unit the diagram created, of no class of its own
                        createTransfer(f[0], this, true, f[1], findPoint(f[2]), findPoint(f[3])).loadParams(rest);
                        return;
                    }
                    e = new TransfoExterne(f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    processUnits.addElement(e);
                    break;
                case "Compression":
                case "Expansion":
                    e = new Compression(f[0], f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    processUnits.addElement(e);
                    break;
                case "Exchange":
                    e = new Exchange(f[0], f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    processUnits.addElement(e);
                    break;
                case "HeatExchanger":
                    e = new HeatExchanger(f[1], this, unit(f[2]), unit(f[3]), rest);
                    break;
                case "driver": // the pilot's class, then its settings, given to it when it is first opened
                    e = Class.forName(f[1]).getConstructor().newInstance();
                    ((cyveVia.ExtPilot) e).setProjet(this);
                    pilotSettings.put(e, f.length > 2 ? rest.substring(f[1].length() + 1) : "");
                    break;
                case "SeparatorNode":
                    e = new SeparatorNode(f[1], this, f[2] + "\t" + f[3] + "\t" + f[4], rest);
                    processWindows.addElement(e);
                    break;
                case "diagram":
                    e = rg.struc.DiagramModel.readNode(f);
                    break;
                default:
                    System.err.println("unknown kind, line kept as is: " + line);
            }
        } catch (RuntimeException | CorpsException | ReflectiveOperationException ex) {
            System.err.println("line kept as is (" + ex + "): " + line);
        }
        elements.addElement(e != null ? e : line);
    }

    /** The substance of that name: the project's, else loaded and added to the project. */
    public Corps substance(String nom) {
        Corps c = findSubstance(nom);
        if (c == null) {
            c = new rg.corps.CorpsLoader().load(nom, true);
            substances.addElement(c);
        }
        return c;
    }

    /** The element's line in the project file. */
    public String write(Object e) {
        if (e instanceof Outlet) {
            return "point\t" + ((Outlet) e).savePoint();
        }
        if (e instanceof Transfo) {
            return ((ProcessUnit) e).unitName + "\t" + ((ProcessUnit) e).saveParameters();
        }
        if (e instanceof ProcessUnit) { // also a unit the diagram created with no class of its own
            return ((ProcessUnit) e).unitName + "\t" + ((ProcessUnit) e).saveParams();
        }
        if (e instanceof HeatExchanger) {
            return "HeatExchanger\t" + ((HeatExchanger) e).save();
        }
        if (e instanceof cyveVia.ExtPilot) {
            return "driver\t" + e.getClass().getName() + "\t"
                + (pilotSettings.containsKey(e) ? pilotSettings.get(e) : ((cyveVia.ExtPilot) e).saveCompParameters());
        }
        if (e instanceof ExternalNode) {
            return "extnode\t" + ((ExternalNode) e).getKey();
        }
        if (e instanceof SeparatorNode) {
            return "SeparatorNode\t" + ((SeparatorNode) e).getKey();
        }
        if (e instanceof GasMixture) {
            GasMixture g = (GasMixture) e;
            String line = "gasmix\t" + g.nom;
            for (int i = 0; i < g.componentNames.length; i++) {
                line += "\t" + g.componentNames[i] + "\t" + rg.util.Util.format(g.moleFractions[i], 10, rg.util.Util.fileFormat);
            }
            return line;
        }
        if (e instanceof rg.corps.ExternalMixture) {
            cyveVia.ExtSubstance x = (cyveVia.ExtSubstance) ((rg.corps.ExternalMixture) e).ext;
            String line = "extsubst\t" + ((Corps) e).nom + "\t" + x.getClass().getName() + "\t" + x.selectedSyst
                    + "\t" + (x.fractType == 1 ? "mass" : "molar");
            for (int i = 0; i < x.fract_mol.length; i++) {
                line += "\t" + rg.util.Util.format(x.fract_mol[i], 10, rg.util.Util.fileFormat);
            }
            return line;
        }
        if (e instanceof rg.struc.FigThopt) {
            return rg.struc.DiagramModel.writeNode((rg.struc.FigThopt) e);
        }
        return e.toString();
    }

    public void save(String file) throws IOException {
        StringBuilder sb = new StringBuilder("project\t" + name + "\twithHumidity=" + withHumidity + "\n");
        for (int i = 0; i < elements.size(); i++) {
            sb.append(write(elements.elementAt(i))).append('\n');
        }
        Files.write(Paths.get(file), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Calculates every element in project order with its own calculation. */
    public void calcThopt() {
        for (int i = 0; i < elements.size(); i++) {
            Object e = elements.elementAt(i);
            for (int j = 0; e instanceof ProcessUnit && j < processUnits.size(); j++) {
                // flows are carried on: a unit fed by another unit's outlet takes that unit's flow
                ProcessUnit up = (ProcessUnit) processUnits.elementAt(j);
                if (up != e && up.outlet != null && up.outlet == ((ProcessUnit) e).inlet
                        && !(e instanceof Exchange && ((Exchange) e).isSetFlow)) {
                    ((ProcessUnit) e).rateField.setValue(up.flowRate());
                }
            }
            if (e instanceof Resources) {
                ((Resources) e).Calculate();
            }
        }
        refresh();
    }

    // --- the drivers' view (cyveVia.ExtPilot and its designs) ---

    /**
     * The plug-ins' view of an element, by kind and name; elements by position (every index
     * exists, defaults for an unknown name). "point": [0] name, [1] substance, [2] T K, [3] P bar,
     * [4] H, [5] S, [6] V, [7] X, [8] U, [9] DTsat = T - Tsat(P) (0 if not condensable), [10] the
     * point's Corps, left in the point's state.
     * "project": [0] flow unit, [1] name, [2] T0 K. "process": [0] type, [1] inlet, [2] outlet,
     * [3] flow kg/s, [4] energy kW, [11] isentropic efficiency, [12] heat kW. "heatEx": [0] hot
     * process, [1] cold process, [15] UA kW/K. Every index up to 19 exists.
     */
    public Vector getProperties(String[] args) {
        Vector v = new Vector();
        ProcessUnit u = unit(args[1]);
        HeatExchanger hx = heatExchanger(args[1]);
        switch (args[0]) {
            case "point":
                PointFrame pt = findPoint(args[1]);
                Corps c = pt == null ? null : pt.corps;
                if (c != null && pt.temperature > 0) {
                    c.CalcPropCorps(pt.temperature, pt.pressure, pt.quality);
                }
                v.addElement(args[1]);
                v.addElement(c == null ? "" : c.nom);
                double[] d = c == null ? new double[9] : new double[] {pt.temperature, pt.pressure, c.H, c.S, c.V, c.xx, c.U,
                    c.type_corps.equals("cond") ? pt.temperature - c.getSatTemperature(pt.pressure, c.xx) : 0.0};
                for (int i = 0; i < 8; i++) {
                    v.addElement(Double.valueOf(d[i]));
                }
                v.addElement(c);
                break;
            case "node": // [0] name, [1] main process, [2] Integer branch count, [3] String[] branch processes
                ProcessWindow w = (ProcessWindow) findElement(processWindows, args[1]);
                if (w != null) {
                    String[] b = new String[w.units.size()];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = ((ProcessUnit) ((Object[]) w.units.elementAt(i))[0]).getName();
                    }
                    v.addAll(java.util.Arrays.asList(w.getName(), w.unit.getName(), b.length, b));
                }
                break;
            case "project":
                v.addAll(java.util.Arrays.asList("kg/s", name, rg.util.Util.T0));
                break;
            case "process":
                if (u != null) {
                    double m = u.flowRate(), en = u instanceof Exchange ? ((Exchange) u).energy()
                        : u instanceof TransfoExterne && ((TransfoExterne) u).ext != null ? u.power : m * (u.outlet.enthalpy - u.inlet.enthalpy);
                    v.addAll(java.util.Arrays.asList(u.unitName, u.inlet.getName(), u.outlet.getName(), m, en, 0., 0., 0., 0., 0., 0.,
                        u instanceof Compression ? ((Compression) u).eta : 0., u.getClass() == Exchange.class ? en : 0.));
                }
                break;
            case "heatEx":
                if (hx != null) {
                    v.addAll(java.util.Arrays.asList(hx.hot.getName(), hx.cold.getName()));
                    for (int i = 2; i < 15; i++) {
                        v.addElement(0.);
                    }
                    v.addElement(hx.UA);
                }
                break;
        }
        for (int i = v.size(); i < 20; i++) {
            v.addElement(i < 3 ? "" : Double.valueOf(0.0));
        }
        return v;
    }

    /** The element of that name in the list, else null. */
    static Object findElement(Vector list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (((Resources) list.elementAt(i)).getName().equals(name)) {
                return list.elementAt(i);
            }
        }
        return null;
    }

    /**
     * One Object[6] per plug-in instance: [0] "node" (ExtMixer, ExtDivider) or "process", [1] the
     * instance, [2] the component name, [3] its getType(), [4] the main process (a process: its own
     * name), [5] null.
     */
    public Vector getExternalClassInstances() {
        Vector v = new Vector();
        for (int i = 0; i < processUnits.size(); i++) {
            if (processUnits.elementAt(i) instanceof TransfoExterne && ((TransfoExterne) processUnits.elementAt(i)).ext != null) {
                TransfoExterne t = (TransfoExterne) processUnits.elementAt(i);
                v.addElement(new Object[] {"process", t.ext, t.getName(), t.ext.getType(), t.getName(), null});
            }
        }
        for (int i = 0; i < processWindows.size(); i++) {
            if (processWindows.elementAt(i) instanceof ExternalNode) {
                ExternalNode n = (ExternalNode) processWindows.elementAt(i);
                v.addElement(new Object[] {"node", n.ext, n.getName(), n.ext.getType(), n.unit.getName(), null});
            }
        }
        return v;
    }

    /**
     * An external divider's result: each non-null slot i gives vTransfo[i] = [process, flow] (that
     * process's flow) and vPoints[i] = [point, T K, P bar, x] (that point, x used for a condensable
     * substance only), matched by the names inside. T, H: the divider's inlet state (not needed).
     */
    public void updateDivider(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
        for (int i = 0; i < vTransfo.length; i++) {
            if (vTransfo[i] != null) {
                ProcessUnit u = (ProcessUnit) findElement(processUnits, (String) vTransfo[i].elementAt(0));
                u.rateField.setValue((Double) vTransfo[i].elementAt(1));
                u.flowRate();
            }
            if (vPoints[i] != null) {
                String pt = (String) vPoints[i].elementAt(0);
                updatePoint(pt, true, (Double) vPoints[i].elementAt(1), true, (Double) vPoints[i].elementAt(2),
                            findPoint(pt).corps.type_corps.equals("cond"), (Double) vPoints[i].elementAt(3), false, 0.);
            }
        }
    }

    /**
     * Writes the flagged T K, P bar, quality x into the named point and recalculates it at once:
     * from (T, P), or from (P, x) at Tsat(P) when x is set and T is the saturation temperature.
     * setDTsat also sets the point's Tsat/DTsat setting.
     */
    public void updatePoint(String name, boolean setT, double T, boolean setP, double P, boolean setX, double x,
                            boolean setDTsat, double DTsat) {
        PointFrame pt = findPoint(name);
        double t = setT ? T : pt.temperature, p = setP ? P : pt.pressure, q = setX ? x : pt.quality;
        if (setDTsat) {
            pt.tsatRadio.setSelected(true);
            pt.dtsatField.setValue(DTsat);
        }
        if (setX && q >= 0 && q <= 1 && pt.corps.type_corps.equals("cond")) {
            double tsat = pt.corps.getSatTemperature(p, q);
            if (Math.abs(t - tsat) < 1e-3) {
                t = tsat;
            }
        }
        pt.setState(p, t, q);
    }

    ProcessUnit unit(String name) {
        return (ProcessUnit) findElement(processUnits, name);
    }

    public HeatExchanger heatExchanger(String name) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.elementAt(i) instanceof HeatExchanger && ((HeatExchanger) elements.elementAt(i)).getName().equals(name)) {
                return (HeatExchanger) elements.elementAt(i);
            }
        }
        return null;
    }

    /** Sets the flagged flow and value (eta of a compression or expansion, a combustion's outlet T), then recalculates the process. */
    public void updateprocess(String name, String type, boolean recalculate, boolean isSetFlow, boolean setFlow,
                              double flow, boolean setValue, double value) {
        ProcessUnit u = unit(name);
        if (isSetFlow && u instanceof Exchange) {
            ((Exchange) u).isSetFlow = true;
        }
        if (setFlow) {
            u.rateField.setValue(flow);
            u.flowRate();
        }
        if (setValue && u instanceof Compression) {
            ((Compression) u).eta = value;
        }
        if (setValue && u instanceof Transfo) { // Combustion: the outlet T (K) given, lambda calculated
            ((Transfo) u).calculateT = false;
            ((Transfo) u).calcLambdaButton.setSelected(true);
            ((Transfo) u).tempField.setValue(value - rg.util.Util.temperatureOffset);
        }
        if (recalculate) {
            u.Calculate();
        }
    }

    /** Recalculates the exchanger (recalculate), then imposes the flagged UA, epsilon, DTmin. */
    public void updateHx(String name, boolean recalculate, boolean setUA, double UA, boolean setEps, double eps,
                         boolean setDTmin, double DTmin) {
        HeatExchanger hx = heatExchanger(name);
        if (recalculate) {
            hx.Calculate();
        }
        if (setUA) {
            hx.UA = UA;
        }
        if (setEps) {
            hx.epsilon = eps;
        }
        if (setDTmin) {
            hx.DTmin = DTmin;
        }
    }

    /** One line per process and heat exchanger: type=, name=. */
    public String[] getEditorComponentList() {
        Vector l = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            Object e = elements.elementAt(i);
            if (e instanceof ProcessUnit || e instanceof HeatExchanger) {
                l.addElement("type=" + (e instanceof HeatExchanger ? "HeatEx" : ((ProcessUnit) e).unitName) + "\tname=" + ((Resources) e).getName());
            }
        }
        return (String[]) l.toArray(new String[0]);
    }

    /** One line per heat exchanger: name, hot process, cold process, calculated side. */
    public String[] getHxList() {
        Vector l = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.elementAt(i) instanceof HeatExchanger) {
                l.addElement(((HeatExchanger) elements.elementAt(i)).save());
            }
        }
        return (String[]) l.toArray(new String[0]);
    }

    /** Keeps each design {component name, type, design} with its component. */
    public void bindTechnoDesigns(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.elementAt(i);
            technoDesigns.put(o[0], o[2]);
        }
    }

    /** Shows the element's own screen. */
    public void open(Object e) {
        if (pilotSettings.containsKey(e)) {
            ((cyveVia.ExtPilot) e).init();
            ((cyveVia.ExtPilot) e).readCompParameters((String) pilotSettings.remove(e));
        }
        if (e instanceof java.awt.Window) {
            ((java.awt.Window) e).setVisible(true);
        } else if (e instanceof rg.struc.FigThopt) {
            ((rg.struc.FigThopt) e).openEditor(false);
        } else if (e instanceof Corps) {
            new rg.corps.CorpsFrame((Corps) e).setVisible(true);
        }
    }

    /** Takes in the points added from their screens, and redraws the main window. */
    public void refresh() {
        for (int i = 0; i < points.size(); i++) {
            if (!elements.contains(points.elementAt(i))) {
                elements.addElement(points.elementAt(i));
            }
        }
        if (rg.struc.Globals.mainFrame instanceof Main) {
            ((Main) rg.struc.Globals.mainFrame).refreshList();
        }
    }

    public void removeVariable(ProjectVariable v) {
        elements.removeElement(v);
        refresh();
    }

    // ---- diagram (rg.struc.FigThopt): the diagram-to-project step ----
    public ProcessUnit findTransfer(String name) {
        for (int i = 0; i < processUnits.size(); i++) {
            ProcessUnit u = (ProcessUnit) processUnits.elementAt(i);
            if (u.getName().equals(name)) {
                return u;
            }
        }
        return null;
    }

    /**
     * A new unit of that type from in to out, added to the project: a Throttle, or for a type with
     * no unit class of its own a plain ProcessUnit of that type (it calculates nothing).
     */
    public ProcessUnit createTransfer(String type, Projet p, boolean flag, String name, Outlet in, Outlet out) {
        ProcessUnit u;
        if (type.equals("Throttle")) {
            u = new Throttle(name, p, in, out);
        } else {
            u = new ProcessUnit();
            u.initialize(name, p);
            u.unitName = type;
            u.setInlet(in);
            u.setOutlet(out);
        }
        processUnits.addElement(u);
        elements.addElement(u);
        refresh();
        return u;
    }
}
