package rg.thopt;

import rg.corps.Corps;

/** A point of the project. */
public class Outlet extends PointFrame {

    public Outlet(String name, ProjetDemo project, Corps corps) {
        super(name, project, corps);
    }

    public Outlet(String name, ProjetDemo project, Corps corps, String line) {
        super(name, project, corps, line);
    }

    // --- used by SeparatorNode ---
    /** Shows the point's substance and quality again (after a node has changed them). */
    public void updateComposition() {
        substanceField.setText(corps.nom);
        qualityField.showValue(quality, 8);
    }
}
