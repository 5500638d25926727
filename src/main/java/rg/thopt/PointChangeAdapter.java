/*
 * Refreshes a PointFrame's labels whenever its tab pane changes. Change events from any other
 * source are ignored.
 */
package rg.thopt;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Tab changes of a point screen. */
public class PointChangeAdapter implements ChangeListener {

    private final PointFrame f;

    public PointChangeAdapter(PointFrame f) {
        this.f = f;
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == f.tabs) {
            f.updateLabels();
        }
    }
}
