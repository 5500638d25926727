package rg.thopt;

import javax.swing.JFrame;
import javax.swing.JLabel;

import rg.corps.ExternalMixture;

/** Shows an external mixture and gives it to the point. */
public class ExternalMixtureFrame extends JFrame {

    public ExternalMixtureFrame(PointFrame point, ExternalMixture m) {
        super(m.nom);
        if (point.project.findSubstance(m.nom) == null) {
            point.project.substances.addElement(m);
        }
        if (point.corps != m) {
            point.setCorps(m);
        }
        getContentPane().add(new JLabel(m.nom + "   M = " + m.M + " kg/kmol"));
        pack();
        setVisible(true);
    }
}
