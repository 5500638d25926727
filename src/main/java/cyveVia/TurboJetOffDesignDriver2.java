/*
 * Computes an off-design operating point of a single-flow turbojet from a Swing window, reporting
 * specific thrust and specific fuel consumption from flight Mach number, ambient pressure and
 * temperature, turbine inlet temperature, rotation speed and the constants Kt, Kc and Kn. init
 * runs on first use and builds turbine, compressor and nozzle technology objects on project points
 * "1" to "5". calculatePilot bisects on rotation speed through f_dicho; each trial runs
 * calcTurboJet, where Minpack lmdif2 adjusts turbine mass flow and compression ratio through fcn,
 * and then getNozzleFlow returns the nozzle-constant residue. turbineMassFlow, comprRatio,
 * compressorFlow and rotationSpeed are shared fields that every callback overwrites, so the order
 * of calls matters.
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import optimization.Lmdif_fcn;
import optimization.Lmdif_fcn2;
import optimization.Minpack_f77;
import optimization.Minpack2_f77;

public class TurboJetOffDesignDriver2 extends ExtPilot implements Lmdif_fcn, Lmdif_fcn2, Inversable {

	boolean isInitialized = false;
	Diffuser diff;
	Nozzle[] nozzle;
	/**
	 * Set to true only by setupProject, when exactly one diffuser and one nozzle are found; init
	 * can then reset it to false, and calculatePilot does nothing while it is false.
	 */
	boolean isBuilt = false;
	String[] composant;
	String[] nomComposant;
	String[] nomNozz;
	String combustionChamberName = "";
	String compressorName = "";
	String nomDiff = "";
	String turbineName = "";
	String nozzleName = "";
	double Ma;
	double Pext;
	double Text;
	double combustionFlow;
	double Kc;
	double Kt;
	double Kn;
	double turbineMassFlow;
	double rotationSpeed;
	double reductionFactor;
	double compressorFlow;
	double comprRatio;
	double[] taux;
	double[] thrust;
	double[] conso;
	String tab = new String("\t");
	String ligne = new String("\n");
	PointThopt turbUpstream;
	PointThopt turbDownstream;
	PointThopt comprUpstream;
	PointThopt comprDownstream;
	PointThopt nozzleDownstream;
	TechnoTurb technoTurbine;
	TechnoGenericTurboCompr technoCompr;
	TechnoNozzle technoNozzle;
	/**
	 * Counted by fcn and fcn2 and never reset, so the printed counts add up over every solve made
	 * since the window was created.
	 */
	int nfev = 0;
	int njev = 0;
	int nfev2 = 0;
	int njev2 = 0;

	/**
	 * The component fields declared further down are created by their initializers before this
	 * body runs, so they can be configured here; with a null layout, every widget is placed by its
	 * absolute bounds.
	 */
	public TurboJetOffDesignDriver2() { //constructeur
		setTitle("airplane thrust");
		getContentPane().setLayout(null);
		setSize(640, 579);
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(420, 12, 156, 36);
		JLabel1.setText("plane mach number");
		getContentPane().add(JLabel1);
		JLabel1.setBounds(12, 32, 156, 24);
		getContentPane().add(planeMach_value);
		planeMach_value.setBounds(180, 32, 96, 24);
		planeMach_value.setText("0.9");
		planeMach_value.setSelectionColor(new Color(204, 204, 255));
		planeMach_value.setSelectedTextColor(java.awt.Color.black);
		planeMach_value.setCaretColor(java.awt.Color.black);
		planeMach_value.setDisabledTextColor(new Color(153, 153, 153));
		JLabel2.setText("ambient pressure (bar)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(12, 68, 156, 24);
		getContentPane().add(ambientP_value);
		ambientP_value.setBounds(180, 68, 96, 24);
		ambientP_value.setText("0.265");
		ambientP_value.setSelectionColor(new Color(204, 204, 255));
		ambientP_value.setSelectedTextColor(java.awt.Color.black);
		ambientP_value.setCaretColor(java.awt.Color.black);
		ambientP_value.setDisabledTextColor(new Color(153, 153, 153));
		JLabel3.setText("ambient temperature (K)");
		getContentPane().add(JLabel3);
		JLabel3.setBounds(12, 104, 156, 24);
		getContentPane().add(ambientT_value);
		ambientT_value.setBounds(180, 104, 96, 24);
		ambientT_value.setText("222.15");
		ambientT_value.setSelectionColor(new Color(204, 204, 255));
		ambientT_value.setSelectedTextColor(java.awt.Color.black);
		ambientT_value.setCaretColor(java.awt.Color.black);
		ambientT_value.setDisabledTextColor(new Color(153, 153, 153));
		JLabel4.setText("specific thrust");
		getContentPane().add(JLabel4);
		JLabel4.setForeground(java.awt.Color.red);
		JLabel4.setBounds(12, 276, 156, 24);
		thrust_value.setSelectionColor(new Color(204, 204, 255));
		thrust_value.setSelectedTextColor(java.awt.Color.black);
		thrust_value.setCaretColor(java.awt.Color.black);
		thrust_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(thrust_value);
		thrust_value.setBounds(180, 276, 96, 24);
		fuel_value.setSelectionColor(new Color(204, 204, 255));
		fuel_value.setSelectedTextColor(java.awt.Color.black);
		fuel_value.setCaretColor(java.awt.Color.black);
		fuel_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(fuel_value);
		fuel_value.setBounds(180, 312, 96, 24);
		JLabel5.setText("specific fuel consumption");
		getContentPane().add(JLabel5);
		JLabel5.setForeground(java.awt.Color.red);
		JLabel5.setBounds(12, 312, 156, 24);
		bCalculate.setText("Calculate ");
		bCalculate.setActionCommand("Calculate ");
		getContentPane().add(bCalculate);
		bCalculate.setBounds(384, 58, 156, 40);
		// Overrides the bounds set when the button was first added, so the button sits at x 384
		// beside Calculate.
		bInitialSettings.setBounds(384, 12, 156, 40);
		JLabel7.setText("Single compression ratio calculation");
		getContentPane().add(JLabel7);
		JLabel7.setForeground(java.awt.Color.blue);
		JLabel7.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel7.setBounds(12, 132, 553, 25);
		JLabel10.setText("Exterior conditions");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(java.awt.Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12, 0, 553, 25);
		Nref_value.setText("10000");
		Nref_value.setSelectionColor(new Color(204, 204, 255));
		Nref_value.setSelectedTextColor(java.awt.Color.black);
		Nref_value.setCaretColor(java.awt.Color.black);
		Nref_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Nref_value);
		Nref_value.setBounds(480, 276, 96, 24);
		JLabel12.setText("Rotation speed (rpm)");
		getContentPane().add(JLabel12);
		JLabel12.setForeground(java.awt.Color.red);
		JLabel12.setBounds(312, 276, 156, 24);
		JLabel13.setText("turbine constant Kt");
		getContentPane().add(JLabel13);
		JLabel13.setBounds(12, 168, 161, 22);
		Kt_value.setText("650");
		Kt_value.setSelectionColor(new Color(204, 204, 255));
		Kt_value.setSelectedTextColor(java.awt.Color.black);
		Kt_value.setCaretColor(java.awt.Color.black);
		Kt_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Kt_value);
		Kt_value.setBounds(180, 168, 96, 23);
		Kc_value.setText("20");
		Kc_value.setSelectionColor(new Color(204, 204, 255));
		Kc_value.setSelectedTextColor(java.awt.Color.black);
		Kc_value.setCaretColor(java.awt.Color.black);
		Kc_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Kc_value);
		Kc_value.setBounds(480, 168, 96, 23);
		JLabel16.setText("turbine inlet temp. (°C)");
		getContentPane().add(JLabel16);
		JLabel16.setBounds(312, 204, 143, 16);
		TIT_value.setText("1200");
		TIT_value.setSelectionColor(new Color(204, 204, 255));
		TIT_value.setSelectedTextColor(java.awt.Color.black);
		TIT_value.setCaretColor(java.awt.Color.black);
		TIT_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(TIT_value);
		TIT_value.setBounds(480, 204, 96, 23);
		JLabel15.setText("nozzle constant Kn");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12, 204, 156, 24);
		Kn_value.setText("2400");
		Kn_value.setSelectionColor(new Color(204, 204, 255));
		Kn_value.setSelectedTextColor(java.awt.Color.black);
		Kn_value.setCaretColor(java.awt.Color.black);
		Kn_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Kn_value);
		Kn_value.setBounds(180, 204, 96, 24);
		JLabel17.setText("compressor constant Kc");
		getContentPane().add(JLabel17);
		JLabel17.setBounds(312, 168, 161, 22);
		getContentPane().add(Kc_value);
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);

		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);
		bCalculate.addActionListener(lSymAction);
		// type is inherited from ExtPilot and set here to the label of this pilot.
		type = "turbojet driver 2";
	}

	public String getClassDescription() {
		return "pilot for a simple flux turbojet project\n\n" +
				"Requires external classes Nozzle and Diffuser\n\n" +
				"author : A. Durand january 2008";
	}


	/**
	 * Each time the window is shown, it is moved back to 50, 50 before display.
	 */
	public void setVisible(boolean b) {
		if (b) {
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	/**
	 * Component bounds were given for the content area only, so once the native peer exists and
	 * its insets are known, the frame grows by the insets and each component shifts by the left
	 * and top inset.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		// Keeps a second addNotify from growing the frame and shifting the components again.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		setSize(ins.left + ins.right + size.width, ins.top + ins.bottom + size.height);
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
	 * Static, so it holds the driver explicitly and acts only on closing events whose source is
	 * that same driver.
	 */
	static class SymWindow extends WindowAdapter {
		final TurboJetOffDesignDriver2 driver;

		SymWindow(TurboJetOffDesignDriver2 driver) {
			this.driver = driver;
		}

		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == driver)
				driver.Thrust_WindowClosing(event);
		}
	}



	/**
	 * Releases the window; calculation state in the fields is not touched.
	 */
	void Thrust_WindowClosing(WindowEvent event) {

		dispose();
	}


	JButton bInitialSettings = new JButton();
	JLabel JLabel1 = new JLabel();
	JTextField planeMach_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField ambientP_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField ambientT_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField thrust_value = new JTextField();
	JTextField fuel_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JButton bCalculate = new JButton();
	JLabel JLabel7 = new JLabel();
	JLabel JLabel10 = new JLabel();
	JTextField Nref_value = new JTextField();
	JLabel JLabel12 = new JLabel();
	JLabel JLabel13 = new JLabel();
	JTextField Kt_value = new JTextField();
	JLabel JLabel16 = new JLabel();
	JTextField TIT_value = new JTextField();
	JLabel JLabel15 = new JLabel();
	JTextField Kn_value = new JTextField();
	JLabel JLabel17 = new JLabel();
	JTextField Kc_value = new JTextField();

	/**
	 * Routes both buttons through one listener by comparing the event source.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
			else if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}

	/**
	 * Sets the flag first, so a later button press or calculation never repeats the setup.
	 */
	public void init() {
		isInitialized = true;
		proj = getProjet();
		setupProject();
		// Each entry is parsed for its "type" and "name" values; when several processes share a
		// type, the last one in the list wins.
		String[] listComp = proj.getEditorComponentList();
		composant = new String[listComp.length];
		nomComposant = new String[listComp.length];
		for (int i = 0; i < listComp.length; i++) {
			composant[i] = Util.extr_value(listComp[i], "type");
			nomComposant[i] = Util.extr_value(listComp[i], "name");
			if (composant[i].equals("Combustion"))
				combustionChamberName = nomComposant[i];
			if (composant[i].equals("Compression"))
				compressorName = nomComposant[i];
			if (composant[i].equals("Expansion"))
				turbineName = nomComposant[i];
		}
		// Missing combustion, compression or expansion processes cancel the true value
		// setupProject may have set.
		if (combustionChamberName.equals("") || compressorName.equals("") || turbineName.equals("")) {
			isBuilt = false; // le pilote ne sait rien faire s'il n'y a pas de diffuseurs et nozzles dans le projet
		}
		if (isBuilt) this.show();

		// Point numbering: 1 compressor inlet, 2 compressor outlet, 3 turbine inlet, 4 turbine
		// outlet, 5 nozzle outlet.
		comprUpstream = new PointThopt(proj, "1");
		comprDownstream = new PointThopt(proj, "2");
		turbUpstream = new PointThopt(proj, "3");
		turbDownstream = new PointThopt(proj, "4");
		nozzleDownstream = new PointThopt(proj, "5");

		// These fixed names, not the ones found in the scan, are what the later updateprocess and
		// getProperties calls use.
		compressorName = "compressor";
		turbineName = "turbine";
		combustionChamberName = "combustion chamber";

		// Each technology object gets its starting constant from the matching text field, both in
		// its own field and as a number.
		technoTurbine = new TechnoTurb(proj, turbineName, turbUpstream, turbDownstream);
		technoTurbine.Kh_value.setText(Kt_value.getText());
		Kt = Util.lit_d(Kt_value.getText());
		technoTurbine.Kh = Kt;
		addTechnoVector(technoTurbine);
		technoCompr = new TechnoGenericTurboCompr(proj, compressorName, comprUpstream, comprDownstream);
		technoCompr.Kc_value.setText(Kc_value.getText());
		Kc = Util.lit_d(Kc_value.getText());
		technoCompr.Kc = Kc;
		addTechnoVector(technoCompr);
		technoNozzle = new TechnoNozzle(proj, nomNozz[0], turbDownstream, nozzleDownstream);
		// The nozzle is modelled as choked, so its Stodola constant is what getNozzleFlow compares
		// with Kn.
		technoNozzle.CHOKED_NOZZLE = true;
		technoNozzle.Kh_value.setText(Kn_value.getText());
		Kn = Util.lit_d(Kn_value.getText());
		technoNozzle.Kh = Kn;
		addTechnoVector(technoNozzle);
		// vTechno holds the three objects added just above, in turbine, compressor, nozzle order.
		setupTechnoDesigns(vTechno);
	}


	/**
	 * Derives design-point values from the current project: compressor diameter, then Kt and Kn
	 * from the turbine and nozzle Stodola constants, shown to 4 decimals so a later Calculate
	 * reads them back.
	 */
	void bInitialSettings_actionPerformed(java.awt.event.ActionEvent event) {
		if (!isInitialized) init();
		String[] args = new String[2];
		if (!compressorName.equals("")) {
			args = new String[2];
			args[0] = "process";
			args[1] = compressorName;
			// The property vector holds upstream point, downstream point and mass flow at indices
			// 1, 2 and 3.
			Vector vProp = proj.getProperties(args);
			String amont = (String)vProp.elementAt(1);
			String aval = (String)vProp.elementAt(2);
			Double f = (Double)vProp.elementAt(3);
			compressorFlow = f.doubleValue();
		}
		// Diameter comes from the design flow and the current pressure ratio P2/P1.
		double d = technoCompr.getDiameter(compressorFlow, comprDownstream.P / comprUpstream.P);
		technoCompr.D_value.setText(Util.aff_d(d));

		if (!turbineName.equals("")) {
			args = new String[2];
			args[0] = "process";
			args[1] = turbineName;
			Vector vProp = proj.getProperties(args);
			String amont = (String)vProp.elementAt(1);
			String aval = (String)vProp.elementAt(2);
			Double f = (Double)vProp.elementAt(3);
			turbineMassFlow = f.doubleValue();
			System.out.println("turbineMassFlow: " + turbineMassFlow);
			System.out.println("technoTurbine.getFlow(): " + technoTurbine.getFlow());
			System.out.println("getMassFlow(): " + technoTurbine.getMassFlow());
			System.out.println("technoTurbine.amont.P: " + technoTurbine.amont.P);
			System.out.println("technoTurbine.aval.P: " + technoTurbine.aval.P);
			double tamont = technoTurbine.amont.T - 273.15;
			double taval = technoTurbine.aval.T - 273.15;
			System.out.println("technoTurbine.amont.T: " + tamont);
			System.out.println("technoTurbine.aval.P: " + technoTurbine.aval.P);
			System.out.println("technoTurbine.aval.T: " + taval);
			System.out.println("technoTurbine.Kh: " + technoTurbine.Kh);
			// Kt is taken from the turbine at the design mass flow read just above.
			Kt = technoTurbine.getStodolaConstant(turbineMassFlow);
			System.out.println("technoTurbine.Kh: " + technoTurbine.Kh);
			Kt_value.setText(Util.aff_d(Kt, 4));
			Kn = technoNozzle.getStodolaConstant();
			Kn_value.setText(Util.aff_d(Kn, 4));
		}
		rotationSpeed = Util.lit_d(Nref_value.getText());
	}


	/**
	 * Scans the project's external class instances; each entry is an Object array whose element 1
	 * is the process, and only Diffuser and Nozzle instances are kept.
	 */
	void setupProject() { // setup diffuser and nozzle
		nozzle = new Nozzle[2];
		nomNozz = new String[2];
		nomNozz[0] = "";
		nomNozz[1] = "";
		Vector vExt = proj.getExternalClassInstances();
		int k = 0, j = 0;
		for (int i = 0; i < vExt.size(); i++) {
			Object[] obj = (Object[])vExt.elementAt(i);
			ExtProcess ep = (ExtProcess)obj[1];
			if (ep instanceof Diffuser) {
				diff = (Diffuser)ep;
				nomDiff = diff.getName();
				j++;
			}
			if (ep instanceof Nozzle) {
				nozzle[k] = (Nozzle)ep;
				nomNozz[k] = nozzle[k].getName();
				k++;
			}
		}
		// The product of the counts is 1 only when there is exactly one diffuser and exactly one
		// nozzle.
		if (j * k == 1)
			isBuilt = true;
	}


	void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
		calculatePilot();
	}



	//execution du pilote
	public void calculatePilot() {
		if (!isInitialized) init();
		if (!isBuilt) return; // no diffuser, nozzle, compressor, combustion chamber or turbine to drive
		Pext = Util.lit_d(ambientP_value.getText());
		Text = Util.lit_d(ambientT_value.getText());
		// The diffuser and the nozzle both get the ambient pressure, so the nozzle expands to the
		// same back pressure the inlet starts from.
		diff.setAmbientConditions(Text, Pext);
		nozzle[0].setExternalPressure(Pext);
		Ma = Util.lit_d(planeMach_value.getText());
		// The inlet velocity follows from Mach number and ambient temperature, and the diffuser
		// keeps it as its inlet speed.
		double C = diff.getSpeed(Ma, Text, Pext);
		diff.setInletVelocity(C);
		Kt = Util.lit_d(Kt_value.getText());
		technoTurbine.setKh(Kt);
		Kc = Util.lit_d(Kc_value.getText());
		technoCompr.Kc = Kc;
		technoCompr.Kc_value.setText(Kc_value.getText());
		rotationSpeed = Util.lit_d(Nref_value.getText());
		technoCompr.N = rotationSpeed;
		Kn = Util.lit_d(Kn_value.getText());
		technoNozzle.setKh(Kn);
		// The field is in °C: 1200 becomes 1473.15 K, and only the temperature of point 3 is
		// updated.
		turbUpstream.T = Util.lit_d(TIT_value.getText()) + 273.15;
		turbUpstream.update(
				UPDATE_T,
				!UPDATE_P,
				!UPDATE_X
		);
		turbUpstream.getProperties();
		// Seeds the turbine flow that the first bisection trial starts from.
		turbineMassFlow = technoTurbine.getMassFlow();
		// Points 1 and 2 are rebuilt so their pressures reflect the current project, and their
		// ratio becomes the first compression-ratio guess.
		comprUpstream = new PointThopt(proj, "1");
		comprDownstream = new PointThopt(proj, "2");
		comprRatio = comprDownstream.P / comprUpstream.P;
		// Bisection on rotation speed, searched between 95 % and 110 % of the speed in Nref_value
		// (10000 rpm gives 9500 to 11000), for the zero of the nozzle-constant residue from
		// f_dicho("calcNozzleFlow").
		rotationSpeed = Util.dicho_T(this, 0., 1., "calcNozzleFlow", rotationSpeed*0.95, rotationSpeed*1.1, 3.);
		// After the bisection the project holds the state of its last trial, which is what the
		// velocities and flows below are read from.
		double Cin = diff.getInletVelocity();
		double Cout0 = nozzle[0].getOutletVelocity();
		double airFlow = technoCompr.getFlow();
		// Defaults to the air flow, so with no combustion chamber name the fuel-air ratio is 0.
		combustionFlow = airFlow;
		if (!combustionChamberName.equals("")) {
			String[] args = new String[2];
			args[0] = "process";
			args[1] = combustionChamberName;
			Vector vProp = proj.getProperties(args);
			Double f = (Double)vProp.elementAt(3);
			combustionFlow = f.doubleValue();
		}
		// Fuel-air ratio as extra mass over air: a combustion flow of 1.02 for an air flow of 1.0
		// gives 0.02.
		double fAR = combustionFlow / airFlow - 1.;
		// ((1 + f) Cout - Cin) / 1000, for example f 0.02, Cout 600 and Cin 265 give (612 - 265) /
		// 1000 = 0.347.
		double specThrust = ((1. + fAR) * Cout0 - Cin) / 1000.;
		thrust_value.setText(Util.aff_d(specThrust, 3));
		// With the numbers above, 0.02 / 0.347 gives about 0.0576; a zero thrust gives an infinite
		// or NaN value rather than an exception.
		double specFuelCons = fAR / specThrust;
		fuel_value.setText(Util.aff_d(specFuelCons, 5));
		System.out.println(
				"combustionFlow " +
						combustionFlow +
						" airFlow " +
						airFlow +
						" Cin " +
						Cin +
						" Cout0 " +
						Cout0
		);
		// Shows the converged speed, which the next Calculate reads as the centre of its search.
		Nref_value.setText(Util.aff_d(rotationSpeed, 2));
	}



	/**
	 * Minpack residual callback with 1-based arrays (index 0 unused). x[1] is the turbine mass
	 * flow and x[2] the compressor ratio. iflag[1] equal to 1 counts function evaluations, 2
	 * counts Jacobian ones. Both residues are computed after getNozzleFlow, so they use the
	 * compressorFlow of this x.
	 */
	public void fcn(int m, int n, double[] x, double[] fvec, int[] iflag) {
		if (iflag[1] == 1) nfev++;
		if (iflag[1] == 2) njev++;
		// The trial values go into the shared fields that getNozzleFlow and both residues read.
		turbineMassFlow = x[1];
		comprRatio = x[2];
		getNozzleFlow(); // first: it sets compressorFlow from x, which both residues read
		fvec[1] = turbineInletPressureResidue(turbineMassFlow);
		fvec[2] = getComprRatioResidue(compressorFlow);
		turbDownstream.getProperties();
		turbUpstream.getProperties();
	}

	/**
	 * Relative difference over the mean, between the compressor-map ratio at this flow and the
	 * trial ratio: map 10 against trial 9.5 gives 2 × 0.5 / 19.5 ≈ 0.051.
	 */
	double getComprRatioResidue(double flow) {
		double ratio = technoCompr.getPressureRatio(flow);
		double res = 2 * (ratio - comprRatio) / (ratio + comprRatio);
		System.out.println("res comprRatio " + res + " comprRatio " + comprRatio);
		return res;
	}

	/**
	 * Compares the pressure the compressor delivers, P1 times its map ratio at compressorFlow,
	 * with the inlet pressure the turbine needs to pass the given flow, as a relative difference
	 * over the mean.
	 */
	double turbineInletPressureResidue(double flow) {
		double P0 = technoTurbine.getTurbineInletPressure(flow);
		double ratio = technoCompr.getPressureRatio(compressorFlow);
		double P = comprUpstream.P * ratio;
		double res = 2 * (P - P0) / (P + P0);
		System.out.println("res P turbine " + res + " Kh turb " + technoTurbine.Kh);
		return res;
	}

	/**
	 * Relative gap between the trial turbine flow and the flow the turbine passes in the current
	 * project state, with the same scaling as the other residues.
	 */
	double turbineFlowResidue() {
		double flow = technoTurbine.getMassFlow();
		double res = 2 * (turbineMassFlow - flow) / (turbineMassFlow + flow);
		System.out.println("res m turbine " + res);
		return res;
	}

	/**
	 * Sets the cycle to the trial turbine flow, compression ratio and rotation speed, recalculates
	 * the project, and returns Kn minus the nozzle Stodola constant at the trial turbine flow.
	 */
	double getNozzleFlow() {
		double turbineFlow = technoTurbine.getFlow();
		compressorFlow = technoCompr.getFlow();
		// The ratio of compressor flow to turbine flow in the current project, carried over to the
		// trial flow below.
		reductionFactor = compressorFlow / turbineFlow;
		technoCompr.N_value.setText(Util.aff_d(rotationSpeed));
		System.out.println(
				"turbineFlow " +
						turbineFlow +
						" turbineMassFlow " +
						turbineMassFlow
		);
		technoCompr.N = rotationSpeed;
		comprUpstream.getProperties();
		// Replaces the value read above: with compressor 50 and turbine 51 the factor is about
		// 0.98, and a trial turbine flow of 52 gives about 50.98.
		compressorFlow = turbineMassFlow * reductionFactor;
		updateprocess(
				"0",
				"Exchange",
				!RECALCULATE,
				!IS_SET_FLOW,
				UPDATE_FLOW,
				compressorFlow,
				!UPDATE_ETA,
				0.
		);
		// The diffuser is given the same flow as process "0" and the compressor, so all three
		// carry the air flow.
		diff.tfe.setupFlow(compressorFlow);
		updateprocess(
				compressorName,
				"Compression",
				!RECALCULATE,
				!IS_SET_FLOW,
				UPDATE_FLOW,
				compressorFlow,
				!UPDATE_ETA,
				1.
		);
		// Outlet pressure is the inlet pressure times the trial ratio: 1 bar and ratio 8 give 8
		// bar.
		comprDownstream.P = comprUpstream.P * comprRatio;
		comprDownstream.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
		// The isentropic efficiency comes from the compressor characteristic at the new flow, then
		// the compressor is recalculated with it.
		double eta_is = technoCompr.getRisentr(compressorFlow);
		updateprocess(
				compressorName,
				"Compression",
				RECALCULATE,
				!IS_SET_FLOW,
				UPDATE_FLOW,
				compressorFlow,
				UPDATE_ETA,
				eta_is
		);
		comprDownstream.getProperties();
		// The last value passed is the turbine inlet temperature in K, which the combustion update
		// is given as its target.
		updateprocess(
				combustionChamberName,
				"Combustion",
				RECALCULATE,
				!IS_SET_FLOW,
				!UPDATE_FLOW,
				turbineMassFlow,
				UPDATE_ETA,
				turbUpstream.T
		);
		updateprocess(
				turbineName,
				"Expansion",
				RECALCULATE,
				!IS_SET_FLOW,
				!UPDATE_FLOW,
				turbineMassFlow,
				!UPDATE_ETA,
				0.
		);
		// A fixed ten passes of the project calculation, with no convergence test, let the coupled
		// points settle before points 3 and 4 are read.
		for (int j = 0; j < 10; j++) proj.calcThopt();
		turbDownstream.getProperties();
		turbUpstream.getProperties();
		double nozzleConstant = technoNozzle.getStodolaConstant(turbineMassFlow);
		// Positive when the nozzle constant needed for the trial flow is below the entered Kn,
		// negative when above; bisection looks for its zero.
		double res = Kn - nozzleConstant;
		System.out.println("res Kn " + res
				+ "  Kn: " + Kn
				+ "  rotationSpeed: " + rotationSpeed
		);
		return res;
	}



	/**
	 * Restores the speed saved under the "rotationSpeed" key and shows it to 4 decimals.
	 */
	public void readCompParameters(String ligne_data) {
		rotationSpeed = Util.lit_d(Util.extr_value(ligne_data, "rotationSpeed")); //donnees compresseur
		Nref_value.setText(Util.aff_d(rotationSpeed, 4));
	}

	//sauvegarde des parametres de reglages du pilote
	public String saveCompParameters() {
		// Writes "rotationSpeed=<value>" and a tab, the key readCompParameters reads.
		return "rotationSpeed=" + Util.aff_d(rotationSpeed) + tab;
	}

	/**
	 * Solves the two-equation match with lmdif2. Arrays are sized n+1 and m+1 for Minpack's
	 * 1-based indexing, and info and iflag use index 1 only. The solution x is copied back, since
	 * the last point fcn tried may be a rejected trial or a Jacobian point.
	 */
	void calcTurboJet() {
		// Two unknowns, turbine flow and compression ratio, against two residues.
		int m = 2;
		int n = 2;
		double[] fvec = new double[m + 1];
		double[] x = new double[n + 1];
		int[] info = new int[2];
		int[] iflag = new int[2];
		x[1] = turbineMassFlow;
		x[2] = comprRatio;
		// Seeded here; each fcn call then sets it from x through getNozzleFlow before the
		// residues read it.
		compressorFlow = technoCompr.getFlow();
		// iflag is still 0 here, so this first evaluation fills fvec for the starting norm without
		// touching the counters.
		fcn(
				m,
				n,
				x,
				fvec,
				iflag
		);
		double residu0 = Minpack_f77.enorm_f77(
				m,
				fvec
		);
		// calculate to the default tolerances 
		double epsi = 2.e-4;
		double epsfcn = 1.e-6;
		//Minpack interface to Minpack's M1A1, easy to use driver 
		//for lmdif()
		Minpack2_f77.lmdif2_f77(
				this,
				m,
				n,
				x,
				fvec,
				epsi,
				epsfcn,
				info
		);
		double residu1 = Minpack_f77.enorm_f77(
				m,
				fvec
		);
		turbineMassFlow = x[1];
		comprRatio = x[2];
		System.out.println();
		System.out.println(" Initial L2 norm of the residuals: " + residu0);
		System.out.println("Final L2 norm of the residuals: " + residu1);
		System.out.println("Number of function evaluations: " + nfev);
		System.out.println("Number of Jacobian evaluations: " + njev);
		System.out.println("Info value: " + info[1]);
		System.out.println("Final approximate solution: " + x[1] + ", " + x[2]);
		System.out.println();
	}


	/**
	 * One-unknown callback where x[1] is the rotation speed; the nozzle residue is computed at the
	 * present turbine flow and ratio before calcTurboJet solves the match again for that speed.
	 */
	public void fcn2(int m, int n, double[] x, double[] fvec, int[] iflag) {
		if (iflag[1] == 1) nfev2++;
		if (iflag[1] == 2) njev2++;
		rotationSpeed = x[1];
		fvec[1] = getNozzleFlow();
		calcTurboJet();
	}

	/**
	 * Bisection callback: only "calcNozzleFlow" is handled, T is not read, and any other name
	 * returns 0.
	 */
	public double f_dicho(double X, double T, String fonc) {
		if (fonc.equals("calcNozzleFlow")) {
			rotationSpeed = X;
			// The trial speed is shown in both windows during the search; calculatePilot writes
			// the final one at the end.
			technoCompr.N_value.setText(Util.aff_d(X));
			Nref_value.setText(Util.aff_d(X, 2));
			// The two-equation match is solved at this speed first, so the nozzle residue is taken
			// from a matched turbine flow and ratio.
			calcTurboJet();
			double res = getNozzleFlow();
			// The thrust field shows the residue while the search runs; calculatePilot overwrites
			// it with the thrust afterwards.
			thrust_value.setText(Util.aff_d(res, 3));
			return res;
		} else
			return 0.;
	}
}
