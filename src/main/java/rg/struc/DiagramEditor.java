package rg.struc;

/** The diagram editor: it runs the commands given to it. */
public class DiagramEditor {

	public void executeCmd(RefreshCmd cmd, Object event) {
		cmd.doIt();
	}
}
