package rg.thopt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides the separator window when it is closed. */
final class SeparatorWindowAdapter extends WindowAdapter {

    private final SeparatorNode node;

    SeparatorWindowAdapter(SeparatorNode node) {
        this.node = node;
    }

    public void windowClosing(WindowEvent e) {
        node.setVisible(false);
    }
}
