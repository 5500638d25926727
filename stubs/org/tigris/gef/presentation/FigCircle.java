/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.presentation;

import java.awt.Color;

/** A circle (ellipse) in the given box; filled when a fill colour is given. */
public class FigCircle extends Fig {

	public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) {
		super(x, y, w, h);
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		filled = fillColor != null;
	}
}
