/*
 * Turns item events from a PointFrame's radios and check box into calls or flags on that frame,
 * matching each event's source against its widgets.
 */
package rg.thopt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Radios and boxes of a point screen: they set the known pair and the constraints. */
public class PointItemAdapter implements ItemListener {

    private final PointFrame f;

    public PointItemAdapter(PointFrame f) {
        this.f = f;
    }

    public void itemStateChanged(ItemEvent e) {
        Object s = e.getSource();
        if (s == f.psatRadio) {
            f.applySetPsat();
        } else if (s == f.setPControlledBox) {
            f.togglePControlled();
        } else if (s == f.pTKnownRadio || s == f.hpKnownRadio || s == f.psKnownRadio) {
            // Both flags are read again from the radios on any event in the group, so deselect and
            // select events give the same result. The third radio leaves both flags false.
            f.usePT = f.pTKnownRadio.isSelected();
            f.useSP = f.psKnownRadio.isSelected();
        } else if (s == f.vTKnownRadio || s == f.vuKnownRadio || s == f.vsKnownRadio) {
            f.useVT = f.vTKnownRadio.isSelected();
            f.useSV = f.vsKnownRadio.isSelected();
        }
    }
}
