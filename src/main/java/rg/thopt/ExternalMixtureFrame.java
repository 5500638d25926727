package rg.thopt;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rg.corps.ExternalMixture;

/**
 * Shows an external mixture and gives it to the point (the project's external mixture of that
 * name, else the one just loaded): the plug-in's systems (getMixtures) and the fractions of the
 * chosen one (molar or mass, as the plug-in takes them, separated by spaces); OK selects them,
 * lists the mixture in the project, recalculates the point and closes.
 */
public class ExternalMixtureFrame extends JFrame {

    public ExternalMixtureFrame(PointFrame point, ExternalMixture loaded) {
        super(loaded.nom);
        rg.corps.Corps known = point.project.findSubstance(loaded.nom);
        ExternalMixture m = known instanceof ExternalMixture ? (ExternalMixture) known : loaded;
        if (known == null) {
            point.project.substances.addElement(m);
        }
        if (point.corps != m) {
            point.setCorps(m);
        }
        cyveVia.ExtSubstance x = (cyveVia.ExtSubstance) m.ext;
        Vector systems = m.ext.getMixtures();
        JComboBox<String> system = new JComboBox<>();
        for (int i = 0; i < systems.size(); i++) {
            Object[] s = (Object[]) systems.elementAt(i);
            system.addItem(s[0] + "  (" + String.join(", ", (String[]) s[1]) + ")");
            if (s[0].equals(x.selectedSyst)) {
                system.setSelectedIndex(i);
            }
        }
        String shown = "1";
        for (int i = 0; x.fract_mol != null && i < x.fract_mol.length; i++) {
            shown = (i == 0 ? "" : shown + " ") + x.fract_mol[i];
        }
        JTextField fractions = new JTextField(shown, 20);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            String[] f = fractions.getText().trim().split("\\s+");
            double[] y = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                y[i] = rg.util.Util.parseDouble(f[i], rg.util.Util.userFormat);
            }
            m.ext.updateComp((String) ((Object[]) systems.elementAt(system.getSelectedIndex()))[0], m.isMolarFraction() ? 0 : 1, y);
            Vector elements = ((Projet) point.project).elements; // saved before the points, as an extsubst line
            if (!elements.contains(m)) {
                elements.insertElementAt(m, 0);
            }
            point.Calculate();
            dispose();
        });
        JPanel p = new JPanel();
        p.add(new JLabel(m.nom + "   M = " + m.M + " kg/kmol"));
        p.add(system);
        p.add(new JLabel(m.isMolarFraction() ? "molar fractions" : "mass fractions"));
        p.add(fractions);
        p.add(ok);
        getContentPane().add(p);
        setSize(520, 140);
        setVisible(true);
    }
}
