package rg.struc;

/** The name text of a diagram node. */
public class NameFigText extends EditableFigText {

	public NameFigText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
}
