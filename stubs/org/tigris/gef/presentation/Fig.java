/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/** A figure: bounds, line width, fill and the model object it shows. */
public class Fig {

	protected int x;
	protected int y;
	protected int w;
	protected int h;
	protected int lineWidth = 1;
	protected boolean filled;
	protected Color lineColor = Color.black;
	protected Color fillColor = Color.white;
	private Object owner;

	public Fig() {
	}

	public Fig(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setFillColor(Color color) {
		fillColor = color;
	}

	/** A copy: changing it leaves the figure as it is. */
	public Rectangle getBounds() {
		return new Rectangle(x, y, w, h);
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/** Tool tip text for the figure; none by default. */
	public String getTipString(MouseEvent e) {
		return null;
	}

	public boolean isResizable() {
		return true;
	}
}
