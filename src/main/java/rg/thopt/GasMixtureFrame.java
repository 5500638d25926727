/*
 * Lets the user type a gas mixture into a text area, one component per line as a name and a molar
 * fraction, and gives the result to a point. Both public constructors lead into one private
 * constructor, which fills the area from an existing mixture when there is one. The save button
 * reads the text, scales the fractions so they sum to 1, and then either registers and loads a new
 * mixture under the frame's name or updates the shown mixture in place.
 */
package rg.thopt;

import java.awt.BorderLayout;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rg.corps.GasMixture;

/**
 * Shows or edits a gas mixture, one component a line: name and molar fraction. Save declares a
 * new mixture under its name (or updates the shown one) and gives it to the point.
 */
public class GasMixtureFrame extends JFrame {

    final PointFrame point;
    final String name;
    GasMixture mixture;
    final JTextArea area = new JTextArea(10, 24);

    public GasMixtureFrame(PointFrame point, String name) {
        this(point, name, null);
    }

    public GasMixtureFrame(PointFrame point, GasMixture mixture) {
        this(point, mixture.nom, mixture);
    }

    /**
     * A null mixture means the frame will declare a new mixture named name when saved; otherwise
     * save edits this one.
     */
    private GasMixtureFrame(PointFrame point, String name, GasMixture mixture) {
        super(name);
        this.point = point;
        this.name = name;
        this.mixture = mixture;
        if (mixture != null) {
            for (int i = 0; i < mixture.componentNames.length; i++) {
                // Writes the same name-and-fraction pairs that save reads back.
                area.append(mixture.componentNames[i] + " " + mixture.moleFractions[i] + "\n");
            }
        }
        JButton save = new JButton(Resources.labels.getString("Sauver"));
        save.addActionListener(e -> save());
        getContentPane().add(new JLabel(name), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        getContentPane().add(save, BorderLayout.SOUTH);
        pack();
        setVisible(true);
    }

    void save() {
        Vector names = new Vector();
        Vector values = new Vector();
        // The tokens are read in pairs, so a line break and a space separate entries equally well.
        StringTokenizer t = new StringTokenizer(area.getText());
        double sum = 0;
        while (t.hasMoreTokens()) {
            names.addElement(t.nextToken());
            double y = rg.util.Util.parseDouble(t.nextToken(), rg.util.Util.userFormat);
            values.addElement(y);
            sum += y;
        }
        String[] n = new String[names.size()];
        double[] y = new double[n.length];
        // Each fraction is divided by the sum, so the entries need not add up to 1: "N2 3 O2 1"
        // gives 0.75 and 0.25.
        for (int i = 0; i < n.length; i++) {
            n[i] = (String) names.elementAt(i);
            y[i] = (Double) values.elementAt(i) / sum;
        }
        if (mixture == null) {
            // The mixture is registered first so that the GasMixture constructor can then load it
            // by name; if loading fails, the message is shown and the frame stays open.
            new GasMixture().register(name, n, y);
            try {
                mixture = new GasMixture(name, false);
            } catch (rg.corps.CorpsException e) {
                javax.swing.JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            point.project.substances.addElement(mixture);
            point.setCorps(mixture);
        } else {
            // An existing mixture keeps its identity, so points that already use it see the new
            // composition without a setCorps call.
            mixture.updateSubstComp(n, y, null);
        }
        setVisible(false);
    }
}
