/*
 * Provides a Swing window that pilots a steam generator exchanger, named "GV", inside a
 * thermodynamic project. The design button reads the nominal point from the project (UA, primary
 * flow and inlet temperature, steam pressure and secondary flow) and sizes the exchanger through a
 * TechnoSteamGenerator. The simulate button runs an off-design calculation. It ramps in 21 steps
 * from the current state to the values typed in the fields, and at each step a least-squares
 * solver adjusts the steam outlet temperature until the area sized from the resulting UA matches
 * the imposed area. The class passes itself to the solver, which calls back fcn; fcn updates the
 * four shared state points, UAevap and DeltaHevap. init must run first, and parameters round-trip
 * as tab-separated key=value text.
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
 * Implements Lmdif_fcn so that calculatePilot can hand this instance to the solver, which then
 * calls fcn with each trial steam outlet temperature.
 */
public class PiloteGV_REP extends ExtPilot implements Lmdif_fcn {

    /**
     * Set by init; both the design handler and calculatePilot test it and call init on first use,
     * because they dereference the points and the techno object that init creates.
     */
    boolean isInitialized = false;
    boolean isBuilt      = false;
    /**
     * When true, calculatePilot, fcn and resAevap print their intermediate values to standard
     * output on every ramp step and every solver evaluation.
     */
    boolean debug        = true;
    
    String[] composant, nomComposant, nomNozz;
    /**
     * boilerName is set to "GV" in init, and the design handler skips all of its sizing work when
     * it is empty; evapSettings keeps the last technoChaudiere block read from saved parameters.
     */
    String turbineName = "", boilerName, condenserName, evapSettings = "", condSettings = "";

    TechnoHx technoChaudiere;

    /**
     * Working values shared by the design handler, the ramp loop and fcn: massFlow and primaryFlow
     * are the secondary and primary flows, AdesignChaudiere the area the solver must reach, UAevap
     * the UA derived in fcn, and DeltaHevap the duty. Temperatures are held in kelvin and only
     * shifted by 273.15 for display.
     */
    double DeltaHcond, Te, Tf, massFlow,
            DTsurch, DTssrefr, Aevap, Acond, 
            AevapReel, AcondReel, Uevap, Ucond, tauTurb, DeltaHevap,
            mCpmin, mCpmax, NUT, R, epsilon,
            AdesignChaudiere, AdesignCond,
            lambdaVol, TamontCompr, PamontCompr,
            UAevap, UAcond, DeltaH0, T2,
            Tevap, Pevap, Vevap, Hevap, DeltaH_NH3,
            Teau, DHcompr, rotationSpeed,
            Pcond, mCpRefrigChaudiere, mCpRefrigCond, mCpCalopChaudiere, mCpCalopCond,
            Tcond, PVR, a0_value = 0.96, alpha_value = 0.038, 
            Kh = 872.7969721981, Vs_value = 0.0199,  
            Tsurch, primaryFlow, eta_is;
    /**
     * State points bound by name to the project in init; avalChaudiere (steam outlet) carries the
     * solver unknown, and the other three are recomputed around it in fcn.
     */
    PointThopt amontChaudiere, avalChaudiere, entreePrimaire,
            sortiePrimaire;

    /**
     * tab separates the key=value pairs written by saveCompParameters.
     */
    String tab = new String("\t"), ligne = new String("\n");
    Corps fluideThermo;
    /**
     * Machine epsilon for IEEE doubles, that is 2^-52.
     */
    static final double epsmch = 2.22044604926e-16;
    

    /**
     * Builds the form with absolute positions; the widgets are field initializers, so they already
     * exist when this body configures them, even though they are declared further down.
     */
    public PiloteGV_REP() {
        setTitle("Pilote de générateur de vapeur");
        // With a null layout each component shows only at the position and size given by
        // setBounds; addNotify later shifts these positions by the frame insets.
        getContentPane().setLayout(null);
        setSize(660, 590);
        setVisible(false);
        bInitialSettings.setText("Dimensionnement technologique");
        bInitialSettings.setActionCommand("load");
        getContentPane().add(bInitialSettings);
        bInitialSettings.setBounds(380, 12, 240, 36);
        JLabel6.setText("Pression HP secondaire");
        getContentPane().add(JLabel6);
        JLabel6.setForeground(new java.awt.Color(102, 102, 153));
        JLabel6.setBounds(312, 192, 156, 24);
        getContentPane().add(Pevap_value);
        Pevap_value.setBounds(480, 192, 100, 24);
        Pevap_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        Pevap_value.setSelectedTextColor(java.awt.Color.black);
        Pevap_value.setCaretColor(java.awt.Color.black);
        Pevap_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        JLabel4.setText("Circuit secondaire");
        JLabel4.setForeground(new java.awt.Color(102, 102, 153));
        JLabel4.setFont(new Font("Dialog", Font.BOLD, 16));
        getContentPane().add(JLabel4);
        JLabel4.setBounds(312, 166, 156, 24);
        Pcond_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        Pcond_value.setSelectedTextColor(java.awt.Color.black);
        Pcond_value.setCaretColor(java.awt.Color.black);
        Pcond_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        Pcond_value.setEditable(false);
        getContentPane().add(Pcond_value);
        AdesignCond_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        AdesignCond_value.setSelectedTextColor(java.awt.Color.black);
        AdesignCond_value.setCaretColor(java.awt.Color.black);
        AdesignCond_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        JLabel5.setText("Circuit primaire");
        getContentPane().add(JLabel5);
        JLabel5.setFont(new Font("Dialog", Font.BOLD, 16));
        JLabel5.setForeground(new java.awt.Color(102, 102, 153));
        JLabel5.setBounds(312, 60, 156, 24);
        bCalculate.setText("Simulation en non nominal  ");
        bCalculate.setActionCommand("Calculate ");
        getContentPane().add(bCalculate);
        bCalculate.setBounds(400, 324, 200, 60);
        JLabel10.setText("Design settings");
        JLabel10.setForeground(java.awt.Color.blue);
        JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel10.setBounds(12, 12, 553, 25);
        UAcond_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        UAcond_value.setSelectedTextColor(java.awt.Color.black);
        UAcond_value.setCaretColor(java.awt.Color.black);
        UAcond_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        UAcond_value.setEditable(false);
        getContentPane().add(UAcond_value);
        JLabel12.setText("condenser UA");
        getContentPane().add(JLabel12);
        JLabel13.setText("Surface GV imposée");
        getContentPane().add(JLabel13);
        JLabel13.setForeground(new java.awt.Color(102, 102, 153));
        JLabel13.setBounds(12, 96, 161, 22);
        AdesignChaudiere_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        AdesignChaudiere_value.setSelectedTextColor(java.awt.Color.black);
        AdesignChaudiere_value.setCaretColor(java.awt.Color.black);
        AdesignChaudiere_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        getContentPane().add(AdesignChaudiere_value);
        AdesignChaudiere_value.setBounds(180, 96, 100, 24);
        JLabel14.setText("Débit primaire");
        getContentPane().add(JLabel14);
        JLabel14.setBounds(312, 96, 156, 24);
        primaryFlow_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        primaryFlow_value.setSelectedTextColor(java.awt.Color.black);
        primaryFlow_value.setCaretColor(java.awt.Color.black);
        primaryFlow_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        getContentPane().add(primaryFlow_value);
        primaryFlow_value.setBounds(480, 96, 100, 24);
        JLabel16.setText("Puissance GV");
        getContentPane().add(JLabel16);
        JLabel16.setForeground(java.awt.Color.red);
        JLabel16.setBounds(12, 360, 156, 24);
        DeltaHevap_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        DeltaHevap_value.setSelectedTextColor(java.awt.Color.black);
        DeltaHevap_value.setCaretColor(java.awt.Color.black);
        DeltaHevap_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        DeltaHevap_value.setEditable(false);
        getContentPane().add(DeltaHevap_value);
        DeltaHevap_value.setBounds(180, 360, 120, 24);
        JLabel15.setText("UA GV");
        getContentPane().add(JLabel15);
        JLabel15.setBounds(12, 60, 156, 24);
        UAevap_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        UAevap_value.setSelectedTextColor(java.awt.Color.black);
        UAevap_value.setCaretColor(java.awt.Color.black);
        UAevap_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        UAevap_value.setEditable(false);
        getContentPane().add(UAevap_value);
        UAevap_value.setBounds(180, 60, 100, 24);
        JLabel20.setForeground(new java.awt.Color(102, 102, 153));
        JLabel20.setText("Débit secondaire");
        getContentPane().add(JLabel20);
        JLabel20.setBounds(312, 228, 156, 24);
        massFlow_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        massFlow_value.setSelectedTextColor(java.awt.Color.black);
        massFlow_value.setCaretColor(java.awt.Color.black);
        massFlow_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        // Secondary flow stays editable because calculatePilot reads it as the ramp target.
        massFlow_value.setEditable(true);
        getContentPane().add(massFlow_value);
        massFlow_value.setBounds(480, 228, 100, 24);
        JLabel2.setText("Tin primaire (°C)");
        getContentPane().add(JLabel2);
        JLabel2.setBounds(312, 132, 156, 24);
        // Placeholder text; the design handler overwrites it with the primary inlet temperature
        // read from the project.
        Tinprimaire_value.setText("5");
        Tinprimaire_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        Tinprimaire_value.setSelectedTextColor(java.awt.Color.black);
        Tinprimaire_value.setCaretColor(java.awt.Color.black);
        Tinprimaire_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        getContentPane().add(Tinprimaire_value);
        Tinprimaire_value.setBounds(480, 132, 100, 24);
        getContentPane().add(JLabel3);
        JLabel3.setForeground(java.awt.Color.red);
        JLabel3.setBounds(324, 432, 156, 24);
        tauTurb_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        tauTurb_value.setSelectedTextColor(java.awt.Color.black);
        tauTurb_value.setCaretColor(java.awt.Color.black);
        tauTurb_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        tauTurb_value.setEditable(false);
        tauTurb_value.setBounds(480, 432, 120, 24);
        JLabel7.setText("DeltaH cond");
        JLabel7.setForeground(java.awt.Color.red);
        JLabel7.setBounds(12, 432, 156, 24);
        DeltaHcond_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        DeltaHcond_value.setSelectedTextColor(java.awt.Color.black);
        DeltaHcond_value.setCaretColor(java.awt.Color.black);
        DeltaHcond_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        DeltaHcond_value.setEditable(false);
        DeltaHcond_value.setBounds(180, 432, 120, 24);
        JLabel8.setText("Simulation results");
        JLabel8.setForeground(java.awt.Color.red);
        JLabel8.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel8.setBounds(12, 324, 553, 25);
        JLabel9.setText("Surface GV calculée");
        getContentPane().add(JLabel9);
        JLabel9.setForeground(java.awt.Color.red);
        JLabel9.setBounds(12, 132, 156, 24);
        AcalculatedChaudiere_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        AcalculatedChaudiere_value.setSelectedTextColor(java.awt.Color.black);
        AcalculatedChaudiere_value.setCaretColor(java.awt.Color.black);
        AcalculatedChaudiere_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        AcalculatedChaudiere_value.setEditable(false);
        getContentPane().add(AcalculatedChaudiere_value);
        AcalculatedChaudiere_value.setBounds(180, 132, 100, 24);
        JLabel11.setText("calculated condenser area");
        JLabel11.setBounds(312, 132, 156, 24);
        AcalculatedCond_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        AcalculatedCond_value.setSelectedTextColor(java.awt.Color.black);
        AcalculatedCond_value.setCaretColor(java.awt.Color.black);
        AcalculatedCond_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        AcalculatedCond_value.setEditable(false);
        AcalculatedCond_value.setBounds(480, 132, 100, 24);
        JLabel17.setText("Efficiency");
        JLabel17.setForeground(java.awt.Color.red);
        JLabel17.setBounds(324, 468, 156, 24);
        eff_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        eff_value.setSelectedTextColor(java.awt.Color.black);
        eff_value.setCaretColor(java.awt.Color.black);
        eff_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        eff_value.setEditable(false);
        eff_value.setBounds(480, 468, 120, 24);
        JLabel1.setText("Tout secondaire (°C)");
        getContentPane().add(JLabel1);
        JLabel1.setForeground(java.awt.Color.red);
        JLabel1.setBounds(12, 432, 156, 24);
        // Placeholder; overwritten with the steam outlet temperature by the design handler and by
        // each ramp step.
        Tout_GV_value.setText("560");
        Tout_GV_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        Tout_GV_value.setSelectedTextColor(java.awt.Color.black);
        Tout_GV_value.setCaretColor(java.awt.Color.black);
        Tout_GV_value.setEditable(false);
        getContentPane().add(Tout_GV_value);
        Tout_GV_value.setBounds(180, 432, 120, 24);
        oneStepAlgorithm.setText("one step algorithm");
        oneStepAlgorithm.setActionCommand("one step algorithm");
        getContentPane().add(oneStepAlgorithm);
        oneStepAlgorithm.setBounds(12, 276, 168, 24);
        twoStepAlgorithm.setText("two steps algorithm");
        twoStepAlgorithm.setActionCommand("two steps algorithm");
        getContentPane().add(twoStepAlgorithm);
        twoStepAlgorithm.setBounds(204, 276, 168, 24);
        jcheckReInitialize.setText("reinitialize");
        jcheckReInitialize.setActionCommand("reinitialize");
        jcheckReInitialize.setBounds(432, 276, 152, 20);
        getContentPane().add(algorithmResults);
        algorithmResults.setBounds(192, 324, 222, 26);
        JLabel18.setText("Pincement");
        getContentPane().add(JLabel18);
        JLabel18.setForeground(java.awt.Color.red);
        JLabel18.setBounds(12, 396, 144, 24);
        pinch_value.setSelectionColor(new java.awt.Color(204, 204, 255));
        pinch_value.setSelectedTextColor(java.awt.Color.black);
        pinch_value.setCaretColor(java.awt.Color.black);
        pinch_value.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        pinch_value.setEditable(false);
        getContentPane().add(pinch_value);
        pinch_value.setBounds(180, 396, 120, 24);
        getContentPane().add(JList1);
        JList1.setBounds(216, 540, 20, 40);

        // Only the window close event and the two buttons get listeners; the algorithm radio
        // buttons are polled with isSelected inside calculatePilot.
        PiloteGV_REP.SymWindow aSymWindow = new PiloteGV_REP.SymWindow();
        addWindowListener(aSymWindow);

        PiloteGV_REP.SymAction lSymAction = new PiloteGV_REP.SymAction();
        bInitialSettings.addActionListener(lSymAction);
        bCalculate.addActionListener(lSymAction);

        // Returned by getCompType.
        type = "Pilote GV REP";
		
		// The group makes the two algorithm choices mutually exclusive; one step is the default
		// and selects the single, tighter solver pass.
		groupAlgorithm.add(oneStepAlgorithm);
		groupAlgorithm.add(twoStepAlgorithm);
		oneStepAlgorithm.setSelected(true);

    }

    @Override
    public String getCompType() {
        return type;
    }

    @Override
	public String getClassDescription() {
		return "pilot for a steam generator\n"
				+"\n"
				+"\n"
				+"author : A. Dupont December 2019";
	}
     
    @Override
    void setupProject() {
    }

    /**
     * Every time the window is shown it is moved back to (50, 50).
     */
    @Override
	public void setVisible(boolean b) {
        if (b) {
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

    /**
     * The frame insets are known only once the native peer exists, so the size is recorded before
     * super.addNotify and then grown by the insets. Each child is shifted by the left and top
     * inset, and the flag stops a second adjustment on later addNotify calls. Example: with insets
     * left 8, right 8, top 30 and bottom 8, the 660x590 frame becomes 676x628, and the button at
     * (380, 12) moves to (388, 42).
     */
    @Override
	public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted) {
            return;
        }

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
     * Routes the window-closing event of this frame to the handler that disposes it.
     */
    class SymWindow extends java.awt.event.WindowAdapter {

        @Override
        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == PiloteGV_REP.this) {
                PiloteGV_REP_WindowClosing(event);
            }
        }
    }

    /**
     * Releases the frame; the pilot's fields stay in memory as long as the object is referenced.
     */
    void PiloteGV_REP_WindowClosing(java.awt.event.WindowEvent event) {
        dispose();
    }

    /**
     * Widgets are created as field initializers, which run before the constructor body that lays
     * them out.
     */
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
    JTextField primaryFlow_value = new JTextField();
    JLabel JLabel16 = new JLabel();
    JTextField DeltaHevap_value = new JTextField();
    JLabel JLabel15 = new JLabel();
    JTextField UAevap_value = new JTextField();
    JLabel JLabel1 = new JLabel();
    JTextField massFlow_value = new JTextField();
    JLabel JLabel2 = new JLabel();
    JTextField Tinprimaire_value = new JTextField();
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
    JTextField Tout_GV_value = new JTextField();
	JRadioButton oneStepAlgorithm = new JRadioButton();
	JRadioButton twoStepAlgorithm = new JRadioButton();
	JCheckBox jcheckReInitialize = new JCheckBox();
	JLabel algorithmResults = new JLabel();
    JLabel JLabel18 = new JLabel();
    JTextField pinch_value = new JTextField();
    JList JList1 = new JList();
	/**
	 * Holds the two algorithm radio buttons so that selecting one clears the other.
	 */
	final ButtonGroup groupAlgorithm = new ButtonGroup();

    /**
     * Dispatches on the event source: the design button runs the sizing handler and the simulate
     * button runs calculatePilot.
     */
    class SymAction implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == bInitialSettings) {
                bInitialSettings_actionPerformed(event);
            } else if (object == bCalculate) {
                bCalculate_actionPerformed(event);
            }
        }
    }

    /**
     * Creates the four state points by their project names and builds the steam generator techno
     * object from the primary inlet and outlet and the secondary inlet and outlet. The object is
     * registered in the techno vector and its designs are set up. The working fluid is taken from
     * the steam outlet point.
     */
    @Override
    public void init() {
        isInitialized = true;
        proj = getProjet();
        setupProject();

        amontChaudiere = new PointThopt(proj, "entree alimentaire");
        avalChaudiere = new PointThopt(proj, "sortie vapeur");
        entreePrimaire = new PointThopt(proj, "entree primaire");
        sortiePrimaire = new PointThopt(proj, "sortie primaire");
        fluideThermo = avalChaudiere.lecorps;

        boilerName = "GV";
        technoChaudiere = new TechnoSteamGenerator(proj, boilerName, 
                entreePrimaire, sortiePrimaire, amontChaudiere, avalChaudiere);
        addTechnoVector(technoChaudiere);

        setupTechnoDesigns(vTechno);
    }

    /**
     * Reads the nominal point from the project, shows it in the fields, and sizes the exchanger;
     * the area found becomes the ramp's starting area for calculatePilot.
     */
    void bInitialSettings_actionPerformed(java.awt.event.ActionEvent event) {
        if (!isInitialized) {
            init();
        }

        // Property queries take a category and a name; "project" with an empty name returns
        // project settings, whose first element is read as the flow unit.
        String[] args = new String[2];
        Vector vProp;

        args[0] = "project";
        args[1] = "";
        vProp = proj.getProperties(args);
        String flowUnit = (String) vProp.elementAt(0);
        // A warning only: sizing continues even when the unit differs from kg/s.
        if (!flowUnit.equals("kg/s")) {
            String msg = "Watch out! the flow rate unit should be\"kg/s\".\n"
                    + "You may have discrepancies between your units \n"
                    + "and those used for heat exchanger design";
            JOptionPane.showMessageDialog(this, msg);
        }

        if (!boilerName.equals("")) {
            args = new String[2];
            args[0] = "heatEx";
            args[1] = boilerName;
            vProp = proj.getProperties(args);
            Double value;
            // In the heatEx property vector, index 15 is read as the exchanger UA and index 0 as
            // the name of the hot-side process, which is queried next.
            value = (Double) vProp.elementAt(15);
            UAevap = value.doubleValue();

            //get flow
            String fluideChaud = (String) vProp.elementAt(0);
            args[0] = "process";
            args[1] = fluideChaud;
            vProp = proj.getProperties(args);
            // Element 4 of the process properties is negated to give DeltaH, which is used below
            // as the duty, and element 3 is the primary flow.
            value = (Double) vProp.elementAt(4);
            double DeltaH = -value.doubleValue();
            value = (Double) vProp.elementAt(3);
            primaryFlow = value.doubleValue();
            primaryFlow_value.setText(Util.aff_d(primaryFlow, 2));
            Tinprimaire_value.setText(Util.aff_d(entreePrimaire.T - 273.15, 2));

            // The points are refreshed before their temperatures and DTsat are read, so the values
            // reflect the project's current state.
            amontChaudiere.getProperties();
            avalChaudiere.getProperties();
            DTsurch = avalChaudiere.DTsat;
            entreePrimaire.getProperties();
            sortiePrimaire.getProperties();
            Tf = entreePrimaire.T;

            // Mean heat capacity rates, duty divided by each side's temperature change. Example: a
            // duty of 1000 with the primary going from 600 K to 580 K gives 50, and the secondary
            // going from 500 K to 560 K gives about 16.7.
            mCpCalopChaudiere = DeltaH / (entreePrimaire.T - sortiePrimaire.T);
            mCpRefrigChaudiere = DeltaH / (avalChaudiere.T - amontChaudiere.T);

            //-----------HP EVAPORATOR DESIGN-------------
            DeltaHevap = DeltaH;
            UAevap_value.setText(Util.aff_d(UAevap, 4));
            Tout_GV_value.setText(Util.aff_d(avalChaudiere.T - 273.15, 2));
            Pevap_value.setText(Util.aff_d(avalChaudiere.P, 2));
            // The secondary flow comes from the process attached to the exchanger, not from the
            // field, which is then filled with it.
            massFlow = getProcessFlow(boilerName);
            massFlow_value.setText(Util.aff_d(massFlow, 2));

            // Recalculates the exchanger without forcing UA, epsilon or DTmin, then sizes it.
            // AevapReel is read back from the design field, and Uevap is UA divided by that area.
            updateHx(boilerName, RECALCULATE, !UPDATE_UA, 0, !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
            technoChaudiere.makeDesign();
            AevapReel = Util.lit_d(technoChaudiere.ADesign_value.getText());
            Uevap = technoChaudiere.UA / AevapReel;
            AcalculatedChaudiere_value.setText(Util.aff_d(technoChaudiere.A, 0));
            AdesignChaudiere = technoChaudiere.A; // calculatePilot's ramp starts at the design point, not at area 0
            // The pinch is the exchanger DTmin when it does not exceed the hot-end gap (primary
            // inlet minus steam outlet); otherwise the hot end is reported. Example: primary inlet
            // 600 K and steam 560 K give a gap of 40, so a DTmin of 15 is shown as a median pinch
            // of 15.
            double DThotEnd = entreePrimaire.T - avalChaudiere.T;
            if (technoChaudiere.DTmin <= DThotEnd) {
                JLabel18.setText("Pincement median");
                pinch_value.setText(Util.aff_d(technoChaudiere.DTmin, 2));
            } else {
                JLabel18.setText("Pincement haut");
                pinch_value.setText(Util.aff_d(DThotEnd, 2));
            }
        }
    }

    void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
        calculatePilot();
    }

 	@Override
    public void calculatePilot() {

        if (!isInitialized) {
            init();
        }

        avalChaudiere.getProperties();
        entreePrimaire.getProperties();
        double AdesignChaudiereOld = AdesignChaudiere;
        double PevapOld = avalChaudiere.P;
        double massFlowOld = massFlow;
        double entreePrimaireTOld = entreePrimaire.T;
        double primaryFlowOld = primaryFlow;
        
        // Taken from the field that resAevap refreshes after each solver evaluation, so it starts
        // from the last computed UA.
        UAevap = Util.lit_d(UAevap_value.getText());
        
        double AdesignChaudiereTarget = Util.lit_d(
                AdesignChaudiere_value.getText());
        double PevapTarget = Util.lit_d(Pevap_value.getText());
        double massFlowTarget = Util.lit_d(massFlow_value.getText());
        double entreePrimaireTTarget = Util.lit_d(Tinprimaire_value.getText())
                + 273.15;
        double primaryFlowTarget = Util.lit_d(primaryFlow_value.getText());
       
        // Loop index l runs 0..20, giving 21 steps: l = 0 reproduces the starting state and l = 20
        // reaches the targets. Example: area 1000 to 1200 moves 10 per step, so l = 5 uses 1050.
        double nRampe = 20;
        for (int l = 0; l < (nRampe + 1); l++) {

            AdesignChaudiere = AdesignChaudiereOld 
                    + l * (AdesignChaudiereTarget 
                    - AdesignChaudiereOld) / nRampe;
            Pevap = PevapOld + l * (PevapTarget - PevapOld) / nRampe;
            // The ramped pressure is set on the steam outlet and on the feed inlet alike, each
            // updated by pressure only so their other inputs keep their current values.
            avalChaudiere.P = Pevap;
            avalChaudiere.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
            avalChaudiere.getProperties();
            massFlow = massFlowOld
                    + l * (massFlowTarget - massFlowOld) / nRampe;
            // Applies the ramped secondary flow to the process attached to the feed point, with
            // the flow forced and efficiency left alone.
            updateprocess("entree alimentaire", "Exchange", RECALCULATE,
                    IS_SET_FLOW, UPDATE_FLOW, massFlow, !UPDATE_ETA, 1.);
            amontChaudiere.P = Pevap;
            amontChaudiere.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
            amontChaudiere.getProperties();
            primaryFlow = primaryFlowOld
                    + l * (primaryFlowTarget - primaryFlowOld) / nRampe;
            // Same forced-flow update for the primary side.
            updateprocess("entree primaire", "Exchange", RECALCULATE,
                    IS_SET_FLOW, UPDATE_FLOW, primaryFlow, 
                    !UPDATE_ETA, 1.);
            // The target was converted to kelvin when read, so this interpolation is done in
            // kelvin.
            entreePrimaire.T = entreePrimaireTOld
                    + l * (entreePrimaireTTarget - entreePrimaireTOld) / nRampe;
            entreePrimaire.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
            entreePrimaire.getProperties();

            if (debug) {
                System.out.println("\nPevap: "+Pevap
                        +"  massFlow: "+massFlow
                        +"  primaryFlow: "+primaryFlow
                        +"  entreePrimaire.T: "+entreePrimaire.T
                        +"  AdesignChaudiere: "+AdesignChaudiere);
            }
            
            algorithmResults.setText("");
            
            // One unknown and one residual; the arrays are sized n+1 because the solver routines
            // index from 1, leaving slot 0 unused.
            int m = 1, n = 1;
            double[] fvec = new double[m + 1];
            double[] x = new double[n + 1];
            int[] info = new int[2];
            int[] iflag = new int[2];

            // Starts from the current steam temperature, so each ramp step starts from the
            // previous step's solution instead of from scratch.
            x[1] = avalChaudiere.T;

            // One evaluation before the solver records the initial residual norm; it also sets the
            // points and UA as a side effect.
            fcn(m, n, x, fvec, iflag);
            double residu0 = Minpack_f77.enorm_f77(m, fvec);

            // nfev and njev keep counting across steps, while these two are reset for every step.
            nfev2 = 0;
            njev2 = 0;
            // epsi is the solver tolerance and epsfcn the relative step for its numerical
            // derivative. The two-step mode first solves coarsely to 1e-2, then refines from that
            // x to 5e-5 with a 1e-9 step.
            double epsi = 5e-4; 
            double epsfcn = 1e-6; //step in numerical derivation
            if (twoStepAlgorithm.isSelected()) epsi = 1.e-2;

            // The solver calls fcn repeatedly and leaves the solution in x[1] and its residual in
            // fvec; info[1] holds its termination code.
            Minpack2_f77.lmdif2_f77(this, m, n, x, fvec, epsi, epsfcn, info);
            double residu1 = Minpack_f77.enorm_f77(m, fvec);

            System.out.println();
            System.out.println(" Initial L2 norm of the residuals: "+residu0);
            System.out.println("Final L2 norm of the residuals: "+residu1);
            System.out.println("Number of function evaluations: "+nfev);
            System.out.println("Number of Jacobian evaluations: "+njev);
            System.out.println("Info value: "+info[1]);
            System.out.println("Final approximate solution: "+x[1]);
            System.out.println();

            // Shows the Euclidean norm of the final residual, which here is the absolute relative
            // area gap.
            algorithmResults.setText("Algorithm precision: "+Util.aff_d(residu1, 8));

            if (twoStepAlgorithm.isSelected()) 
            {
                epsi = 5e-5; 
                epsfcn = 1e-9;
                
                Minpack2_f77.lmdif2_f77(this, m, n, x, fvec, epsi, epsfcn, info);
                residu1 = Minpack_f77.enorm_f77(m, fvec);

                System.out.println();
                System.out.println(" Initial L2 norm of the residuals: "+residu0);
                System.out.println("Final L2 norm of the residuals: "+residu1);
                System.out.println("Number of function evaluations: "+nfev);
                System.out.println("Number of Jacobian evaluations: "+njev);
                System.out.println("Info value: "+info[1]);
                System.out.println("Final approximate solution: "+x[1]);
                System.out.println();

                algorithmResults.setText("Algorithm precision: "+Util.aff_d(residu1, 8));
            }

            eff_value.setText(Util.aff_d(-tauTurb / DeltaHevap, 4));
            // Displays the duty, flow, pressure and outlet temperature reached at this step; after
            // the last step the flow and pressure fields hold their targets again.
            DeltaHevap_value.setText(Util.aff_d(DeltaHevap, 0));
            massFlow_value.setText(Util.aff_d(massFlow, 4));
            Pevap_value.setText(Util.aff_d(Pevap, 4));
            Tout_GV_value.setText(Util.aff_d(avalChaudiere.T - 273.15, 2));
            
            // Same pinch rule as at design, applied to the state the solver converged to.
            double DThotEnd = entreePrimaire.T - avalChaudiere.T;
        
            if (technoChaudiere.DTmin <= DThotEnd) {
                JLabel18.setText("Pincement median");
                pinch_value.setText(Util.aff_d(technoChaudiere.DTmin, 2));
            } else {
                JLabel18.setText("Pincement haut");
                pinch_value.setText(Util.aff_d(DThotEnd, 2));
            }

        } // fin boucle de rampe

    }

    /**
     * Counters incremented in fcn according to the flag value the solver passes: nfev for flag 1
     * and njev for flag 2.
     */
    int nfev = 0, njev = 0, nfev2 = 0, njev2 = 0;

    /**
     * Residual for the solver. It sets the steam outlet temperature to x[1] and takes the duty
     * from the secondary enthalpy rise. It closes the primary energy balance, derives UA from
     * epsilon-NTU, recalculates the project and the exchanger with that UA, and resizes it. It
     * then stores the relative gap between the sized area and AdesignChaudiere in fvec[1].
     */
    @Override
    public void fcn(int m, int n, double[] x, double[] fvec, int[] iflag) {
        if (iflag[1] == 1) {
            nfev = nfev + 1;
        }
        if (iflag[1] == 2) {
            njev = njev + 1;
        }
        // keep the steam outlet temperature below the primary inlet temperature
        if (x[1] > entreePrimaire.T) x[1] = entreePrimaire.T-0.1;
        // Updated by temperature only, so the ramped pressure on this point is kept.
        avalChaudiere.T = x[1];
        avalChaudiere.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
        avalChaudiere.getProperties();
        DeltaHevap = (avalChaudiere.H - amontChaudiere.H) * massFlow;
        // Primary outlet enthalpy from the energy balance: inlet 1500, duty 50000 and primary flow
        // 100 give 1000. Its temperature is then found from enthalpy and pressure.
        sortiePrimaire.H = entreePrimaire.H - DeltaHevap / primaryFlow;
        sortiePrimaire.T = avalChaudiere.corps.lecorps.getT_from_hP(
                sortiePrimaire.H, sortiePrimaire.P);
        sortiePrimaire.update(UPDATE_T, !UPDATE_P, UPDATE_X);
        sortiePrimaire.getProperties();

        // Capacity rates from the new duty. In both branches R ends as the smaller rate over the
        // larger, so it never exceeds 1. Example: 16.7 and 50 give mCpmin 16.7 and R about 0.333.
        mCpRefrigChaudiere = DeltaHevap /
                (avalChaudiere.T - amontChaudiere.T);
        mCpCalopChaudiere = DeltaHevap / 
                (entreePrimaire.T - sortiePrimaire.T);

        double R = mCpRefrigChaudiere / mCpCalopChaudiere;
        if (mCpRefrigChaudiere < mCpCalopChaudiere) {
            mCpmin = mCpRefrigChaudiere;
        } else {
            mCpmin = mCpCalopChaudiere;
            R = mCpCalopChaudiere / mCpRefrigChaudiere;
        }
        // Duty over mCpmin times the largest available difference (the secondary temperature rise
        // over it when the secondary is Cmin): feed 500 K, steam 560 K, primary inlet 600 K give 0.6.
        epsilon = DeltaHevap / mCpmin
                / (entreePrimaire.T - amontChaudiere.T);
        // Converts effectiveness and capacity ratio into a number of transfer units; UA is that
        // number times the smaller capacity rate.
        double NUT = Util.NUT_epsi(epsilon, R);
        UAevap = NUT * mCpmin;

        if (debug) System.out.println("\nDeltaHevap: "+DeltaHevap
                +"  mCpRefrigChaudiere: "+mCpRefrigChaudiere
                +"  mCpCalopChaudiere: "+mCpCalopChaudiere);
        if (debug) System.out.println("UAevap: "+UAevap
                +"  epsilon: "+epsilon
                +"  mCpmin: "+mCpmin
                +"  NUT: "+NUT
                +"  R: "+R);

        int j;
        for (j = 0; j < 3; j++) {
            proj.calcThopt();
        }

        updateHx(boilerName, RECALCULATE, UPDATE_UA, UAevap, 
                 !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
        updateHx(boilerName, RECALCULATE, UPDATE_UA, UAevap, 
                 !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
        updateHx(boilerName, RECALCULATE, UPDATE_UA, UAevap, 
                 !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);

        // The points are re-read after the project and exchanger recalculations, so the sizing
        // below uses their latest states.
        amontChaudiere.getProperties();
        avalChaudiere.getProperties();
        entreePrimaire.getProperties();
        sortiePrimaire.getProperties();
      	// Sizes the exchanger for the UA just applied; its area A is what resAevap compares with
      	// the target.
      	technoChaudiere.makeDesign();
       	AcalculatedChaudiere_value.setText(Util.aff_d(technoChaudiere.A,0));

        fvec[1] = resAevap();
    }

	/**
	 * Returns the area gap relative to the mean of the two areas: z = 2(A − Ad)/(A + Ad). It is
	 * zero at a match and positive when the sized area is too large. Example: A = 1100 and Ad =
	 * 1000 give 200/2100, about 0.095. It also refreshes the UA field that calculatePilot reads at
	 * its start.
	 */
	double resAevap(){
	
		UAevap_value.setText(Util.aff_d(UAevap, 4));
	
	//Calcul de l'écart sur la surface d'évap
		AevapReel = technoChaudiere.A;
		AcalculatedChaudiere_value.setText(Util.aff_d(AevapReel,0));

		double z = (AevapReel - AdesignChaudiere);
		z = 2* z/(AevapReel + AdesignChaudiere);
		
		if (debug) System.out.println("AevapReel: "+AevapReel
			+", AdesignChaudiere "+AdesignChaudiere);
		if (debug) System.out.println("resAevap: "+z
			+", UAevap "+UAevap);
		if (debug) System.out.println();
		
	return(z);
	}

    /**
     * Each key is optional; a missing key leaves the current value. Keys that configure the techno
     * object are applied only when it exists, that is after init. The technoChaudiere block is
     * read with extr_value3, matching the "#…#" delimiters written by saveCompParameters.
     */
    public void readCompParameters(String ligne_data) {

        String value = "";
        value = Util.extr_value(ligne_data, "mCpRefrigChaudiere");
        if (value != null) {
            mCpRefrigChaudiere = Util.lit_d(value);
        }
        
        value = Util.extr_value(ligne_data, "UAevap");
        if (value != null) {
            UAevap = Util.lit_d(value);
            UAevap_value.setText(Util.aff_d(UAevap, 4));
        }
        
        value = Util.extr_value(ligne_data, "mCpCalopChaudiere");
        if (value != null) {
            mCpCalopChaudiere = Util.lit_d(value);
        }
        
        value = Util.extr_value(ligne_data, "DeltaHevap");
        if (value != null) {
            DeltaHevap = Util.lit_d(value);
            DeltaHevap_value.setText(Util.aff_d(DeltaHevap, 0));
        }
        
        // The loaded area fills both the field and AdesignChaudiere, so the next calculatePilot
        // ramp starts from it.
        value = Util.extr_value(ligne_data, "AdesignChaudiere");
        if (value != null) {
            AdesignChaudiere = Util.lit_d(value);
            AdesignChaudiere_value.setText(Util.aff_d(AdesignChaudiere, 0));
        }
        
        // The pinch is only displayed; no field stores it.
        value = Util.extr_value(ligne_data, "pinch");
        if (value != null) {
            double pinch = Util.lit_d(value);
            pinch_value.setText(Util.aff_d(pinch,2));
        }
        
        value = Util.extr_value(ligne_data, "nutCorrName");
        if (value != null) { 
            if (technoChaudiere != null) {
                technoChaudiere.nutCorrelationName = value;
                technoChaudiere.setNutCorrel(value);
            }
        }

        value = Util.extr_value(ligne_data, "pdcCorrName");
        if (value != null) { 
            if (technoChaudiere != null) {
                technoChaudiere.pdcCorrelationName = value;
                technoChaudiere.setPdcCorrel(value);
            }
        }
        
        value = Util.extr_value(ligne_data, "p_dbExp");
        if (value != null) { 
            if (technoChaudiere != null) {
                technoChaudiere.A_value.setText(value);
            }
        }
        // Kept in evapSettings even when technoChaudiere is still null, so the text is not lost.
        value = Util.extr_value3(ligne_data, "technoChaudiere");
        if (value != null) {
            evapSettings = value;
            if (technoChaudiere != null) {
                technoChaudiere.readCaract(value);
            }
        }
    }

    /**
     * Writes tab-separated key=value pairs, with the techno object's settings enclosed between '#'
     * characters. It dereferences technoChaudiere and its sub-objects, so init must have run. The
     * area and pinch are saved as the text shown in their fields, not as the double fields.
     */
    public String saveCompParameters() {

        return "mCpRefrigChaudiere=" + Util.aff_d(mCpRefrigChaudiere) + tab
                + "UAevap=" + Util.aff_d(UAevap) + tab
                + "mCpCalopChaudiere=" + Util.aff_d(mCpCalopChaudiere) + tab
                + "DeltaHevap=" + Util.aff_d(DeltaHevap) + tab
                + "AdesignChaudiere=" + AdesignChaudiere_value.getText() + tab
                + "AcalculatedChaudiere=" + AcalculatedChaudiere_value.getText() + tab
                + "pinch=" + pinch_value.getText() + tab
                + "deltaPsecond=" + technoChaudiere.techf.dP_value.getText() + tab
                + "deltaPsingSecond=" + technoChaudiere.techf.dP_Sing_value.getText() + tab
                + "deltaPprim=" + technoChaudiere.techc.dP_value.getText() + tab
                + "deltaPsingPrim=" + technoChaudiere.techc.dP_Sing_value.getText() + tab
                + "nutCorrName=" + technoChaudiere.nutCorrelationName + tab
                + "pdcCorrName=" + technoChaudiere.pdcCorrelationName + tab
                + "p_dbExp=" + technoChaudiere.A_value.getText() + tab
                + "#technoChaudiere=" + technoChaudiere.saveCaract() + "#" + tab;
    }

}
