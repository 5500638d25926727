/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.presentation;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A text figure. Setting the text fits the box width to the text (measured with a plain 10 point
 * font, no screen needed), keeping the left edge (justification 0), the right edge (1) or the
 * centre (2) where it was.
 */
public class FigText extends Fig {

	private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 10);
	private String text = "";
	private int justification;
	private boolean editable = true;

	public FigText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s == null ? "" : s;
		Rectangle2D r = FONT.getStringBounds(text, new FontRenderContext(null, false, false));
		int nw = (int) Math.ceil(r.getWidth());
		if (justification == 1) x += w - nw;
		else if (justification == 2) x += (w - nw) / 2;
		w = nw;
		h = Math.max(h, (int) Math.ceil(r.getHeight()));
	}

	public void setJustification(int justification) {
		this.justification = justification;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
