/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.presentation;

import java.awt.Rectangle;
import java.util.Vector;

/** A figure made of member figures; its bounds enclose theirs. */
public class FigGroup extends Fig {

	protected Vector<Fig> figs = new Vector<Fig>();

	public void addFig(Fig f) {
		figs.addElement(f);
	}

	public Rectangle getBounds() {
		if (figs.isEmpty()) return super.getBounds();
		Rectangle r = figs.elementAt(0).getBounds();
		for (int i = 1; i < figs.size(); i++) r = r.union(figs.elementAt(i).getBounds());
		return r;
	}
}
