package rg.struc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The buttons of the exergy balance window. Quit and Export share an action command, so the
 * button is told by the event's source.
 */
class ExergyBalanceActionListener implements ActionListener {

	private final ExergyBalanceFrame frame;

	ExergyBalanceActionListener(ExergyBalanceFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == frame.quitButton) {
			frame.setVisible(false);
		} else if (source == frame.exportButton) {
			frame.exportBalance();
		} else if (source == frame.computeButton) {
			frame.recalculate();
		}
	}
}
