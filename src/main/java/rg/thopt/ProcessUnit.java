package rg.thopt;

import java.util.StringTokenizer;
import java.util.Vector;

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

/**
 * A process unit: a window that takes its inlet point to its outlet point, with the unit's flow,
 * its parameters and its calculation (solve, which each kind of unit does).
 * Base of the parameter line (loadParams / saveParams): name, inlet, outlet, rate=flow, then, for a
 * unit with hasParams, the parameter, the two options (flag and value) and the check box.
 */
public class ProcessUnit extends Resources implements Connectable, PointObserver {

    public Outlet inlet;
    public Outlet outlet;

    public String label = "";
    public String unitName = "";
    public Inlet[] inlets;
    public Port[] ports;
    public Valve[] valves;
    public boolean hasParams;
    /** Mass flow (kg/s), taken from rateField by flowRate(). */
    public double rate;
    public boolean solved;
    /** The unit's result term (a throttle keeps rate x (s_out - s_in) in it). */
    public double power;
    public DoubleChamp parameterField = new DoubleChamp();
    public boolean firstOptionEnabled;
    public double firstOptionValue;
    public boolean secondOptionEnabled;
    public double secondOptionValue;
    public JCheckBox optionCheckBox = new JCheckBox();
    /** Points this unit tells of its changes (updateListeners). */
    public Vector listeners = new Vector();
    /** Points linked to the unit: entries {point, role, flag}. */
    public Vector links = new Vector();

    /** The unit's screen: the base widgets on top, the kind's own below (from y = 200). */
    public JPanel contentArea = new JPanel(null);
    public JLabel titleLabel = new JLabel();
    public JTextField nameField = new JTextField();
    public JLabel pointsLabel = new JLabel();
    public DoubleChamp rateField = new DoubleChamp();
    public JLabel valueLabel = new JLabel(bundle.getString("resultat"));
    public JTextField valueField = new JTextField();
    public JButton calculateButton = new JButton(labels.getString("Calculer"));

    public ProcessUnit() {
        getContentPane().setLayout(null);
        getContentPane().add(contentArea);
        contentArea.setBounds(0, 0, 560, 200);
        // room below for a throttle's addNotify, which moves the widgets down by the window insets
        setSize(560, 240);
        titleLabel.setBounds(12, 8, 400, 24);
        contentArea.add(titleLabel);
        addRow(bundle.getString("nom"), nameField, 40);
        nameField.setEditable(false);
        pointsLabel.setBounds(12, 72, 530, 24);
        contentArea.add(pointsLabel);
        addRow("m (kg/s)", rateField, 104);
        rateField.setValue(1.);
        valueLabel.setBounds(12, 136, 300, 24);
        contentArea.add(valueLabel);
        valueField.setBounds(312, 136, 120, 24);
        valueField.setEditable(false);
        contentArea.add(valueField);
        calculateButton.setBounds(432, 168, 120, 24);
        calculateButton.addActionListener(e -> Calculate());
        contentArea.add(calculateButton);
    }

    private void addRow(String text, JTextField field, int y) {
        JLabel l = new JLabel(text);
        l.setBounds(12, y, 120, 24);
        contentArea.add(l);
        field.setBounds(132, y, 180, 24);
        contentArea.add(field);
    }

    public void pointChanged(PointChangeEvent e) {
    }

    /** Sets the unit's project and name. */
    public void initialize(String name, ProjetDemo p) {
        project = p;
        pointName = name;
        displayName = name;
        nameField.setText(name);
    }

    /** Links the inlet point; the point counts the unit as one of its "inlet" observers. */
    public void setInlet(Outlet input) {
        inlet = input;
        if (input != null) {
            input.register(this, "inlet");
        }
    }

    public void setOutlet(Outlet output) {
        outlet = output;
        if (output != null) {
            output.register(this, "outlet");
        }
    }

    /** Shows the names of the linked points when the screen opens. */
    public void setVisible(boolean visible) {
        if (visible) {
            pointsLabel.setText((inlet == null ? "" : inlet.getName()) + "  ->  " + (outlet == null ? "" : outlet.getName()));
        }
        super.setVisible(visible);
    }

    /** The mass flow, from the flow field. */
    public double flowRate() {
        rate = rateField.getValue();
        return rate;
    }

    /** Enthalpy flow leaving through the outlet (kW). */
    public double outletTerm() {
        return rate * outlet.enthalpy;
    }

    /** Tells the listening points that the unit has changed. */
    public void updateListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Outlet) listeners.elementAt(i)).updateListeners();
        }
    }

    public void addListener(Outlet p) {
        if (!listeners.contains(p)) {
            listeners.addElement(p);
        }
    }

    public void removeListener(Outlet p) {
        listeners.removeElement(p);
    }

    public void linkPoint(Outlet p, String role, String flag) {
        links.addElement(new Object[] {p, role, flag});
    }

    public void attachPoint(Outlet p, String role) {
        linkPoint(p, role, "");
    }

    public void setEnabledState(boolean enabled) {
        rateField.setEnabled(enabled);
        calculateButton.setEnabled(enabled);
    }

    /** Reads the base fields (name, inlet, outlet, rate=); the tokenizer is left after them. */
    public void loadParams(String carac) {
        tokenizer = new StringTokenizer(carac, "\t");
        pointName = tokenizer.nextToken();
        nameField.setText(pointName);
        // the inlet and outlet points are linked by the constructor
        tokenizer.nextToken();
        tokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) {
            rateField.setValue(Util.parse(tokenizer.nextToken()));
            flowRate();
        }
    }

    /** The line loadParams reads (and a throttle's loadParams after it), without the kind. */
    public String saveParams() {
        String line = getName() + "\t" + inlet.getName() + "\t" + outlet.getName() + "\trate=" + Util.toText(flowRate());
        if (hasParams) {
            line += "\tparameter=" + Util.toText(parameterField.getValue()) + "\toption1=" + firstOptionEnabled
                + "\toption1Value=" + Util.toText(firstOptionValue) + "\toption2=" + secondOptionEnabled
                + "\toption2Value=" + Util.toText(secondOptionValue) + "\tcheck=" + optionCheckBox.isSelected();
        }
        return line;
    }

    /** The unit's calculation: the flow from its field, then the kind's solve. */
    public void Calculate() {
        flowRate();
        solve();
        valueField.setText(Util.format(power, 6, Util.userFormat));
    }

    /** Each kind of unit calculates its outlet here. */
    void solve() {
    }

    // --- used by Transfo (the combustion unit): open or closed system, its result field, the flow
    // links, its parameter line (the base line, then open=) ---
    public String displayName = "", paidText = "", flowLinkName = "", secondFlowLinkName = "";
    public String[] modes = new String[1];
    public double heatFlow, entropyFlow;
    public boolean openSystem = true, flowLinked, secondFlowLinked, calculated;
    public ProcessUnit flowSource;
    public JLabel combustionLabel = titleLabel, paidLabel = new JLabel();
    public JRadioButton openSystemButton = new JRadioButton(labels.getString("Systeme_ouvert"));
    public JRadioButton closedSystemButton = new JRadioButton(labels.getString("Systeme_ferme"));
    public DoubleChamp outputField = new DoubleChamp();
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

    /**
     * A unit with an open or closed system: the two choices and the result field go into the left
     * column of a screen 700 wide, under the flow, with the calculate button.
     */
    void addSystemChoice() {
        contentArea.setBounds(0, 0, 700, 520);
        rateField.setBounds(132, 104, 90, 24);
        contentArea.remove(valueLabel);
        contentArea.remove(valueField);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(openSystemButton);
        modeGroup.add(closedSystemButton);
        contentArea.add(openSystemButton);
        openSystemButton.setBounds(12, 204, 200, 24);
        contentArea.add(closedSystemButton);
        closedSystemButton.setBounds(12, 228, 200, 24);
        openSystemButton.addItemListener(e -> {
            openSystem = openSystemButton.isSelected();
            openSystemToggled();
        });
        closedSystemButton.addItemListener(e -> closedSystemToggled());
        calculateButton.setBounds(12, 276, 140, 28);
        JLabel outputLabel = new JLabel(bundle.getString("chaleur_degagee"));
        contentArea.add(outputLabel);
        outputLabel.setBounds(12, 324, 200, 24);
        outputField.setEditable(false);
        contentArea.add(outputField);
        outputField.setBounds(12, 348, 120, 24);
        contentArea.add(paidLabel);
        paidLabel.setBounds(12, 490, 400, 20);
    }

    protected void closedSystemToggled() {
    }

    protected void openSystemToggled() {
    }

    public void setSourcePoint(Outlet p) {
        setInlet(p);
    }

    public void setTarget(Outlet p) {
        setOutlet(p);
    }

    /** The base line (loadParams), then open=; the tokenizer is left after them. */
    public void parseParameters(String params) {
        loadParams(params);
        boolean open = Util.toBoolean(Util.extractValue(tokenizer.nextToken()));
        (open ? openSystemButton : closedSystemButton).setSelected(true);
    }

    /** The line parseParameters reads, without the kind. */
    public String saveParameters() {
        return saveParams() + "\topen=" + openSystem;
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

    // ---- diagram (rg.struc.FigThopt): relink the unit's ends, keep the diagram's link data ----
    public Object linkData;

    public void setLinkData(Object linkData) {
        this.linkData = linkData;
    }

    public void unlinkUpstream() {
        if (inlet != null) {
            inlet.removeObserver(this);
        }
        inlet = null;
    }

    public void linkUpstream(Outlet p) {
        setInlet(p);
    }

    public void unlinkDownstream() {
        if (outlet != null) {
            outlet.removeObserver(this);
        }
        outlet = null;
    }

    public void linkDownstream(Outlet p) {
        setOutlet(p);
    }
}
