package rg.thopt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides the throttle's screen when it is closed. */
class ThrottleWindowAdapter extends WindowAdapter {

    private final Throttle throttle;

    ThrottleWindowAdapter(Throttle throttle) {
        this.throttle = throttle;
    }

    public void windowClosing(WindowEvent e) {
        throttle.setVisible(false);
    }
}
