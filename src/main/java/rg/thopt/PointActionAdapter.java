/*
 * Sends each action event of one PointFrame to the frame method that matches its source widget.
 * Both the calculate button and Enter in the temperature field run Calculate, and the previous and
 * next buttons move through the project's point list.
 */
package rg.thopt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Buttons and Enter keys of a point screen; dispatched on the source. */
public class PointActionAdapter implements ActionListener {

    private final PointFrame f;

    public PointActionAdapter(PointFrame f) {
        this.f = f;
    }

    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == f.calculateButton || s == f.temperatureField) {
            f.Calculate();
        } else if (s == f.saveButton) {
            f.saveAndHide();
        } else if (s == f.substanceField) {
            f.loadCorps();
        } else if (s == f.duplicateButton) {
            f.duplicate();
        } else if (s == f.suppressButton) {
            f.suppress();
        } else if (s == f.quitButton) {
            f.setVisible(false);
        } else if (s == f.displayButton) {
            f.showCorpsInfo();
        } else if (s == f.prevButton || s == f.nextButton) {
            int n = f.project.points.size();
            int i = f.project.points.indexOf(f);
            // Without this check an empty list would make the modulo below divide by zero.
            if (n > 0) {
                // The index wraps around the list. With n = 3, next from index 2 gives (3 + 3) % 3
                // = 0, and previous from index 0 gives (-1 + 3) % 3 = 2.
                int j = ((s == f.nextButton ? i + 1 : i - 1) + n) % n;
                ((PointFrame) f.project.points.elementAt(j)).setVisible(true);
            }
        } else if (s == f.setWButton) {
            f.setHumidityFromField();
        } else if (s == f.setEpsiButton) {
            f.computeHumidityState();
        } else if (s == f.setHumidityButton) {
            f.recalcHumidity();
        }
    }
}
