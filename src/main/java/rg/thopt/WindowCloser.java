package rg.thopt;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides a unit's window when the user closes it. */
final class WindowCloser extends WindowAdapter {

    private final Window window;

    WindowCloser(Window window) {
        this.window = window;
    }

    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
    }
}
