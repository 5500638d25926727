/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.presentation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * The figure of a diagram node. It takes mouse events (ignored here; subclasses act on them).
 * startTrans and endTrans bracket a change for redrawing; with no drawing they do nothing.
 */
public class FigNode extends FigGroup implements MouseListener {

	public void startTrans() {
	}

	public void endTrans() {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
