/*
 * Builds a Swing window that sets up an evaporator model and a condenser model on the current
 * project, then sizes them on request. init creates the eight PointThopt points and the
 * TechnoEvaporator and TechnoCondensor objects, passes them to addTechnoVector and then to
 * setupTechnoDesigns. The "Initial settings" button runs init on first use, reads each exchanger's
 * UA from the project, refreshes its four points, runs makeDesign and shows U, UA and the
 * resulting area. readCompParameters and saveCompParameters move the two models' settings strings
 * in and out, keeping them in echSettings and condSettings while the models do not exist yet.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class EvaporatorExchangerDriver extends ExtPilot {

	public EvaporatorExchangerDriver() {

		super();

		// The content pane has a null layout, so every widget below is placed only by its
		// setBounds call, in pixels from the content pane's origin.
		setTitle("ORC cycle driver");
		getContentPane().setLayout(null);
		setSize(640, 590);
		// This goes through the override below, which with false does not move the window.
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(216, 24, 156, 36);
		JLabel10.setText("Design settings");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12, 24, 553, 25);
		JLabel13.setText("given A Ech");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new Color(102, 102, 153));
		JLabel13.setBounds(12, 132, 161, 22);
		getContentPane().add(AdesignEch_value);
		AdesignEch_value.setBackground(Color.white);
		AdesignEch_value.setBounds(180, 132, 100, 24);
		JLabel15.setText("heat exchanger UA");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12, 96, 156, 24);
		UAech_value.setSelectionColor(new Color(204, 204, 255));
		UAech_value.setSelectedTextColor(Color.black);
		UAech_value.setCaretColor(Color.black);
		UAech_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(UAech_value);
		UAech_value.setBackground(Color.white);
		UAech_value.setBounds(180, 96, 100, 24);
		JLabel9.setText("calculated A Ech");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(300, 132, 156, 24);
		AcalculatedEch_value.setSelectionColor(new Color(204, 204, 255));
		AcalculatedEch_value.setSelectedTextColor(Color.black);
		AcalculatedEch_value.setCaretColor(Color.black);
		AcalculatedEch_value.setDisabledTextColor(new Color(153, 153, 153));
		// The calculated area and U fields are read-only because bInitialSettings_actionPerformed
		// fills them from the design results.
		AcalculatedEch_value.setEditable(false);
		getContentPane().add(AcalculatedEch_value);
		AcalculatedEch_value.setBounds(468, 132, 100, 24);
		JLabel1.setText("heat exchanger U");
		getContentPane().add(JLabel1);
		JLabel1.setForeground(new Color(102, 102, 153));
		JLabel1.setBounds(300, 96, 190, 22);
		U_value.setEditable(false);
		getContentPane().add(U_value);
		U_value.setBounds(468, 96, 100, 24);
		JLabel14.setText("given A Cond");
		getContentPane().add(JLabel14);
		JLabel14.setForeground(new Color(102, 102, 153));
		JLabel14.setBounds(12, 232, 161, 22);
		getContentPane().add(AdesignCond_value);
		AdesignCond_value.setBackground(Color.white);
		AdesignCond_value.setBounds(180, 232, 100, 24);
		JLabel16.setText("Condenser UA");
		getContentPane().add(JLabel16);
		JLabel16.setBounds(12, 196, 156, 24);
		UAcond_value.setSelectionColor(new Color(204, 204, 255));
		UAcond_value.setSelectedTextColor(Color.black);
		UAcond_value.setCaretColor(Color.black);
		UAcond_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(UAcond_value);
		UAcond_value.setBackground(Color.white);
		UAcond_value.setBounds(180, 196, 100, 24);
		JLabel8.setText("calculated A Cond");
		getContentPane().add(JLabel8);
		JLabel8.setBounds(300, 232, 156, 24);
		AcalculatedCond_value.setSelectionColor(new Color(204, 204, 255));
		AcalculatedCond_value.setSelectedTextColor(Color.black);
		AcalculatedCond_value.setCaretColor(Color.black);
		AcalculatedCond_value.setDisabledTextColor(new Color(153, 153, 153));
		AcalculatedCond_value.setEditable(false);
		getContentPane().add(AcalculatedCond_value);
		AcalculatedCond_value.setBounds(468, 232, 100, 24);
		JLabel2.setText("condenser U");
		getContentPane().add(JLabel2);
		JLabel2.setForeground(new Color(102, 102, 153));
		JLabel2.setBounds(300, 196, 190, 22);
		Ucond_value.setEditable(false);
		getContentPane().add(Ucond_value);
		Ucond_value.setBounds(468, 196, 100, 24);
		getContentPane().add(JLabelFluid);
		JLabelFluid.setForeground(new Color(102, 102, 153));
		JLabelFluid.setBounds(150, 260, 190, 22);
		JLabelFluid.setText("");

		// Closing the window disposes of this driver through EvaporatorExchangerDriver_WindowClosing.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);

		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);

		// Sets the type field declared in ExtPilot, not a local variable.
		type = "TechnoEvaporator driver";
	}

	public String getClassDescription() {
		return "driver for an evaporator\n\n\n" + "author : A. Sample february 2013";
	}

	void setupProject() {

	}

	/**
	 * Each time the window is shown it is moved back to screen position (50, 50).
	 */
	public void setVisible(boolean b) {
		if (b) {
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	/**
	 * The size is captured before super.addNotify so the frame can be grown by its insets, leaving
	 * the 640 x 590 client area for the absolute layout; components are shifted by the same
	 * insets. fComponentsAdjusted limits this to the first call, since addNotify can run again
	 * after removeNotify and would otherwise grow and shift everything twice.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;
		// Adjust components according to the insets
		Insets ins = getInsets();

		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component[] components = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Forwards windowClosing to the driver only when the event comes from that same driver window.
	 */
	static class SymWindow extends WindowAdapter {
		final EvaporatorExchangerDriver owner;

		SymWindow(EvaporatorExchangerDriver driver) {
			owner = driver;
		}

		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == owner)
				owner.EvaporatorExchangerDriver_WindowClosing(event);
		}
	}

	void EvaporatorExchangerDriver_WindowClosing(WindowEvent event) {
		dispose();
	}

	boolean isBuilt = false;

	/**
	 * Set by init and checked by the button handler, so the first click builds the models before
	 * using them.
	 */
	boolean isInitialized = false;

	JButton bInitialSettings = new JButton();
	JLabel JLabel10 = new JLabel();
	JLabel JLabel13 = new JLabel();

	JTextField AdesignEch_value = new JTextField();
	JLabel JLabel15 = new JLabel();
	JTextField UAech_value = new JTextField();
	JLabel JLabel9 = new JLabel();

	JTextField AcalculatedEch_value = new JTextField();
	JLabel JLabel1 = new JLabel();
	JTextField U_value = new JTextField();

	JTextField AdesignCond_value = new JTextField();
	JLabel JLabel16 = new JLabel();
	JTextField UAcond_value = new JTextField();
	JLabel JLabel8 = new JLabel();

	JTextField AcalculatedCond_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JLabel JLabel14 = new JLabel();
	JTextField Ucond_value = new JTextField();

	JLabel JLabelFluid = new JLabel();

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
		}
	}

	/**
	 * Each call creates new PointThopt, TechnoEvaporator and TechnoCondensor objects and hands
	 * them to addTechnoVector again. transferTechnoData calls it unconditionally, while the button
	 * handler calls it only if isInitialized is false.
	 */
	public void init() {
		isInitialized = true;
		// initialisation variable projet
		proj = getProjet();

		setupProject();

		// initialisation techno echangeur
		hxName = "Exchanger";
		hotUpstream = new PointThopt(proj, "arrivee puits");
		hotDownstream = new PointThopt(proj, "retour puits");
		coldUpstream = new PointThopt(proj, "sortie pompe");
		coldDownstream = new PointThopt(proj, "entree turbine");
		technoExchanger = new TechnoEvaporator(proj, hxName, hotUpstream, hotDownstream, coldUpstream, coldDownstream);
		// The evaporator always reads echSettings, even while it is still empty. The condenser
		// reads condSettings only when readCompParameters has stored a non-empty value.
		technoExchanger.readCaract(echSettings);
		addTechnoVector(technoExchanger);
		// The fluid label shows the substance of the cold inlet point, which is the fluid of the
		// cycle.
		JLabelFluid.setText("Fluide : " + coldUpstream.corps.name);

		// initialisation techno condenseur
		condName = "condenseur";
		condUpstream = new PointThopt(proj, "2turbine");
		condDownstream = new PointThopt(proj, "3condens");
		coldWaterInlet = new PointThopt(proj, "eau froide");
		coldWaterOutlet = new PointThopt(proj, "2froid");
		technoCondenser = new TechnoCondensor(proj, condName, condUpstream, condDownstream, coldWaterInlet,
				coldWaterOutlet);
		if (!condSettings.equals("")) {
			technoCondenser.readCaract(condSettings);
		}
		addTechnoVector(technoCondenser);
		// finalisation design
		setupTechnoDesigns(vTechno);

	}

	String tab = new String("\t");
	String ligne = new String("\n");
	String hxName;
	String condName;
	String echSettings = "";
	String compressorName = "";
	String condSettings = "";
	TechnoEvaporator technoExchanger;
	TechnoCondensor technoCondenser;

	// design parameters
	double Te;
	double Tf;
	double massFlow;
	double DTsurch; // superheating
	double DTssrefr; // superrefrigeration
	double Aech;
	double Uech;
	double AechReel;
	double AcondReel;
	double U_ech;
	double Preservoir;
	double tauTurb;
	double DeltaHech;
	double mCpmin;
	double mCpmax;
	double NUT;
	double R;
	double epsilon;
	double AdesignEch;
	double DeltaH;
	double UAech;
	double UAcond;
	double T2;
	double Tech;
	double Pech;
	double Vech;
	double Hech;
	double mCpEau;
	double mCpAir;
	double lambdaVol;
	double N_value;
	double Vs;

	PointThopt hotUpstream;
	PointThopt hotDownstream;
	PointThopt coldUpstream;
	PointThopt coldDownstream;
	PointThopt amontCompr;
	PointThopt condUpstream;
	PointThopt condDownstream;
	PointThopt coldWaterInlet;
	PointThopt coldWaterOutlet;

	/**
	 * Works in two independent blocks, evaporator then condenser. Each block is skipped when its
	 * name is empty, which only happens if init has not set the names.
	 */
	void bInitialSettings_actionPerformed(ActionEvent event) {
		if (!isInitialized)
			init();
		// initialisation variable projet
		Vector vProp;
		String[] args = new String[2];
		args[0] = "project";
		args[1] = "";
		String msg;

		// The first element of the project properties is taken as the flow unit. Any unit other
		// than "kg/s" only triggers a warning, and the design still runs.
		vProp = proj.getProperties(args);
		String flowUnit = (String) vProp.elementAt(0);
		if (!flowUnit.equals("kg/s")) {
			msg = "Watch out! the flow rate unit should be\"kg/s\".\n"
					+ "You may have discrepancies between your units \n" + "and those used for heat exchanger design";
			JOptionPane.showMessageDialog(this, msg);
		}

		// version avec UA donne

		if (!hxName.equals("")) {
			args = new String[2];
			args[0] = "heatEx";
			args[1] = hxName;
			vProp = proj.getProperties(args);
			// Element 15 of the "heatEx" property vector is read as the exchanger's UA. The cast
			// needs that element to be a Double.
			UAech = ((Double) vProp.elementAt(15)).doubleValue();

			// requete sur les 4 points
			hotUpstream.getProperties();
			hotDownstream.getProperties();
			coldUpstream.getProperties();
			coldDownstream.getProperties();

			// update de techno
			technoExchanger.UA = UAech;
			technoExchanger.makeDesign();

			U_value.setText(Util.aff_d(technoExchanger.getU(), 4));
			UAech_value.setText(Util.aff_d(UAech, 4));

			// The design area is read back from the techno object's ADesign_value text field and
			// shown with 4 decimals; U comes from getU after the same design.
			AechReel = Util.lit_d(technoExchanger.ADesign_value.getText());
			AcalculatedEch_value.setText(Util.aff_d(AechReel, 4));
		}

		// Same sequence for the condenser, with its own UA, its four points and its own result
		// fields.
		if (!condName.equals("")) {
			args = new String[2];
			args[0] = "heatEx";
			args[1] = condName;
			vProp = proj.getProperties(args);
			UAcond = ((Double) vProp.elementAt(15)).doubleValue();

			// requete sur les 4 points
			condUpstream.getProperties();
			condDownstream.getProperties();
			coldWaterInlet.getProperties();
			coldWaterOutlet.getProperties();

			// update de techno
			technoCondenser.UA = UAcond;
			technoCondenser.makeDesign();

			Ucond_value.setText(Util.aff_d(technoCondenser.getU(), 4));
			UAcond_value.setText(Util.aff_d(UAcond, 4));

			AcondReel = Util.lit_d(technoCondenser.ADesign_value.getText());
			AcalculatedCond_value.setText(Util.aff_d(AcondReel, 4));
		}

	}

	/**
	 * A null argument keeps the previous technoDesignData; init runs in both cases.
	 */
	public void transferTechnoData(String ligne_data) {

		if (ligne_data != null)
			technoDesignData = ligne_data;
		init();
	}

	/**
	 * Parses newline-separated settings lines. A "HeatEx" line whose component equals hxName must
	 * be followed by two more lines, hot side first and then cold side, which are consumed here.
	 * If those lines are missing, nextToken throws NoSuchElementException. Only the evaporator is
	 * bound, as a {name, type, techno} triple passed to bindTechnoDesigns. hxName is set by init,
	 * so a match can only occur after init.
	 */
	void setupPilot(String ligne_data) {

		String comp;
		String type;
		String value;
		Vector vSettings = new Vector();
		Object binding[];

		StringTokenizer st = new StringTokenizer(ligne_data, "\n");
		while (st.hasMoreTokens()) {
			String ligne = st.nextToken();
			type = Util.extr_value(ligne, "compType");
			comp = Util.extr_value(ligne, "component");
			value = "";

			if (type.equals("HeatEx")) {
				value = Util.extr_value(ligne, "ADesign_value");
				if (comp.equals(hxName)) {
					// Without an ADesign_value entry the design area fields keep their old text,
					// but the two side-parameter lines are still read and the binding is still
					// made.
					if (value != null) {
						AdesignEch = Util.lit_d(value);
						AdesignEch_value.setText(Util.aff_d(AdesignEch, 4));
						technoExchanger.ADesign_value.setText(value);
					}
					ligne = st.nextToken(); // lecture parametres cote chaud
					technoExchanger.techc.readCompParameters(ligne);
					ligne = st.nextToken(); // lecture parametres cote froid
					technoExchanger.techf.readCompParameters(ligne);

					binding = new Object[3];
					binding[0] = comp;
					binding[1] = type;
					binding[2] = technoExchanger;
					vSettings.addElement(binding);
				}
			}
		}

		proj.bindTechnoDesigns(vSettings);
	}

	/*
	 * le jeu de reglages des composants de la boucle (evap & cond)
	 */
	public void readCompParameters(String ligne_data) {

		String value = "";

		// Each settings string is stored so a later init can apply it. If the model already exists
		// it is also applied at once.
		value = Util.extr_value3(ligne_data, "technoExchanger");
		if (value != null) {
			echSettings = value;
			if (technoExchanger != null)
				technoExchanger.readCaract(echSettings);
		}

		value = Util.extr_value3(ligne_data, "technoCondenser");
		if (value != null) {
			condSettings = value;
			if (technoCondenser != null)
				technoCondenser.readCaract(condSettings);
		}

	}

	/**
	 * Produces "#technoExchanger=...#\t#technoCondenser=...#\t". Live values from saveCaract are
	 * used only when both models exist; otherwise both stored strings are written back unchanged,
	 * so settings read before init survive a save.
	 */
	public String saveCompParameters() {
		String h = "";
		if (technoExchanger != null && technoCondenser != null) {
			h += "#technoExchanger=" + technoExchanger.saveCaract() + "#" + tab + "#technoCondenser="
					+ technoCondenser.saveCaract() + "#" + tab + "";
		} else {
			h += "#technoExchanger=" + echSettings + "#" + tab + "#technoCondenser=" + condSettings + "#" + tab + "";
		}
		return h;
	}
}
