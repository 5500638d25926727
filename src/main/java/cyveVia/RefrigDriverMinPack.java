/*
 * Drives an off-design simulation of a refrigeration loop held in a project: an evaporator cooled
 * by water, a condenser cooled by air and a volumetric compressor, linked by four refrigerant
 * points. The Initial settings button reads the current project state into fields and text boxes,
 * and Calculate runs two nested MINPACK least-squares solves. The outer solve (fcn2, Minpack2_f77)
 * varies the two UA values until the exchanger areas the designs report equal the areas typed in.
 * Each outer evaluation runs calcFrigo, whose inner solve (fcn, Minpack_f77) finds condensing
 * temperature, evaporating temperature and mass flow that zero an evaporator, a condenser and a
 * compressor-flow residual. The residual methods share state through fields that fcn sets in a
 * fixed order, and init must run before either solve.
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
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import optimization.Lmdif_fcn;
import optimization.Lmdif_fcn2;
import optimization.Minpack2_f77;
import optimization.Minpack_f77;

import rg.corps.Corps;

/**
 * Implements both callback interfaces so the one object serves both solvers: Minpack_f77 calls
 * back fcn, and Minpack2_f77 calls back fcn2.
 */
public class RefrigDriverMinPack extends ExtPilot implements Lmdif_fcn, Lmdif_fcn2 {
/**
 * Set by init; both button handlers and calculatePilot test it, so the points and technologies are
 * built only once.
 */
boolean isInitialized = false;
boolean isBuilt = false;
String [] composant;
String [] nomComposant;
String [] nomNozz;

/**
 * An empty name makes bInitialSettings_actionPerformed skip the compressor block; init sets all
 * three names.
 */
String compressorName = "";
String evaporatorName;
String condenserName;

/**
 * Raw technology strings captured by readCompParameters; they are kept even when the matching
 * technology object does not exist yet.
 */
String evapSettings = "";
String condSettings = "";

TechnoHx technoEvap;
TechnoHx technoCond;
VolumCompr technoCompr;

/**
 * Condenser heat flow, set in fcn as DeltaHevap plus the compressor power.
 */
double DeltaHcond;
/**
 * Water inlet temperature, stored only by bInitialSettings_actionPerformed; calculatePilot derives
 * the starting evaporation temperature from it.
 */
double Te;
double Tf;
/**
 * Refrigerant mass flow: the third unknown of the inner solve, and also its starting value on the
 * next calcFrigo call.
 */
double massFlow;
/**
 * Offsets read from the DTsat of the evaporator and condenser outlet points; fcn places those
 * outlets at saturation temperature plus these offsets.
 */
double DTsurch;
double DTssrefr;
double Aevap;
double Acond;
double AevapReel;
double AcondReel;
double UAevap;
double UAcond;
/**
 * Compressor power read back from the project after each compression update; it is the divisor of
 * the displayed COP.
 */
double tauCompr;
double DeltaHevap;
/**
 * mCpmin and epsilon are the two outputs of Util.epsi_NUT; resEvap and resCond both overwrite
 * them, so after fcn they hold the condenser values.
 */
double mCpmin;
double mCpmax;
double NUT;
double R;
double epsilon;
/**
 * Target areas typed by the user; resAevap and resAcond drive the computed areas toward them.
 */
double AdesignEvap;
double AdesignCond;
double lambdaVol;
double TamontCompr;
double PamontCompr;
double DeltaH0;
double T2;
double Tevap;
double Pevap;
double Vevap;
double Hevap;
double DeltaH_NH3;
double Tair;
double rotationSpeed;

double Pcond;
double mCpRefrigEvap;
double mCpRefrigCond;
double mCpCalopEvap;
double mCpCalopCond;
double Tcond;

double a0_value = 0.96;
double alpha_value = 0.038;
/**
 * Compressor speed pushed into technoCompr.N_value; this default is replaced by
 * bInitialSettings_actionPerformed, readCompParameters or the Nref field read in calculatePilot.
 */
double N_value = 872.7969721981;
/**
 * Used with lambdaVol to derive N_value from the mass flow in bInitialSettings_actionPerformed.
 */
double Vs_value = 0.0199;


/**
 * Refrigerant points created in init from project points 4, 1, 2 and 3; the compressor technology
 * runs from avalEvap to amontCond.
 */
PointThopt amontEvap;
PointThopt avalEvap;
PointThopt amontCond;
PointThopt avalCond;
/**
 * Secondary stream points: water through the evaporator, air through the condenser.
 */
PointThopt waterInlet;
PointThopt inAir;
PointThopt waterOutlet;
PointThopt outAir;

/**
 * Separator between the key=value entries written by saveCompParameters.
 */
String tab = new String("\t");
String ligne = new String("\n");

/**
 * Refrigerant taken from avalCond in init; supplies the saturation pressures used in fcn.
 */
Corps refrig;
/**
 * Gates the printouts in resEvap, resFlow and resCond; resAevap and resAcond print regardless.
 */
boolean debug = false;

/**
 * Double-precision machine epsilon, passed as the inner solve's tolerance, far tighter than the
 * 0.5e-3 used by the outer solve.
 */
static final double epsmch = 2.22044604926E-16;

// evaluation counters of the inner (fcn) and outer (fcn2) solvers
int nfev = 0;
int njev = 0;
int nfev2 = 0;
int njev2 = 0;

 /**
  * Lays out the form at fixed coordinates, marks the result fields read-only and wires the buttons
  * and window closing; no project data is touched until init runs.
  */
 public RefrigDriverMinPack() {
    setTitle("Refrigeration driver");

    // With a null layout each control keeps the bounds set below; addNotify later shifts them by
    // the frame insets.
    getContentPane().setLayout(null);

    setSize(640, 600);
    setVisible(false);

    bInitialSettings.setText("Initial settings");
    bInitialSettings.setActionCommand("load");
    getContentPane().add(bInitialSettings);
    bInitialSettings.setBounds(420, 12, 156, 36);

    JLabel6.setText("evaporation pressure");
    getContentPane().add(JLabel6);
    JLabel6.setForeground(java.awt.Color.red);
    JLabel6.setBounds(12, 396, 156, 24);
    getContentPane().add(Pevap_value);
    Pevap_value.setBounds(180, 396, 120, 24);
    Pevap_value.setSelectionColor(new Color(204, 204, 255));
    Pevap_value.setSelectedTextColor(java.awt.Color.black);
    Pevap_value.setCaretColor(java.awt.Color.black);
    Pevap_value.setDisabledTextColor(new Color(153, 153, 153));
    // Result fields are read-only; only the area, speed and air temperature fields are read back
    // as input.
    Pevap_value.setEditable(false);
    JLabel4.setText("condensation pressure");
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
    UAcond_value.setEditable(false);
    getContentPane().add(UAcond_value);
    UAcond_value.setBounds(480, 60, 100, 24);
    JLabel12.setText("condenser UA");
    getContentPane().add(JLabel12);
    JLabel12.setBounds(312, 60, 156, 24);
    JLabel13.setText("set evaporator area");
    getContentPane().add(JLabel13);
    JLabel13.setForeground(new Color(102, 102, 153));
    JLabel13.setBounds(12, 96, 161, 22);
    getContentPane().add(AdesignEvap_value);
    AdesignEvap_value.setBounds(180, 96, 100, 24);
    JLabel14.setText("Rotation speed");
    getContentPane().add(JLabel14);
    JLabel14.setBounds(12, 192, 150, 23);
    getContentPane().add(Nref_value);
    Nref_value.setBounds(180, 192, 100, 24);
    JLabel16.setText("DeltaH evap");
    getContentPane().add(JLabel16);
    JLabel16.setForeground(java.awt.Color.red);
    JLabel16.setBounds(12, 468, 144, 24);
    DeltaHevap_value.setEditable(false);
    getContentPane().add(DeltaHevap_value);
    DeltaHevap_value.setBounds(180, 468, 120, 24);
    JLabel15.setText("evaporator UA");
    getContentPane().add(JLabel15);
    JLabel15.setBounds(12, 60, 156, 24);
    UAevap_value.setSelectionColor(new Color(204, 204, 255));
    UAevap_value.setSelectedTextColor(java.awt.Color.black);
    UAevap_value.setCaretColor(java.awt.Color.black);
    UAevap_value.setDisabledTextColor(new Color(153, 153, 153));
    UAevap_value.setEditable(false);
    getContentPane().add(UAevap_value);
    UAevap_value.setBounds(180, 60, 100, 24);
    JLabel1.setText("flow rate");
    getContentPane().add(JLabel1);
    JLabel1.setForeground(java.awt.Color.red);
    JLabel1.setBounds(324, 396, 156, 24);
    massFlow_value.setSelectionColor(new Color(204, 204, 255));
    massFlow_value.setSelectedTextColor(java.awt.Color.black);
    massFlow_value.setCaretColor(java.awt.Color.black);
    massFlow_value.setDisabledTextColor(new Color(153, 153, 153));
    massFlow_value.setEditable(false);
    getContentPane().add(massFlow_value);
    massFlow_value.setBounds(492, 396, 120, 24);
    JLabel2.setText("air temperature (°C)");
    getContentPane().add(JLabel2);
    JLabel2.setBounds(312, 192, 156, 24);
    // Entered in °C; calculatePilot adds 273.15 before use.
    Ta_value.setText("0");
    Ta_value.setSelectionColor(new Color(204, 204, 255));
    Ta_value.setSelectedTextColor(java.awt.Color.black);
    Ta_value.setCaretColor(java.awt.Color.black);
    Ta_value.setDisabledTextColor(new Color(153, 153, 153));
    getContentPane().add(Ta_value);
    Ta_value.setBounds(480, 192, 100, 24);
    JLabel3.setText("compression power");
    getContentPane().add(JLabel3);
    JLabel3.setForeground(java.awt.Color.red);
    JLabel3.setBounds(324, 468, 156, 24);
    tauCompr_value.setSelectionColor(new Color(204, 204, 255));
    tauCompr_value.setSelectedTextColor(java.awt.Color.black);
    tauCompr_value.setCaretColor(java.awt.Color.black);
    tauCompr_value.setDisabledTextColor(new Color(153, 153, 153));
    tauCompr_value.setEditable(false);
    getContentPane().add(tauCompr_value);
    tauCompr_value.setBounds(492, 468, 120, 24);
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
    JLabel9.setText("calculated evaporator area");
    getContentPane().add(JLabel9);
    JLabel9.setBounds(12, 132, 156, 24);
    AcalculatedEvap_value.setSelectionColor(new Color(204, 204, 255));
    AcalculatedEvap_value.setSelectedTextColor(java.awt.Color.black);
    AcalculatedEvap_value.setCaretColor(java.awt.Color.black);
    AcalculatedEvap_value.setDisabledTextColor(new Color(153, 153, 153));
    AcalculatedEvap_value.setEditable(false);
    getContentPane().add(AcalculatedEvap_value);
    AcalculatedEvap_value.setBounds(180, 132, 100, 24);
    JLabel11.setText("calculated A Cond");
    getContentPane().add(JLabel11);
    JLabel11.setBounds(312, 132, 156, 24);
    AcalculatedCond_value.setSelectionColor(new Color(204, 204, 255));
    AcalculatedCond_value.setSelectedTextColor(java.awt.Color.black);
    AcalculatedCond_value.setCaretColor(java.awt.Color.black);
    AcalculatedCond_value.setDisabledTextColor(new Color(153, 153, 153));
    AcalculatedCond_value.setEditable(false);
    getContentPane().add(AcalculatedCond_value);
    AcalculatedCond_value.setBounds(480, 132, 100, 24);
    JLabel17.setText("COeff of Performance");
    getContentPane().add(JLabel17);
    JLabel17.setForeground(java.awt.Color.red);
    JLabel17.setBounds(324, 432, 156, 24);
    COP_value.setSelectionColor(new Color(204, 204, 255));
    COP_value.setSelectedTextColor(java.awt.Color.black);
    COP_value.setCaretColor(java.awt.Color.black);
    COP_value.setDisabledTextColor(new Color(153, 153, 153));
    COP_value.setEditable(false);
    getContentPane().add(COP_value);
    COP_value.setBounds(492, 432, 120, 24);



    // SymWindow disposes the frame on closing, and SymAction routes both buttons to their
    // handlers.
    SymWindow aSymWindow = new SymWindow( this );
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();

	bInitialSettings.addActionListener(lSymAction);
	bCalculate.addActionListener(lSymAction);

	// Type label inherited from ExtPilot.
	type = "refrigeration driver";

  };

  /**
   * Returns a fixed description text.
   */
  public String getClassDescription(){
	return "refrigeration driver\n\n\nauthor : J. Doe march 2011";
 }

  /**
   * Empty hook called by init before the points are built.
   */
  void setupProject(){
  }


  /**
   * Shows or hides the component depending on the boolean flag b.
   * @param b  if true, show the component; otherwise, hide the component.
   * @see java.awt.Component#isVisible
   */

  public void setVisible(boolean b) {
      // Each time the frame is shown it is moved to screen position (50, 50).
      if(b) {
          setLocation(50, 50);
      }
      super.setVisible(b);
  }


  /**
   * Adjusts component locations based on Inset values.
   */

  public void addNotify() {
      // The size is taken before the peer exists so it is the content size; with insets left 4,
      // right 4, top 23, bottom 4, 640x600 becomes 648x627 and a control at (12,12) moves to
      // (16,35).
      Dimension d = getSize();
      super.addNotify();
      // Guard so a second addNotify does not grow the frame and shift the controls again.
      if(fComponentsAdjusted)
          return;
      // Adjust components according to the insets
      Insets ins = getInsets();
      setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
      Component components[] = getContentPane().getComponents();
      for(int i = 0; i < components.length; i++) {
          Point p = components[i].getLocation();
          p.translate(ins.left, ins.top);
          components[i].setLocation(p);
      }
      fComponentsAdjusted = true;
  }

  // Used by addNotify
  boolean fComponentsAdjusted = false;

  /**
   * Static so it holds an explicit owner reference rather than an implicit outer instance.
   */
  static class SymWindow extends WindowAdapter {
	RefrigDriverMinPack owner;
	SymWindow(RefrigDriverMinPack p) {
		owner = p;
	}
  	public void windowClosing(WindowEvent event) {
  	Object object = event.getSource();
  	// Acts only on events from its own frame.
  	if (object == owner)
  	owner.RefrigDriverMinPack_WindowClosing(event);
	}
  }

  void RefrigDriverMinPack_WindowClosing(WindowEvent event) {
    // Only disposes the frame; the project itself is left untouched.
    dispose();           // free the system resources
  }

  /**
   * Controls declared after the constructor but initialised with the instance, so they exist
   * before the constructor body lays them out.
   */
  JButton bInitialSettings = new javax.swing.JButton();
  JLabel JLabel6 = new javax.swing.JLabel();
  JTextField Pevap_value = new javax.swing.JTextField();
  JLabel JLabel4 = new javax.swing.JLabel();
  JTextField Pcond_value = new javax.swing.JTextField();
  JTextField AdesignCond_value = new javax.swing.JTextField();
  JLabel JLabel5 = new javax.swing.JLabel();
  JButton bCalculate = new javax.swing.JButton();
  JLabel JLabel10 = new javax.swing.JLabel();
  JTextField UAcond_value = new javax.swing.JTextField();
  JLabel JLabel12 = new javax.swing.JLabel();
  JLabel JLabel13 = new javax.swing.JLabel();
  JTextField AdesignEvap_value = new javax.swing.JTextField();
  JLabel JLabel14 = new javax.swing.JLabel();
  JTextField Nref_value = new javax.swing.JTextField();
  JLabel JLabel16 = new javax.swing.JLabel();
  JTextField DeltaHevap_value = new javax.swing.JTextField();
  JLabel JLabel15 = new javax.swing.JLabel();
  JTextField UAevap_value = new javax.swing.JTextField();
  JLabel JLabel1 = new javax.swing.JLabel();
  JTextField massFlow_value = new javax.swing.JTextField();
  JLabel JLabel2 = new javax.swing.JLabel();
  JTextField Ta_value = new javax.swing.JTextField();
  JLabel JLabel3 = new javax.swing.JLabel();
  JTextField tauCompr_value = new javax.swing.JTextField();
  JLabel JLabel7 = new javax.swing.JLabel();
  JTextField DeltaHcond_value = new javax.swing.JTextField();
  JLabel JLabel8 = new javax.swing.JLabel();
  JLabel JLabel9 = new javax.swing.JLabel();
  JTextField AcalculatedEvap_value = new javax.swing.JTextField();
  JLabel JLabel11 = new javax.swing.JLabel();
  JTextField AcalculatedCond_value = new javax.swing.JTextField();
  JLabel JLabel17 = new javax.swing.JLabel();
  JTextField COP_value = new javax.swing.JTextField();

  /**
   * Dispatches by event source, not by action command.
   */
  class SymAction implements java.awt.event.ActionListener{
  public void actionPerformed(java.awt.event.ActionEvent event){
  Object object = event.getSource();
  if (object == bInitialSettings)
  bInitialSettings_actionPerformed(event);
  else if (object == bCalculate)
  bCalculate_actionPerformed(event);
  }
  }

  /**
   * Builds the loop model from the project: eight named points, then evaporator, condenser and
   * compressor technologies bound to those points and registered with the pilot. It must precede
   * any use of the points or technologies, which is why both entry points call it lazily.
   */
  public void init() {
      isInitialized = true;
      proj = this.getProjet();
      setupProject();

      // The project point names must exist in the project; the loop order is evaporator inlet,
      // evaporator outlet, condenser inlet and condenser outlet.
      amontEvap = new PointThopt(proj, "4");
      avalEvap = new PointThopt(proj, "1");
      amontCond = new PointThopt(proj, "2");
      avalCond = new PointThopt(proj, "3");
      waterInlet = new PointThopt(proj, "water inlet");
      waterOutlet = new PointThopt(proj, "water outlet");
      inAir = new PointThopt(proj, "air inlet");
      outAir = new PointThopt(proj, "air outlet");

      // Properties are loaded first so lecorps holds the refrigerant before refrig is taken from
      // it.
      avalCond.getProperties();
      refrig = avalCond.lecorps;


      evaporatorName = "evaporator";
      condenserName = "condenser";
      compressorName = "compressor";


      // The evaporator pairs water in/out with refrigerant in/out, and the condenser pairs
      // refrigerant in/out with air in/out.
      technoEvap = new TechnoEvaporator(proj, evaporatorName, waterInlet, waterOutlet, amontEvap, avalEvap);
      addTechnoVector(technoEvap);
      technoCond = new TechnoCondensor(proj, condenserName, amontCond, avalCond, inAir, outAir);
      addTechnoVector(technoCond);
      technoCompr = new VolumCompr(proj, compressorName, avalEvap, amontCond);
      addTechnoVector(technoCompr);


      // Runs after all three technologies are in vTechno so each gets its design setup.
      setupTechnoDesigns(vTechno);
  }


  /**
   * Seeds the model from the current project: UA values and mCp of both streams in each exchanger,
   * design areas, and a compressor speed matching the current mass flow. Each block runs only when
   * its component name is non-empty.
   */
  void bInitialSettings_actionPerformed(java.awt.event.ActionEvent event) {

      if (!isInitialized) {
      init();
      }

       if (!evaporatorName.equals("")) {
       String [] args = new String [2];
       args[0] = "heatEx";
       args[1] = evaporatorName;
       Vector vProp = proj.getProperties(args);
       // Element 15 of a heatEx property vector is taken as UA, and element 0 as the hot-fluid
       // process name.
       Double f = (Double) vProp.elementAt(15);
       UAevap = f.doubleValue();
       String fluideChaud = (String) vProp.elementAt(0);
         args[0] = "process";
         args[1] = fluideChaud;
       vProp = proj.getProperties(args);
       f = (Double) vProp.elementAt(4);
       // The hot-fluid process value at index 4 is negated here, while the condenser block below
       // uses its cold-fluid value unsigned.
       double DeltaH = - f.doubleValue();
       amontEvap.getProperties();
       avalEvap.getProperties();
       DTsurch = avalEvap.DTsat;
       waterInlet.getProperties();
       waterOutlet.getProperties();
       Tf = waterInlet.T;
       // Heat flow divided by temperature change gives each stream's mCp: 20 over a water drop
       // from 285 to 280 gives 4.
       mCpCalopEvap = DeltaH / (waterInlet.T - waterOutlet.T);
       mCpRefrigEvap = DeltaH / (avalEvap.T - amontEvap.T);
       DeltaHevap = DeltaH;

       UAevap_value.setText(Util.aff_d(UAevap,4));
       // makeDesign refreshes the design text field, whose area is then both stored and displayed.
       technoEvap.makeDesign();
       AevapReel = Util.lit_d(technoEvap.ADesign_value.getText());
       AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
       }


       if (!condenserName.equals("")) {
       String [] args = new String [2];
       args[0] = "heatEx";
       args[1] = condenserName;
       Vector vProp = proj.getProperties(args);
       Double f = (Double) vProp.elementAt(15);
       UAcond = f.doubleValue();
       // For the condenser the cold fluid (element 1) is used, since the refrigerant heats the
       // air.
       String fluideFroid = (String) vProp.elementAt(1);
         args[0] = "process";
         args[1] = fluideFroid;
       vProp = proj.getProperties(args);
       f = (Double) vProp.elementAt(4);
       double DeltaH = f.doubleValue();
       avalCond.getProperties();
       amontCond.getProperties();
       DTssrefr = avalCond.DTsat;
       inAir.getProperties();
       outAir.getProperties();
       Tair = inAir.T;
       // The air temperature is shown in °C, matching how calculatePilot reads it back.
       Ta_value.setText(Util.aff_d(Tair - 273.15,4));
       mCpCalopCond = DeltaH / (outAir.T - inAir.T);
       mCpRefrigCond = DeltaH / (amontCond.T - avalCond.T);

       UAcond_value.setText(Util.aff_d(UAcond,4));
       technoCond.makeDesign();
       AcondReel = Util.lit_d(technoCond.ADesign_value.getText());
       AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
       }

       if (!compressorName.equals("")) {
       String [] args = new String [2];
           args[0] = "process";
           args[1] = compressorName;
       Vector vProp = proj.getProperties(args);
       String amont = (String) vProp.elementAt(1);
       String aval = (String) vProp.elementAt(2);
       Double f = (Double) vProp.elementAt(3);
       massFlow = f.doubleValue();
       lambdaVol = technoCompr.getLambdaVol();
       // The speed that swallows the current flow: 0.05 × 60 × 0.1 / 0.0199 / 0.8 ≈ 18.84.
       N_value = massFlow * 60. * avalEvap.V / Vs_value / lambdaVol;
         // Written both to the compressor and to the editable field that calculatePilot reads.
         technoCompr.N_value.setText(Util.aff_d(N_value,4));
         Nref_value.setText(Util.aff_d(N_value,4));
       }

  }


  void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
      calculatePilot();
  }



  /**
   * Reads the user inputs, resets the points, then runs the outer solve over UAevap and UAcond and
   * shows the resulting state. Tf must already hold the water inlet temperature from the Initial
   * settings step.
   */
  public void calculatePilot(){
      if (!isInitialized) {
          init();
      }

      // Parsed from the form on each run; these are the targets of resAevap and resAcond.
      AdesignEvap = Util.lit_d(AdesignEvap_value.getText());
      AdesignCond = Util.lit_d(AdesignCond_value.getText());


      N_value = Util.lit_d(Nref_value.getText());
      technoCompr.N_value.setText(Util.aff_d(N_value,4));
      UAevap = Util.lit_d(UAevap_value.getText());
      UAcond = Util.lit_d(UAcond_value.getText());
       Tair = Util.lit_d(Ta_value.getText()) + 273.15;
       // The air inlet temperature is written into the project before all points are re-read.
       inAir.T = Tair;
       inAir.update(UPDATE_T, !UPDATE_P, !UPDATE_X);
       inAir.getProperties();
       amontEvap.getProperties();
       avalEvap.getProperties();
       amontCond.getProperties();
       avalCond.getProperties();
       // Offsets refreshed from the points so fcn rebuilds the outlets consistently.
       DTsurch = avalEvap.DTsat;
       DTssrefr = avalCond.DTsat;

       // Starting guesses for the first inner solve: with Tair 300 and Tf 285 they are Tcond 310
       // and Tevap 275.
       Tcond  = Tair + 10.;
       Tevap  = Tf - 10.;

  System.out.println("UAevap : \t" + UAevap + "\t Aréel \t" + Util.lit_d(technoEvap.ADesign_value.getText())  + "\t technoEvap.UA \t" + technoEvap.UA);
  System.out.println("UAcond : \t" + UAcond + "\t Aréel \t" + Util.lit_d(technoCond.ADesign_value.getText())  + "\t technoCond.UA \t" + technoCond.UA);

       // MINPACK arrays here are 1-based, so each is sized count + 1 and index 0 is unused.
       int m = 2;
       int n = 2;
       double[] fvec = new double[m+1];
       double[] x = new double[n+1];
       int[] info = new int[2];
       int[] iflag = new int[2];
       // The outer unknowns start from the UA values in the form.
       x[1] = UAevap;
       x[2] = UAcond;

// IFLAG determines what is to be calculated by the function...
// IFLAG =1 indicates that fcn is to be called to calculate FVEC.
// IFLAG =2 indicates that fcn is to be called to calculate the Jacobian.
// IFLAG <0 termine lamdif

       fcn2(m,n,x,fvec,iflag);


       // The direct fcn2 call just above, made with iflag[1] still 0 so no counter moves, runs a
       // full inner solve at the starting UAs and fills fvec; its norm is the initial residual.
       double residu0 = Minpack2_f77.enorm_f77(m,fvec);

       // Counters are reset so the printed totals cover only the solver's own evaluations.
       nfev2 = 0;
       njev2 = 0;
       double epsi = 0.5e-3;
       // Each residual evaluation of this outer solve runs a complete inner solve through fcn2 and
       // calcFrigo.
       Minpack2_f77.lmdif1_f77(this,m,n,x,fvec,epsi,info);
       double residu1 = Minpack2_f77.enorm_f77(m,fvec);

       System.out.println();
       System.out.println(" Initial L2 norm of the residuals: " + residu0);
       System.out.println("Final L2 norm of the residuals: " + residu1);
       System.out.println("Number of function evaluations: " + nfev2);
       System.out.println("Number of Jacobian evaluations: " + njev2);
       System.out.println("Info value: " + info[1]);
       System.out.println("Final approximate solution: " + x[1] + ", " + x[2]);
       System.out.println();

   // These fields hold the values from the most recent fcn2 and fcn evaluations, not read from x.
   UAevap_value.setText(Util.aff_d(UAevap,4));
   UAcond_value.setText(Util.aff_d(UAcond,4));
   AcalculatedEvap_value.setText(technoEvap.ADesign_value.getText());
   AcalculatedCond_value.setText(technoCond.ADesign_value.getText());
   // COP is evaporator heat over compressor power: 10 / 2.5 gives 4.
   COP_value.setText(Util.aff_d(DeltaHevap / tauCompr,4));

   DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
   massFlow_value.setText(Util.aff_d(massFlow,4));
   DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
   Pevap_value.setText(Util.aff_d(Pevap,4));
   // The condensing pressure shown is taken from the condenser outlet point rather than from the
   // Pcond field.
   Pcond_value.setText(Util.aff_d(avalCond.P,4));
   tauCompr_value.setText(Util.aff_d(tauCompr,4));



}


  /**
   * Inner solve for one pair of UA values. It finds Tcond, Tevap and massFlow that zero the
   * residuals of fcn. On success it recalculates the project and the exchanger designs, so
   * technoEvap.A and technoCond.A reflect these UA values.
   */
  void calcFrigo(double[] UA){

       // Stored in fields because resEvap and resCond read UAevap and UAcond from there.
       UAevap = UA[1];
       UAcond = UA[2];
       int m = 3;
       int n = 3;
       double[] fvec = new double[m+1];
       double[] x = new double[n+1];
       int[] info = new int[2];
       int[] iflag = new int[2];
       // Warm start: the unknowns left by the previous solve, or the calculatePilot guesses on the
       // first call.
       x[1] = Tcond;
       x[2]  = Tevap;
       x[3] = massFlow;
       // Flag 0 keeps this direct evaluation out of the counters and only fills fvec for residu0.
       iflag[1] = 0;
       fcn(m,n,x,fvec,iflag);
       double residu0 = Minpack_f77.enorm_f77(m,fvec);

       nfev = 0;
       njev = 0;
       Minpack_f77.lmdif1_f77(this,m,n,x,fvec,epsmch,info);
       double residu1 = Minpack_f77.enorm_f77(m,fvec);

       System.out.println();
       System.out.println(" Initial L2 norm of the residuals: " + residu0);
       System.out.println("Final L2 norm of the residuals: " + residu1);
       System.out.println("Number of function evaluations: " + nfev);
       System.out.println("Number of Jacobian evaluations: " + njev);
       System.out.println("Info value: " + info[1]);
       System.out.println("Final approximate solution: " + x[1] + ", " + x[2] + ", " + x[3]);
       System.out.println();


       // A positive info from lmdif1 means it ended on a convergence or limit test rather than on
       // bad input.
       if (info[1] > 0) {
         for (int j=0;j<3;j++){
             // The whole project is recalculated three times from the solved points before the
             // exchangers are updated.
             proj.calcThopt();
         }

         // Evaporator and condenser are recalculated alternately, three times each, so each pass
         // sees the other exchanger's latest state.
         updateHx(evaporatorName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);
         updateHx(condenserName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);
         updateHx(evaporatorName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);
         updateHx(condenserName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);
         updateHx(evaporatorName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);
         updateHx(condenserName, RECALCULATE, !UPDATE_UA, 0., !UPDATE_EPSI, 0., !UPDATE_DTMIN, 0.);

        // Points re-read so the designs below use the recalculated project state.
        amontEvap.getProperties();
        avalEvap.getProperties();
        amontCond.getProperties();
        avalCond.getProperties();
         waterInlet.getProperties();
        waterOutlet.getProperties();
        inAir.getProperties();
     outAir.getProperties();
     // makeDesign updates A on each technology; resAevap and resAcond read those areas right after
     // this call.
     technoEvap.makeDesign();
        technoCond.makeDesign();
       }
     else {
         // On failure the designs are not refreshed, so the outer residuals reuse the areas from
         // the last successful inner solve.
         JOptionPane.showMessageDialog(this, "No solution found");
     }

  }


   /**
    * Rebuilds the four refrigerant points from the trial Tcond, Tevap and massFlow and returns
    * three residuals. Every call rewrites the shared fields that the residual methods and
    * calcFrigo read.
    */
   public void  fcn(int m, int n, double[] x, double[] fvec, int[] iflag) {
/**
 * Fonction à optimiser
 * Détermine les résidus d'appoint épsilon pour chaque échangeur
 * Tcond et Tevap par les conditions d'équilibre du fluide frigo
 * Le débit est déterminé par l'égalité :
 * débit volumique déterminé par les pertes de charge du compresseur = débit frigo
 * le résidu est transmis vers le minimiseur qui détermine alors le débit.
 */

  if (iflag[1] == 1) nfev = nfev + 1;
  // Counters move only for iflag 1 or 2; the 0 used by direct calls leaves them unchanged.
  if (iflag[1] == 2) njev = njev + 1;

   Tcond  = x[1];
   Tevap  = x[2];
   massFlow  = x[3];

   // The condensing pressure is the refrigerant's saturation pressure at Tcond.
   Pcond = refrig.getSatPressure(Tcond,1.);
   // The condenser outlet is placed at Tcond plus the DTssrefr offset, at condensing pressure.
   avalCond.T = Tcond + DTssrefr;
   avalCond.P = Pcond;
   avalCond.update(UPDATE_T, UPDATE_P, !UPDATE_X);
   avalCond.getProperties();

   Pevap = refrig.getSatPressure(Tevap,1.);
   avalEvap.P = Pevap;
   // The evaporator outlet lies at evaporating pressure, DTsurch above Tevap.
   avalEvap.T = Tevap + DTsurch;
   avalEvap.update(UPDATE_T, UPDATE_P, !UPDATE_X);
   avalEvap.getProperties();

   Pcond = refrig.getSatPressure(Tcond,1.);
   amontCond.P = Pcond;
   // Only the pressure is fixed at the condenser inlet; its temperature comes from the compression
   // update in getTauCompr.
   amontCond.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
   amontCond.getProperties();

   // The evaporator inlet is set at Tevap and Pevap.
   amontEvap.P = Pevap;
   amontEvap.T = Tevap;
   amontEvap.update(UPDATE_T, UPDATE_P, !UPDATE_X);




   // Order matters: getDeltaHEvap needs both outlets updated above, and getTauCompr must run
   // before resCond, because resCond reads amontCond.T, which the compression update refreshes.
   DeltaHevap = getDeltaHEvap();
   // Energy balance over the loop: evaporator heat 10 plus compressor power 2.5 gives condenser
   // heat 12.5.
   DeltaHcond = DeltaHevap + getTauCompr();

    fvec[1] = resEvap();
    fvec[2] = resCond();
    // The flow residual is weighted 50 times in the norm the solver minimises; its zero is
    // unchanged.
    fvec[3] = 50 * resFlow();

  }

   /**
    * Outer residual function: runs a full inner solve for the trial UA pair in x, then returns how
    * far each computed exchanger area is from its design area.
    */
   public void  fcn2(int m, int n, double[] x, double[] fvec, int[] iflag) {
/**
 * equations fonctionnelles pour un calcul automatique du résidu
 */

  if (iflag[1] == 1) nfev2 = nfev2 + 1;
  // Counted like fcn; direct calls with iflag 0 are not counted.
  if (iflag[1] == 2) njev2 = njev2 + 1;

    // calcFrigo copies x[1] and x[2] into UAevap and UAcond, so the fields follow every trial
    // point.
    calcFrigo(x);
    fvec[1] = resAevap();
    fvec[2] = resAcond();
  }


//====================== Calcul du résidu

  double resAevap(){

/**
 * Différence entre surface calculée par updateHx UA = f(Pcond/Pevap)
 * et résidu à nul pour déterminer Tevap
 */
      AevapReel = technoEvap.A;
      // A computed area of 12.3 against a design of 12 gives a residual of 0.3.
      double z = AevapReel - AdesignEvap;
       System.out.println("resAevap: " + z + ", " + UAevap  + ", " + UAcond);
       System.out.println();
       return z;
  }


  double resAcond(){
/**
 * Différence entre surface calculée par updateHx UA = f(Tcond)
 * et résidu à nul pour déterminer Tcond
 */
      AcondReel = technoCond.A;
      // Zero when the condenser design area equals the user's target.
      double z = AcondReel - AdesignCond;
       System.out.println("resAcond: " + z + ", " + UAevap  + ", " + UAcond);
       return z;
  }



  /**
   * Uses the condenser outlet enthalpy as the evaporator inlet enthalpy, times the trial mass
   * flow.
   */
  double getDeltaHEvap(){
/**
 * Différence d'enthalpie calculée pour le fluide MAIS pas nécessairement celle qui transférée
 * cela dépend du pincement thermique.
 */
       return massFlow * (avalEvap.H - avalCond.H);
  }


  /**
   * Evaporator residual, computed through the effectiveness method with the UA being tried.
   */
  double resEvap(){
/**
 * type de calcul pour déterminer l'échange à mCp(refrigérant) constant :
 *   on connaît ...
 *        - le débit du fluide refrigérant
 *        - la position du point évolution.ag-compression. il induit ...
 *        - l'enthalpie que devrait apporter le fluide froid
 *
 *   on calcule ...
 *        - le mCp du fluide froid et épsilon grâce à l'UA dimensionné (i.e. fourni)
 *        - avec l'efficacité et la température d'entrée du flux froid, la température
 *            de sortie du ccs froide apparait. cette température est à comparer
 *            à la température que l'on se fixe en entrée du compresseur
 *              et qui nous permet de positionner le point amont compression et en déduire
 *                la température d'évaporation.
 *
 */

    mCpRefrigEvap = DeltaHevap / DTsurch;
    // Util.epsi_NUT returns the effectiveness at index 0 and the smaller mCp at index 1.
    double [] res = Util.epsi_NUT(mCpRefrigEvap, mCpCalopEvap, UAevap);
    epsilon = res[0];
    mCpmin = res[1];

    // Zero when DeltaHevap = epsilon·mCpmin·(Tf − Tevap): with Tf 285, DeltaHevap 20, epsilon 0.5
    // and mCpmin 4, Tevap must be 275.
    double z = Tevap - Tf + DeltaHevap / epsilon / mCpmin ;
       if (debug) System.out.println("resEvap: " + z + ", " + Tcond  + ", " + Tevap + ", " + massFlow);
       return z;
  }

  /**
   * Recalculates the compression at the trial mass flow with the compressor's isentropic
   * efficiency, then reads the resulting power back from the project.
   */
  double getTauCompr(){

/**
 * technocompr calcule un rendement isentropique (en fonction de lambda et sigma)
 * ensuite, avec Tevap (et DTsurch), représentée par Tamont, et Tcond, on obtient un point final
 * et donc la puissance de compression
 */


       double eta_is = technoCompr.getRisentr();
       updateprocess(compressorName, "Compression", RECALCULATE, IS_SET_FLOW, UPDATE_FLOW, massFlow, UPDATE_ETA, eta_is);
       // Re-read because the compression update sets the condenser inlet state used by resCond.
       amontCond.getProperties();
       String [] args = new String [2];
       args[0] = "process";
       args[1] = compressorName;
       Vector vProp = proj.getProperties(args);
       // Element 4 of the compressor's process vector is taken as the compression power.
       Double f = (Double) vProp.elementAt(4);
       tauCompr = f.doubleValue();

       return tauCompr;
  }

  /**
   * Flow residual: the trial mass flow minus what the compressor delivers at the evaporator-outlet
   * specific volume and the pressure ratio.
   */
  double resFlow(){
 /**
  * On récupère le volume massique calculé à l'évaporation après que l'évaporateur se soit réconfiguré
  * grâce au calcul d'évaporation précédent qui calcule epsilon
  * et donc HintE
  */

      Vevap = avalEvap.V;

      // Pressure ratio across the compressor: 12 over 3 gives 4.
      double rCompr = Pcond / Pevap;
      double z = massFlow - technoCompr.getMassFlow(Vevap, rCompr);
      if (debug) System.out.println("resFlow: " + z + ", " + Tcond  + ", " + Tevap + ", " + massFlow);
      return z;

  }

  /**
   * Condenser residual, computed through the effectiveness method with the air inlet temperature
   * and the trial condenser heat.
   */
  double resCond(){
/**
 * type de calcul pour déterminer le flux échangé à mCp(refrigérant) constant :
 *   on connaît ...
 *        - le débit du fluide refrigérant
 *        - la position du point évolution-compression
 *        - l'enthalpie que dsort le fluide chaud
 *   on calcule ...
 *        - le mCp du fluide froid et épsilon grâce à l'UA dimensionné (i.e. fourni)
 *        - avec l'efficacité et la température d'entrée du flux froid, la température
 *            de sortie du ccs froide apparait. cette température est à comparer
 *            à la température que l'on se fixe en sortie du condenseur
 *              d'où l'on tire la température de condensation
 */


       mCpRefrigCond = DeltaHcond / (amontCond.T - (Tcond+DTssrefr));

       // The refrigerant mCp is the condenser heat divided by its temperature drop from the
       // compressor outlet to Tcond + DTssrefr.
       double [] res = Util.epsi_NUT(mCpRefrigCond, mCpCalopCond, UAcond);
       epsilon = res[0];
       mCpmin = res[1];
       // Example: Tair 300, DeltaHcond 25, epsilon 0.5, mCpmin 5 gives a refrigerant inlet of 310;
       // with mCpRefrigCond 2.5, the outlet is 300.
       double Tentree_refrig = Tair + DeltaHcond / epsilon / mCpmin;
       double Tsortie_refrig = Tentree_refrig - DeltaHcond  / mCpRefrigCond;

       // Zero when Tcond equals that outlet minus DTssrefr, so with a zero offset Tcond 300
       // satisfies the example above.
       double z = Tcond - (Tsortie_refrig-DTssrefr);
       if (debug) System.out.println("resCond: " + z + ", " + Tcond  + ", " + Tevap + ", " + massFlow);
       return z;
  }



    /**
     * Restores settings from one saved line. Each key is optional; a missing key leaves its field
     * and text box unchanged.
     */
    public void readCompParameters (String ligne_data){
         String value = "";

        // extr_value returning null means the key is absent.
        value = Util.extr_value( ligne_data, "mCpRefrigEvap");
        if (value != null) mCpRefrigEvap = Util.lit_d(value);

        value = Util.extr_value( ligne_data, "mCpRefrigCond");
        if (value != null) mCpRefrigCond = Util.lit_d(value);

        value = Util.extr_value( ligne_data, "N_value");
        // Keys with a visible field also refresh it, so the form matches the restored value.
        if (value != null) {
        N_value = Util.lit_d(value);
            Nref_value.setText(Util.aff_d(N_value,4));
            }

        value = Util.extr_value( ligne_data, "UAevap");
        if (value != null) {
        UAevap = Util.lit_d(value);
            UAevap_value.setText(Util.aff_d(UAevap,4));
            }

        value = Util.extr_value( ligne_data, "UAcond");
        if (value != null) {
        UAcond = Util.lit_d(value);
            UAcond_value.setText(Util.aff_d(UAcond,4));
            }

        value = Util.extr_value( ligne_data, "mCpCalopEvap");
        if (value != null) mCpCalopEvap = Util.lit_d(value);

        value = Util.extr_value( ligne_data, "mCpCalopCond");
        if (value != null) {
        mCpCalopCond = Util.lit_d(value);
            }

        value = Util.extr_value( ligne_data, "DeltaHevap");
        if (value != null) {
        DeltaHevap = Util.lit_d(value);
            DeltaHevap_value.setText(Util.aff_d(DeltaHevap,4));
            }

        value = Util.extr_value( ligne_data, "DeltaHcond");
        if (value != null) {
        DeltaHcond = Util.lit_d(value);
            DeltaHcond_value.setText(Util.aff_d(DeltaHcond,4));
            }

        value = Util.extr_value( ligne_data, "tauCompr");
        if (value != null) {
        tauCompr = Util.lit_d(value);
            tauCompr_value.setText(Util.aff_d(tauCompr,4));
            }

        value = Util.extr_value( ligne_data, "AdesignEvap");
        if (value != null) {
            AdesignEvap = Util.lit_d(value);
            AdesignEvap_value.setText(Util.aff_d(AdesignEvap,4));
            }
        value = Util.extr_value( ligne_data, "AdesignCond");
        if (value != null) {
            AdesignCond = Util.lit_d(value);
            AdesignCond_value.setText(Util.aff_d(AdesignCond,4));
            }


        // Technology blocks are read with extr_value3, matching the #key=...# wrapping used by
        // saveCompParameters.
        value = Util.extr_value3( ligne_data, "technoEvap");
        if (value != null) {
            evapSettings = value;
            // When the technology is not built yet, the string stays in evapSettings and is not
            // applied here.
            if (technoEvap != null) {
                technoEvap.readCaract(value);
            }

        }

        value = Util.extr_value3( ligne_data, "technoCond");
        if (value != null) {
            condSettings = value;
            if (technoCond != null) {
                technoCond.readCaract(value);
            }

        }

       }


      /**
       * Writes the settings as tab-separated key=value entries in the form readCompParameters
       * reads back. The design areas are copied raw from their text fields, and both technology
       * strings are wrapped in '#'. technoEvap and technoCond are dereferenced, so init must have
       * run first.
       */
      public String saveCompParameters (){
      return "mCpRefrigEvap=" + Util.aff_d(mCpRefrigEvap) + tab
                          + "mCpRefrigCond=" + Util.aff_d(mCpRefrigCond) + tab
                          + "N_value=" + Util.aff_d(N_value) + tab

                          + "UAevap=" + Util.aff_d(UAevap) + tab
                          + "UAcond=" + Util.aff_d(UAcond) + tab

                          + "mCpCalopEvap=" + Util.aff_d(mCpCalopEvap) + tab
                          + "mCpCalopCond=" + Util.aff_d(mCpCalopCond) + tab

                          + "DeltaHevap=" + Util.aff_d(DeltaHevap) + tab
                          + "DeltaHcond=" + Util.aff_d(DeltaHcond) + tab

                          + "tauCompr=" + Util.aff_d(tauCompr) + tab

                          + "AdesignEvap=" + AdesignEvap_value.getText() + tab
                          + "AdesignCond=" + AdesignCond_value.getText() + tab

                          + "#technoEvap=" + technoEvap.saveCaract() + "#" + tab
                          + "#technoCond=" + technoCond.saveCaract() + "#" + tab

          ;
    }






}
