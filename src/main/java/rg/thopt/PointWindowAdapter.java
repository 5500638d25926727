/*
 * Hides the PointFrame it was built for whenever its window is asked to close. Other window events
 * keep the adapter's empty defaults.
 */
package rg.thopt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a point screen hides it. */
public class PointWindowAdapter extends WindowAdapter {

    private final PointFrame f;

    public PointWindowAdapter(PointFrame f) {
        this.f = f;
    }

    public void windowClosing(WindowEvent e) {
        f.setVisible(false);
    }
}
