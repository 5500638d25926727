package cyveVia;

import java.util.Vector;

import javax.swing.JFrame;

import rg.struc.Globals;
import rg.thopt.Projet;

/**
 * Base of the pilot windows ("drivers"). The host creates a pilot by its class name, gives it its
 * project with setProjet, and calls the public hooks below; the pilot drives the project through
 * updateHx, updateprocess and the project's own calculation.
 */
public class ExtPilot extends JFrame {

	public static final boolean RECALCULATE = true, UPDATE_T = true, UPDATE_P = true, UPDATE_X = true,
			UPDATE_UA = true, UPDATE_EPSI = true, UPDATE_DTMIN = true, UPDATE_FLOW = true, UPDATE_ETA = true,
			IS_SET_FLOW = true, UPDATE_DTSAT = true;

	public String type = "";
	public Projet proj;
	public Vector vTechno = new Vector();
	/** techno design data handed over by the host (lines separated by '\n') */
	public String technoDesignData;

	public ExtPilot() {
	}

	/** Host side: attaches the pilot to its project. */
	public void setProjet(Projet proj) {
		this.proj = proj;
	}

	/** The project given by setProjet, else the program's project. */
	public Projet getProjet() {
		return proj != null ? proj : Globals.project;
	}

	public String getCompType() {
		return type;
	}

	public String getClassDescription() {
		return "";
	}

	void setupProject() {
	}

	void setupPilot(String ligne_data) {
	}

	public void init() {
	}

	public void calculatePilot() {
	}

	public void readCompParameters(String ligne_data) {
	}

	public String saveCompParameters() {
		return "";
	}

	/** Stores the host's techno design data and (re)builds the pilot. */
	public void transferTechnoData(String ligne_data) {
		technoDesignData = ligne_data;
		init();
	}

	public void addTechnoVector(TechnoDesign techno) {
		vTechno.addElement(techno);
	}

	/**
	 * Binds each techno to its project component ({name, type, techno}), then lets the pilot apply
	 * the design data the host handed over, if any.
	 */
	public void setupTechnoDesigns(Vector v) {
		Vector vBind = new Vector();
		for (int i = 0; i < v.size(); i++) {
			TechnoDesign t = (TechnoDesign) v.elementAt(i);
			vBind.addElement(new Object[] { t.compName, t.compType, t });
		}
		proj.bindTechnoDesigns(vBind);
		if (technoDesignData != null)
			setupPilot(technoDesignData);
	}

	public void updateHx(String hxName, boolean recalculate, boolean setUA, double UA, boolean setEpsilon,
			double epsilon, boolean setDTmin, double DTmin) {
		proj.updateHx(hxName, recalculate, setUA, UA, setEpsilon, epsilon, setDTmin, DTmin);
	}

	public void updateprocess(String processName, String processType, boolean recalculate, boolean isSetFlow,
			boolean setFlow, double flow, boolean setValue, double value) {
		proj.updateprocess(processName, processType, recalculate, isSetFlow, setFlow, flow, setValue, value);
	}

	/**
	 * Mass flow of a process. A heat-exchanger name stands for its cold-side process (heatEx
	 * element 1).
	 */
	public double getProcessFlow(String name) {
		Vector v = proj.getProperties(new String[] { "heatEx", name });
		if (v != null && v.size() > 1 && v.elementAt(1) instanceof String && !"".equals(v.elementAt(1)))
			name = (String) v.elementAt(1);
		v = proj.getProperties(new String[] { "process", name });
		return ((Double) v.elementAt(3)).doubleValue();
	}
}
