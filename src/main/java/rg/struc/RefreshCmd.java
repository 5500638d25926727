package rg.struc;

/** Brings the diagram up to date: every component description frame recomputes its balance. */
public class RefreshCmd {

	public void doIt() {
		for (int i = 0; i < Globals.componentFrames.size(); i++) {
			((ComponentDescriptionFrame) Globals.componentFrames.elementAt(i)).refresh();
		}
	}
}
