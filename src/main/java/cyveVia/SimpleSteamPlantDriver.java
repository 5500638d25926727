/*
 * Drives a steam power-plant model held in a larger thermodynamic project through a Swing window.
 * "Initial settings" reads the boiler, condenser and turbine data from the project and sizes both
 * heat exchangers. "Calculate" takes the design values typed in the window and searches for the
 * condenser pressure that balances the cycle. It does this through Util.dicho_T, which calls back
 * f_dicho and then calculateSteamBalance. It then pushes the results back into the project and
 * refreshes the displayed results. All steps share the many double fields and the eight PointThopt
 * objects built by init, so init must run before any calculation. readCompParameters and
 * saveCompParameters keep the settings as a tab-separated key=value string.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JOptionPane;

import rg.corps.Corps;

/**
 * The pilot window also acts as the function object for the dichotomy solver: f_dicho routes the
 * solver's calls by name to calculateSteamBalance.
 */
public class SimpleSteamPlantDriver extends ExtPilot implements Inversable{


	/**
	 * Set by init; both button handlers test it, so init runs once, on whichever button is pressed
	 * first.
	 */
	boolean isInitialized=false;
	boolean isBuilt=false; // vrai si il existe un comp et une turbine
	/**
	 * Parallel arrays filled by init from the project's editor component list: the same index
	 * gives a component's type and its name.
	 */
	String[] component;
	String[] componentName;
	String[] nozzleName;
	/**
	 * init first sets this to the last Compression or Expansion component found, then replaces it
	 * with the fixed name "turbine", which is what every later project lookup uses.
	 */
	String turbineName="";
	String boilerName,condenserName;
	/**
	 * Heat-exchanger settings kept as raw text when readCompParameters runs before the techno
	 * objects exist; init applies them once the objects are built, and saveCompParameters writes
	 * them back while the objects are still null.
	 */
	String boilerSettings="",condSettings="";
	TechnoHx technoBoiler,technoCond;
	TechnoTurb technoTurbine;
	double DeltaHcond;
	/**
	 * Te, Tf and the other temperatures here are in kelvin, since the window converts degrees
	 * Celsius input by adding 273.15.
	 */
	double Te,Tf,massFlow,DTsurch,DTssrefr;
	double Aboiler,Acond,AboilerReel,AcondReel;
	double Uboiler,Ucond,tauTurb;
	/**
	 * epsilon and mCpmin hold the last pair returned by Util.epsi_NUT, so they are overwritten by
	 * the boiler step and then by the condenser step of each balance.
	 */
	double DeltaHboiler,mCpmin,mCpmax,NUT,R,epsilon;
	double AdesignBoiler,AdesignCond,lambdaVol;
	double TamontCompr,PamontCompr;
	double UAboiler,UAcond;
	double DeltaH0,T2,Tboiler,Pboiler,Vboiler,Hboiler,DeltaH_NH3;
	double Twater,rotationSpeed;
	/**
	 * Capacity rates (duty divided by temperature change) for each side of the two exchangers, fed
	 * to Util.epsi_NUT inside the balance.
	 */
	double Pcond,mCpBoilerSteam,mCpRefrigCond,mCpBoilerTransfFluid,mCpCalopCond,Tcond;
	double a0_value=0.96,alpha_value=0.038;
	/**
	 * Kh is the Stodola constant used as massFlow = Kh*sqrt((Pin²-Pout²)/Tin); it is replaced by
	 * the turbine's value in initial settings and by the text field on Calculate.
	 */
	double Kh=872.7969721981,Vs_value=0.0199,Tsuperheating,gasFlow,eta_is;


	/**
	 * Project points bound by name in init; they are reused by every step instead of being looked
	 * up again.
	 */
	PointThopt boilerUpstream, boilerDownstream, condUptream, condDownstream, hotGases, inRiver, coldGases, outRiver;

	/**
	 * Field separator for the string built by saveCompParameters.
	 */
	String tab=new String("\t");
	String ligne=new String("\n");
	/**
	 * Working substance of the condenser outlet point, used to get the saturation temperature at
	 * each trial pressure.
	 */
	Corps subst;

	/**
	 * Uses a null layout with fixed pixel bounds, so each label and field is placed by setBounds;
	 * addNotify later shifts them all by the window insets.
	 */
	public SimpleSteamPlantDriver() {
		setTitle("Steam power plant driver");
		getContentPane().setLayout(null);
		setSize(640, 590);
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(420, 12, 156, 36);
		JLabel6.setText("high pressure");
		getContentPane().add(JLabel6);
		JLabel6.setForeground(new Color(102, 102, 153));
		JLabel6.setBounds(312, 192, 156, 24);
		getContentPane().add(Pboiler_value);
		Pboiler_value.setBounds(480, 192, 96, 24);
		Pboiler_value.setSelectionColor(new Color(204, 204, 255));
		Pboiler_value.setSelectedTextColor(java.awt.Color.black);
		Pboiler_value.setCaretColor(java.awt.Color.black);
		Pboiler_value.setDisabledTextColor(new Color(153, 153, 153));
		JLabel4.setText("low pressure");
		getContentPane().add(JLabel4);
		JLabel4.setForeground(java.awt.Color.red);
		JLabel4.setBounds(12, 360, 156, 24);
		Pcond_value.setSelectionColor(new Color(204, 204, 255));
		Pcond_value.setSelectedTextColor(java.awt.Color.black);
		Pcond_value.setCaretColor(java.awt.Color.black);
		Pcond_value.setDisabledTextColor(new Color(153, 153, 153));
		Pcond_value.setEditable(false);
		getContentPane().add(Pcond_value);
		Pcond_value.setBounds(180, 360, 120, 24);
		AdesignCond_value.setSelectionColor(new Color(204, 204, 255));
		AdesignCond_value.setSelectedTextColor(java.awt.Color.black);
		AdesignCond_value.setCaretColor(java.awt.Color.black);
		AdesignCond_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(AdesignCond_value);
		AdesignCond_value.setBounds(480, 96, 100, 24);
		JLabel5.setText("set condenser area");
		getContentPane().add(JLabel5);
		JLabel5.setForeground(new Color(102, 102, 153));
		JLabel5.setBounds(312, 96, 156, 24);
		bCalculate.setText("Calculate ");
		bCalculate.setActionCommand("Calculate ");
		getContentPane().add(bCalculate);
		bCalculate.setBounds(432, 324, 156, 60);
		JLabel10.setText("Design settings");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(java.awt.Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12, 12, 553, 25);
		UAcond_value.setSelectionColor(new Color(204, 204, 255));
		UAcond_value.setSelectedTextColor(java.awt.Color.black);
		UAcond_value.setCaretColor(java.awt.Color.black);
		UAcond_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(UAcond_value);
		UAcond_value.setBounds(480, 60, 100, 24);
		JLabel12.setText("condenser UA");
		getContentPane().add(JLabel12);
		JLabel12.setBounds(312, 60, 156, 24);
		JLabel13.setText("set boiler area");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new Color(102, 102, 153));
		JLabel13.setBounds(12, 96, 161, 22);
		AdesignBoiler_value.setSelectionColor(new Color(204, 204, 255));
		AdesignBoiler_value.setSelectedTextColor(java.awt.Color.black);
		AdesignBoiler_value.setCaretColor(java.awt.Color.black);
		AdesignBoiler_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(AdesignBoiler_value);
		AdesignBoiler_value.setBounds(180, 96, 100, 24);
		JLabel14.setText("Stodola constant");
		getContentPane().add(JLabel14);
		JLabel14.setBounds(12, 192, 150, 23);
		Kh_value.setSelectionColor(new Color(204, 204, 255));
		Kh_value.setSelectedTextColor(java.awt.Color.black);
		Kh_value.setCaretColor(java.awt.Color.black);
		Kh_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Kh_value);
		Kh_value.setBounds(180, 192, 100, 24);
		JLabel16.setText("DeltaH boiler");
		getContentPane().add(JLabel16);
		JLabel16.setForeground(java.awt.Color.red);
		JLabel16.setBounds(324, 396, 144, 24);
		DeltaHboiler_value.setSelectionColor(new Color(204, 204, 255));
		DeltaHboiler_value.setSelectedTextColor(java.awt.Color.black);
		DeltaHboiler_value.setCaretColor(java.awt.Color.black);
		DeltaHboiler_value.setDisabledTextColor(new Color(153, 153, 153));
		DeltaHboiler_value.setEditable(false);
		getContentPane().add(DeltaHboiler_value);
		DeltaHboiler_value.setBounds(492, 396, 120, 24);
		JLabel15.setText("boiler UA");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12, 60, 156, 24);
		UAboiler_value.setSelectionColor(new Color(204, 204, 255));
		UAboiler_value.setSelectedTextColor(java.awt.Color.black);
		UAboiler_value.setCaretColor(java.awt.Color.black);
		UAboiler_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(UAboiler_value);
		UAboiler_value.setBounds(180, 60, 100, 24);
		JLabel1.setText("flow rate");
		getContentPane().add(JLabel1);
		JLabel1.setForeground(java.awt.Color.red);
		JLabel1.setBounds(12, 468, 156, 24);
		massFlow_value.setSelectionColor(new Color(204, 204, 255));
		massFlow_value.setSelectedTextColor(java.awt.Color.black);
		massFlow_value.setCaretColor(java.awt.Color.black);
		massFlow_value.setDisabledTextColor(new Color(153, 153, 153));
		massFlow_value.setEditable(false);
		getContentPane().add(massFlow_value);
		massFlow_value.setBounds(180, 468, 120, 24);
		JLabel2.setText("water temperature (\u00B0C)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(12, 228, 156, 24);
		Teau_value.setText("5");
		Teau_value.setSelectionColor(new Color(204, 204, 255));
		Teau_value.setSelectedTextColor(java.awt.Color.black);
		Teau_value.setCaretColor(java.awt.Color.black);
		Teau_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Teau_value);
		Teau_value.setBounds(180, 228, 100, 24);
		JLabel3.setText("turbine power");
		getContentPane().add(JLabel3);
		JLabel3.setForeground(java.awt.Color.red);
		JLabel3.setBounds(324, 432, 156, 24);
		tauTurb_value.setSelectionColor(new Color(204, 204, 255));
		tauTurb_value.setSelectedTextColor(java.awt.Color.black);
		tauTurb_value.setCaretColor(java.awt.Color.black);
		tauTurb_value.setDisabledTextColor(new Color(153, 153, 153));
		tauTurb_value.setEditable(false);
		getContentPane().add(tauTurb_value);
		tauTurb_value.setBounds(492, 432, 120, 24);
		JLabel7.setText("DeltaH cond");
		getContentPane().add(JLabel7);
		JLabel7.setForeground(java.awt.Color.red);
		JLabel7.setBounds(12, 432, 156, 24);
		DeltaHcond_value.setSelectionColor(new Color(204, 204, 255));
		DeltaHcond_value.setSelectedTextColor(java.awt.Color.black);
		DeltaHcond_value.setCaretColor(java.awt.Color.black);
		DeltaHcond_value.setDisabledTextColor(new Color(153, 153, 153));
		DeltaHcond_value.setEditable(false);
		getContentPane().add(DeltaHcond_value);
		DeltaHcond_value.setBounds(180, 432, 120, 24);
		JLabel8.setText("Simulation results");
		getContentPane().add(JLabel8);
		JLabel8.setForeground(java.awt.Color.red);
		JLabel8.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel8.setBounds(12, 324, 553, 25);
		JLabel9.setText("calculated boiler area");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(12, 132, 156, 24);
		AcalculatedBoiler_value.setSelectionColor(new Color(204, 204, 255));
		AcalculatedBoiler_value.setSelectedTextColor(java.awt.Color.black);
		AcalculatedBoiler_value.setCaretColor(java.awt.Color.black);
		AcalculatedBoiler_value.setDisabledTextColor(new Color(153, 153, 153));
		AcalculatedBoiler_value.setEditable(false);
		getContentPane().add(AcalculatedBoiler_value);
		AcalculatedBoiler_value.setBounds(180, 132, 100, 24);
		JLabel11.setText("calculated condenser area");
		getContentPane().add(JLabel11);
		JLabel11.setBounds(312, 132, 156, 24);
		AcalculatedCond_value.setSelectionColor(new Color(204, 204, 255));
		AcalculatedCond_value.setSelectedTextColor(java.awt.Color.black);
		AcalculatedCond_value.setCaretColor(java.awt.Color.black);
		AcalculatedCond_value.setDisabledTextColor(new Color(153, 153, 153));
		AcalculatedCond_value.setEditable(false);
		getContentPane().add(AcalculatedCond_value);
		AcalculatedCond_value.setBounds(480, 132, 100, 24);
		JLabel17.setText("Efficiency");
		getContentPane().add(JLabel17);
		JLabel17.setForeground(java.awt.Color.red);
		JLabel17.setBounds(324, 468, 156, 24);
		eff_value.setSelectionColor(new Color(204, 204, 255));
		eff_value.setSelectedTextColor(java.awt.Color.black);
		eff_value.setCaretColor(java.awt.Color.black);
		eff_value.setDisabledTextColor(new Color(153, 153, 153));
		eff_value.setEditable(false);
		getContentPane().add(eff_value);
		eff_value.setBounds(492, 468, 120, 24);
		JLabel20.setText("max temperature (\u00B0C)");
		getContentPane().add(JLabel20);
		JLabel20.setBounds(312, 228, 156, 24);
		Tmax_value.setText("560");
		Tmax_value.setSelectionColor(new Color(204, 204, 255));
		Tmax_value.setSelectedTextColor(java.awt.Color.black);
		Tmax_value.setCaretColor(java.awt.Color.black);
		Tmax_value.setDisabledTextColor(new Color(153, 153, 153));
		getContentPane().add(Tmax_value);
		Tmax_value.setBounds(480, 228, 100, 24);

		// Listeners are wired only after every component is added, and the window stays hidden
		// until setVisible(true) is called.
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);
		bCalculate.addActionListener(lSymAction);

		// Sets the inherited type label that identifies this driver.
		type="Simple steam plant driver";

	}


	/**
	 * Returns a fixed text description of the driver.
	 */
	public String getClassDescription() {
		String desc="driver for a steam cycle\n";
		desc=desc.concat("\n\nauthor : J. Doe march 2011");
		return desc;
	}



	void setupProject(){
		
	}

	/**
	 * shows the window at a fixed location
	 */
	public void setVisible(boolean b) {
		// Every time the window is shown it is moved back to (50,50) on screen.
		if (b) {
			setLocation(50,50);
		}
		super.setVisible(b);
	}

	/**
	 * avoids resizing problems
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		// The size is recorded before super.addNotify, because the insets are known only once the
		// peer exists. The code then grows the window by the insets and shifts each child by them,
		// so fixed bounds are not hidden under the border. Example: insets left 8, top 30, right
		// 8, bottom 8 turn 640x590 into 656x628 and move a field at (12,12) to (20,42).
		super.addNotify();
		// Guards against a second addNotify (for example after dispose and a new show) shifting
		// the components twice.
		if ( fComponentsAdjusted )
			return;
		// Adjust components according to the insets
		Insets ins = getInsets();
		setSize( ins.left + ins.right + d.width, ins.top + ins.bottom + d.height );
		Component components[] = getContentPane().getComponents();
		for ( int i = 0; i < components.length; i++ ) {
			Point p = components[i].getLocation();
			p.translate( ins.left, ins.top );
			components[i].setLocation( p );
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Forwards a window-closing event to the driver only when the event comes from that driver
	 * window.
	 */
	class SymWindow extends java.awt.event.WindowAdapter {
		SimpleSteamPlantDriver driver;
		SymWindow(SimpleSteamPlantDriver _driver) {
			driver=_driver;
		}
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == driver)
				driver.SimpleSteamPlantDriver_WindowClosing(event);
		}
	}

	/**
	 * Releases the window's native resources; the field values and isInitialized are left
	 * unchanged.
	 */
	void SimpleSteamPlantDriver_WindowClosing(java.awt.event.WindowEvent event) {
		dispose();
	}

	/**
	 * These fields are created by field initializers, which run before the constructor body, so
	 * the constructor can configure and place them.
	 */
	javax.swing.JButton bInitialSettings = new javax.swing.JButton();
	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField Pboiler_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel4 = new javax.swing.JLabel();
	javax.swing.JTextField Pcond_value = new javax.swing.JTextField();
	javax.swing.JTextField AdesignCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel5 = new javax.swing.JLabel();
	javax.swing.JButton bCalculate = new javax.swing.JButton();
	javax.swing.JLabel JLabel10 = new javax.swing.JLabel();
	javax.swing.JTextField UAcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField AdesignBoiler_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();
	javax.swing.JTextField Kh_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel16 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHboiler_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel15 = new javax.swing.JLabel();
	javax.swing.JTextField UAboiler_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	javax.swing.JTextField massFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField Teau_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField tauTurb_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel8 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel9 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedBoiler_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel11 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel17 = new javax.swing.JLabel();
	javax.swing.JTextField eff_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel20 = new javax.swing.JLabel();
	javax.swing.JTextField Tmax_value = new javax.swing.JTextField();

	/**
	 * Routes a button press by source identity to its handler; other sources are ignored.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object ==bInitialSettings)
				bInitialSettings_actionPerformed(event);
			else if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}


	/**
	 * Order matters: the project is fetched first, points are built before the techno objects that
	 * take them, and techno objects are registered before setupTechnoDesigns. Cached settings are
	 * applied last, because readCaract needs the objects to exist.
	 */
	public void init() {

		isInitialized=true;

		proj=getProjet();

		setupProject();

		// read table of component
		String [] listComp=proj.getEditorComponentList();
		// Each entry of the list is parsed for its "type" and "name" values; the loop also prints
		// each entry and the heat-exchanger list to standard output.
		component=new String[listComp.length];
		componentName=new String[listComp.length];
		for (int i=0;i<listComp.length;i++){
			component[i]=Util.extr_value(listComp[i],"type");
			componentName[i]=Util.extr_value(listComp[i],"name");
			// Both compression and expansion types match, and a later match overwrites an earlier
			// one.
			if (component[i].equals("Compression")) turbineName=componentName[i];
			if (component[i].equals("Expansion")) turbineName=componentName[i];
			System.out.println(component[i]+"\t"+componentName[i]);
			System.out.println(listComp[i]);
			System.out.println();
		}
		String [] listHX=proj.getHxList();
		for (int i=0;i<listHX.length;i++){
			System.out.println(listHX[i]);
			System.out.println();
		}
		if (!(turbineName.equals(""))&&isBuilt) isBuilt=true;
		if (isBuilt) show();

		// The names must match the point names in the project, because every property read and
		// update goes through these objects.
		boilerUpstream=new PointThopt(proj,"2");
		boilerDownstream=new PointThopt(proj,"3b");
		condUptream=new PointThopt(proj,"4");
		condDownstream=new PointThopt(proj,"1");
		hotGases=new PointThopt(proj,"hot gas");
		coldGases=new PointThopt(proj,"cooled gas");
		inRiver=new PointThopt(proj,"river inlet");
		outRiver=new PointThopt(proj,"river outlet");
		// The condenser outlet is read first, so the substance is taken from a point whose
		// properties have been loaded.
		condDownstream.getProperties();
		subst = condDownstream.lecorps;

		// These fixed names are the keys used for every heat-exchanger and process lookup in the
		// handlers and the balance.
		boilerName="boiler";
		condenserName="condenser";
		turbineName="turbine";


		// The boiler gets the hot gas side as its hot stream and the feed-to-outlet steam points
		// as its cold stream.
		technoBoiler=new TechnoEvaporator(proj,boilerName,hotGases, coldGases, boilerUpstream, boilerDownstream);
		addTechnoVector(technoBoiler);

		// The condenser gets the turbine outlet and condenser outlet as its hot stream and the
		// river inlet and outlet as its cold stream.
		technoCond=new TechnoCondensor(proj,condenserName, condUptream, condDownstream, inRiver, outRiver);
		addTechnoVector(technoCond);

		// The turbine links the boiler outlet to the condenser inlet, so its mass flow and work
		// depend on both pressures.
		technoTurbine = new TechnoTurb(proj,turbineName,boilerDownstream, condUptream);
		addTechnoVector(technoTurbine);
		// setup design calculations for the components
		setupTechnoDesigns(vTechno);
		// settings read before init (kept as strings by readCompParameters)
		if (!boilerSettings.equals("")) technoBoiler.readCaract(boilerSettings);
		if (!condSettings.equals("")) technoCond.readCaract(condSettings);
	}

	/**
	 * here are read the initial settings
	 * @param event
	 */
	void bInitialSettings_actionPerformed(java.awt.event.ActionEvent event) {
		// Lazy initialization; the first press of either button builds the model.
		if (!isInitialized) init();
		String[] args = new String[2];

		args[0]="project"; args[1]="";
		// The first project property is its flow unit. Any unit other than "kg/s" only triggers a
		// warning, and reading goes on.
		Vector vProp = proj.getProperties(args);
		String flowUnit=(String)vProp.elementAt(0);
		if (!flowUnit.equals("kg/s")){
			String msg="Watch out! the flow rate unit should be"+
			"\"kg/s\".\nYou may have discrepancies between your units \nand those used for heat exchanger design";
			JOptionPane.showMessageDialog(this, msg);
		}

		if (!boilerName.equals("")){
			// HX features
			args = new String[2];
			args[0]="heatEx"; args[1]=boilerName;
			vProp = proj.getProperties(args);
			// Heat-exchanger property index 15 is its UA, and index 0 is the name of the hot fluid
			// process.
			Double f=(Double)vProp.elementAt(15);
			UAboiler=f.doubleValue();

			String fluideChaud=(String)vProp.elementAt(0);
			args[0]="process"; args[1]=fluideChaud;
			vProp = proj.getProperties(args);
			f=(Double)vProp.elementAt(4);
			// The hot-gas process's enthalpy change is negated so that the boiler duty comes out
			// positive, like the condenser duty.
			double DeltaH=-f.doubleValue();
			f=(Double)vProp.elementAt(3);
			gasFlow=f.doubleValue();

			boilerUpstream.getProperties();
			boilerDownstream.getProperties();
			DTsurch=boilerDownstream.DTsat;
			hotGases.getProperties();
			coldGases.getProperties();
			Tf=hotGases.T;
			// Capacity rates are the duty over each stream's temperature change. Example: a duty
			// of 1000 with gases cooling from 800 K to 500 K gives 1000/300 ≈ 3.33.
			mCpBoilerTransfFluid= DeltaH/(hotGases.T-coldGases.T);
			mCpBoilerSteam=DeltaH/(boilerDownstream.T-boilerUpstream.T);
			DeltaHboiler=DeltaH;
			UAboiler_value.setText(Util.aff_d(UAboiler,4));
			Tmax_value.setText(Util.aff_d(boilerDownstream.T-273.15,4));
			Pboiler_value.setText(Util.aff_d(boilerDownstream.P,4));
			// makeDesign fills the design area text of the boiler techno; that text is read back
			// to get the actual area, and U = UA/A.
			technoBoiler.makeDesign();
			AboilerReel=Util.lit_d(technoBoiler.ADesign_value.getText());
			Uboiler=technoBoiler.UA/AboilerReel;
			AcalculatedBoiler_value.setText(technoBoiler.ADesign_value.getText());
		}

		if (!condenserName.equals("")){
			// HX features
			args = new String[2];
			args[0]="heatEx"; args[1]=condenserName;
			vProp = proj.getProperties(args);
			Double f=(Double)vProp.elementAt(15);
			UAcond=f.doubleValue();
			// For the condenser the cold fluid (index 1) is the river, whose process enthalpy
			// change is positive and is used as given.
			String fluideFroid=(String)vProp.elementAt(1);
			args[0]="process"; args[1]=fluideFroid;
			vProp = proj.getProperties(args);
			f=(Double)vProp.elementAt(4);
			double DeltaH=f.doubleValue();
			condDownstream.getProperties();
			condUptream.getProperties();
			DTssrefr=condDownstream.DTsat;
			inRiver.getProperties();
			outRiver.getProperties();
			Twater=inRiver.T;
			// The river inlet temperature is shown in degrees Celsius.
			Teau_value.setText(Util.aff_d(Twater-273.15,4));
			mCpCalopCond= DeltaH/(outRiver.T-inRiver.T);
			mCpRefrigCond=DeltaH/(condUptream.T-condDownstream.T);
			UAcond_value.setText(Util.aff_d(UAcond,4));
			technoCond.makeDesign();
			AcondReel=Util.lit_d(technoCond.ADesign_value.getText());
			Ucond=technoCond.UA/AcondReel;
			AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
		}

		if (!turbineName.equals("")){
			// process features
			args = new String[2];
			args[0]="process"; args[1]=turbineName;
			vProp = proj.getProperties(args);
			// Process properties give upstream (1) and downstream (2) point names, mass flow (3)
			// and isentropic efficiency (11).
			String amont=(String)vProp.elementAt(1);
			String aval=(String)vProp.elementAt(2);
			Double f=(Double)vProp.elementAt(3);
			massFlow=f.doubleValue();
			f=(Double)vProp.elementAt(11);
			eta_is=f.doubleValue();
			Kh=technoTurbine.getStodolaConstant();
			Kh_value.setText(Util.aff_d(Kh,4));

		}


	}


	void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
		if (!isInitialized) init();
		// Every design value is re-read from the window on each press, so edits made after initial
		// settings are taken into account.
		AdesignBoiler=Util.lit_d(AdesignBoiler_value.getText());
		AdesignCond=Util.lit_d(AdesignCond_value.getText());
		Kh=Util.lit_d(Kh_value.getText());
		UAboiler=Util.lit_d(UAboiler_value.getText());
		UAcond=Util.lit_d(UAcond_value.getText());
		Pboiler=Util.lit_d(Pboiler_value.getText());
		// The boiler outlet is fixed by pressure and temperature (°C converted to K); the inlet
		// gets only the new pressure and keeps its other state.
		boilerDownstream.P=Pboiler;
		boilerDownstream.T=Util.lit_d(Tmax_value.getText())+273.15;
		boilerDownstream.update(UPDATE_T, UPDATE_P, !UPDATE_X);
		boilerDownstream.getProperties();

		boilerUpstream.P=Pboiler;
		boilerUpstream.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
		boilerUpstream.getProperties();
		Twater=Util.lit_d(Teau_value.getText())+273.15;
		inRiver.T=Twater;
		// Only the river inlet temperature is imposed; its pressure is left as it was.
		inRiver.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
		inRiver.getProperties();

		condUptream.getProperties();
		condDownstream.getProperties();

		// Superheat and subcooling are read as offsets from saturation and stay fixed while the
		// condenser pressure is searched.
		DTsurch=boilerDownstream.DTsat;
		DTssrefr=condDownstream.DTsat;

		massFlow=technoTurbine.getMassFlow();

		// The solver calls f_dicho with the name "calculateSteamBalance" for each trial pressure;
		// a result of zero or less is treated as failure, and nothing is pushed to the project.
		double Pc=Util.dicho_T(this,0.,1.,"calculateSteamBalance",0.008,0.7,0.01);
		if (Pc<=0){
			String msg="No solution found";
			JOptionPane.showMessageDialog(this, msg);
			return;
		}
		// if no problem,  update all settings
		for (int j = 0; j < 3; j++) proj.calcThopt();
		updateHx(boilerName, RECALCULATE, !UPDATE_UA, 0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		updateHx(condenserName,RECALCULATE, !UPDATE_UA,0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		updateHx(boilerName, RECALCULATE, !UPDATE_UA, 0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		updateHx(condenserName,RECALCULATE, !UPDATE_UA,0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		updateHx(boilerName, RECALCULATE, !UPDATE_UA, 0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		updateHx(condenserName,RECALCULATE, !UPDATE_UA,0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
		for (int j = 0; j < 3; j++) proj.calcThopt();

		// Efficiency is minus the turbine work over the boiler duty, since the expansion work is
		// negative. Example: tauTurb -300 and DeltaHboiler 1000 give 0.3.
		eff_value.setText(Util.aff_d(-tauTurb/DeltaHboiler,4));
		DeltaHboiler_value.setText(Util.aff_d(DeltaHboiler,4));
		massFlow_value.setText(Util.aff_d(massFlow,4));
		DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
		Pboiler_value.setText(Util.aff_d(Pboiler,4));
		Pcond_value.setText(Util.aff_d(condDownstream.P,4));
		tauTurb_value.setText(Util.aff_d(tauTurb,4));
		// All points are re-read and both exchangers redesigned, so the calculated areas match the
		// converged state.
		boilerUpstream.getProperties();
		boilerDownstream.getProperties();
		condUptream.getProperties();
		condDownstream.getProperties();
		hotGases.getProperties();
		coldGases.getProperties();
		inRiver.getProperties();
		outRiver.getProperties();
		technoBoiler.makeDesign();
		AcalculatedBoiler_value.setText(technoBoiler.ADesign_value.getText());
		technoCond.makeDesign();
		AcalculatedCond_value.setText(technoCond.ADesign_value.getText());

		// Prints a tab-separated header and one row of results to standard output.
		System.out.println("Twater \tDeltaH boiler \td\u00e9bit eau \tDeltaH cond \tP boiler \tP cond \tpuissance NH3 \tPuiss compression");
		System.out.println(Twater+"\t"+DeltaHboiler+"\t"+massFlow+"\t"+DeltaHcond+"\t"+Pboiler+"\t"+condDownstream.P+"\t"+tauTurb+"\t"+tauTurb);

	}


	/**
	 * Callback for Util.dicho_T: the T argument is ignored, and any function name other than
	 * "calculateSteamBalance" returns 0.
	 */
	public double f_dicho(double X,double T,String fonc){
		if (fonc.equals("calculateSteamBalance")) return calculateSteamBalance(X);
		return 0;
	}

	/**
	 * core of the program
	 * called by the dichotomy
	 * @param Pc condenser pressure
	 * @return residual between the condensing temperature and the one given by the condenser balance
	 */
	double calculateSteamBalance(double Pc){

		// The trial pressure is applied to the turbine outlet; the condenser outlet is then set to
		// saturation plus the fixed subcooling offset at the same pressure.
		condUptream.P=Pc;
		condUptream.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
		condUptream.getProperties();
		Pcond=Pc;
		// Saturation temperature is taken at quality 1 at the trial pressure.
		Tcond = subst.getSatTemperature(Pcond, 1.);
		condDownstream.T=Tcond+DTssrefr;
		condDownstream.P=Pcond;
		condDownstream.update(UPDATE_T, UPDATE_P, !UPDATE_X);
		condDownstream.getProperties();
		double Hl=condDownstream.H;

		// pump work v*dP between condenser outlet and boiler inlet (m3/kg x bar x 100 = kJ/kg)
		Hl+=condDownstream.V*(boilerDownstream.P-condDownstream.P)*100;
		// Stodola relation with the boiler outlet as turbine inlet. Example: Kh = 1, Pin = 100,
		// Pout = 0.05, Tin = 833.15 K give z ≈ 12.0 and massFlow ≈ 3.46.
		double z=(boilerDownstream.P*boilerDownstream.P-condUptream.P*condUptream.P)/boilerDownstream.T;
		massFlow=Kh*Math.pow(z,0.5);

		// boiler
		double epsNUT[]=Util.epsi_NUT(mCpBoilerSteam,mCpBoilerTransfFluid,UAboiler);
		epsilon=epsNUT[0];
		mCpmin=epsNUT[1];
		// From Q = eps*Cmin*(Thot,in - Tcold,in), the hot gas inlet is the steam inlet temperature
		// plus Q/(eps*Cmin). The duty used here is the one left by the previous call or by initial
		// settings; it is recomputed just below.
		Tf=boilerUpstream.T+DeltaHboiler/epsilon/mCpmin;
		hotGases.T=Tf;
		hotGases.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
		coldGases.T=Tf-DeltaHboiler/mCpBoilerTransfFluid; // gas temperature drop = duty / (flow cp)
		coldGases.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
		hotGases.getProperties();
		coldGases.getProperties();
		Pboiler=boilerDownstream.P;
		// New boiler duty: mass flow times the rise from pumped liquid enthalpy to boiler outlet
		// enthalpy.
		DeltaHboiler=massFlow*(boilerDownstream.H-Hl);
		// The steam-side capacity rate uses the condenser outlet temperature as the feed
		// temperature.
		mCpBoilerSteam=DeltaHboiler/(boilerDownstream.T-condDownstream.T);
		double x=0;

		// turbine
		double eta_is=technoTurbine.getRisentr();
		// The turbine process is recalculated with the new mass flow and the turbine's efficiency;
		// process property index 4 then gives its work.
		updateprocess(turbineName, "Expansion", RECALCULATE, IS_SET_FLOW, UPDATE_FLOW,
				 massFlow, UPDATE_ETA, eta_is);
		String[] args=new String[2];
		args[0]="process"; args[1]=turbineName;
		Vector vProp=proj.getProperties(args);
		Double f=(Double)vProp.elementAt(4);
		tauTurb=f.doubleValue();
		// The ideal work is kept so that the efficiency can be recomputed after the PVR
		// correction.
		double tauIs=tauTurb/eta_is;

		double PVR=0;
		// When the turbine uses a PVR term, a correction per unit mass is taken from the outlet
		// volume flow and added to the work. The efficiency is recomputed with a floor of 0.2,
		// shown in the turbine field, and the process is updated again.
		if (technoTurbine.isPVR()){
			condUptream.getProperties();
			double volFlow=massFlow*condUptream.V;
			PVR=technoTurbine.getPVR(volFlow);
			tauTurb+=PVR*massFlow;
			eta_is=tauTurb/tauIs;
			if (eta_is<0.2) eta_is=0.2;
			technoTurbine.risentr_value.setText(Util.aff_d(eta_is,4));
			updateprocess(turbineName, "Expansion", RECALCULATE, IS_SET_FLOW, UPDATE_FLOW,
					 massFlow, UPDATE_ETA, eta_is);
		}
		technoTurbine.getWetIsentrEfficiency(eta_is);

		// Energy balance over the cycle: condenser duty = boiler duty + turbine work (negative).
		// Example: 1000 + (-300) = 700.
		DeltaHcond=DeltaHboiler+tauTurb;
		condUptream.getProperties();
		double Tout_refrig=0;


		// condenser
		mCpRefrigCond=DeltaHcond/(condUptream.T-(Tcond+DTssrefr));
		epsNUT=Util.epsi_NUT(mCpRefrigCond,mCpCalopCond,UAcond);
		epsilon=epsNUT[0];
		mCpmin=epsNUT[1];
		// The same effectiveness relation as for the boiler, with the river inlet as the cold
		// inlet, gives the steam inlet temperature the condenser needs.
		double Tentree_refrig=Twater+DeltaHcond/epsilon/mCpmin;
		// refrigerant outlet temperature
		Tout_refrig=Tentree_refrig-DeltaHcond/mCpRefrigCond;

		// The residual is zero when the outlet temperature predicted by the exchanger, minus the
		// subcooling, equals the saturation temperature at the trial pressure.
		return Tcond-(Tout_refrig-DTssrefr);
	}


	/**
	 * to reajust the isentropic efficiency for wet expansion
	 * @param amont upstream point
	 * @param aval downstream point
	 * @param eta_is_sec dry isentropic efficiency
	 * @return the corrected isentropic efficiency
	 */
	double getWetIsentrEfficiency(PointThopt amont,PointThopt aval,double eta_is_sec){
		// The outlet quality divides the enthalpy gap below, so the outlet must be two-phase with
		// X above zero.
		aval.getProperties();
		double titre=aval.X;
		Corps lecorps=aval.lecorps;
		// Properties are evaluated 0.1 below the outlet temperature at quality 0, so index 5 and
		// index 6 give liquid enthalpy and entropy.
		lecorps.CalcPropCorps(aval.T-0.1, aval.P, 0);
		Vector vProp=lecorps.getSubstProperties();
		Double f=(Double)vProp.elementAt(5);
		double hl=f.doubleValue();
		f=(Double)vProp.elementAt(6);
		double sl=f.doubleValue();
		amont.getProperties();
		double Samont=amont.S;
		double L0=(aval.H-hl)/aval.X;
		double Xis=(Samont-sl)/L0*aval.T; // le titre massique fictif pour une détente isentropique, si pour info
		double DHis=amont.H-hl-L0*Xis; // el travail isentrop local, sachant que L0 reste constant
		// calcul du titre local pour avoir eta_is_sec avec le nouveau travail isentrop
		double x_final=(0.5-eta_is_sec+(amont.H-hl)/DHis)/(0.5+L0/DHis);
		// Each unit of moisture at the final quality cuts the dry efficiency by half as much.
		// Example: eta 0.85 and x_final 0.9 give 0.85 - 0.05 = 0.80.
		return eta_is_sec-(1.-x_final)/2.;
	}

	public void readCompParameters(String ligne_data) {
		// Each key is optional: a null from Util.extr_value means it is absent and the current
		// value is kept. Keys shown in the window also refresh their text field.
		String value="";
		value=Util.extr_value(ligne_data, "mCpBoilerSteam");
		if (value!=null) mCpBoilerSteam=Util.lit_d(value);
		value=Util.extr_value(ligne_data, "mCpRefrigCond");
		if (value!=null) mCpRefrigCond=Util.lit_d(value);
		value=Util.extr_value(ligne_data, "Kh");
		if (value!=null) {
			Kh=Util.lit_d(value);
			Kh_value.setText(Util.aff_d(Kh,4));
		}
		value=Util.extr_value(ligne_data, "UAboiler");
		if (value!=null) {
			UAboiler=Util.lit_d(value);
			UAboiler_value.setText(Util.aff_d(UAboiler,4));
		}
		value=Util.extr_value(ligne_data, "UAcond");
		if (value!=null) {
			UAcond=Util.lit_d(value);
			UAcond_value.setText(Util.aff_d(UAcond,4));
		}
		value=Util.extr_value(ligne_data, "mCpBoilerTransfFluid");
		if (value!=null) {
			mCpBoilerTransfFluid=Util.lit_d(value);
		}
		value=Util.extr_value(ligne_data, "mCpCalopCond");
		if (value!=null) {
			mCpCalopCond=Util.lit_d(value);
		}
		value=Util.extr_value(ligne_data, "DeltaHboiler");
		if (value!=null) {
			DeltaHboiler=Util.lit_d(value);
			DeltaHboiler_value.setText(Util.aff_d(DeltaHboiler,4));
		}
		value=Util.extr_value(ligne_data, "DeltaHcond");
		if (value!=null) {
			DeltaHcond=Util.lit_d(value);
			DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
		}
		value=Util.extr_value(ligne_data, "tauTurb");
		if (value!=null) {
			tauTurb=Util.lit_d(value);
			tauTurb_value.setText(Util.aff_d(tauTurb,4));
		}
		value=Util.extr_value(ligne_data, "AdesignBoiler");
		if (value!=null) {
			AdesignBoiler=Util.lit_d(value);
			AdesignBoiler_value.setText(Util.aff_d(AdesignBoiler,4));
		}
		value=Util.extr_value(ligne_data, "AdesignCond");
		if (value!=null) {
			AdesignCond=Util.lit_d(value);
			AdesignCond_value.setText(Util.aff_d(AdesignCond,4));
		}
		// Exchanger settings are sections wrapped in '#', read with extr_value3. They are cached
		// so that init can apply them when the techno objects do not exist yet.
		value=Util.extr_value3(ligne_data,"technoBoiler");
		if (value!=null){
			boilerSettings=value;
			if (technoBoiler!=null) technoBoiler.readCaract(value);
		}
		value=Util.extr_value3(ligne_data,"technoCond");
		if (value!=null){
			condSettings=value;
			if (technoCond!=null) technoCond.readCaract(value);
		}
	}

	public String saveCompParameters() {
		// Numbers are written as key=value pairs separated by tabs, and the areas are saved as
		// their displayed text. The techno sections are wrapped in '#' so that readCompParameters
		// can recover them whole; before init the cached strings are saved instead.
		return "mCpBoilerSteam="+Util.aff_d(mCpBoilerSteam)+tab+
				"mCpRefrigCond="+Util.aff_d(mCpRefrigCond)+tab+
				"Kh="+Util.aff_d(Kh)+tab+
				"UAboiler="+Util.aff_d(UAboiler)+tab+
				"UAcond="+Util.aff_d(UAcond)+tab+
				"mCpBoilerTransfFluid="+Util.aff_d(mCpBoilerTransfFluid)+tab+
				"mCpCalopCond="+Util.aff_d(mCpCalopCond)+tab+
				"DeltaHboiler="+Util.aff_d(DeltaHboiler)+tab+
				"DeltaHcond="+Util.aff_d(DeltaHcond)+tab+
				"tauTurb="+Util.aff_d(tauTurb)+tab+
				"AdesignBoiler="+AdesignBoiler_value.getText()+tab+
				"AcalculatedBoiler="+AcalculatedBoiler_value.getText()+tab+
				"AdesignCond="+AdesignCond_value.getText()+tab+
				"AcalculatedCond="+AcalculatedCond_value.getText()+tab+
				"#technoBoiler="+(technoBoiler!=null?technoBoiler.saveCaract():boilerSettings)+"#"+tab+
				"#technoCond="+(technoCond!=null?technoCond.saveCaract():condSettings)+"#"+tab;
	}
}
