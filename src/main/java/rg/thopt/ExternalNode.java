package rg.thopt;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rg.util.Util;

/**
 * A node window hosting a cyveVia external node (an ExtMixer or an ExtDivider), created by class
 * name: its main process and branches are the node window's; its panel is shown under the branch
 * table. Parameters: the plug-in class, the main process, the branch processes, then the
 * plug-in's key=value fields. The plug-in's init() runs before its first calculation.
 */
public class ExternalNode extends ProcessWindow implements ComposantExt {

    public cyveVia.ExtProcess ext;
    /** e1 useful, e2 purchased, e3 other (kW) of the last updateProcess, and the process it named. */
    public double[] energyTypes = new double[3];
    public String energyProcess = "";
    boolean initialized;
    JLabel energyLabel = new JLabel();

    public ExternalNode(String name, ProjetDemo p, String carac) {
        pointName = name;
        project = p;
        nameField.setText(name);
        String[] f = carac.split("\t");
        String segment = f[1];
        for (int i = 2; i < f.length && f[i].indexOf('=') < 0; i++) {
            segment += "\t" + f[i];
        }
        parseParams(segment);
        prefix = f[0] + "\t" + segment + "\t";
        try {
            ext = (cyveVia.ExtProcess) Class.forName("cyveVia." + f[0].substring(f[0].lastIndexOf('.') + 1))
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no external node class " + f[0] + ": " + e);
        }
        ext.proj = (Projet) p;
        if (ext instanceof cyveVia.ExtMixer) {
            ((cyveVia.ExtMixer) ext).me = this;
        } else {
            ((cyveVia.ExtDivider) ext).de = this;
        }
        ext.readCompParameters(carac);
        titleField.setText(ext.getType());
        setTitle(ext.getType() + " - " + name);
        mainPanel.remove(optionalField);
        mainPanel.add(energyLabel);
        energyLabel.setBounds(12, 108, 280, 24);
        JPanel panel = ext.JPanel1;
        getContentPane().add(panel);
        panel.setBounds(12, 380, Math.max(panel.getWidth(), 600), Math.max(panel.getHeight(), 150));
        setSize(Math.max(panel.getWidth(), 648) + 40, 420 + panel.getHeight());
    }

    public String getCompName() {
        return getName();
    }

    /** Keeps the energy types the plug-in reports for a process (e2 is shown). */
    public void updateProcess(Vector v) {
        energyProcess = (String) v.elementAt(0);
        for (int i = 0; i < 3; i++) {
            energyTypes[i] = ((Double) v.elementAt(i + 1)).doubleValue();
        }
        energyLabel.setText(energyProcess + ": " + Util.format(energyTypes[1], 6, Util.userFormat) + " kW");
    }

    /** The plug-in's calculation (init() first, once); then the main process's flow and node state. */
    public void calculate() {
        if (!initialized) {
            initialized = true;
            ext.init();
        }
        ext.calculateProcess();
        Outlet p = ext instanceof cyveVia.ExtMixer ? unit.inlet : unit.outlet;
        flowRate = unit.flowRate();
        temperature = p.temperature;
        enthalpy = p.enthalpy;
        flowField.showValue(flowRate, 6);
        temperatureField.showValue(temperature - Util.tempOffset, 6);
        enthalpyField.showValue(enthalpy, 6);
    }

    /** Branch row: name, flow, and the state at the node (mixer: the branch's outlet, divider: its inlet). */
    protected void fillRow(int row, Object[] courant) {
        ProcessUnit u = (ProcessUnit) courant[0];
        Outlet p = ext instanceof cyveVia.ExtMixer ? u.outlet : u.inlet;
        rows[row - 1] = new Object[] {u.getName(), Util.format(u.flowRate(), 6, Util.userFormat),
            Util.format(p.temperature - Util.tempOffset, 4, Util.userFormat), Util.format(p.enthalpy, 6, Util.userFormat)};
    }

    /** The line after the kind: class, main process, branches, then the plug-in's fields. */
    public String getKey() {
        return pointName + "\t" + prefix + ext.saveCompParameters();
    }
}
