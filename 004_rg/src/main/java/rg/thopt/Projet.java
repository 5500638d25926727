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
 * pairs), "point" (the PointFrame line).
 * A kind is added in read (its reader), write (its writer) and, if its calculation or screen is
 * not Resources.Calculate / setVisible, in calcThopt / open.
 */
public class Projet extends ProjetDemo {

    /** Every element in project order; a line of an unknown kind is kept as its text. */
    public Vector elements = new Vector();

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
                    e = new TransfoExterne(f[1], this, findPoint(f[2]), findPoint(f[3]), rest);
                    processUnits.addElement(e);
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
        } catch (RuntimeException | CorpsException ex) {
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
        if (e instanceof PointFrame) {
            return "point\t" + ((PointFrame) e).savePoint();
        }
        if (e instanceof Transfo) {
            return ((ProcessUnit) e).unitName + "\t" + ((ProcessUnit) e).saveParameters();
        }
        if (e instanceof Feed || e instanceof Throttle || e instanceof TransfoExterne) {
            return ((ProcessUnit) e).unitName + "\t" + ((ProcessUnit) e).saveParams();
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
                if (up != e && up.outlet != null && up.outlet == ((ProcessUnit) e).inlet) {
                    ((ProcessUnit) e).rateField.setValue(up.flowRate());
                }
            }
            if (e instanceof Resources) {
                ((Resources) e).Calculate();
            }
        }
        refresh();
    }

    /** Shows the element's own screen. */
    public void open(Object e) {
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
