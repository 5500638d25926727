package rg.thopt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the substance field opens the substance selector. */
public class PointMouseAdapter extends MouseAdapter {

    private final PointFrame f;

    public PointMouseAdapter(PointFrame f) {
        this.f = f;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == f.substanceField) {
            f.onMouseClick(e);
        }
    }
}
