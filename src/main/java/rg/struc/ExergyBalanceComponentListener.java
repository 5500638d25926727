package rg.struc;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Resizing the exergy balance window fits the table's scroll pane to it, above the Quit button. */
class ExergyBalanceComponentListener extends ComponentAdapter {

	private final ExergyBalanceFrame frame;

	ExergyBalanceComponentListener(ExergyBalanceFrame frame) {
		this.frame = frame;
	}

	public void componentResized(ComponentEvent e) {
		java.awt.Rectangle r = frame.scrollPane.getBounds();
		java.awt.Dimension d = frame.getContentPane().getSize();
		frame.scrollPane.setSize(Math.max(100, d.width - r.x - 10),
				Math.max(50, frame.quitButton.getY() - r.y - 10));
		frame.scrollPane.revalidate();
	}
}
