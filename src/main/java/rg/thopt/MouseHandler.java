package rg.thopt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the fuel field chooses the fuel unit. */
final class MouseHandler extends MouseAdapter {

    private final Transfo unit;

    MouseHandler(Transfo unit) {
        this.unit = unit;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == unit.fuelSourceField) unit.chooseTransfo(e);
    }
}
