package rg.thopt;

import java.util.Vector;

import rg.util.Util;

/**
 * An external process: a process unit whose calculation and parameters are those of the panel
 * it hosts, a ComponentType chosen by its type name ("SourceSink": SourceSinkPanel; else a cyveVia
 * ExtProcess by class name, whose JPanel1 is the ComponentType).
 * Parameter line: the unit's base fields, type=name, then the panel's key=value pairs.
 */
public class TransfoExterne extends ProcessUnit implements ComposantExt {

    public ComponentType component;

    public TransfoExterne(String name, ProjetDemo projet, Outlet input, Outlet output, String carac) {
        initialize(name, projet);
        setInlet(input);
        setOutlet(output);
        unitName = "TransfoExterne";
        label = bundle.getString("transfo_externe");
        contentArea.remove(valueLabel);
        contentArea.remove(valueField);
        loadParams(carac);
    }

    /** The hosted panel for that type name. */
    static ComponentType create(String type, TransfoExterne tfe) {
        if ("SourceSink".equals(type)) {
            return new SourceSinkPanel(tfe);
        }
        try {
            tfe.ext = (cyveVia.ExtProcess) Class.forName("cyveVia." + type.substring(type.lastIndexOf('.') + 1))
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
        tfe.ext.proj = (Projet) tfe.project;
        tfe.ext.tfe = tfe;
        ComponentType c = (ComponentType) tfe.ext.JPanel1;
        c.tfe = tfe;
        return c;
    }

    // ---- plug-in host: the cyveVia.ExtProcess (or null), its energy types and its point and flow setup ----
    public cyveVia.ExtProcess ext;
    /** e1 useful, e2 purchased, e3 other (kW) of the last updateProcess; power = e2. */
    public double[] energyTypes = new double[3];

    public String getCompName() {
        return getName();
    }

    public void updateProcess(Vector v) {
        for (int i = 0; i < 3; i++) {
            energyTypes[i] = ((Double) v.elementAt(i + 1)).doubleValue();
        }
        power = energyTypes[1];
    }

    /** [Double T K, Double P bar, Double X]: the inlet point from (T, P), or (P, X) when two-phase. */
    public void setupPointAmont(Vector v) {
        setupPoint(inlet, v);
    }

    public void setupPointAval(Vector v) {
        setupPoint(outlet, v);
    }

    private void setupPoint(Outlet p, Vector v) {
        ((Projet) project).updatePoint(p.getName(), true, (Double) v.elementAt(0), true, (Double) v.elementAt(1), true,
                                      (Double) v.elementAt(2), false, 0.);
    }

    public void setupFlow(double m) {
        rateField.setValue(m);
        flowRate();
    }

    public void loadParams(String carac) {
        super.loadParams(carac);
        component = create(Util.findValue(carac, "type"), this);
        component.readCaract(carac);
        if (ext != null) {
            ext.init();
        }
        int w = Math.max(521, component.getWidth()), h = Math.max(140, component.getHeight()); // a plug-in's own size
        component.setBounds(12, 200, w, h);
        component.setVisible(true);
        contentArea.add(component);
        contentArea.setSize(w + 39, h + 210);
        setSize(w + 39, h + 240);
        titleLabel.setText(label + " (" + component.getType() + ")");
        setTitle(label + " - " + getName());
    }

    public String saveParams() {
        return super.saveParams() + "\ttype=" + (ext != null ? ext.getClass().getName() : component.getType()) + "\t" + component.saveCaract();
    }

    void solve() {
        component.calcProcess();
    }
}
