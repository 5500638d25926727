package rg.struc;

import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.FigText;

/** A text of a diagram node that a press puts into in-place editing. */
public class EditableFigText extends FigText {

	boolean editing;

	public EditableFigText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public void mousePressed(MouseEvent mouseevent) {
		editing = true;
	}
}
