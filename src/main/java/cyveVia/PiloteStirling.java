/*
 * Shows a fixed-layout Swing window that works out the energy balance of a solar Stirling cycle
 * from values the project has already calculated. The first Calculate click runs init, which
 * records the project's compression and expansion component names and has setupProject find the
 * single SolarConcentratorCC. Only when all three exist does the window appear, and each later
 * click can then compute results. Each click reads the energy and heat terms through
 * proj.getProperties and fills the power, heat, efficiency and cooling fields. The flags
 * isInitialized and isBuilt and the three component names are shared between init, setupProject
 * and the Calculate handler.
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

/**
 * Pilote pour un moteur Stirling solaire simple
 * <br>bilan énergétique à partir de la compression, de la détente et du capteur solaire
 */
public class PiloteStirling extends ExtPilot {
  
  //###############################################################################
  // ***** DECLARATION DES VARIABLES ********************                     
  //###############################################################################
	boolean isInitialized = false;
	/**
	 * Last SolarConcentratorCC seen by setupProject; its name, not this reference, is what the
	 * calculation uses.
	 */
	SolarConcentratorCC collector;
	/**
	 * Set true by setupProject only when exactly one collector exists, then narrowed by init so it
	 * also requires a compression and an expansion.
	 */
	boolean isBuilt = false;
	/**
	 * Parallel arrays indexed like the project's component list: composant holds each entry's type
	 * and nomComposant its name.
	 */
	String composant[], nomComposant[];
	/**
	 * Empty strings mean "not found"; init tests for them, so they must start empty rather than
	 * null.
	 */
	String compressorName = "", expansionName = "", collectorName="";
	
  //-------------------------------------------------------
  public PiloteStirling() {

    // With a null layout every child is placed by absolute bounds, which addNotify later shifts by
    // the frame insets.
    setTitle("Stirling pilot");
    getContentPane().setLayout(null);
    setSize(671,413);
    setVisible(false);
    JLabel1.setText("compression");
    getContentPane().add(JLabel1);
    JLabel1.setBounds(24,108,156,24);
    getContentPane().add(tauCompr_value);
    tauCompr_value.setBounds(192,108,96,24);
    tauCompr_value.setSelectionColor(new Color(204,204,255));
    tauCompr_value.setSelectedTextColor(Color.black);
    tauCompr_value.setCaretColor(Color.black);
    tauCompr_value.setDisabledTextColor(new Color(153,153,153));
    JLabel2.setText("expansion");
    getContentPane().add(JLabel2);
    JLabel2.setBounds(24,144,156,24);
    getContentPane().add(tauExpan_value);
    tauExpan_value.setBounds(192,144,96,24);
    tauExpan_value.setSelectionColor(new Color(204,204,255));
    tauExpan_value.setSelectedTextColor(Color.black);
    tauExpan_value.setCaretColor(Color.black);
    tauExpan_value.setDisabledTextColor(new Color(153,153,153));
    JLabel3.setText("net power");
    getContentPane().add(JLabel3);
    JLabel3.setForeground(Color.red);
    JLabel3.setBounds(24,252,156,24);
    getContentPane().add(netPower_value);
    netPower_value.setForeground(Color.red);
    netPower_value.setBounds(192,252,96,24);
    netPower_value.setSelectionColor(new Color(204,204,255));
    netPower_value.setSelectedTextColor(Color.black);
    netPower_value.setCaretColor(Color.black);
    netPower_value.setDisabledTextColor(Color.lightGray);
    JLabel6.setText("total heat supply");
    getContentPane().add(JLabel6);
    JLabel6.setForeground(Color.red);
    JLabel6.setBounds(24,288,156,24);
    getContentPane().add(Q_value);
    Q_value.setForeground(Color.red);
    Q_value.setBounds(312,288,96,24);
    Q_value.setSelectionColor(new Color(204,204,255));
    Q_value.setSelectedTextColor(Color.black);
    Q_value.setCaretColor(Color.black);
    Q_value.setDisabledTextColor(Color.lightGray);
    JLabel4.setText("efficiency");
    getContentPane().add(JLabel4);
    JLabel4.setForeground(Color.red);
    JLabel4.setBounds(492,252,156,24);
    eta_value.setSelectionColor(new Color(204,204,255));
    eta_value.setSelectedTextColor(Color.black);
    eta_value.setCaretColor(Color.black);
    eta_value.setDisabledTextColor(Color.lightGray);
    getContentPane().add(eta_value);
    eta_value.setForeground(Color.red);
    eta_value.setBounds(480,288,96,24);
    bCalculate.setText("Calculate ");
    bCalculate.setActionCommand("Calculate ");
    getContentPane().add(bCalculate);
    bCalculate.setBounds(468,96,156,60);
    JLabel10.setText("solar Stirling energy balance");
    getContentPane().add(JLabel10);
    JLabel10.setForeground(Color.blue);
    JLabel10.setFont(new Font("Dialog", Font.BOLD, 24));
    JLabel10.setBounds(156,36,384,24);
    JLabel5.setText("power");
    getContentPane().add(JLabel5);
    JLabel5.setForeground(Color.blue);
    JLabel5.setFont(new Font("Dialog", Font.BOLD, 16));
    JLabel5.setBounds(216,84,108,24);
    JLabel7.setText("heat");
    getContentPane().add(JLabel7);
    JLabel7.setForeground(Color.blue);
    JLabel7.setFont(new Font("Dialog", Font.BOLD, 16));
    JLabel7.setBounds(336,84,108,24);
    expanHeat_value.setSelectionColor(new Color(204,204,255));
    expanHeat_value.setSelectedTextColor(Color.black);
    expanHeat_value.setCaretColor(Color.black);
    expanHeat_value.setDisabledTextColor(new Color(153,153,153));
    getContentPane().add(expanHeat_value);
    expanHeat_value.setBounds(312,144,96,24);
    comprHeat_value.setSelectionColor(new Color(204,204,255));
    comprHeat_value.setSelectedTextColor(Color.black);
    comprHeat_value.setCaretColor(Color.black);
    comprHeat_value.setDisabledTextColor(new Color(153,153,153));
    getContentPane().add(comprHeat_value);
    comprHeat_value.setBounds(312,108,96,24);
    JLabel8.setText("solar collector");
    getContentPane().add(JLabel8);
    JLabel8.setBounds(24,180,156,24);
    solarHeat_value.setSelectionColor(new Color(204,204,255));
    solarHeat_value.setSelectedTextColor(Color.black);
    solarHeat_value.setCaretColor(Color.black);
    solarHeat_value.setDisabledTextColor(new Color(153,153,153));
    getContentPane().add(solarHeat_value);
    solarHeat_value.setBounds(312,180,96,24);
    JLabel9.setText("external cooling");
    getContentPane().add(JLabel9);
    JLabel9.setBounds(24,216,156,24);
    extCooling_value.setSelectionColor(new Color(204,204,255));
    extCooling_value.setSelectedTextColor(Color.black);
    extCooling_value.setCaretColor(Color.black);
    extCooling_value.setDisabledTextColor(new Color(153,153,153));
    getContentPane().add(extCooling_value);
    extCooling_value.setBounds(312,216,96,24);

    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    bCalculate.addActionListener(lSymAction);

    // Sets the type field inherited from ExtPilot for this pilot.
    this.type = "stirling";
  }
  
  //-------------------------------------------------------
    public String getClassDescription () {
        return "pilot for a simple Stirling motor\n\nauthor : J. Doe february 2008";
    }

  //-------------------------------------------------------
  public void setVisible(boolean b)
  {
    // Every time the window is shown it is moved back to (50,50).
    if (b) setLocation(50, 50);
    super.setVisible(b);
  }

  //-------------------------------------------------------
public void addNotify() {
    // Les tailles doivent etre connues pour accéder à la suite
    Dimension d = getSize();
    // The size is read before super.addNotify because insets are only known once the native peer
    // exists. The requested size is treated as the client area.
    super.addNotify();

    // Guards against growing the frame and shifting children again if addNotify runs more than
    // once.
    if (fComponentsAdjusted)
      return;

    // Ajuster la dimension des composants pour tenir compte
    // de la différence par calcul sur les vraies dimensions
    Insets ins = getInsets();
    // Example: a requested size of 671x413 with insets of 30 top and 4 on the other sides becomes
    // a 679x447 frame.
    setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);

    Component components[] = getContentPane().getComponents();
  
    for ( int i = 0 ; i < components.length ; i++)
    {
      Point p = components[i].getLocation();
      // Each child moves by the same inset offset so its absolute bounds stay relative to the
      // client area.
      p.translate(ins.left, ins.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  // Utilisée pour n'adapter la dimension des composants d'une fenêtre qu'une seule fois
  boolean fComponentsAdjusted = false;

  //-------------------------------------------------------
  // Closes the window when the appropriate system menu close command is chosen.
  static class SymWindow extends WindowAdapter {
      /**
       * Kept so windowClosing can route the event back to this frame's own handler.
       */
      final PiloteStirling pilote;
      SymWindow(PiloteStirling stirling) {
          pilote = stirling;
      }
      public void windowClosing(WindowEvent event) {                  
          Object object = event.getSource();
          // Ignores closing events whose source is some other window.
          if (object == pilote)
              pilote.PiloteStirling_WindowClosing(event);
      }
  }

  void PiloteStirling_WindowClosing(WindowEvent event)
  {
    // Dispose of the Frame
    dispose();
  }

  //###############################################################################
  // ***** DECLARATION DES COMPOSANTS DE L'INTERFACE ********************                     
  //###############################################################################
  JLabel JLabel1 = new JLabel();
  JTextField tauCompr_value = new JTextField();
  JLabel JLabel2 = new JLabel();
  JTextField tauExpan_value = new JTextField();
  JLabel JLabel3 = new JLabel();
  JTextField netPower_value = new JTextField();
  JLabel JLabel6 = new JLabel();
  JTextField Q_value = new JTextField();
  JLabel JLabel4 = new JLabel();
  JTextField eta_value = new JTextField();
  JButton bCalculate = new JButton();
  JLabel JLabel10 = new JLabel();
  JLabel JLabel5 = new JLabel();
  JLabel JLabel7 = new JLabel();
  JTextField expanHeat_value = new JTextField();
  JTextField comprHeat_value = new JTextField();
  JLabel JLabel8 = new JLabel();
  JTextField solarHeat_value = new JTextField();
  JLabel JLabel9 = new JLabel();
  JTextField extCooling_value = new JTextField();

  //###############################################################################
  // ***** CONNECTION DES LISTENERS ********************                     
  //###############################################################################
  class SymAction implements ActionListener {
    /**
     * A non-static inner class, so it can compare the event source with this frame's button.
     */
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == bCalculate)
        bCalculate_actionPerformed(event);
    }
  }

  //###############################################################################
  // ***** DEFINITION DES ACTIONS ********************                     
  //###############################################################################
  public void init() {
	  // Set before the lookup, so init runs at most once even if no collector, compression or
	  // expansion is found.
	  this.isInitialized = true;
	  // proj must be assigned here because setupProject reads it next.
	  proj = this.getProjet();
	  // Must run before the loop, because the isBuilt test below keeps only a true value that
	  // setupProject has already set.
	  setupProject();
	  String listComp[] = proj.getEditorComponentList();
	  composant = new String[listComp.length];
	  nomComposant = new String[listComp.length];
	  for (int i=0; i<listComp.length; i++) {
		  // Each list entry is a key=value string; its "type" and "name" values are extracted.
		  composant[i] = Util.extr_value(listComp[i],"type");
		  nomComposant[i] = Util.extr_value(listComp[i],"name");
		  if (composant[i].equals("Compression")) {
			  // If several components share a type, the last one in the list wins.
			  compressorName = nomComposant[i];
		  }
		  if (composant[i].equals("Expansion")) {
			  expansionName = nomComposant[i];
		  }		  
	  }
	  // For example, one collector plus a compression but no expansion leaves isBuilt false and
	  // the window hidden.
	  isBuilt = !expansionName.equals("") && !compressorName.equals("") && isBuilt;
	  // The window is shown only when setupProject found exactly one collector, and there are a
	  // compression and an expansion.
	  if (isBuilt) 
		  this.show();
	  
  }
  
  void setupProject() {
	  // find the solar collector
	  Vector vExt = proj.getExternalClassInstances ();
	  // With two or more collectors the field ends at the last one, but the count keeps isBuilt
	  // from being set.
	  int nCollectors = 0;
	  for (int i=0; i<vExt.size(); i++) {
		  // Each external instance is an Object array whose element 1 is the ExtProcess.
		  Object instance[] = (Object[]) vExt.elementAt(i);
		  ExtProcess ep = (ExtProcess) instance[1];
		  if (ep instanceof SolarConcentratorCC) {
			  collector = (SolarConcentratorCC) ep;
			  collectorName = collector.getName();
			  nCollectors++;
		  }
	  }
	  if (nCollectors == 1) 
		  isBuilt = true;
  }
  //-------------------------------------------------------
  void bCalculate_actionPerformed(ActionEvent event)
  {
	  // Lazy setup: the first click performs init.
	  if (!isInitialized)
		  init();
	  if (!isBuilt) // no collector, compression or expansion to read
		  return;
	  Vector vProp;
	  String amont, aval;
	  double deltaUcompr, deltaUexpan, solarHeat;
	  double Qexpan, Qcompr;
	  Double f;
	  //calcule avec utilisation des propriétés du projet (et donc de la table des propriétés)
	  
	  String args[] = new String[2];
	  // A "process" query plus a component name returns that process's property vector.
	  args[0] = "process";
	  args[1] = compressorName;
	  vProp = proj.getProperties( args);
	  // Element 1 and element 2 hold the upstream and downstream point names.
	  amont = (String) vProp.elementAt(1);
	  aval = (String) vProp.elementAt(2);
	  // Element 4 is read as the process's energy term and element 12 as its heat term.
	  f = (Double)vProp.elementAt(4);
	  deltaUcompr = f.doubleValue();
	  f = (Double)vProp.elementAt(12);
	  Qcompr = f.doubleValue();
	  
	  args[1] = expansionName;
	  vProp = proj.getProperties( args);
	  amont = (String) vProp.elementAt(1);
	  aval = (String) vProp.elementAt(2);
	  f = (Double)vProp.elementAt(4);
	  deltaUexpan = f.doubleValue();
	  f = (Double)vProp.elementAt(12);
	  Qexpan = f.doubleValue();	  
	  
	  args[1] = collectorName;
	  vProp = proj.getProperties( args);
	  // For the collector only element 4 is read, and it is used as the solar heat input.
	  f = (Double)vProp.elementAt(4);
	  solarHeat = f.doubleValue();  
	  tauExpan_value.setText(Util.aff_d(deltaUexpan,3));
	  // Net power is the sum of both energy terms, so work produced shows as a negative value.
	  netPower_value.setText(Util.aff_d(deltaUexpan + deltaUcompr,3));
	  tauCompr_value.setText(Util.aff_d(deltaUcompr,3));
	  // Total heat supply counts the expansion heat plus the solar heat.
	  Q_value.setText(Util.aff_d(Qexpan + solarHeat,3));
	  // Efficiency is the negated net power over total heat. Example: compression 10 and expansion
	  // −30 give 20; with Qexpan 5 and solar 45 the result is 20/50 = 0.4. A zero denominator
	  // yields Infinity or NaN by double arithmetic.
	  eta_value.setText(Util.aff_d((-deltaUexpan - deltaUcompr)/(Qexpan + solarHeat),3));
	  expanHeat_value.setText(Util.aff_d(Qexpan,3));
	  comprHeat_value.setText(Util.aff_d(Qcompr,3));
	  solarHeat_value.setText(Util.aff_d(solarHeat,3));
	  // External cooling is whatever makes every term sum to zero. Continuing the example with
	  // Qcompr −8: 5+45−30+10−8 = 22, so −22 is shown.
	  extCooling_value.setText(Util.aff_d(-(Qexpan + solarHeat +deltaUexpan + deltaUcompr + Qcompr),3));
	  
	  // Echoes the raw values to the console as tab-separated lines.
	  System.out.println("compr\tdetente\tsolaire\t");
	  System.out.println(deltaUcompr+"\t"+deltaUexpan+"\t");
	  System.out.println(Qcompr+"\t"+Qexpan+"\t"+solarHeat);
  }


}
