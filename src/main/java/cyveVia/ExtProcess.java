package cyveVia;

import java.util.Vector;

import javax.swing.JPanel;

import rg.corps.Corps;
import rg.thopt.ComponentType;
import rg.thopt.Projet;
import rg.thopt.TransfoExterne;

/**
 * Base of the external processes (and, through ExtMixer and ExtDivider, of the external nodes).
 * The host TransfoExterne embeds JPanel1, a ComponentType like its own process panels, whose
 * calcProcess, readCaract, saveCaract and getType hand on to calculateProcess,
 * readCompParameters, saveCompParameters and getType here. The host sets proj and tfe (nodes: proj
 * and me or de) before init() and calculateProcess(). Points and substances are the project's own:
 * getPointProperties and getSubstProperties only copy their current values into the fields.
 */
public class ExtProcess {

	/** Settings panel of the component, hosted as a ComponentType. */
	public JPanel JPanel1 = new Panel();
	public String type = "";
	public String[] thermoCouplerTypes = new String[0];
	public TransfoExterne tfe;
	public Projet proj;
	public String tab = "\t";

	/** Last point read (T K, P bar, H, U kJ/kg, S kJ/(kg K), X quality), its substance name and object. */
	public double Tpoint, Ppoint, Hpoint, Spoint, Upoint, Xpoint;
	public String nomCorps;
	public Corps lecorps;
	/**
	 * Current state of the last substance read: H kJ/kg, M kg/kmol, quality; typeSubst is 3 for a
	 * pure gas, 4 for a gas mixture, else the Corps's typeCorps (2 water, 5 refrigerant, 6 external).
	 */
	public double Hsubst, Msubst, Xsubst;
	public int typeSubst;

	/** True when the component gives its own exergy terms (W), read by the host's exergy balance. */
	public boolean exergyExtensor;
	public double etaExer, deltaXhi, deltaXhProduct, tauPlus, deltaXhPlus, tauProduct, xqPlus;

	public ExtProcess() {
	}

	public String getType() {
		return type;
	}

	public String getCompType() {
		return type;
	}

	public String getClassDescription() {
		return type;
	}

	/** The name of the hosting process. */
	public String getName() {
		return tfe.getCompName();
	}

	public void init() {
	}

	public void calculateProcess() {
	}

	public void readCompParameters(String line) {
	}

	public String saveCompParameters() {
		return "";
	}

	public void setExergyExtensor(boolean b) {
		exergyExtensor = b;
	}

	/** Loads the named point of the project into Tpoint ... Xpoint, nomCorps and lecorps (the point's substance). */
	public void getPointProperties(String point) {
		Vector v = proj.getProperties(new String[] {"point", point});
		nomCorps = (String) v.elementAt(1);
		Tpoint = ((Double) v.elementAt(2)).doubleValue();
		Ppoint = ((Double) v.elementAt(3)).doubleValue();
		Hpoint = ((Double) v.elementAt(4)).doubleValue();
		Spoint = ((Double) v.elementAt(5)).doubleValue();
		Xpoint = ((Double) v.elementAt(7)).doubleValue();
		Upoint = ((Double) v.elementAt(8)).doubleValue();
		lecorps = (Corps) v.elementAt(10);
	}

	/**
	 * Copies the current state of the substance (the last CalcPropCorps or inversion) into Hsubst,
	 * Msubst, Xsubst and typeSubst. lecorps stays the last point's object when the name is its own.
	 */
	public void getSubstProperties(String nom) {
		if (lecorps == null || !nom.equals(nomCorps)) lecorps = proj.getSubstance(nom);
		Hsubst = lecorps.H;
		Msubst = lecorps.M;
		Xsubst = lecorps.getQuality()[0];
		typeSubst = lecorps.typeCorps == 1 ? 3 : lecorps.typeCorps == 3 ? 4 : lecorps.typeCorps;
	}

	/** [Double T K, Double P bar, Double X]: the state handed to tfe.setupPointAmont/Aval. */
	public Vector getProperties() {
		Vector v = new Vector();
		v.addElement(Double.valueOf(Tpoint));
		v.addElement(Double.valueOf(Ppoint));
		v.addElement(Double.valueOf(Xpoint));
		return v;
	}

	/** [String process, Double e1 useful, Double e2 purchased, Double e3 other] (kW), for updateProcess. */
	public Vector setEnergyTypes(String process, double e1, double e2, double e3) {
		Vector v = new Vector();
		v.addElement(process);
		v.addElement(Double.valueOf(e1));
		v.addElement(Double.valueOf(e2));
		v.addElement(Double.valueOf(e3));
		return v;
	}

	/** The panel as the host's process panel type. */
	class Panel extends ComponentType {
		public String getType() {
			return ExtProcess.this.getType();
		}

		public void calcProcess() {
			calculateProcess();
		}

		public void readCaract(String line) {
			readCompParameters(line);
		}

		public String saveCaract() {
			return saveCompParameters();
		}
	}
}
