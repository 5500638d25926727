package rg.struc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks on the exergy balance window, its table and header: the frame handles table rows. */
class ExergyBalanceMouseListener extends MouseAdapter {

	private final ExergyBalanceFrame frame;

	ExergyBalanceMouseListener(ExergyBalanceFrame frame) {
		this.frame = frame;
	}

	public void mouseClicked(MouseEvent e) {
		frame.handleTableClick(e);
	}
}
