package cyveVia;

import java.awt.Component;
import java.util.Vector;

import rg.thopt.ComposantExt;

/**
 * Base of the external divider nodes. The host node window is de (a Component that implements
 * ComposantExt). The calculation fills one slot per stream with setupVector and hands all slots
 * to the project with updateDivider.
 */
public class ExtDivider extends ExtProcess {

	public Component de;
	/** Incoming mainProcess, outgoing processes (nBranches, nomBranche); isBuilt: the structure is valid. */
	public int nBranches;
	public String[] nomBranche = new String[0];
	public String mainProcess = "";
	public boolean isBuilt;
	/** Per slot: [String process, Double flow] and [String point, Double T K, Double P bar, Double x]. */
	public Vector[] vTransfo, vPoints;

	public ExtDivider() {
	}

	public String getName() {
		return ((ComposantExt) de).getCompName();
	}

	/** Reads the node's incoming mainProcess and outgoing processes (nBranches, nomBranche) from the project. */
	public void getDividerStructure() {
		Vector v = proj.getProperties(new String[] {"node", getName()});
		mainProcess = (String) v.elementAt(1);
		nBranches = ((Integer) v.elementAt(2)).intValue();
		nomBranche = (String[]) v.elementAt(3);
	}

	public void setupVector(String process, String point, int slot, double flow, double T, double P, double x) {
		vTransfo[slot] = new Vector();
		vTransfo[slot].addElement(process);
		vTransfo[slot].addElement(Double.valueOf(flow));
		vPoints[slot] = new Vector();
		vPoints[slot].addElement(point);
		vPoints[slot].addElement(Double.valueOf(T));
		vPoints[slot].addElement(Double.valueOf(P));
		vPoints[slot].addElement(Double.valueOf(x));
	}

	/** Has the project set each slot's process flow and point state (slots matched by name); T, H: the inlet state. */
	public void updateDivider(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
		proj.updateDivider(vTransfo, vPoints, T, H);
	}
}
