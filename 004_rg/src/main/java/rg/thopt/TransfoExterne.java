package rg.thopt;

import rg.util.Util;

/**
 * An external process: a process unit whose calculation and parameters are those of the panel
 * it hosts, a ComponentType chosen by its type name ("SourceSink": SourceSinkPanel).
 * Parameter line: the unit's base fields, type=name, then the panel's key=value pairs.
 */
public class TransfoExterne extends ProcessUnit {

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
        return null;
    }

    public void loadParams(String carac) {
        super.loadParams(carac);
        component = create(Util.findValue(carac, "type"), this);
        component.readCaract(carac);
        component.setBounds(12, 200, 521, 140);
        component.setVisible(true);
        contentArea.add(component);
        contentArea.setSize(560, 350);
        setSize(560, 380);
        titleLabel.setText(label + " (" + component.getType() + ")");
        setTitle(label + " - " + getName());
    }

    public String saveParams() {
        return super.saveParams() + "\ttype=" + component.getType() + "\t" + component.saveCaract();
    }

    void solve() {
        component.calcProcess();
    }
}
