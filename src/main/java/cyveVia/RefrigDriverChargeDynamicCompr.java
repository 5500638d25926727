/*
 * Drives a refrigeration cycle model held in a project from a Swing window, solving for the
 * operating point that matches set exchanger areas, the compressor map and a set refrigerant
 * charge. The initial settings button reads UA values, heat duties, pressure drops, charges and a
 * starting compressor speed from the project into fields and text boxes. Calculate seeds six
 * unknowns and hands them to the MINPACK lmdif2_f77 solver, which calls fcn back through the
 * Lmdif_fcn interface. Each fcn call writes the unknowns into shared state points and component
 * objects, recalculates the project and returns six scaled residuals. Both handlers run init
 * lazily, and all state lives in fields between solver calls.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import optimization.Lmdif_fcn;
import optimization.Minpack_f77;
import optimization.Minpack2_f77;

import rg.corps.Corps;

/**
 * Implements Lmdif_fcn so the solver can call fcn on this instance; the project handle proj, the
 * UPDATE flags and helpers such as updateHx and updateprocess come from ExtPilot.
 */
public class  RefrigDriverChargeDynamicCompr extends ExtPilot implements Lmdif_fcn {
	/**
	 * Set at the very start of init, so the lazy init() checks in both handlers build the points
	 * and component objects only once.
	 */
	boolean isInitialized = false;
	boolean isBuilt=false;
	String [] composant;
	String [] nomComposant;
	String [] nomNozz;

	String compressorName="";
	String evaporatorName;
	String condenserName;
	String evapSettings="";
	String condSettings="";

	TechnoHx technoEvap;
	TechnoHx technoCond;
	MappedTurboCompr technoCompr;


	/**
	 * Heat released in the condenser, computed in fcn as the evaporator duty plus the compression
	 * power and used by resCond.
	 */
	double DeltaHcond;
	double Te;
	/**
	 * Water inlet temperature read during initial settings; resEvap uses it as the fixed source
	 * temperature, and the reinitialize option starts Tevap 10 below it.
	 */
	double Tf;
	double massFlow;
	/**
	 * DTsat of the evaporator outlet point, held fixed while solving and added to the saturation
	 * temperature at the outlet pressure; DTssrefr, by contrast, is the unknown x[6].
	 */
	double DTsurch;
	double DTssrefr;
	double Aevap,Acond,AevapReel,AcondReel;
	double UAevap, UAcond;
	double tauCompr;
	double DeltaHevap,mCpmin, mCpmax,NUT,R,epsilon,AdesignEvap,AdesignCond;
	double lambdaVol, TamontCompr, PamontCompr, DeltaH0, T2, Tevap, Pevap, Vevap, Hevap, DeltaH_NH3;
	double Tair, rotationSpeed, Pcond;
	/**
	 * Heat capacity rates derived from duty over temperature change; the two calop values come
	 * from initial settings or saved parameters and stay fixed during solving, while the
	 * refrigerant ones are recomputed inside resEvap and resCond.
	 */
	double mCpRefrigEvap, mCpRefrigCond, mCpCalopEvap, mCpCalopCond, Tcond;
	/**
	 * N_value holds the absolute compressor speed shown in Nref_value and saved under the N_value
	 * key.
	 */
	double a0_value=0.960, alpha_value=3.800e-02, N_value=872.7969721981,  Vs_value=0.0199;
	/**
	 * mTot is the target charge fixed by initial settings as evaporator plus condenser plus line
	 * load, and resLoad compares the recomputed load against it; volLigne, the line volume, is
	 * also set only in initial settings.
	 */
	double mCond,mEvap,volLigne,mLigne,mTot,lineLength;

	/**
	 * State points looked up by name in init; avalEvap is the compressor's first point and
	 * amontCond its second, and fcn writes pressures and temperatures into the refrigerant points
	 * before each recalculation.
	 */
	PointThopt amontEvap,avalEvap,amontCond,avalCond;
	PointThopt waterInlet,inAir,waterOutlet,outAir;

	String tab = new String("\t");
	String ligne = new String("\n");
	String mapImage=new String("cartoComprRel.jpg"),dataFile=new String("dataTurboCompr.txt");

	Corps refrig;

	boolean debug=false;
	
	final ButtonGroup groupAlgorithm= new ButtonGroup();

	static final double epsmch =2.22044604926e-16;
	/**
	 * nfev counts fcn calls made with iflag[1] equal to 1 and njev those with 2; both are printed
	 * after each solve and keep counting across calculations.
	 */
	int nfev=0,njev=0,nfev2=0,njev2=0;
	/**
	 * Exchanger pressure drops scaled by dPmult; fcn refreshes them after each redesign, so every
	 * evaluation uses the drops left by the previous one.
	 */
	double dPevap,dPcond,dPmult=1.0;
	/**
	 * Lays out every control with fixed pixel bounds on a null layout, and addNotify later shifts
	 * them by the frame insets. The component fields declared further down already exist here
	 * because field initializers run before the constructor body.
	 */
	public RefrigDriverChargeDynamicCompr() {
		setTitle("Refrigeration pilot");		
		getContentPane().setLayout(null);
		setSize(640,600);
		setVisible(false);
		bInitialSettings.setText("Initial settings");
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(420,12,156,36);
		JLabel6.setText("evaporation pressure");
		getContentPane().add(JLabel6);
		JLabel6.setForeground(Color.red);
		JLabel6.setBounds(12,396,156,24);
		getContentPane().add(Pevap_value);
		Pevap_value.setBounds(180,396,120,24);
		Pevap_value.setSelectionColor(new Color(204,204,255));
		Pevap_value.setSelectedTextColor(Color.black);
		Pevap_value.setCaretColor(Color.black);
		Pevap_value.setDisabledTextColor(new Color(153,153,153));
		Pevap_value.setEditable(false);
		JLabel4.setText("condensation pressure");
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
		JLabel13.setText("set evaporator area");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new Color(102,102,153));
		JLabel13.setBounds(12,96,161,22);
		getContentPane().add(AdesignEvap_value);
		AdesignEvap_value.setBounds(180,96,100,24);
		JLabel14.setText("Rotation speed");
		getContentPane().add(JLabel14);
		JLabel14.setBounds(12,240,150,23);
		getContentPane().add(Nref_value);
		Nref_value.setBounds(180,240,100,24);
		JLabel16.setText("DeltaH evap");
		getContentPane().add(JLabel16);
		JLabel16.setForeground(Color.red);
		JLabel16.setBounds(12,468,144,24);
		DeltaHevap_value.setEditable(false);
		getContentPane().add(DeltaHevap_value);
		DeltaHevap_value.setBounds(180,468,120,24);
		JLabel15.setText("evaporator UA");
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
		JLabel1.setBounds(324,396,156,24);
		massFlow_value.setSelectionColor(new Color(204,204,255));
		massFlow_value.setSelectedTextColor(Color.black);
		massFlow_value.setCaretColor(Color.black);
		massFlow_value.setDisabledTextColor(new Color(153,153,153));
		massFlow_value.setEditable(false);
		getContentPane().add(massFlow_value);
		massFlow_value.setBounds(492,396,120,24);
		JLabel2.setText("air temperature (°C)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(312,240,156,24);
		Ta_value.setText("0");
		Ta_value.setSelectionColor(new Color(204,204,255));
		Ta_value.setSelectedTextColor(Color.black);
		Ta_value.setCaretColor(Color.black);
		Ta_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(Ta_value);
		Ta_value.setBounds(480,240,100,24);
		JLabel3.setText("compression power");
		getContentPane().add(JLabel3);
		JLabel3.setForeground(Color.red);
		JLabel3.setBounds(324,468,156,24);
		tauCompr_value.setSelectionColor(new Color(204,204,255));
		tauCompr_value.setSelectedTextColor(Color.black);
		tauCompr_value.setCaretColor(Color.black);
		tauCompr_value.setDisabledTextColor(new Color(153,153,153));
		tauCompr_value.setEditable(false);
		getContentPane().add(tauCompr_value);
		tauCompr_value.setBounds(492,468,120,24);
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
		JLabel9.setText("calculated evaporator area");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(12,132,156,24);
		AcalculatedEvap_value.setSelectionColor(new Color(204,204,255));
		AcalculatedEvap_value.setSelectedTextColor(Color.black);
		AcalculatedEvap_value.setCaretColor(Color.black);
		AcalculatedEvap_value.setDisabledTextColor(new Color(153,153,153));
		AcalculatedEvap_value.setEditable(false);
		getContentPane().add(AcalculatedEvap_value);
		AcalculatedEvap_value.setBounds(180,132,100,24);
		JLabel11.setText("calculated A Cond");
		getContentPane().add(JLabel11);
		JLabel11.setBounds(312,132,156,24);
		AcalculatedCond_value.setSelectionColor(new Color(204,204,255));
		AcalculatedCond_value.setSelectedTextColor(Color.black);
		AcalculatedCond_value.setCaretColor(Color.black);
		AcalculatedCond_value.setDisabledTextColor(new Color(153,153,153));
		AcalculatedCond_value.setEditable(false);
		getContentPane().add(AcalculatedCond_value);
		AcalculatedCond_value.setBounds(480,132,100,24);
		JLabel17.setText("COeff of Performance");
		getContentPane().add(JLabel17);
		JLabel17.setForeground(Color.red);
		JLabel17.setBounds(324,432,156,24);
		COP_value.setSelectionColor(new Color(204,204,255));
		COP_value.setSelectedTextColor(Color.black);
		COP_value.setCaretColor(Color.black);
		COP_value.setDisabledTextColor(new Color(153,153,153));
		COP_value.setEditable(false);
		getContentPane().add(COP_value);
		COP_value.setBounds(492,432,120,24);
		JLabel18.setText("set refrigerant load");
		getContentPane().add(JLabel18);
		JLabel18.setForeground(new Color(102,102,153));
		JLabel18.setBounds(12,204,161,22);
		mTot_value.setEditable(false);
		getContentPane().add(mTot_value);
		mTot_value.setBounds(180,204,100,24);
		JLabel19.setText("calculated refrigerant load");
		getContentPane().add(JLabel19);
		JLabel19.setBounds(312,204,156,24);
		mTotCalc_value.setSelectionColor(new Color(204,204,255));
		mTotCalc_value.setSelectedTextColor(Color.black);
		mTotCalc_value.setCaretColor(Color.black);
		mTotCalc_value.setDisabledTextColor(new Color(153,153,153));
		mTotCalc_value.setEditable(false);
		getContentPane().add(mTotCalc_value);
		mTotCalc_value.setBounds(480,204,100,24);
		JLabel20.setText("line length");
		getContentPane().add(JLabel20);
		JLabel20.setForeground(new Color(102,102,153));
		JLabel20.setBounds(12,168,161,22);
		lineLength_value.setText("1");
		getContentPane().add(lineLength_value);
		lineLength_value.setBounds(180,168,100,24);
		JLabel21.setText("line length load");
		getContentPane().add(JLabel21);
		JLabel21.setForeground(new Color(102,102,153));
		JLabel21.setBounds(312,168,161,22);
		mLine_value.setEditable(false);
		getContentPane().add(mLine_value);
		mLine_value.setBounds(480,168,100,24);
		jcheckReInitialize.setText("reinitialize");
		jcheckReInitialize.setActionCommand("reinitialize");
		getContentPane().add(jcheckReInitialize);
		jcheckReInitialize.setBounds(432,288,152,20);
		oneStepAlgorithm.setText("one step algorithm");
		oneStepAlgorithm.setActionCommand("one step algorithm");
		getContentPane().add(oneStepAlgorithm);
		oneStepAlgorithm.setBounds(12,288,168,24);
		twoStepAlgorithm.setText("two steps algorithm");
		twoStepAlgorithm.setActionCommand("two steps algorithm");
		getContentPane().add(twoStepAlgorithm);
		twoStepAlgorithm.setBounds(204,288,168,24);
		getContentPane().add(algorithmResults);
		algorithmResults.setBounds(192,324,222,26);

		// Only the two buttons get the action listener; the check box and radio buttons are read
		// directly when calculating.
		SymWindow aSymWindow = new SymWindow (this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);
		bCalculate.addActionListener(lSymAction);
		type="Refrig Driver Aux Charge Dynamic";

		// === group radio buttons ==
		groupAlgorithm.add(oneStepAlgorithm);
		// Grouping makes the two algorithm choices exclusive, and one step is selected by default.
		groupAlgorithm.add(twoStepAlgorithm);
		oneStepAlgorithm.setSelected(true);


	}//end of constructor

	public String getClassDescription(){

		return "pilot for refrigeration cycle with fluid load\n\n\nauthor : J. Doe march 2009";
	}

	/**
	 * Empty hook called by init before the state points are created.
	 */
	void setupProject(){

	}


	/**
	 * Moves the window to 50,50 each time it is shown, then defers to the frame.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	/**
	 * The size is taken before super.addNotify because the insets are known only once the native
	 * peer exists. The frame then grows by the insets so the content keeps its designed size, and
	 * each component is shifted by the top-left inset. For example, insets of 30 top, 8 left, 8
	 * right and 8 bottom turn 640 by 600 into 656 by 638.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// fComponentsAdjusted keeps a later addNotify, such as after dispose and reshow, from
		// shifting the components a second time.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Static, so it holds only the frame passed in; windowClosing is forwarded only when the event
	 * comes from that frame.
	 */
	static class SymWindow extends WindowAdapter
	{
		final RefrigDriverChargeDynamicCompr owner;
		SymWindow(RefrigDriverChargeDynamicCompr driver)
		{
			owner = driver;
		}
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
				owner.RefrigDriverChargeDynamicCompr_WindowClosing(event);
		}
	}

	/**
	 * Disposes the frame, releasing its native resources; nothing is saved here.
	 */
	void RefrigDriverChargeDynamicCompr_WindowClosing(WindowEvent event)
	{
		dispose();
	}
	
	JButton bInitialSettings = new JButton();
	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField Pevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel4 = new javax.swing.JLabel();
	javax.swing.JTextField Pcond_value = new javax.swing.JTextField();
	javax.swing.JTextField AdesignCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel5 = new javax.swing.JLabel();
	JButton bCalculate = new JButton();
	javax.swing.JLabel JLabel10 = new javax.swing.JLabel();
	javax.swing.JTextField UAcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField AdesignEvap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();
	javax.swing.JTextField Nref_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel16 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel15 = new javax.swing.JLabel();
	javax.swing.JTextField UAevap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	javax.swing.JTextField massFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField Ta_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField tauCompr_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JTextField DeltaHcond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel8 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel9 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedEvap_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel11 = new javax.swing.JLabel();
	javax.swing.JTextField AcalculatedCond_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel17 = new javax.swing.JLabel();
	javax.swing.JTextField COP_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel18 = new javax.swing.JLabel();
	javax.swing.JTextField mTot_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel19 = new javax.swing.JLabel();
	javax.swing.JTextField mTotCalc_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel20 = new javax.swing.JLabel();
	javax.swing.JTextField lineLength_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel21 = new javax.swing.JLabel();
	javax.swing.JTextField mLine_value = new javax.swing.JTextField();
	JCheckBox jcheckReInitialize  = new JCheckBox();
	JRadioButton oneStepAlgorithm = new JRadioButton();
	JRadioButton twoStepAlgorithm = new JRadioButton();
	JLabel algorithmResults=new JLabel();

	/**
	 * Dispatches by event source; any other source is ignored.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
			else if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}
	/**
	 * Builds the model side once. It binds named project points, takes the refrigerant from the
	 * condenser outlet point, and creates the evaporator, condenser and compressor objects with
	 * their points. It then registers them and runs setupTechnoDesigns on the collected vector.
	 */
	public void init(){
		isInitialized=true;
		proj=getProjet();
		setupProject();
		amontEvap=new PointThopt(proj,"4");
		avalEvap=new PointThopt(proj,"1");
		amontCond=new PointThopt(proj,"2");
		avalCond=new PointThopt(proj,"3");
		waterInlet=new PointThopt(proj,"water inlet");
		waterOutlet=new PointThopt(proj,"water outlet");
		inAir=new PointThopt(proj,"air inlet");
		outAir=new PointThopt(proj,"air outlet");
		// The point's properties are loaded first so that lecorps, the fluid used for every
		// saturation lookup below, is read from a filled point.
		avalCond.getProperties();
		refrig=avalCond.lecorps;

		evaporatorName="evaporator";

		condenserName="condenser";

		compressorName="compressor";


		technoEvap=new TechnoEvaporator(proj,evaporatorName,waterInlet,waterOutlet,amontEvap,avalEvap);
		addTechnoVector(technoEvap);
		technoCond=new TechnoCondensor(proj,condenserName,amontCond,avalCond,inAir,outAir);
		addTechnoVector(technoCond);
		technoCompr= new MappedTurboCompr(proj,compressorName,avalEvap,amontCond);
		addTechnoVector(technoCompr);
		
		setupTechnoDesigns(vTechno);

	}

	/**
	 * Reads each component's design data from the project into fields and text boxes. Each block
	 * runs only when its name is non-empty, and the condenser block also reads the evaporator
	 * object for the charge total.
	 */
	void bInitialSettings_actionPerformed(java.awt.event.ActionEvent event)
	{
		if(!isInitialized)init() ;

		//	===  collecting evaporator data ===
		if (!evaporatorName.equals("")){
			String tab[]=new String[2];
			tab[0]="heatEx";
			tab[1]=evaporatorName;

			Vector vProp=proj.getProperties(tab);
			// Index 15 of a heatEx property vector is read as UA and index 0 as the hot fluid
			// name; the process duty at index 4 is negated so the evaporator duty comes out
			// positive.
			Double f = (Double)vProp.elementAt(15);
			UAevap = f.doubleValue();
			String fluideChaud=(String)vProp.elementAt(0);
			tab[0]="process";
			tab[1]=fluideChaud;
			vProp=proj.getProperties(tab);
			f = (Double)vProp.elementAt(4);
			double DeltaH= -f.doubleValue();

			amontEvap.getProperties();
			avalEvap.getProperties();
			DTsurch=avalEvap.DTsat;
			waterInlet.getProperties();
			waterOutlet.getProperties();
			Tf=waterInlet.T;
			// Rate as duty over temperature change: a duty of 10 with water going from 285 to 280
			// gives 2. Equal temperatures yield an infinite double rather than an exception.
			mCpCalopEvap=DeltaH/(waterInlet.T-waterOutlet.T);
			mCpRefrigEvap=DeltaH/(avalEvap.T-amontEvap.T);
			DeltaHevap=DeltaH;

			UAevap_value.setText(Util.aff_d(UAevap,4));



			//	recalcule A et améliore le design			
			technoEvap.makeDesign();
			// Redesigning the evaporator gives its actual area, which seeds AevapReel, and its
			// pressure drop for fcn.
			AevapReel=Util.lit_d(technoEvap.ADesign_value.getText());
			AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
			dPevap=technoEvap.techf.getPressureDrop()*dPmult;

		} // end if evaporator name not empty


		//	===  collecting condenser data ===
		if (!condenserName.equals("")){
			String tab[]=new String[2];
			tab[0]="heatEx";
			tab[1]=condenserName;

			Vector vProp=proj.getProperties(tab);
			Double f = (Double)vProp.elementAt(15);
			UAcond = f.doubleValue();
			// For the condenser the cold fluid name sits at index 1, and the process duty at index
			// 4 is used with its sign as read.
			String fluideFroid=(String)vProp.elementAt(1);
			tab[0]="process";
			tab[1]=fluideFroid;
			vProp=proj.getProperties(tab);
			f = (Double)vProp.elementAt(4);
			double DeltaH= f.doubleValue();

			avalCond.getProperties();
			amontCond.getProperties();
			DTssrefr=avalCond.DTsat;
			inAir.getProperties();
			outAir.getProperties();
			Tair=inAir.T;
			// The air inlet is held in kelvin and shown in Celsius, so 293.15 displays as 20.
			Ta_value.setText(Util.aff_d(Tair-273.15,4));
			mCpCalopCond=DeltaH/(outAir.T-inAir.T);
			mCpRefrigCond=DeltaH/(amontCond.T-avalCond.T);
			UAcond_value.setText(Util.aff_d(UAcond,4));

			technoCond.makeDesign();
			AcondReel=Util.lit_d(technoCond.ADesign_value.getText());
			AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
			dPcond=technoCond.techc.getPressureDrop()*dPmult;
			System.out.println("dPevap: "+dPevap+", dPcond "+dPcond);
			mEvap=technoEvap.techf.getFluidLoad();
			mCond=technoCond.techc.getFluidLoad();
			lineLength=Util.lit_d(lineLength_value.getText());
			double dh=Util.lit_d(technoCond.techc.Dh_value.getText());
			// Line volume from the condenser hydraulic diameter and the typed length: a diameter
			// of 0.01 over a length of 1 gives about 7.854e-5.
			volLigne=Math.PI*dh*dh/4.0*lineLength;
			// Mass is volume over the specific volume at the condenser outlet; with V of 0.001 the
			// volume above holds about 0.0785.
			mLigne=volLigne/avalCond.V;
			mLine_value.setText(Util.aff_d(mLigne,4));
			// This sum becomes the fixed target charge that resLoad drives the solution toward.
			mTot=mCond+mEvap+mLigne;
			mTot_value.setText(Util.aff_d(mTot,4));
			System.out.println("mEvap: "+mEvap+", mCond "+mCond+", mLigne "+mLigne+", mTot "+mTot);

		} // end if condenser name not empty
		
		
		if (!compressorName.equals("")){
			String tab[]=new String[2];
			tab[0]="process";
			tab[1]=compressorName;

			Vector vProp=proj.getProperties(tab);
			String amont=(String)vProp.elementAt(1);
			String aval=(String)vProp.elementAt(2);
			Double f = (Double)vProp.elementAt(3);
			massFlow = f.doubleValue();
			// Pressure ratio across the compressor at the project's current state, used with the
			// flow to look up a starting speed.
			double Rp=amontCond.P/avalEvap.P;
			technoCompr.setDataFile(dataFile);
			technoCompr.makeDesign();
			// The map returns a speed relative to reference conditions. It is scaled by the square
			// root of the inlet temperature over racT0, then by Nref, to give an absolute speed.
			// With a map value of 0.9, an inlet at 289 and racT0 of 17, the result is 0.9 times
			// Nref.
			double Ninit=technoCompr.getNfromRpAndFlow(Rp,massFlow)/technoCompr.racT0*Math.pow(avalEvap.T,0.5)*technoCompr.Nref;
			// A zero result leaves the compressor speed and the speed box unchanged.
			if(Ninit!=0) {
				technoCompr.setN(Ninit/technoCompr.Nref);
				technoCompr.setNparameters();
				N_value=Ninit;
				Nref_value.setText(Util.aff_d(N_value,4));}
		}

	}

	
	void bCalculate_actionPerformed(java.awt.event.ActionEvent event)
	{
		calculatePilot();
	}
	
	/**
	 * Reads the design inputs, sets the starting point, runs the least squares solve and shows the
	 * results. It can be called without the button and runs init if needed.
	 */
	public void calculatePilot(){

		if(!isInitialized)init() ;

		// === lecture de l'évaporateur ======

		AdesignEvap=Util.lit_d(AdesignEvap_value.getText());
		AdesignCond=Util.lit_d(AdesignCond_value.getText());
		// The field holds an absolute speed (rpm), which N_value keeps (it is saved and restored into
		// the field); setN takes it as a fraction of Nref, which setDesignValues reads from the map.
		N_value=Util.lit_d(Nref_value.getText());
		// setDesignValues runs first because the next line divides by Nref.
		technoCompr.setDesignValues();
		technoCompr.setN(N_value/technoCompr.Nref);
		technoCompr.setNparameters();

		
		UAevap=Util.lit_d(UAevap_value.getText());
		UAcond=Util.lit_d(UAcond_value.getText());
		// The air box is in Celsius; the inlet air point is updated with the kelvin value so the
		// condenser sees the new temperature.
		Tair=Util.lit_d(Ta_value.getText())+273.15;
		inAir.T=Tair;
		inAir.update(UPDATE_T,!UPDATE_P,!UPDATE_X);
		inAir.getProperties();

		amontEvap.getProperties();
		avalEvap.getProperties();
		amontCond.getProperties();
		avalCond.getProperties();

		// Both DTsat values are taken from the project points here. DTsurch stays fixed during
		// solving, while DTssrefr only seeds x[6].
		DTsurch=avalEvap.DTsat;
		DTssrefr=avalCond.DTsat;


		algorithmResults.setText("");

		// Reinitialize starts from 10 above the air and 10 below the water, so air at 293.15 gives
		// Tcond 303.15. Otherwise the start is the saturation temperature at the current
		// pressures, at quality 1.0.
		if(jcheckReInitialize.isSelected()){
			Tcond=Tair+10.0;// a améliorer	
			Tevap=Tf-10.0;
		}else{
			Tcond=refrig.getSatTemperature(avalCond.P, 1.0);
			Tevap= refrig.getSatTemperature(amontEvap.P,1.0);
		}
		
		
		
		
		System.out.println("UAevap : \t"+UAevap+"\t Aréel \t"+Util.lit_d(technoEvap.ADesign_value.getText())+"\t technoEvap.UA \t"+technoEvap.UA);
		System.out.println("UAcond : \t"+UAcond+"\t Aréel \t"+Util.lit_d(technoCond.ADesign_value.getText())+"\t technoCond.UA \t"+technoCond.UA);

		
		//========= resolution des équations ====
			
			
		int m=6;
		int n=6;
		double [] fvec= new double[m+1];
		double [] x = new double[n+1];
		int [] info= new int[2];
		int [] iflag = new int[2];

		// The order of unknowns must match the unpacking at the top of fcn.
		x[1]= Tcond;
		x[2]= Tevap;
		x[3]=massFlow;
		x[4]= UAevap;
		x[5]= UAcond;
		x[6]= DTssrefr;

		//  ====== pour calcul précision finale ====
		
		fcn(m,n,x,fvec,iflag);
		double residu0=Minpack_f77.enorm_f77(m, fvec);
		nfev2=0;
		njev2=0;
		//  ======= première résolution avec précision moyenne =======
			double epsi=5.0e-4;
			double epsfcn=1.0e-6;
			
			if(twoStepAlgorithm.isSelected()) epsi=1.0e-2;
	
			// Solves in place: on return x and fvec hold the final unknowns and residuals, and
			// info[1] holds the solver's termination code.
			Minpack2_f77.lmdif2_f77(this,m,n,x,fvec,epsi,epsfcn,info);
		double residu1=Minpack_f77.enorm_f77(m, fvec);
		System.out.println();
		System.out.println(" Initial L2 norm of the residuals: "+residu0);
		System.out.println("Final L2 norm of the residuals: "+residu1);
		System.out.println("Number of function evaluations: "+nfev);
		System.out.println("Number of Jacobian evaluations: "+njev);
		System.out.println("Info value: "+info[1]);
		System.out.println("Final approximate solution: "+x[1]+", "+x[2]+", "+x[3]);
		System.out.println();
		algorithmResults.setText("Algorithm precision: "+Util.aff_d(residu1,8));
		
		
	//  ======= si on est dans le cas d'un algorithme en deux étapes =======
		if (twoStepAlgorithm.isSelected()){
			epsi=5.0e-5;
			epsfcn=1.0e-9;
		
			Minpack2_f77.lmdif2_f77(this,m,n,x,fvec,epsi,epsfcn,info);
			residu1=Minpack_f77.enorm_f77(m, fvec);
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


		//========== affichage résultats ==================

		UAevap_value.setText(Util.aff_d(UAevap,4));
		UAcond_value.setText(Util.aff_d(UAcond,4));
		AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
		AcalculatedCond_value.setText(technoCond.ADesign_value.getText());

		// COP is evaporator duty over compression power, so 10 over 2.5 shows 4; a zero power
		// gives an infinite value.
		COP_value.setText(Util.aff_d(DeltaHevap/tauCompr,4));
		DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
		massFlow_value.setText(Util.aff_d(massFlow,4));
		DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
		Pevap_value.setText(Util.aff_d(Pevap,4));
		Pcond_value.setText(Util.aff_d(avalCond.P,4));
		tauCompr_value.setText(Util.aff_d(tauCompr,4));		
		technoCompr.checkMapValidity();
	}
	/**
	 * Residual function called by the solver. It must fill fvec[1..6] for x[1..6], and it works
	 * entirely through shared fields and project points, so the order of the steps inside matters.
	 */
	public void fcn(int m, int n, double [] x, double [] fvec, int [] iflag){
		/*  ecriture des équations de la fonction fcn à résoudre
	      les variables sont :	Tcond,Tevap,massFlow,UAevap,UAcond,DTssrefr
	      les fonctions sont :  res
		 */

		if(iflag[1]==1) nfev++;
		if(iflag[1]==2) njev++;

		//  ---- affectation variables

		Tcond=x[1];
		Tevap=x[2];
		massFlow=x[3];
		UAevap= x[4];
		UAcond=x[5];
		
		DTssrefr=x[6];

		// Condenser pressure is the saturation pressure at Tcond. Half the condenser drop is
		// subtracted at the outlet and added at the inlet below, so with Pcond 10 and dPcond 0.2
		// the outlet sits at 9.9 and the inlet at 10.1.
		Pcond=refrig.getSatPressure(Tcond, 1.0);
		avalCond.T=Tcond+DTssrefr;
		avalCond.P=Pcond-dPcond/2.0;
		// The outlet temperature is recomputed as the saturation temperature at the reduced outlet
		// pressure plus DTssrefr, replacing the value set two lines up.
		avalCond.T=refrig.getSatTemperature(avalCond.P, 1.0)+DTssrefr;
		avalCond.DTsat=DTssrefr;
		avalCond.update( UPDATE_T,  UPDATE_P, !UPDATE_X,  false, UPDATE_DTSAT, false, "",0.0);
		avalCond.getProperties();

		Pevap=refrig.getSatPressure(Tevap,1.0);
		// The evaporator outlet takes the full drop below Pevap, with its temperature DTsurch
		// above saturation at that pressure.
		avalEvap.P=Pevap-dPevap;
		avalEvap.T=refrig.getSatTemperature(Pevap-dPevap, 1.0)+DTsurch;
		avalEvap.DTsat=DTsurch;
		avalEvap.update( UPDATE_T,  UPDATE_P, !UPDATE_X,  false, UPDATE_DTSAT, false, "",0.0);
		avalEvap.getProperties();


		// Compressor speed parameters are refreshed after the evaporator outlet is set and before
		// getTauCompr recalculates the compressor process.
		technoCompr.updateN();
		technoCompr.setNparameters();

		Pcond=refrig.getSatPressure(Tcond, 1.0);
		amontCond.P=Pcond+dPcond/2.0;
		amontCond.update(!UPDATE_T,  UPDATE_P, !UPDATE_X);
		amontCond.getProperties();

		// The evaporator inlet is set at Pevap and Tevap, with no drop applied.
		amontEvap.P=Pevap;
		amontEvap.T=Tevap;
		amontEvap.update(UPDATE_T,  UPDATE_P, !UPDATE_X);



		// The evaporator duty must be computed before the condenser duty, which adds the
		// compression power to it.
		DeltaHevap=getDeltaHEvap();
		DeltaHcond=DeltaHevap+getTauCompr();


		// The first three residuals use the state set above, before the project recalculation
		// below.
		fvec[1]=resEvap();
		fvec[2]=resCond();
		fvec[3]=resComprRatio();

		// The project is recalculated three times, and each exchanger is updated three times,
		// alternating, without changing UA, epsilon or DTmin. All points are then re-read.
		for(int j=0;j<3;j++) proj.calcThopt();
		updateHx(evaporatorName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);
		updateHx(evaporatorName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);
		updateHx(evaporatorName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);
		updateHx(condenserName,RECALCULATE,!UPDATE_UA,0.0,!UPDATE_EPSI,0.0,!UPDATE_DTMIN,0.0);

		amontEvap.getProperties();
		avalEvap.getProperties();
		amontCond.getProperties();
		avalCond.getProperties();
		waterInlet.getProperties();
		waterOutlet.getProperties();
		inAir.getProperties();
		outAir.getProperties();

		// Redesign gives the A values that resAevap and resAcond compare with the set areas, plus
		// new pressure drops that only the next fcn call uses.
		technoEvap.makeDesign();
		technoCond.makeDesign();
		AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
		AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
		dPevap=technoEvap.techf.getPressureDrop()*dPmult;
		dPcond=technoCond.techc.getPressureDrop()*dPmult;
		System.out.println("dPevap: "+dPevap+", dPcond "+dPcond);

		// The last three residuals depend on the redesign above, so they are computed after it.
		fvec[4]=resAevap();
		fvec[5]=resAcond();				
		fvec[6]=resLoad();				

	}


	/**
	 * Returns the area mismatch as a relative difference, twice the gap over the sum: an actual 11
	 * against a set 9 gives 0.1. A zero sum gives a non-finite value.
	 */
	double resAevap(){
		UAevap_value.setText(Util.aff_d(UAevap,4));
		AcalculatedEvap_value.setText(Util.aff_d(AevapReel,4));
		AevapReel=technoEvap.A;
		double z=AevapReel-AdesignEvap;
		System.out.println("resAevap: "+z+", "+UAevap+", "+UAcond);
		System.out.println();
		z*=2;
		z/=(AevapReel+AdesignEvap);
		return z;
	}
	/**
	 * Same relative scaling as resAevap, using the condenser object's area and the set condenser
	 * area.
	 */
	double resAcond(){
		UAcond_value.setText(Util.aff_d(UAcond,4));
		AcalculatedCond_value.setText(Util.aff_d(AcondReel,4));
		AcondReel=technoCond.A;
		double z=AcondReel-AdesignCond;
		System.out.println("resAcond: "+z+", "+UAevap+", "+UAcond);
		z*=2;
		z/=(AcondReel+AdesignCond);
		return z;
	}
	
	/**
	 * Recomputes the charge from both exchanger loads and the line mass at the current condenser
	 * outlet specific volume, and returns its relative gap to mTot. It needs initial settings to
	 * have set volLigne and mTot.
	 */
	double resLoad(){
		mEvap=technoEvap.techf.getFluidLoad();
		System.out.println("mEvap: "+mEvap);
		mCond=technoCond.techc.getFluidLoad();
		mLigne=volLigne/avalCond.V;
		mLine_value.setText(Util.aff_d(mLigne,4));
		System.out.println("mCond "+mCond+", mLigne "+mLigne+", mTot "+mTot);
		double load=mCond+mEvap+mLigne;
		mTotCalc_value.setText(Util.aff_d(load,4));
		double res=mTot-load;
		System.out.println("resLoad: "+res+", DTssrefr "+DTssrefr);
		System.out.println();
		res*=2;
		res/=(mTot+load);
		return res;
	}
	
	/**
	 * Duty is mass flow times the enthalpy rise from the condenser outlet to the evaporator
	 * outlet, so the condenser outlet enthalpy stands as the evaporator inlet enthalpy.
	 */
	double getDeltaHEvap(){
		return massFlow*(avalEvap.H-avalCond.H);
	}

	/**
	 * The refrigerant rate is duty over DTsurch, so a zero DTsurch makes it infinite.
	 * Util.epsi_NUT returns epsilon at index 0 and the smaller rate at index 1. The residual is
	 * zero when the duty equals epsilon times that rate times Tf minus Tevap: a duty of 10,
	 * epsilon of 0.5 and rate of 4 require Tevap 5 below Tf.
	 */
	double resEvap() {
		mCpRefrigEvap=DeltaHevap/(DTsurch);
		double[] res = Util.epsi_NUT(mCpRefrigEvap,mCpCalopEvap,UAevap);
		epsilon = res[0];
		mCpmin = res[1];
		double z = (Tevap-Tf)+DeltaHevap/epsilon/mCpmin;
		if(debug)System.out.println("resEvap: "+z+", "+Tcond+ ", "+Tevap+", "+massFlow);
		z *= 2;
		// The residual is scaled by half the sum of the two temperatures being matched, giving a
		// relative error.
		z/=(Tevap+Tf-DeltaHevap/epsilon/mCpmin);
		return z;
	}
	
	/**
	 * Compares the pressure ratio set by the points with the map ratio at the current flow: 4.2
	 * against 4.0 gives 2 times 0.2 over 8.2, about 0.049.
	 */
	double resComprRatio(){
		double rCompr=amontCond.P/avalEvap.P;
		double y=technoCompr.getPressureRatio(massFlow);
		double z=rCompr-y;
		if(debug)System.out.println("resComprRatio: "+z+", "+Tcond+ ", "+Tevap+", "+massFlow);
		z*=2;
		z/=(rCompr+y);
		return z;
	}

	double getTauCompr(){
		// compression power from the compressor process, with the isentropic efficiency read on the map
		double eta_is=technoCompr.getRisentr(technoCompr.getRelativeFlow(massFlow));
		// Flow and efficiency are pushed into the project process and recalculated. The compressor
		// outlet point is then re-read, and the power at index 4 of the process vector is kept in
		// tauCompr for the COP.
		updateprocess(compressorName,"Compression",RECALCULATE,IS_SET_FLOW,UPDATE_FLOW,massFlow,UPDATE_ETA,eta_is);
		amontCond.getProperties();
		String[] tab=new String[2];
		tab[0]="process";
		tab[1]=compressorName;
		Vector vProp=proj.getProperties(tab);
		Double f = (Double)vProp.elementAt(4);
		tauCompr = f.doubleValue();


		return tauCompr;
	}

	// equations du condenseur	
	double resCond() {
		// The refrigerant rate is condenser duty over the drop from the inlet temperature to Tcond
		// plus DTssrefr. The refrigerant inlet temperature implied by the air side is Tair plus
		// duty over epsilon times the smaller rate, and the outlet temperature is that minus duty
		// over the refrigerant rate. With Tair 293, duty 12, epsilon 0.6, smaller rate 2 and
		// refrigerant rate 3, the inlet is 303 and the outlet 299, so the residual vanishes when
		// Tcond equals 299 minus DTssrefr.
		mCpRefrigCond=DeltaHcond/(amontCond.T-(Tcond+DTssrefr));
		double[] res = Util.epsi_NUT(mCpRefrigCond,mCpCalopCond,UAcond);
		epsilon = res[0];
		mCpmin = res[1];
		double Tentree_refrig=Tair+DeltaHcond/epsilon/mCpmin;
		double Tsortie_refrig=Tentree_refrig-DeltaHcond/mCpRefrigCond;
		double z = Tcond-(Tsortie_refrig-DTssrefr);
		if(debug)System.out.println("resCond: "+z+", "+Tcond+ ", "+Tevap+", "+massFlow);

		z *= 2;
		z/=(Tcond+Tsortie_refrig-DTssrefr);
		return z;



	}
	// ==== fin déclaration des équations ====


	
	
	public void readCompParameters(String ligne_data) {

		// Restores state from one saved line of key=value entries, where a null from extr_value
		// leaves that field unchanged. mapImage and dataFile go straight to the compressor object,
		// so init must have created it. The two exchanger blocks are read with extr_value3 from
		// the #-delimited sections that saveCompParameters writes.
		String valeur = "";
		valeur = Util.extr_value(ligne_data,"mCpRefrigEvap");
		if (valeur!=null) mCpRefrigEvap = Util.lit_d(valeur);
		valeur = Util.extr_value(ligne_data,"mCpRefrigCond");
		if (valeur!=null) mCpRefrigCond = Util.lit_d(valeur);
		valeur = Util.extr_value(ligne_data,"N_value");
		if (valeur!=null) {
			N_value = Util.lit_d(valeur);
			Nref_value.setText(Util.aff_d(N_value,4));
		}
		valeur = Util.extr_value(ligne_data,"UAevap");
		if (valeur!=null) {
			UAevap = Util.lit_d(valeur);
			UAevap_value.setText(Util.aff_d(UAevap,4));
		}

		valeur = Util.extr_value(ligne_data,"UAcond");
		if (valeur!=null) {
			UAcond = Util.lit_d(valeur);
			UAcond_value.setText(Util.aff_d(UAcond,4));
		}

		valeur = Util.extr_value(ligne_data,"mapImage");
		if (valeur!=null) {mapImage=valeur;
		technoCompr.setImageFile(valeur);
		technoCompr.map.loadImage();}

		valeur = Util.extr_value(ligne_data,"dataFile");
		if (valeur!=null) {dataFile=valeur;
		technoCompr.setDataFile(valeur);}

		valeur = Util.extr_value(ligne_data,"mCpCalopEvap");
		if (valeur!=null) {mCpCalopEvap = Util.lit_d(valeur);}
		
		valeur = Util.extr_value(ligne_data,"mCpCalopCond");
		if (valeur!=null) {mCpCalopCond = Util.lit_d(valeur);}
		
		valeur = Util.extr_value(ligne_data,"DeltaHevap");
		if (valeur!=null) {DeltaHevap = Util.lit_d(valeur);
		DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));}

		valeur = Util.extr_value(ligne_data,"DeltaHcond");
		if (valeur!=null) {DeltaHcond = Util.lit_d(valeur);
		DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));}

		valeur = Util.extr_value(ligne_data,"tauCompr");
		if (valeur!=null) {tauCompr = Util.lit_d(valeur);
		tauCompr_value.setText(Util.aff_d(tauCompr,4));}

		valeur = Util.extr_value(ligne_data,"AdesignEvap");
		if (valeur!=null) {AdesignEvap = Util.lit_d(valeur);
		AdesignEvap_value.setText(Util.aff_d(AdesignEvap,4));}

		valeur = Util.extr_value(ligne_data,"AdesignCond");
		if (valeur!=null) {AdesignCond = Util.lit_d(valeur);
		AdesignCond_value.setText(Util.aff_d(AdesignCond,4));}

		valeur = Util.extr_value(ligne_data,"lineLength");
		if (valeur!=null) {lineLength = Util.lit_d(valeur);
		lineLength_value.setText(Util.aff_d(lineLength,4));}

		String repName="technoEvap";
		valeur = Util.extr_value3(ligne_data,repName);
		if (valeur!=null) {evapSettings = valeur;
		if (technoEvap!=null) technoEvap.readCaract(valeur);}

		repName="technoCond";
		valeur = Util.extr_value3(ligne_data,repName);
		if (valeur!=null) {condSettings = valeur;
		if (technoCond!=null) technoCond.readCaract(valeur);}

	}

	/**
	 * Writes the keys readCompParameters reads, separated by tabs. Areas and line length are taken
	 * as typed in their boxes, and the exchanger settings are wrapped in # markers matching what
	 * extr_value3 reads. The compressor and exchanger objects must exist, so init must have run.
	 */
	public String saveCompParameters() {
		return
				"mCpRefrigEvap="+Util.aff_d(mCpRefrigEvap) + tab+
				"mCpRefrigCond="+Util.aff_d(mCpRefrigCond) + tab+
				"N_value="+Util.aff_d(N_value) + tab+
				"UAevap="+Util.aff_d(UAevap) + tab+
				"UAcond="+Util.aff_d(UAcond) + tab+
				"mapImage="+technoCompr.getMapImage() + tab +
				"dataFile="+technoCompr.getDataFile() + tab +
				"mCpCalopEvap="+Util.aff_d(mCpCalopEvap) + tab +
				"mCpCalopCond="+Util.aff_d(mCpCalopCond) + tab +
				"DeltaHevap="+Util.aff_d(DeltaHevap) + tab +
				"DeltaHcond="+Util.aff_d(DeltaHcond) + tab +
				"tauCompr="+Util.aff_d(tauCompr) + tab +
				"AdesignEvap="+AdesignEvap_value.getText() + tab +
				"AdesignCond="+AdesignCond_value.getText() + tab +
				"lineLength="+lineLength_value.getText() + tab +
				"#technoEvap="+technoEvap.saveCaract()+"#" + tab +
				"#technoCond="+technoCond.saveCaract()+"#" +tab
				;
	}
	
}
