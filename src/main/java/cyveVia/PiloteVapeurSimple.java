/*
 * Drives a simple steam power cycle in the project from a Swing window. It reads the design state
 * of a boiler, a condenser and a turbine, and for new inputs it solves for the operating point
 * with a Levenberg-Marquardt least-squares solver. The Initial settings button runs
 * bInitialSettings_actionPerformed, which builds the points and technology objects through init if
 * needed. It then copies UA values, capacity rates, temperatures and the turbine constant from the
 * project into fields and text boxes. The Calculate button runs calculatePilot, which seeds four
 * unknowns (condensing temperature, mass flow, boiler UA, condenser UA) and lets the solver call
 * fcn until four relative residuals vanish: condenser temperature match, turbine flow, and the two
 * exchanger areas against the set areas. readCompParameters and saveCompParameters store and
 * restore the shared fields as tab-separated key=value text.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import optimization.Lmdif_fcn;
import optimization.Minpack_f77;
import optimization.Minpack2_f77;

import rg.corps.Corps;

/**
 * Implements Lmdif_fcn so that lmdif2_f77, given this object, calls back fcn; all trial values
 * live in the instance fields below, shared by fcn, the residual methods and the display code.
 */
public class PiloteVapeurSimple extends ExtPilot implements Lmdif_fcn {
	
	/**
	 * Set by init; bInitialSettings_actionPerformed and calculatePilot call init first when it is
	 * false, so the points and technologies are built once per instance.
	 */
	boolean isInitialized=false;
	boolean isBuilt=false;
	String [] composant;
	String [] nomComposant;
	String [] nomNozz;

	String turbineName="";
	String boilerName;
	String condenserName;
	
	/**
	 * Techno settings strings read by readCompParameters, kept so saveCompParameters can write
	 * them back while the technology objects do not exist yet.
	 */
	String evapSettings="";
	String condSettings="";

	// les technos utilisees
	TechnoHx technoChaudiere;
	TechnoHx technoCond;
	TechnoMultiStageTurb technoTurbine;
	
	//rappel des proprietes
	double DeltaHcond;
	double Te;
	double Tf;
	/**
	 * Working-fluid mass flow: solver unknown x[2], seeded from the turbine process in
	 * bInitialSettings_actionPerformed and overwritten on each fcn call.
	 */
	double massFlow;
	double DTsurch;
	/**
	 * Condenser outlet DTsat, read from the outlet point; fcn adds it to Tcond to place the outlet
	 * temperature and resCond subtracts it again.
	 */
	double DTssrefr;
	double Aevap;
	double Acond;
	double AevapReel;
	double AcondReel;
	double Uevap;
	double Ucond;
	double tauTurb;
	double DeltaHevap;
	double mCpmin;
	double mCpmax;
	double NUT, R;
	/**
	 * Written both by fcn for the boiler and by resCond for the condenser from epsi_NUT, so after
	 * an evaluation epsilon and mCpmin hold the condenser's values.
	 */
	double epsilon;
	double AdesignChaudiere;
	double AdesignCond;
	double lambdaVol;
	
	double TamontCompr;
	double PamontCompr;
	
	double UAevap;
	double UAcond;
	
	double DeltaH0;
	double T2;
	double Tevap;
	double Pevap;
	double Vevap;
	double Hevap;
	double DeltaH_NH3;
	double Teau;
	double DHcompr;
	double rotationSpeed;
	double Pcond;
	/**
	 * Capacity rates are duty divided by temperature change. The Calop ones are fixed from the
	 * design state in bInitialSettings_actionPerformed or readCompParameters, while the Refrig
	 * ones are recomputed in each fcn call.
	 */
	double mCpRefrigChaudiere;
	double mCpRefrigCond;
	double mCpCalopChaudiere;
	double mCpCalopCond;
	double Tcond;
	
	double PVR;
	
	double a0_value = 0.96;
	double alpha_value = 0.038;
	/**
	 * Default only; replaced by the turbine's value in bInitialSettings_actionPerformed or by
	 * readCompParameters, and read back from the text field in calculatePilot.
	 */
	double Kh =  872.7969721981;
	double Vs_value = 1.99e-2;
	double Tsurch;
	double gasFlow, eta_is;
	/**
	 * Held here until init can hand them to the exchanger technologies; saveCompParameters prefers
	 * the technology values once those exist.
	 */
	double qlv_cond, qlv_evap;
	
	// les PointThopt utilises
	PointThopt amontChaudiere, avalChaudiere;
	PointThopt amontCond, avalCond;
	PointThopt hotGases, inRiver ;
	PointThopt coldGases, outRiver ;
	
	String tab=new String("\t"); // tabulation pour faciliter la recup des infos dans un fichier
	String ligne=new String("\n"); // saut de ligne
	/**
	 * Working-fluid property object taken from the condenser outlet point in init; fcn and
	 * calculatePilot use it for saturation pressure and temperature.
	 */
	Corps fluideThermo;

	static final double epsmch=2.22044604926e-16;
	// compteurs d'evaluations pour l'algorithme de Levenberg-Marquardt
	int nfev=0;
	int njev=0;
	int nfev2=0;
	int njev2=0;
	
	/**
	 * Lays out every widget with absolute bounds on a null layout; addNotify later shifts them by
	 * the window insets. Only the two buttons get an action listener; the radio buttons, checkbox
	 * and text fields are read when Calculate runs. Teau and Tmax start at 5 and 560 in °C.
	 */
	public PiloteVapeurSimple()
	{
		setTitle("Steam power plant pilot");
		getContentPane().setLayout(null);
		setSize(640,590);
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(420,12,156,36);
		JLabel6.setText("high pressure");
		getContentPane().add(JLabel6);
		JLabel6.setForeground(new Color(102,102,153));
		JLabel6.setBounds(312,192,156,24);
		getContentPane().add(Pevap_value);
		Pevap_value.setBounds(480,192,100,24);
		Pevap_value.setSelectionColor(new Color(204,204,255));
		Pevap_value.setSelectedTextColor(Color.black);
		Pevap_value.setCaretColor(Color.black);
		Pevap_value.setDisabledTextColor(new Color(153,153,153));
		JLabel4.setText("low pressure");
		getContentPane().add(JLabel4);
		JLabel4.setForeground(Color.red);
		JLabel4.setBounds(12,360,156,24);
		Pcond_value.setSelectionColor(new Color(204,204,255));
		Pcond_value.setSelectedTextColor(Color.black);
		Pcond_value.setCaretColor(Color.black);
		Pcond_value.setDisabledTextColor(new Color(153,153,153));
		Pcond_value.setEditable(false);
		getContentPane().add(Pcond_value);
		Pcond_value.setBounds(180,360,120,24);
		AdesignCond_value.setSelectionColor(new Color(204,204,255));
		AdesignCond_value.setSelectedTextColor(Color.black);
		AdesignCond_value.setCaretColor(Color.black);
		AdesignCond_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(AdesignCond_value);
		AdesignCond_value.setBounds(480,96,100,24);
		JLabel5.setText("set condenser area");
		getContentPane().add(JLabel5);
		JLabel5.setForeground(new Color(102,102,153));
		JLabel5.setBounds(312,96,156,24);
		bCalculate.setText("Calculate ");
		bCalculate.setActionCommand("Calculate ");
		getContentPane().add(bCalculate);
		bCalculate.setBounds(432,324,156,60);
		JLabel10.setText("Design settings");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12,12,553,25);
		UAcond_value.setSelectionColor(new Color(204,204,255));
		UAcond_value.setSelectedTextColor(Color.black);
		UAcond_value.setCaretColor(Color.black);
		UAcond_value.setDisabledTextColor(new Color(153,153,153));
		UAcond_value.setEditable(false);
		getContentPane().add(UAcond_value);
		UAcond_value.setBounds(480,60,100,24);
		JLabel12.setText("condenser UA");
		getContentPane().add(JLabel12);
		JLabel12.setBounds(312,60,156,24);
		JLabel13.setText("set boiler area");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new Color(102,102,153));
		JLabel13.setBounds(12,96,161,22);
		AdesignChaudiere_value.setSelectionColor(new Color(204,204,255));
		AdesignChaudiere_value.setSelectedTextColor(Color.black);
		AdesignChaudiere_value.setCaretColor(Color.black);
		AdesignChaudiere_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(AdesignChaudiere_value);
		AdesignChaudiere_value.setBounds(180,96,100,24);
		JLabel14.setText("Stodola constant");
		getContentPane().add(JLabel14);
		JLabel14.setBounds(12,192,150,23);
		Kh_value.setSelectionColor(new Color(204,204,255));
		Kh_value.setSelectedTextColor(Color.black);
		Kh_value.setCaretColor(Color.black);
		Kh_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(Kh_value);
		Kh_value.setBounds(180,192,100,24);
		JLabel16.setText("DeltaH boiler");
		getContentPane().add(JLabel16);
		JLabel16.setForeground(Color.red);
		JLabel16.setBounds(324,396,144,24);
		DeltaHevap_value.setSelectionColor(new Color(204,204,255));
		DeltaHevap_value.setSelectedTextColor(Color.black);
		DeltaHevap_value.setCaretColor(Color.black);
		DeltaHevap_value.setDisabledTextColor(new Color(153,153,153));
		DeltaHevap_value.setEditable(false);
		getContentPane().add(DeltaHevap_value);
		DeltaHevap_value.setBounds(480,396,120,24);
		JLabel15.setText("boiler UA");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12,60,156,24);
		UAevap_value.setSelectionColor(new Color(204,204,255));
		UAevap_value.setSelectedTextColor(Color.black);
		UAevap_value.setCaretColor(Color.black);
		UAevap_value.setDisabledTextColor(new Color(153,153,153));
		UAevap_value.setEditable(false);
		getContentPane().add(UAevap_value);
		UAevap_value.setBounds(180,60,100,24);
		JLabel1.setText("flow rate");
		getContentPane().add(JLabel1);
		JLabel1.setForeground(Color.red);
		JLabel1.setBounds(12,468,156,24);
		massFlow_value.setSelectionColor(new Color(204,204,255));
		massFlow_value.setSelectedTextColor(Color.black);
		massFlow_value.setCaretColor(Color.black);
		massFlow_value.setDisabledTextColor(new Color(153,153,153));
		massFlow_value.setEditable(false);
		getContentPane().add(massFlow_value);
		massFlow_value.setBounds(180,468,120,24);
		JLabel2.setText("cooling temperature (\u00B0C)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(12,228,156,24);
		Teau_value.setText("5");
		Teau_value.setSelectionColor(new Color(204,204,255));
		Teau_value.setSelectedTextColor(Color.black);
		Teau_value.setCaretColor(Color.black);
		Teau_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(Teau_value);
		Teau_value.setBounds(180,228,100,24);
		JLabel3.setText("turbine power");
		getContentPane().add(JLabel3);
		JLabel3.setForeground(Color.red);
		JLabel3.setBounds(324,432,156,24);
		tauTurb_value.setSelectionColor(new Color(204,204,255));
		tauTurb_value.setSelectedTextColor(Color.black);
		tauTurb_value.setCaretColor(Color.black);
		tauTurb_value.setDisabledTextColor(new Color(153,153,153));
		tauTurb_value.setEditable(false);
		getContentPane().add(tauTurb_value);
		tauTurb_value.setBounds(480,432,120,24);
		JLabel7.setText("DeltaH cond");
		getContentPane().add(JLabel7);
		JLabel7.setForeground(Color.red);
		JLabel7.setBounds(12,432,156,24);
		DeltaHcond_value.setSelectionColor(new Color(204,204,255));
		DeltaHcond_value.setSelectedTextColor(Color.black);
		DeltaHcond_value.setCaretColor(Color.black);
		DeltaHcond_value.setDisabledTextColor(new Color(153,153,153));
		DeltaHcond_value.setEditable(false);
		getContentPane().add(DeltaHcond_value);
		DeltaHcond_value.setBounds(180,432,120,24);
		JLabel8.setText("Simulation results");
		getContentPane().add(JLabel8);
		JLabel8.setForeground(Color.red);
		JLabel8.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel8.setBounds(12,324,553,25);
		JLabel9.setText("calculated boiler area");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(12,132,156,24);
		AcalculatedChaudiere_value.setSelectionColor(new Color(204,204,255));
		AcalculatedChaudiere_value.setSelectedTextColor(Color.black);
		AcalculatedChaudiere_value.setCaretColor(Color.black);
		AcalculatedChaudiere_value.setDisabledTextColor(new Color(153,153,153));
		AcalculatedChaudiere_value.setEditable(false);
		getContentPane().add(AcalculatedChaudiere_value);
		AcalculatedChaudiere_value.setBounds(180,132,100,24);
		JLabel11.setText("calculated condenser area");
		getContentPane().add(JLabel11);
		JLabel11.setBounds(312,132,156,24);
		AcalculatedCond_value.setSelectionColor(new Color(204,204,255));
		AcalculatedCond_value.setSelectedTextColor(Color.black);
		AcalculatedCond_value.setCaretColor(Color.black);
		AcalculatedCond_value.setDisabledTextColor(new Color(153,153,153));
		AcalculatedCond_value.setEditable(false);
		getContentPane().add(AcalculatedCond_value);
		AcalculatedCond_value.setBounds(480,132,100,24);
		JLabel17.setText("Efficiency");
		getContentPane().add(JLabel17);
		JLabel17.setForeground(Color.red);
		JLabel17.setBounds(324,468,156,24);
		eff_value.setSelectionColor(new Color(204,204,255));
		eff_value.setSelectedTextColor(Color.black);
		eff_value.setCaretColor(Color.black);
		eff_value.setDisabledTextColor(new Color(153,153,153));
		eff_value.setEditable(false);
		getContentPane().add(eff_value);
		eff_value.setBounds(480,468,120,24);
		JLabel20.setText("max temperature (\u00B0C)");
		getContentPane().add(JLabel20);
		JLabel20.setBounds(312,228,156,24);
		Tmax_value.setText("560");
		Tmax_value.setSelectionColor(new Color(204,204,255));
		Tmax_value.setSelectedTextColor(Color.black);
		Tmax_value.setCaretColor(Color.black);
		Tmax_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(Tmax_value);
		Tmax_value.setBounds(480,228,100,24);
		oneStepAlgorithm.setText("one step algorithm");
		oneStepAlgorithm.setActionCommand("one step algorithm");
		getContentPane().add(oneStepAlgorithm);
		oneStepAlgorithm.setBounds(12,276,168,24);
		twoStepAlgorithm.setText("two steps algorithm");
		twoStepAlgorithm.setActionCommand("two steps algorithm");
		getContentPane().add(twoStepAlgorithm);
		twoStepAlgorithm.setBounds(204,276,168,24);
		jcheckReInitialize.setText("reinitialize");
		jcheckReInitialize.setActionCommand("reinitialize");
		getContentPane().add(jcheckReInitialize);
		jcheckReInitialize.setBounds(432,276,152,20);
		getContentPane().add(algorithmResults);
		algorithmResults.setBounds(192,324,222,26);
		JLabel18.setText("DeltaH compr");
		getContentPane().add(JLabel18);
		JLabel18.setForeground(Color.red);
		JLabel18.setBounds(12,396,144,24);
		DeltaHcompr_value.setSelectionColor(new Color(204,204,255));
		DeltaHcompr_value.setSelectedTextColor(Color.black);
		DeltaHcompr_value.setCaretColor(Color.black);
		DeltaHcompr_value.setDisabledTextColor(new Color(153,153,153));
		DeltaHcompr_value.setEditable(false);
		getContentPane().add(DeltaHcompr_value);
		DeltaHcompr_value.setBounds(180,396,120,24);
		getContentPane().add(JList1);
		JList1.setBounds(216,540,20,40);
		
		PiloteVapeurSimple.SymWindow aSymWindow = new PiloteVapeurSimple.SymWindow();
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);
		bCalculate.addActionListener(lSymAction);
		type="Pilote vapeur simple";

	    // Grouping makes the two choices exclusive; calculatePilot checks only twoStepAlgorithm,
	    // so this default means a single solver pass.
	    groupAlgorithm.add(oneStepAlgorithm);
	    groupAlgorithm.add(twoStepAlgorithm);
	    oneStepAlgorithm.setSelected(true);

}

	/**
	 * Returns the label assigned at the end of the constructor.
	 */
	public String getCompType() {
		return type;
	}

	public String getClassDescription() {
		return "pilot for a steam cycle with simple turbine"
		+ "\n\n"
		+ "\n"
		+ "author : P. Durand august 2009"
		;
	}
	
	void setupProject() {
	}
	
	/**
	 * Moves the window only when it is being shown; hiding leaves its position alone.
	 */
	public void setVisible(boolean b)
	{
		// Nous choisissons les coordonnees absolues sur l'ecran.
		if (b) setLocation(50, 50);
		super.setVisible(b);
	}
	

	/**
	 * Grows the frame by its insets and shifts every child by the top-left inset, only on the
	 * first call, so the absolute bounds from the constructor fall inside the border.
	 */
	public void addNotify()
	{
		// Grab the size which was set up by the constructor
		Dimension d = getSize();
		// Tell the Java AWT to build up its peer
		super.addNotify();
		// Refrain from adjusting the components if the peer was re-created.
		if (fComponentsAdjusted)
			return;
		// Adjust the components in the layout to the current insets
		Insets ins = getInsets();
		// (The insets are only available after the peer has been created!)
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		// Walk over all components and adjust their location accordingly
		Component components[] = getContentPane().getComponents();
		// Example: with insets left 4 and top 23, the Initial settings button at (420,12) moves to
		// (424,35).
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		// Remember that we already adjusted the components.
		fComponentsAdjusted = true;
	}

	// Used by addNotify
	boolean fComponentsAdjusted = false;


	/**
	 * Forwards a close event on this frame to PiloteVapeurSimple_WindowClosing, which disposes it.
	 */
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == PiloteVapeurSimple.this)
				PiloteVapeurSimple_WindowClosing(event);
		}
	}


	void PiloteVapeurSimple_WindowClosing(java.awt.event.WindowEvent event)
	{
		this.dispose ();
	}

	JButton bInitialSettings = new JButton();
	JLabel JLabel6 = new JLabel();
	JTextField Pevap_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField Pcond_value = new JTextField();
	JTextField AdesignCond_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JButton bCalculate = new JButton();
	JLabel JLabel10 = new JLabel();
	JTextField UAcond_value = new JTextField();
	JLabel JLabel12 = new JLabel();
	JLabel JLabel13 = new JLabel();
	JTextField AdesignChaudiere_value = new JTextField();
	JLabel JLabel14 = new JLabel();
	JTextField Kh_value = new JTextField();
	JLabel JLabel16 = new JLabel();
	JTextField DeltaHevap_value = new JTextField();
	JLabel JLabel15 = new JLabel();
	JTextField UAevap_value = new JTextField();
	JLabel JLabel1 = new JLabel();
	JTextField massFlow_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField Teau_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField tauTurb_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField DeltaHcond_value = new JTextField();
	JLabel JLabel8 = new JLabel();
	JLabel JLabel9 = new JLabel();
	JTextField AcalculatedChaudiere_value = new JTextField();
	JLabel JLabel11 = new JLabel();
	JTextField AcalculatedCond_value = new JTextField();
	JLabel JLabel17 = new JLabel();
	JTextField eff_value = new JTextField();
	JLabel JLabel20 = new JLabel();
	JTextField Tmax_value = new JTextField();
	JRadioButton oneStepAlgorithm = new JRadioButton();
	JRadioButton twoStepAlgorithm = new JRadioButton();
	JCheckBox jcheckReInitialize = new JCheckBox();
	JLabel algorithmResults = new JLabel();
	JLabel JLabel18 = new JLabel();
	JTextField DeltaHcompr_value = new JTextField();
	JList JList1 = new JList();
    final ButtonGroup groupAlgorithm = new ButtonGroup();

	/**
	 * Routes clicks by event source; a source other than the two buttons does nothing.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
			else if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}


	/**
	 * Creates the eight project points by name, takes the working fluid from the condenser outlet,
	 * and builds the evaporator, condenser and turbine technologies on those points. The
	 * technologies are given the same PointThopt objects that fcn later changes. Any qlv values
	 * read earlier by readCompParameters are pushed in at the end; if none were read they are 0.
	 */
	public void init()
	{
		isInitialized=true;
		
		proj=getProjet(); 
		setupProject();
		// Point 2 enters the boiler and 3b leaves it, 4 enters the condenser and 1 leaves it; the
		// turbine below runs from 3b to 4.
		amontChaudiere=new PointThopt(proj,"2");
		avalChaudiere=new PointThopt(proj,"3b");
		amontCond=new PointThopt(proj,"4");
		avalCond=new PointThopt(proj,"1");
		hotGases=new PointThopt(proj,"caloporteur chaud");
		coldGases=new PointThopt(proj,"caloporteur refroidi");
		inRiver=new PointThopt(proj,"entree refroidisseur");
		outRiver=new PointThopt(proj,"sortie refroidisseur");
		avalCond.getProperties();
		fluideThermo=avalCond.lecorps;

		boilerName="chaudiere";
		condenserName="condenseur";
		turbineName="turbine";

		technoChaudiere=new TechnoEvaporator(proj, // projet TOpen
				boilerName, // nom du composant
				hotGases, // entree du caloporteur
				coldGases, // sortie du caloporteur
				amontChaudiere, // entree du fluide reel
				avalChaudiere // sortie du fluide reel
			); // technologie evaporateur
		addTechnoVector(technoChaudiere);

		technoCond=new TechnoCondensor(proj, // projet TOpen
				condenserName, // nom du composant 
				amontCond, // entree du fluide reel
				avalCond, // sortie du fluide reel
				inRiver, // entree du refroidisseur
				outRiver // sortie du refroidisseur
				);
		addTechnoVector(technoCond);

		technoTurbine=new TechnoMultiStageTurb(proj, turbineName,
				avalChaudiere, amontCond);
		addTechnoVector(technoTurbine);
	    
    	// definition initiale
        setupTechnoDesigns(vTechno);
	    
	    // pour initialiser les valeurs
	    technoChaudiere.qlv=qlv_evap;
	    technoCond.qlv=qlv_cond;
	}
	

 	/**
 	 * Reads the design state of the three components from the project into fields and text boxes,
 	 * so that calculatePilot starts from it.
 	 */
 	void bInitialSettings_actionPerformed(ActionEvent event)
	{
 		double DeltaH;
 		Double d;
 		// pour recuperer et valider les unites du projet
 		if (!isInitialized) { init(); }
 		String [] args=new String[2];
 		args[0]="project";
 		args[1]="";
 		Vector vProp=proj.getProperties(args);
 		// on cherche l'unite de debit du projet
 		String flowUnit=(String)(vProp.elementAt(0));

 		String msg;
 		// Element 0 of the project properties is the flow unit; any unit other than kg/s only
 		// raises a warning and the reading goes on.
 		if (!flowUnit.equals("kg/s"))
 		{
 			msg="Watch out! the flow rate unit should be\"kg/s\".\n" +
 				"You may have discrepancies between your units \n" +
 				"and those used for heat exchanger design";
 			javax.swing.JOptionPane.showMessageDialog(this, msg);
 		}

		if (!boilerName.equals(""))
		{
			args=new String[2];
			args[0]="heatEx";
			args[1]=boilerName;
			vProp=proj.getProperties(args);
			// indice 15 : UA de l'echangeur
			d=(Double)(vProp.elementAt(15));
			UAevap=d.doubleValue(); 
			// indice 0 : fluide chaud
			String fluideChaud=(String)(vProp.elementAt(0));
			args[0]="process";
			args[1]=fluideChaud;
			vProp=proj.getProperties(args);
			// indice 4 : variation d'enthalpie, indice 3 : debit
			d=(Double)(vProp.elementAt(4));
			// The hot fluid's enthalpy change is negated so the heat it gives up becomes a
			// positive boiler duty. The capacity rates below divide it by each side's temperature
			// change, e.g. 5000 over a gas drop from 800 to 400 gives mCpCalopChaudiere = 12.5.
			DeltaH=-d.doubleValue();
			d=(Double)(vProp.elementAt(3));
			gasFlow=d.doubleValue();
			
			amontChaudiere.getProperties();
			avalChaudiere.getProperties();
			DTsurch=avalChaudiere.DTsat;
			
			hotGases.getProperties();
			coldGases.getProperties();
			Tf=hotGases.T;
			mCpCalopChaudiere=DeltaH/(hotGases.T-coldGases.T);
			mCpRefrigChaudiere=DeltaH/(avalChaudiere.T-amontChaudiere.T);
			DeltaHevap=DeltaH;
		
			UAevap_value.setText(Util.aff_d(UAevap,4));
		    Tmax_value.setText(Util.aff_d((avalChaudiere.T-273.15),4));
		    Pevap_value.setText(Util.aff_d(avalChaudiere.P,4));

		    // pour actualiser le calcul des chiffres
	    	technoChaudiere.makeDesign();
	    	// The real area is parsed back from the technology's design text box filled by
	    	// makeDesign, and U follows as UA/A, e.g. UA 50 over 10 m² gives 5.
	    	AevapReel=Util.lit_d(technoChaudiere.ADesign_value.getText());
	    	Uevap=technoChaudiere.UA/AevapReel;
	    	AcalculatedChaudiere_value.setText(technoChaudiere.ADesign_value.getText());
		}

		if (!condenserName.equals(""))
		{
		
			args=new String[2];
			args[0]="heatEx";
			args[1]=condenserName;
			vProp=proj.getProperties(args);
			d=(Double)(vProp.elementAt(15));
			UAcond=d.doubleValue(); 
			// indice 1 : fluide froid
			String fluideFroid=(String)(vProp.elementAt(1));
			args[0]="process";
			args[1]=fluideFroid;
			vProp=proj.getProperties(args);
			d=(Double)(vProp.elementAt(4));
			// Not negated here: this is the cold fluid's own enthalpy change, used directly as the
			// condenser duty for the two capacity rates below.
			DeltaH=d.doubleValue();
			
			avalCond.getProperties();
			amontCond.getProperties();
			DTssrefr=avalCond.DTsat;
	
			inRiver.getProperties();
			outRiver.getProperties();
			Teau=inRiver.T;
			// The cooling water inlet is kept in kelvin in Teau but shown in °C; calculatePilot
			// adds 273.15 back when reading the box.
			Teau_value.setText(Util.aff_d(Teau-273.15,4));
			
			mCpCalopCond=DeltaH/(outRiver.T-inRiver.T);
			mCpRefrigCond=DeltaH/(amontCond.T-avalCond.T);

			
			UAcond_value.setText(Util.aff_d(UAcond,4));

		    // pour actualiser le calcul des chiffres
	    	technoCond.makeDesign();
	    	AcondReel=Util.lit_d(technoCond.ADesign_value.getText());
	    	Ucond=technoCond.UA/AcondReel;
	    	AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
		}

		if (!turbineName.equals(""))
		{
			args=new String[2];
			args[0]="process";
			args[1]=turbineName;
			vProp=proj.getProperties(args);
			// indice 1 : nozzle d'entree, indice 2 : nozzle de sortie, indice 3 : debit
			String amont=(String)(vProp.elementAt(1));
			String aval=(String)(vProp.elementAt(2));
			d=(Double)(vProp.elementAt(3));
			massFlow=d.doubleValue();
			// indice 11 : rendement isentropique
			d=(Double)(vProp.elementAt(11));
			eta_is=d.doubleValue();
			// Kh comes from the turbine technology, not the project, and is shown so that
			// calculatePilot can read it back, possibly edited.
			Kh=technoTurbine.getStodolaConstant();
			Kh_value.setText(Util.aff_d(Kh,4));
			PVR=0.;
		}
	}

 	void bCalculate_actionPerformed(ActionEvent event)
	{
		calculatePilot();
	}
	
	/**
	 * Reads the inputs, sets the boiler outlet to the chosen pressure and temperature and the
	 * boiler inlet to the same pressure, and guesses the condensing temperature. It then lets the
	 * solver adjust Tcond, massFlow, UAevap and UAcond. Each box read here must hold text
	 * Util.lit_d can parse. The result boxes at the end show the field values left by the last fcn
	 * call.
	 */
	public void calculatePilot() {
		if (!isInitialized) { init(); }
		AdesignChaudiere=Util.lit_d(AdesignChaudiere_value.getText());
		AdesignCond=Util.lit_d(AdesignCond_value.getText());
	    Kh=Util.lit_d(Kh_value.getText());
	    technoTurbine.setKh(Kh);
	    UAevap=Util.lit_d(UAevap_value.getText());
	    UAcond=Util.lit_d(UAcond_value.getText());
	
	    Pevap=Util.lit_d(Pevap_value.getText());
	    avalChaudiere.P=Pevap;
	    // Tmax is entered in °C and stored in kelvin, e.g. 560 becomes 833.15.
	    avalChaudiere.T=Util.lit_d(Tmax_value.getText())+273.15;
	    avalChaudiere.update(UPDATE_T,UPDATE_P,!UPDATE_X);
	    avalChaudiere.getProperties();
	    amontChaudiere.P=Pevap;
	    amontChaudiere.update(!UPDATE_T,UPDATE_P,!UPDATE_X);
	    amontChaudiere.getProperties();
	    Teau=Util.lit_d(Teau_value.getText())+273.15;
	    if(jcheckReInitialize.isSelected()){
	    	// Shifts the previous condenser outlet temperature by the change in cooling water
	    	// temperature, e.g. outlet 305 K, old water 288 K, new water 283 K gives 300 K.
	    	Tcond=avalCond.T+Teau-inRiver.T;
	    }
	    else{
	    	// Otherwise starts from the saturation temperature at the current condenser outlet
	    	// pressure.
	    	Tcond=fluideThermo.getSatTemperature(avalCond.P,1.);
	    }
	
	    // inRiver.T may only be overwritten after the reinitialize branch, which needs the old value.
	    inRiver.T=Teau;
	    inRiver.update(UPDATE_T,!UPDATE_P,!UPDATE_X);
	    inRiver.getProperties();
	    amontCond.getProperties();
	    avalCond.getProperties();

	    DTsurch=avalChaudiere.DTsat;
	    DTssrefr=avalCond.DTsat;
	    
	    algorithmResults.setText("");
		// Four residuals and four unknowns; the arrays are one longer because this code and fcn
		// use indices 1 to 4, leaving element 0 unused.
		int m=4, n=4;
		double fvec[]=new double[m+1];
		double x[]= new double[n+1];
		int info[]=new int[2];
		int iflag[]=new int[2];
		
		x[1]=Tcond;
		x[2]=massFlow;
		x[3]=UAevap;
		x[4]=UAcond;
	
		// A first evaluation at the starting guess gives residu0 for the log. iflag[1] is still 0,
		// so neither counter moves, but the call already writes trial state into the fields and
		// project points.
		fcn(m,n,x,fvec,iflag);
		double residu0=Minpack_f77.enorm_f77(m,fvec);
	
		nfev2=0;
		njev2=0;
		
		double tol;
		double epsfcn;
		tol=5.e-4;
		epsfcn=1.e-6;
		// Two-step mode runs a loose first pass at 1e-2 and then a tight one at 5e-5 with a
		// smaller finite-difference step, starting from where the first stopped; one-step mode
		// uses 5e-4 once.
		if(twoStepAlgorithm.isSelected()) tol=1.e-2;
			
		// The solver calls fcn repeatedly on this object, updating x and fvec in place; info[1]
		// carries its stop code, printed below.
		Minpack2_f77.lmdif2_f77(this,m,n,x,fvec,tol,epsfcn,info);
		double residu1=Minpack_f77.enorm_f77(m,fvec);
	
		System.out.println();
		System.out.println(" Initial L2 norm of the residuals: "+residu0);
		System.out.println("Final L2 norm of the residuals: "+residu1);
		System.out.println("Number of function evaluations: "+nfev);
		System.out.println("Number of Jacobian evaluations: "+njev);
		System.out.println("Info value: "+info[1]);
		System.out.println("Final approximate solution: "+x[1]+", "+x[2]+", "+x[3]);
		System.out.println();
		algorithmResults.setText("Algorithm precision: "+Util.aff_d(residu1,8));
		
		// Seconde optimisation
		if(twoStepAlgorithm.isSelected()){
			tol=5.e-5;
			epsfcn=1.e-9;	
			Minpack2_f77.lmdif2_f77(this,m,n,x,fvec,tol,epsfcn,info);
			residu1=Minpack_f77.enorm_f77(m,fvec);
		
			System.out.println();
			System.out.println(" Initial L2 norm of the residuals: "+residu0);
			System.out.println("Final L2 norm of the residuals: "+residu1);
			System.out.println("Number of function evaluations: "+nfev);
			System.out.println("Number of Jacobian evaluations: "+njev);
			System.out.println("Info value: "+info[1]);
			System.out.println("Final approximate solution: "+x[1]+", "+x[2]+", "+x[3]);
			System.out.println();
			algorithmResults.setText("Algorithm precision: "+Util.aff_d(residu1,8));
		}
	    // Efficiency is turbine power over boiler duty with the sign flipped, e.g. tauTurb −350
	    // and DeltaHevap 1000 give 0.35.
	    eff_value.setText(Util.aff_d(-tauTurb/DeltaHevap,4));
	    DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
	    massFlow_value.setText(Util.aff_d(massFlow,4));
	    DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
	    Pevap_value.setText(Util.aff_d(Pevap,4));
	    Pcond_value.setText(Util.aff_d(avalCond.P,4));
	    tauTurb_value.setText(Util.aff_d(tauTurb,4));
	    DeltaHcompr_value.setText(Util.aff_d(DHcompr,4));
	}
	
	/**
	 * Solver callback. From the trial x it rebuilds the condenser pressure and outlet, pump work,
	 * boiler duty, hot gas temperatures, turbine power and condenser duty. It then recalculates
	 * the project and both exchangers and fills fvec with four relative residuals. It reads fields
	 * fixed earlier (DTssrefr, the Calop capacity rates, Teau, the set areas) and overwrites many
	 * others, so every call changes the shared state.
	 */
	public void fcn(int m, int n, double[] x,  double[] fvec, int[] iflag) {
		
		// The solver's iflag selects the counter: 1 counts a function evaluation, 2 a Jacobian
		// one, and any other value counts nothing.
		if(iflag[1]==1) nfev++;
		if(iflag[1]==2) njev++;

		Tcond=x[1];
		massFlow=x[2];
		UAevap=x[3];
		UAcond=x[4];
		
		Pcond=fluideThermo.getSatPressure(Tcond,1.);
		avalCond.T=Tcond+DTssrefr;
		avalCond.P=Pcond;
		// This overwrites avalCond.T above. The round trip through getSatPressure and getSatTemperature
		// keeps avalCond.T on the fluid's own saturation curve, at DTssrefr below or above it as
		// DTsat says.
		avalCond.T=fluideThermo.getSatTemperature(avalCond.P,1.)+DTssrefr;
		avalCond.DTsat=DTssrefr;
		avalCond.update(UPDATE_T,UPDATE_P,!UPDATE_X,false,UPDATE_DTSAT,false,"",0);
		avalCond.getProperties();
			
		double Hl=avalCond.H;
		
		// compression du liquide
		DHcompr=avalCond.V*(avalChaudiere.P-avalCond.P)*100;
		Hl=Hl+DHcompr;
	
		DHcompr=massFlow*DHcompr;
		
		// The condenser inlet is updated with the new condensing pressure only.
		amontCond.P=Pcond;
		amontCond.update(!UPDATE_T,UPDATE_P,!UPDATE_X);
		amontCond.getProperties();
		
		// Boiler duty runs from the pump outlet enthalpy Hl to the boiler outlet, times the mass
		// flow.
		DeltaHevap=massFlow*(avalChaudiere.H-Hl);
	
		// Steam-side capacity rate averaged over its whole rise from condenser outlet to boiler
		// outlet, e.g. 1000 over 833 − 303 K gives about 1.89.
		mCpRefrigChaudiere=DeltaHevap/(avalChaudiere.T-avalCond.T);
	
		double[] res=Util.epsi_NUT(mCpRefrigChaudiere,mCpCalopChaudiere,UAevap);
		epsilon=res[0];
		mCpmin=res[1];
			
		// From duty = epsilon·mCpmin·(Tf − inlet), the hot gas inlet is Tf = inlet +
		// duty/(epsilon·mCpmin), e.g. 300 K + 1000/(0.8·10) = 425 K.
		Tf=amontChaudiere.T+(DeltaHevap/epsilon)/mCpmin;
		hotGases.T=Tf;
		hotGases.update(UPDATE_T,!UPDATE_P,!UPDATE_X);
		
		// mCpCalopChaudiere is read in bInitialSettings_actionPerformed (or restored). Before that it
		// is 0, and this gives an infinite temperature.
		coldGases.T=Tf-DeltaHevap/mCpCalopChaudiere; // gas temperature drop = duty / (flow cp)
		coldGases.update(UPDATE_T,!UPDATE_P,!UPDATE_X);
		
		hotGases.getProperties();
		coldGases.getProperties();
		
		// Efficiency is shown as −tauTurb/DeltaHevap, so with a positive efficiency tauTurb is
		// negative and this sum is the duty left to reject, e.g. 1000 + (−350) = 650.
		DeltaHcond=DeltaHevap+getTurbinePower();
		
		amontCond.getProperties();
		
		// These two residuals need only the fields just computed; the area residuals wait until
		// the project and exchangers are recalculated below.
		fvec[1]=resCond();
		fvec[2]=resFlow();
		
		// The project is recalculated three times, then both exchangers three times in turn.
		// makeDesign then refreshes the areas, which resAevap and resAcond read through
		// technoChaudiere.A and technoCond.A.
		for(int j=0;j<3;j++){
			proj.calcThopt();
		}
		updateHx(boilerName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		updateHx(boilerName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		updateHx(boilerName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0,!UPDATE_EPSI,0,!UPDATE_DTMIN,0);
		
		amontChaudiere.getProperties();
		avalChaudiere.getProperties();
		amontCond.getProperties();
		avalCond.getProperties();
		hotGases.getProperties();
		coldGases.getProperties();
		inRiver.getProperties();
		outRiver.getProperties();
	    
	    technoChaudiere.makeDesign();
	    AcalculatedChaudiere_value.setText(technoChaudiere.ADesign_value.getText());
	    technoCond.makeDesign();
	    AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
	    
	    fvec[3]=resAevap();
	    fvec[4]=resAcond();
	}

	/**
	 * Pushes the trial mass flow and the turbine's isentropic efficiency into the expansion
	 * process and recalculates it. It then returns element 4 of that process's properties, also
	 * kept in tauTurb.
	 */
	double getTurbinePower() {
		// This local shadows the field eta_is, which keeps the value read in
		// bInitialSettings_actionPerformed.
		double eta_is=technoTurbine.getRisentr();
		updateprocess(turbineName, "Expansion",RECALCULATE,IS_SET_FLOW,UPDATE_FLOW,massFlow,UPDATE_ETA,eta_is);
		
		String[] args=new String[2];
		args[0]="process";
		args[1]=turbineName;
		Vector vProp=proj.getProperties(args);
		Double d=(Double)(vProp.elementAt(4));
		tauTurb=d.doubleValue();
		double tauIs=tauTurb/eta_is;
		return tauTurb;
	}

	/**
	 * Checks the condenser. With the water entering at Teau, it finds the working-fluid inlet and
	 * outlet temperatures the exchanger's effectiveness needs for duty DeltaHcond, then compares
	 * the condensing temperature they imply with Tcond. Overwrites mCpRefrigCond, epsilon and
	 * mCpmin.
	 */
	double resCond() {
		
		double Tentree_refrig, Tsortie_refrig;
		
		Tsortie_refrig=0;
		// Working-fluid capacity rate over its drop from condenser inlet to outlet, Tcond +
		// DTssrefr.
		mCpRefrigCond=DeltaHcond/(amontCond.T-(Tcond+DTssrefr));
	
		double[] res=Util.epsi_NUT(mCpRefrigCond,mCpCalopCond,UAcond);
		epsilon=res[0];
		mCpmin=res[1];
			
		// Same effectiveness relation as for the boiler, solved for the hot-side inlet from the
		// cold inlet Teau; the outlet then follows from the working-fluid capacity rate.
		Tentree_refrig=Teau+(DeltaHcond/epsilon)/mCpmin;
		Tsortie_refrig=Tentree_refrig-DeltaHcond/mCpRefrigCond;
		double z=Tcond-(Tsortie_refrig-DTssrefr);
		System.out.println("resCond: "+z+", "+Tcond+", "+Tevap+", "+massFlow);
		// Relative difference against the mean of the two temperatures, e.g. Tcond 310 against 300
		// implied gives 2·10/610 ≈ 0.033.
		z=2*z/(Tcond+Tsortie_refrig-DTssrefr);
			
		return z;
	}

	/**
	 * Relative gap between the area left by makeDesign in fcn and the set boiler area, e.g. 12
	 * against 10 gives 2·2/22 ≈ 0.18; it also shows the trial UA and area in the text boxes.
	 */
	double resAevap() {
		double z;
		
		UAevap_value.setText(Util.aff_d(UAevap,4));
		AevapReel=technoChaudiere.A;
		AcalculatedChaudiere_value.setText(Util.aff_d(AevapReel,4));
		z=AevapReel-AdesignChaudiere;
		
		System.out.println("resAevap: "+z+", "+UAevap+", "+UAcond);	
		System.out.println();
		z=2*z/(AevapReel+AdesignChaudiere);
		
		return z;
	}
	
	/**
	 * Same relative area residual for the condenser, against AdesignCond.
	 */
	double resAcond() {
		double z;
		
		UAcond_value.setText(Util.aff_d(UAcond,4));
		AcondReel=technoCond.A;
		AcalculatedCond_value.setText(Util.aff_d(AcondReel,4));
		z=AcondReel-AdesignCond;
		
		System.out.println("resAcond: "+z+", "+UAevap+", "+UAcond);	
		
		z=2*z/(AcondReel+AdesignCond);
		
		return z;
	}
	
	/**
	 * Compares the trial mass flow with the flow the turbine technology gives for the current
	 * state and Kh, e.g. 10 against 9.8 gives 2·0.2/19.8 ≈ 0.020.
	 */
	double resFlow() {
		
		double y, z;
		
		y=technoTurbine.getMassFlow();
		
		z=massFlow-y;
		System.out.println("resFlow: "+z+", "+Tcond+", "+Tevap+", "+massFlow);
		z=2*z/(massFlow+y);
		
		return z;
	}

	/**
	 * Each key is looked up on its own, and a missing key leaves its field and text box as they
	 * are. Values for technologies that do not exist yet (before init) are kept in qlv_cond,
	 * qlv_evap, evapSettings and condSettings; init later applies the qlv values.
	 */
	public void readCompParameters(String ligne_data)
	{
		String value="";
		
		value=Util.extr_value(ligne_data,"mCpRefrigChaudiere");
		if(value!=null) mCpRefrigChaudiere=Util.lit_d(value);
		value=Util.extr_value(ligne_data,"mCpRefrigCond");
		if(value!=null) mCpRefrigCond=Util.lit_d(value);
		value=Util.extr_value(ligne_data,"Kh");
		if(value!=null) {
			Kh=Util.lit_d(value);
			Kh_value.setText(Util.aff_d(Kh,4));
		}
		value=Util.extr_value(ligne_data,"UAevap");
		if(value!=null) {
			UAevap=Util.lit_d(value);
			UAevap_value.setText(Util.aff_d(UAevap,4));
		}
		value=Util.extr_value(ligne_data,"UAcond");
		if(value!=null) {
			UAcond=Util.lit_d(value);
			UAcond_value.setText(Util.aff_d(UAcond,4));
		}
		value=Util.extr_value(ligne_data,"mCpCalopChaudiere");
		if(value!=null) {
			mCpCalopChaudiere=Util.lit_d(value);
		}
		value=Util.extr_value(ligne_data,"mCpCalopCond");
		if(value!=null) {
			mCpCalopCond=Util.lit_d(value);
		}
		value=Util.extr_value(ligne_data,"DeltaHevap");
		if(value!=null) {
			DeltaHevap=Util.lit_d(value);
			DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
		}
		value=Util.extr_value(ligne_data,"DeltaHcond");
		if(value!=null) {
			DeltaHcond=Util.lit_d(value);
			DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
		}		
		value=Util.extr_value(ligne_data,"tauTurb");
		if(value!=null) {
			tauTurb=Util.lit_d(value);
			tauTurb_value.setText(Util.aff_d(tauTurb,4));
		}	
		value=Util.extr_value(ligne_data,"PVR");
		if(value!=null) {
			PVR=Util.lit_d(value);
			if (technoTurbine!=null) technoTurbine.display_value.setText(Util.aff_d(PVR,4));
		}	
		value=Util.extr_value(ligne_data,"AdesignChaudiere");
		if(value!=null) {
			AdesignChaudiere=Util.lit_d(value);
			AdesignChaudiere_value.setText(Util.aff_d(AdesignChaudiere,4));
		}	
		value=Util.extr_value(ligne_data,"AdesignCond");
		if(value!=null) {
			AdesignCond=Util.lit_d(value);
			AdesignCond_value.setText(Util.aff_d(AdesignCond,4));
		}	
		
		value=Util.extr_value(ligne_data,"qlv_cond");
		if(value!=null) {
			qlv_cond=Util.lit_d(value);
			if (technoCond!=null) technoCond.qlv=qlv_cond;
		}
		value=Util.extr_value(ligne_data,"qlv_evap");
		if(value!=null) {
			qlv_evap=Util.lit_d(value);
			if (technoChaudiere!=null) technoChaudiere.qlv=qlv_evap;
		}
		
		// lecture des chaines parametre (entre # et #)
		value=Util.extr_value3(ligne_data,"technoChaudiere");
		if(value!=null) {
			evapSettings=value;
		  	if (technoChaudiere!=null) technoChaudiere.readCaract(value);
		}
		value=Util.extr_value3(ligne_data,"technoCond");
		if(value!=null) {
			condSettings=value;
		  	if (technoCond!=null) technoCond.readCaract(value);
		}

	}
	
	/**
	 * The keys must match those parsed in readCompParameters. AcalculatedChaudiere,
	 * AcalculatedCond and DHcompr are written but not read back there. Before init, the qlv values
	 * and techno settings are written as they were read.
	 */
	public String saveCompParameters()
	{
		String h;
		// Entries are separated by tabs. The set areas are copied as the text in their boxes
		// rather than from the fields, so an edited box is saved even before calculatePilot reads
		// it.
		h=	"mCpRefrigChaudiere="+Util.aff_d(mCpRefrigChaudiere)+tab+
			"mCpRefrigCond="+Util.aff_d(mCpRefrigCond)+tab+
			"Kh="+Util.aff_d(Kh)+tab+
		
			"UAevap="+Util.aff_d(UAevap)+tab+
			"UAcond="+Util.aff_d(UAcond)+tab+
			"mCpCalopChaudiere="+Util.aff_d(mCpCalopChaudiere)+tab+
			"mCpCalopCond="+Util.aff_d(mCpCalopCond)+tab+
		
			"DeltaHevap="+Util.aff_d(DeltaHevap)+tab+
			"DeltaHcond="+Util.aff_d(DeltaHcond)+tab+
			"tauTurb="+Util.aff_d(tauTurb)+tab+
			"AdesignChaudiere="+AdesignChaudiere_value.getText()+tab+
			"AcalculatedChaudiere="+AcalculatedChaudiere_value.getText()+tab+
			"AdesignCond="+AdesignCond_value.getText()+tab+ 
			"AcalculatedCond="+AcalculatedCond_value.getText()+tab+ 
			"PVR="+Util.aff_d(PVR)+tab+ 
			"DHcompr="+Util.aff_d(DHcompr)+tab+ 
			"qlv_cond="+(technoCond!=null ? technoCond.qlv : qlv_cond)+tab+
			"qlv_evap="+(technoChaudiere!=null ? technoChaudiere.qlv : qlv_evap)+tab+
			// sauvegarde des settings des technos
			"#"+"technoChaudiere="+(technoChaudiere!=null ? technoChaudiere.saveCaract() : evapSettings)+"#"+tab+ 
			"#"+"technoCond="+(technoCond!=null ? technoCond.saveCaract() : condSettings)+"#"+tab;
		return h;
	}


}
