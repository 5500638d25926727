/*
 * Only the window-closing event is handled: it hides the held frame rather than disposing it, so
 * the same frame can be shown again.
 */
package rg.struc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the exergy balance window hides it. */
class ExergyBalanceWindowListener extends WindowAdapter {

	private final ExergyBalanceFrame frame;

	ExergyBalanceWindowListener(ExergyBalanceFrame frame) {
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.setVisible(false);
	}
}
