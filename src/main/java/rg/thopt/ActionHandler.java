package rg.thopt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The combustion unit's buttons: the display button shows the linked fuel unit. */
final class ActionHandler implements ActionListener {

    private final Transfo unit;

    ActionHandler(Transfo unit) {
        this.unit = unit;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == unit.displayButton) unit.showSource();
    }
}
