package rg.thopt;

import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.util.DoubleChamp;
import rg.util.PointObserver;
import rg.util.Util;

/** A process unit: it takes its inlet point to its outlet point. */
public class ProcessUnit extends Resources implements Connectable, PointObserver {

    public Outlet inlet;
    public Outlet outlet;

    public void pointChanged(PointChangeEvent e) {
    }

    // --- used by Transfo: the unit screen's base (title, flow, open/closed system, calculate
    // button, result), the point wiring, the flow links and the base of the parameter line ---
    public String displayName = "", label = "", unitName = "", paidText = "";
    public String flowLinkName = "", secondFlowLinkName = "";
    public String[] modes = new String[1];
    public Inlet[] inlets;
    public Port[] ports;
    public Valve[] valves;
    public double rate, heatFlow, entropyFlow;
    public boolean openSystem = true, flowLinked, secondFlowLinked, calculated;
    public ProcessUnit flowSource;
    public JPanel contentArea = new JPanel(null);
    public JLabel combustionLabel = new JLabel(), paidLabel = new JLabel();
    public JButton calculateLabel = new JButton("Calculer");
    public JRadioButton pressureModeBox = new JRadioButton("open system");
    public JRadioButton volumeModeBox = new JRadioButton("closed system");
    public DoubleChamp rateField = new DoubleChamp(), outputField = new DoubleChamp();
    public JTextField commentField = new JTextField(), linkField = new JTextField();
    public JCheckBox powerBox = new JCheckBox();
    public TypeField typeField = new TypeField();

    /** The unit's type, as the parameter line gives it. */
    public static class TypeField {
        public String type = "";

        public void selectType(String type) {
            this.type = type;
        }
    }

    public ProcessUnit() {
        getContentPane().add(contentArea);
        contentArea.setBounds(0, 0, 700, 520);
        contentArea.add(combustionLabel);
        combustionLabel.setBounds(12, 8, 400, 24);
        JLabel flowLabel = new JLabel("m (kg/s)");
        contentArea.add(flowLabel);
        flowLabel.setBounds(12, 150, 80, 24);
        contentArea.add(rateField);
        rateField.setBounds(96, 150, 120, 24);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(pressureModeBox);
        modeGroup.add(volumeModeBox);
        contentArea.add(pressureModeBox);
        pressureModeBox.setBounds(12, 204, 200, 24);
        contentArea.add(volumeModeBox);
        volumeModeBox.setBounds(12, 228, 200, 24);
        pressureModeBox.addItemListener(e -> {
            openSystem = pressureModeBox.isSelected();
            refreshOxidantPanel();
        });
        volumeModeBox.addItemListener(e -> refreshFuelPanel());
        contentArea.add(calculateLabel);
        calculateLabel.setBounds(12, 276, 140, 28);
        calculateLabel.addActionListener(e -> Calculate());
        JLabel outputLabel = new JLabel("Q (kW)");
        contentArea.add(outputLabel);
        outputLabel.setBounds(12, 324, 80, 24);
        outputField.setEditable(false);
        contentArea.add(outputField);
        outputField.setBounds(96, 324, 120, 24);
        contentArea.add(paidLabel);
        paidLabel.setBounds(12, 490, 400, 20);
    }

    protected void refreshFuelPanel() {
    }

    protected void refreshOxidantPanel() {
    }

    public void initialize(String name, ProjetDemo project) {
        pointName = name;
        displayName = name;
        this.project = project;
    }

    public void setSourcePoint(Outlet p) {
        inlet = p;
        if (p != null) p.addObserver(this, "inlet");
    }

    public void setTarget(Outlet p) {
        outlet = p;
        if (p != null) p.addObserver(this, "outlet");
    }

    /** Reads name, inlet, outlet, rate=, open=; the tokenizer is left after them. */
    public void parseParameters(String params) {
        tokenizer = new StringTokenizer(params, "\t");
        for (int i = 0; i < 3; i++) tokenizer.nextToken();
        rate = Util.toDouble(Util.extractValue(tokenizer.nextToken()), Util.numberFormat);
        rateField.setValue(rate);
        boolean open = Util.toBoolean(Util.extractValue(tokenizer.nextToken()));
        (open ? pressureModeBox : volumeModeBox).setSelected(true);
    }

    /** The line parseParameters reads, without the kind. */
    public String saveParameters() {
        return getName() + "\t" + inlet.getName() + "\t" + outlet.getName() + "\trate="
            + Util.format(rateField.getValue(), 10, Util.numberFormat) + "\topen=" + openSystem;
    }

    public void setCalculated(boolean b) {
        calculated = b;
    }

    public double computeFlow() {
        return rate;
    }

    public boolean hasSource() {
        return flowLinked && flowSource != null;
    }

    public ProcessUnit getSourceUnit() {
        return flowSource;
    }

    /** Once every unit is read: the flow-link name becomes the flow source. */
    public void resolveLinks() {
        if (flowLinked) flowSource = project.findUnit(flowLinkName);
    }

    public void addPoint(PointFrame p, String role, String value) {
        addDependency(p, role, value);
    }

    public void removePoint(PointFrame p, String role) {
        removeDependency(p, role);
    }
}
