/*
 * Builds a read-only text report of one Corps in a scrollable window. The report has a header, the
 * molar mass and temperature range, a component table for mixtures, and then the state fields as
 * they currently stand on the object.
 */
package rg.corps;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows a substance: name, type, molar mass, components and the last computed state. */
public class CorpsFrame extends JFrame {

    public CorpsFrame(Corps c) {
        super(c.nom);
        StringBuilder b = new StringBuilder();
        b.append(c.nom).append("  (").append(c.getClass().getSimpleName()).append(", ").append(c.type_corps).append(")\n");
        b.append(String.format("M = %.4f kg/kmol%nT range %.2f - %.2f K%n", c.M, c.Tmini, c.Tmaxi));
        Vector comp = c.getGasComposition();
        // Element 1 of the composition vector holds the names, and elements 2 and 3 hold the mole
        // and mass fractions, indexed alike.
        String[] names = (String[]) comp.elementAt(1);
        Double[] y = (Double[]) comp.elementAt(2), w = (Double[]) comp.elementAt(3);
        // A single name means a pure substance, so the table is skipped.
        if (names.length > 1) {
            b.append("component  mole fraction  mass fraction\n");
            for (int i = 0; i < names.length; i++) {
                b.append(String.format("%-8s %12.6f %14.6f%n", names[i], y[i], w[i]));
            }
        }
        b.append(String.format("last state: T = %.3f K, p = %.5f bar, h = %.3f kJ/kg, s = %.5f kJ/kg/K,%n"
                + "v = %.6g m3/kg, u = %.3f kJ/kg, x = %.4f, Cv = %.2f J/kg/K%n", c.T, c.P, c.H, c.S, c.V, c.U, c.xx, c.Cv));
        JTextArea text = new JTextArea(b.toString());
        text.setEditable(false);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        setSize(480, 300);
    }
}
