package rg.thopt;

import java.awt.Component;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import rg.util.DoubleChamp;

/**
 * A node window: a main process unit and its branch units (units: Object[] {unit}), the main
 * unit's outlet state (flow, h, T) and the branch table, one row per branch (name, flow, T, h).
 * Its parameters, from the project file: main unit name, then the branch unit names.
 */
public class ProcessWindow extends Resources {

    public ProcessUnit unit;
    /** The branches: Object[] {ProcessUnit}. */
    public Vector units = new Vector();
    /** The base part of the saved line: name, main unit and branch names, each tab-terminated. */
    public String prefix = "";
    public String label = "";
    public String unitName = "";
    public double temperature;
    public double flowRate;
    public double enthalpy;
    /** The branch table's cells, filled by fillRow after each calculation. */
    public Object[][] rows = new Object[0][4];

    public JPanel mainPanel = new JPanel(null);
    public JLabel titleField = new JLabel();
    public JTextField nameField = new JTextField();
    /** The slot of a node's own parameter (at 84,108 in mainPanel). */
    public Component optionalField = new JTextField();
    public JCheckBox keepPressureCheckBox = new JCheckBox(Resources.bundle.getString("garder_p"), true);
    public DoubleChamp flowField = new DoubleChamp();
    public DoubleChamp enthalpyField = new DoubleChamp();
    public DoubleChamp temperatureField = new DoubleChamp();

    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return 4;
        }

        public String getColumnName(int c) {
            return Resources.bundle.getString("col_branche" + c);
        }

        public Object getValueAt(int r, int c) {
            return rows[r][c];
        }
    };

    public ProcessWindow() {
        getContentPane().setLayout(null);
        getContentPane().add(mainPanel);
        mainPanel.setBounds(0, 0, 681, 144);
        mainPanel.add(titleField);
        titleField.setBounds(12, 8, 300, 24);
        add(new JLabel(Resources.bundle.getString("nom")), 12, 40, 72);
        mainPanel.add(nameField);
        nameField.setBounds(84, 40, 150, 24);
        nameField.setEditable(false);
        mainPanel.add(keepPressureCheckBox);
        keepPressureCheckBox.setBounds(12, 72, 250, 24);
        mainPanel.add(optionalField);
        optionalField.setBounds(84, 108, 96, 24);
        String[] names = {"debit", "h_(kJ/kg)", "T_(C)"};
        DoubleChamp[] fields = {flowField, enthalpyField, temperatureField};
        for (int i = 0; i < 3; i++) {
            add(new JLabel(Resources.bundle.getString(names[i])), 300, 40 + 32 * i, 110);
            mainPanel.add(fields[i]);
            fields[i].setBounds(410, 40 + 32 * i, 120, 24);
            fields[i].setEditable(false);
        }
        JButton calculate = new JButton(Resources.labels.getString("Calculer"));
        calculate.addActionListener(e -> Calculate());
        mainPanel.add(calculate);
        calculate.setBounds(550, 8, 110, 24);
        JScrollPane table = new JScrollPane(new JTable(model));
        getContentPane().add(table);
        table.setBounds(12, 150, 648, 220);
    }

    private void add(JLabel l, int x, int y, int w) {
        mainPanel.add(l);
        l.setBounds(x, y, w, 24);
    }

    /** Reads the main unit and the branch units (names, tab-separated) from the project. */
    public void parseParams(String segment) {
        tokenizer = new StringTokenizer(segment, "\t");
        unit = findUnit(tokenizer.nextToken());
        while (tokenizer.hasMoreTokens()) {
            units.addElement(new Object[] {findUnit(tokenizer.nextToken())});
        }
        rows = new Object[units.size()][4];
        prefix = pointName + "\t" + segment + "\t";
    }

    private ProcessUnit findUnit(String name) {
        for (int i = 0; i < project.processUnits.size(); i++) {
            ProcessUnit u = (ProcessUnit) project.processUnits.elementAt(i);
            if (u.getName().equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The node's calculation, then the branch table; the branch units go on from the new split. */
    public void Calculate() {
        calculate();
        for (int i = 0; i < units.size(); i++) {
            fillRow(i + 1, (Object[]) units.elementAt(i));
            ((ProcessUnit) ((Object[]) units.elementAt(i))[0]).Calculate();
        }
        model.fireTableDataChanged();
    }

    public void calculate() {
    }

    /** Fills rows[row-1] from the branch courant. */
    protected void fillRow(int row, Object[] courant) {
    }
}
