package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *Simplified equations are defined for optical and thermal losses: <br>
 Qex = Sc * (tau*PP - (U0 + U1*(Tc-Tex))*(Tc-Tex)) / 1000<br>
 Qex = flow * (Haval - Hamont)<br>
 Sc : collector area : area sustended by the incident solar  flux<br>
 with :<br>
 tau: optical efficiency, dimensionless<br>
 PP: solar flux in W/m2<br>
 Sc: in m2<br>
 Tc: absorber temperature<br>
 Tex: outdoor temperature<br>
 Sa: absorber area in m2
 
 * <b> 2 modes of calculation</b>
 * <br>1) Outlet state calculated for a given collector area: must be recalculated if incident solar flux 
 * or collector area have been modified
 * <br>2) flow calculated for the outlet state of the water/steam mixture given by the downstream point
 * 
 * Water evolution is obtained by dichotomy: 
 * <br> for a given state at collector inlet, the outlet state is determined after evaluation of the outlet enthalpy 
 * by cancelling an error function: we impose 
 * <br> solarEnergyInflux = flow * (outletLocalEnthalpy - inletEnthalpy) 
 * <br> solarEnergyInflux is calculated at the mean of inlet and outlet temperatures
 * <br>from collector characteristics (area, optical and thermal losses and solar flux)
 */

public class SolarConcentrator extends ExtProcess implements Inversable {


  final ButtonGroup groupSystemType = new ButtonGroup();
  JRadioButton calcT = new JRadioButton();
  JRadioButton calcSc = new JRadioButton();
  JLabel JLabel1 = new JLabel();
  JTextField tau_value = new JTextField();
  JLabel JLabel2 = new JLabel();
  JTextField U0_value = new JTextField();
  JTextField U1_value = new JTextField();
  JLabel JLabel3 = new JLabel();
  JTextField P_value = new JTextField();
  JLabel JLabel4 = new JLabel();
  JTextField Sc_value = new JTextField();
  JTextField Sa_value = new JTextField();
  JLabel JLabel5 = new JLabel();
  JTextField Tex_value = new JTextField();
  JLabel JLabel6 = new JLabel();
  JTextField eff_value = new JTextField();
  JLabel JLabel7 = new JLabel();
  JTextField compRef = new JTextField();
  JLabel JLabel8 = new JLabel();
  JLabel JLabel9 = new JLabel();
  
  
  //--------------------------------- Variables
  
  double tau; //0.8
  double U0; // 0.7
  double U1; // 0.02
  double P; // solar flux in W/m2
  double Sc; // collector area in m2
  double Sa; //aire de l'absorbeur m2
  double Tex; // outdoor temperature
  /**
   * Inlet and outlet point state and mass flow, filled by calculateProcess and read by f_dicho.
   */
  double Tamont, Taval,Pamont, Paval, Hamont, Haval, flow;
  
  
  
  //---------------------------------
  public SolarConcentrator() {
    super();
    
    JPanel1.setLayout(null);
    JPanel1.setBounds(0,0,400,300);
    
    JLabel1.setText("optical efficiency");
    JPanel1.add(calcT);
    calcT.setBounds(164,210,200,24);
    calcT.setText("Calculate outlet state");
    JPanel1.add(calcSc);
    calcSc.setBounds(164,240,200,24);
    calcSc.setText("Calculate collector area");
    JPanel1.add(JLabel1);
    JLabel1.setBounds(0,0,164,20);
    JPanel1.add(tau_value);
    tau_value.setBounds(164,0,124,20);
    tau_value.setText("0.8");
    JLabel2.setText("U0 thermal loss coefficient");
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0,24,164,20);
    JPanel1.add(U0_value);
    U0_value.setBounds(164,24,124,20);
    U0_value.setText("0.7");
    JLabel8.setText("U1 thermal loss coefficient");
    JPanel1.add(JLabel8);
    JLabel8.setBounds(0,48,164,20);
    JPanel1.add(U1_value);
    U1_value.setBounds(164,48,124,20);
    U1_value.setText("0.02");
    JLabel3.setText("solar flux (W/m2)");
    JPanel1.add(JLabel3);
    JLabel3.setBounds(0,72,164,20);
    JPanel1.add(P_value);
    P_value.setBounds(164,72,124,20);
    P_value.setText("1200");
    JLabel4.setText("collector area (m2)");
    JPanel1.add(JLabel4);
    JLabel4.setBounds(0,96,164,20);
    JPanel1.add(Sc_value);
    Sc_value.setBounds(164,96,124,20);
    Sc_value.setText("10");
    JLabel9.setText("absorber area (m2)");
    JPanel1.add(JLabel9);
    JLabel9.setBounds(0,120,164,20);
    JPanel1.add(Sa_value);
    Sa_value.setBounds(164,120,124,20);
    Sa_value.setText("0.04");
    JLabel5.setText("outdoor temperature (°C)");
    JPanel1.add(JLabel5);
    JLabel5.setBounds(0,144,164,20);
    JPanel1.add(Tex_value);
    Tex_value.setBounds(164,144,124,20);
    Tex_value.setText("10");
    JLabel6.setText("solar collector efficiency");
    JPanel1.add(JLabel6);
    JLabel6.setBounds(0,168,164,20);
    JPanel1.add(eff_value);
    eff_value.setBounds(164,168,124,20);
    eff_value.setText("0.8");
    JLabel7.setText("reference");
    JPanel1.add(JLabel7);
    JLabel7.setBounds(0,192,108,20);
    JPanel1.add(compRef);
    compRef.setBounds(108,192,192,20);
 
     this.type = getType();
    
    // This process exposes no thermocoupler types.
    this.thermoCouplerTypes = new String[0];
     
     // Grouping makes the two modes exclusive, and outlet-state calculation is selected by
     // default.
     groupSystemType.add(calcT);
     groupSystemType.add(calcSc);
     calcT.setSelected(true);

  }

    public String getType() {
        return "solar concentrator";
    }

    public String getClassDescription () {
        return "Solar concentrator\n\nauthor : J. Doe   march 2006";
    }

  public void calculateProcess() {
    Vector vProp;
    Double f;
    // décoder les données
    String amont, aval;
    String args[] = new String[2];
    args[0] = "process";
    args[1] = tfe.getCompName();
    vProp = proj.getProperties( args);
    f = (Double)vProp.elementAt(3);
    flow = f.doubleValue();
    amont = (String) vProp.elementAt(1);
    aval = (String) vProp.elementAt(2);
    //Récupération des propriétés amont
    getPointProperties(amont);
    Tamont = Tpoint;
    Hamont = Hpoint;
    Pamont = Ppoint;
    double Qex, Qex_Sc;
    double eff;
    double hAvalMax;
    P = Util.lit_d(P_value.getText());
    Sc = Util.lit_d(Sc_value.getText());
    Sa = Util.lit_d(Sa_value.getText());
    double conc = Sc/Sa; // concentration factor
    tau = Util.lit_d(tau_value.getText());
    U0 = Util.lit_d(U0_value.getText());
    U1 = Util.lit_d(U1_value.getText());
    // The outdoor temperature is entered in °C and converted to K.
    Tex = Util.lit_d(Tex_value.getText())+273.15; // en K
    
    if (calcT.isSelected()) { 
        // This is the absorbed heat in kW (W/m2 times m2, divided by 1000), with losses taken at
        // the inlet temperature. With the defaults tau 0.8, P 1200, Sc 10, U0 0.7, U1 0.02 and
        // Tamont - Tex = 50, losses are (0.7 + 0.02*50)*50 = 85 W/m2, so Qex = (960 - 85)*10/1000
        // = 8.75 kW.
        Qex=(tau*P-(U0+U1*(Tamont-Tex))*(Tamont-Tex))*Sc/1000;
        // This is the upper end of the search interval. With a flow of 0.05, the example puts it
        // 175 above Hamont. A zero flow makes it infinite.
        hAvalMax = Qex/flow+ Hamont;
        System.out.println();
        System.out.println("hAvalMax: "+hAvalMax);
        // outlet enthalpy found by dichotomy between Hamont and hAvalMax (see f_dicho)
        Haval = Util.dicho_T(this, 0., 1, "calcSolar", Hamont, hAvalMax, 0.001);
       
     } else {
     	 getPointProperties(aval);
     	 Haval = Hpoint;
     	 Taval = Tpoint;
     	 System.out.println();
     	 System.out.println("Taval: "+Taval);
     	 System.out.println();
    	 System.out.println("Tamont: "+Tamont);
     	 System.out.println();
     	 System.out.println("Haval: "+Haval);
     	 System.out.println();
     	 System.out.println("Hamont: "+Hamont);
        // Tpoint here is the downstream temperature that was just loaded, so this line must follow
        // getPointProperties(aval). Flow is then this heat divided by the enthalpy rise. Equal
        // enthalpies give an infinite or NaN flow.
        Qex_Sc=(tau*P-(U0+U1*((Tamont+Tpoint)/2-Tex))*((Tamont+Tpoint)/2-Tex))*Sc/1000;
        System.out.println();
	 	 System.out.println("Qex_Sc: "+Qex_Sc);
        flow=Qex_Sc/(Haval-Hamont);
        tfe.setupFlow(flow); // the flow found is sent to the project
        System.out.println();
        System.out.println("flow: "+flow);
    }
    
    // Efficiency is the absorbed heat over the flux incident on the collector area; the factor
    // 1000 undoes the kW scaling. The example gives 8.75*1000/(1200*10) = 0.729.
    eff = flow*(Haval -  Hamont)/P*1000.0/Sc;
    tfe.setupPointAval(getProperties());
    eff_value.setText(Util.aff_d(eff,4));
    // The downstream point is set first. The absorbed heat flow*(Haval - Hamont) goes in the third
    // energy slot, and the other two slots are zero.
    tfe.updateProcess(setEnergyTypes(tfe.getCompName(), 0.0, flow*(Haval -  Hamont), 0.));
    
  }
     
  public void readCompParameters(String ligne_data) {
    String valeur="";
    tau= Util.lit_d(Util.extr_value(ligne_data,"tau_value"));
    tau_value.setText(Util.aff_d(tau));
    U0=Util.lit_d(Util.extr_value(ligne_data,"U0_value"));
    U0_value.setText(Util.aff_d(U0));
    U1=Util.lit_d(Util.extr_value(ligne_data,"U1_value"));
    U1_value.setText(Util.aff_d(U1));
    P=Util.lit_d(Util.extr_value(ligne_data,"P_value"));
    P_value.setText(Util.aff_d(P));
    Sc=Util.lit_d(Util.extr_value(ligne_data,"Sc_value"));
    Sc_value.setText(Util.aff_d(Sc));
    Sa=Util.lit_d(Util.extr_value(ligne_data,"Sa_value"));
    Sa_value.setText(Util.aff_d(Sa));
    // Tex is loaded as stored, in °C. calculateProcess reparses every field from its text, so the
    // fields, not these variables, drive the calculation.
    Tex=Util.lit_d(Util.extr_value(ligne_data,"Tex_value"));   
    Tex_value.setText(Util.aff_d(Tex));
    eff_value.setText(Util.extr_value(ligne_data,"eff_value"));
    valeur = Util.extr_value(ligne_data,"calcT_value");
    // The mode flags and the reference are applied only when their key yields a value; otherwise
    // the current selection and text stay.
    if (valeur != null) calcT.setSelected(Util.lit_b(valeur));
    valeur = Util.extr_value(ligne_data,"calcSc_value");
    if (valeur != null) calcSc.setSelected(Util.lit_b(valeur));
    valeur = Util.extr_value(ligne_data,"compRef");
    if (valeur != null) compRef.setText(valeur);
   
  }
  
  public String saveCompParameters() {
     // These keys must match those read by readCompParameters. The text fields are saved as typed,
     // tab separated.
     return "tau_value="+tau_value.getText()+tab+"U0_value="+U0_value.getText()+tab+"U1_value="+U1_value.getText()+tab+
     "P_value="+P_value.getText()+tab+"Sc_value="+Sc_value.getText()+tab+"Sa_value="+Sa_value.getText()+tab+
     "Tex_value="+Tex_value.getText()+tab+"eff_value="+eff_value.getText()+tab+
     "calcT_value="+Util.aff_b(calcT.isSelected())+tab+
     "calcSc_value="+Util.aff_b(calcSc.isSelected())+tab+
     "compRef="+compRef.getText()+tab;
  }
    public double f_dicho (double x, double y, String fonction) {
        // Only "calcSolar" is handled; any other name gets a residual of zero.
        if (fonction.equals("calcSolar")) {
          double residu;
          residu = 0.0;
          // Each trial overwrites Tpoint and Xpoint, so after the search they describe the last
          // trial enthalpy. The pressure Ppoint stays as last read, which is the inlet point in
          // outlet-state mode.
          Tpoint = lecorps.getT_from_hP(x,Ppoint);
          getSubstProperties(nomCorps);
          Xpoint = Xsubst;
          double Qex;
          Qex=(tau*P-(U0+U1*((Tamont+Tpoint)/2-Tex))*((Tamont+Tpoint)/2-Tex))*Sc/1000;
          System.out.println();
	 	 System.out.println(" Qex: "+Qex);
          // The residual is zero when the trial outlet enthalpy x equals the inlet enthalpy plus
          // the heat absorbed per unit flow. Losses are taken at the mean of the inlet temperature
          // and the trial outlet temperature.
          residu=x-Qex/flow-Hamont;
          return residu;     
        }
        else return 0.;
    }
    
  
}
