package cyveVia;

import java.awt.Component;
import java.util.Vector;

import rg.thopt.ComposantExt;

/**
 * Base of the external mixer nodes. The host node window is me (a Component that implements
 * ComposantExt); it is the parent of the dialogs.
 */
public class ExtMixer extends ExtProcess {

	public Component me;
	/** Incoming processes, and the process leaving the mixer; isBuilt: the structure is valid. */
	public int nBranches;
	public String[] nomBranche = new String[0];
	public String mainProcess = "";
	public boolean isBuilt;

	public ExtMixer() {
	}

	public String getName() {
		return ((ComposantExt) me).getCompName();
	}

	/** Reads the node's incoming processes (nBranches, nomBranche) and outgoing mainProcess from the project. */
	public void getMixerStructure() {
		Vector v = proj.getProperties(new String[] {"node", getName()});
		mainProcess = (String) v.elementAt(1);
		nBranches = ((Integer) v.elementAt(2)).intValue();
		nomBranche = (String[]) v.elementAt(3);
	}
}
