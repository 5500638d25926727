/*
 * Models a concentrating solar collector as a process component, with a Swing panel holding
 * optical efficiency, loss coefficients, flux, collector and absorber areas and outdoor
 * temperature. calculateProcess turns these into either an outlet state or a required collector
 * area. In outlet-state mode it bisects on outlet internal energy through f_dicho, which reads the
 * inlet state and parameters from fields set earlier in calculateProcess, so its residual only has
 * meaning during that call. In area mode it reads the outlet state, solves the gain balance for Sc
 * and keeps the Sc/Sa ratio. Both modes then write the outlet point, efficiency, energy and exergy
 * figures, and the panel fields are saved and read as tab-separated key=value text.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SolarConcentratorCC extends ExtProcess implements Inversable {

/**
 * Putting both mode buttons in one group makes the choice exclusive, so calculateProcess tests
 * only calcT and treats every other case as area mode.
 */
final ButtonGroup  groupSystemType = new ButtonGroup(); 
JRadioButton calcT     = new JRadioButton();
JRadioButton calcSc    = new JRadioButton();
JLabel JLabel1         = new JLabel();
JTextField tau_value   = new JTextField();
JLabel JLabel2         = new JLabel();
JTextField U0_value    = new JTextField();
JTextField U1_value    = new JTextField();
JLabel JLabel3         = new JLabel();
JTextField P_value     = new JTextField();
JLabel JLabel4         = new JLabel();
JTextField Sc_value    = new JTextField();
JTextField Sa_value    = new JTextField();
JLabel JLabel5         = new JLabel();
JTextField Tex_value   = new JTextField();
JLabel JLabel6         = new JLabel();
JTextField eff_value   = new JTextField();
JLabel JLabel7         = new JLabel();
JTextField compRef     = new JTextField();
JLabel JLabel8 = new JLabel();
JLabel JLabel9 = new JLabel();

/**
 * Working values shared between calculateProcess and f_dicho. Tex is in kelvin after
 * calculateProcess but in °C after readCompParameters. Vamont is the inlet specific volume that
 * fixes the volume of each trial state during bisection.
 */
double tau, U0, U1, P, Sc, Sa, Tex, Tamont, Taval, Pamont, Paval, Uamont, Uaval, flow, Vamont;
        
public SolarConcentratorCC() {
	// Absolute positioning: every widget below gets explicit bounds, with labels in a 164 px left
	// column, fields starting at x=164 and rows 24 px apart.
	JPanel1.setLayout(null);
	JPanel1 .setBounds(0,0,400,300);
	JLabel1   .setText("optical efficiency");
    JPanel1.add(calcT);
    calcT.setBounds(164,210,200,24);
    calcT.setText("Calculate outlet state");
    JPanel1.add(calcSc);
    calcSc.setBounds(164,240,200,24);
    calcSc.setText("Calculate collector area");
    JPanel1.add(JLabel1);
	JLabel1    .setBounds(0,0,164,20);
	JPanel1.add(tau_value);
	tau_value  .setBounds(164,0,124,20);
    tau_value  .setText("0.8");

    JLabel2   .setText("U0 thermal loss coefficient");
    JPanel1.add(JLabel2);
	JLabel2    .setBounds(0,24,164,20);
	JPanel1.add(U0_value);
	U0_value  .setBounds(164,24,124,20);
    U0_value  .setText("0.7");
    
    JLabel8   .setText("U1 thermal loss coefficient");
    JPanel1.add(JLabel8);
	JLabel8    .setBounds(0,48,164,20);
	JPanel1.add(U1_value);
	U1_value  .setBounds(164,48,124,20);
    U1_value  .setText("0.02");
    
    JLabel3   .setText("solar flux (W/m2)");
    JPanel1.add(JLabel3);
	JLabel3    .setBounds(0,72,164,20);
	JPanel1.add(P_value);
	P_value .setBounds(164,72,124,20);
    P_value   .setText("1000");

    JLabel4   .setText("collector area (m2)");
    JPanel1.add(JLabel4);
	JLabel4    .setBounds(0,96,164,20);
	JPanel1.add(Sc_value);
	Sc_value.setBounds(164,96,124,20);
    Sc_value  .setText("10");

    JLabel9   .setText("absorber area (m2)");
    JPanel1.add(JLabel9);
	JLabel9    .setBounds(0,120,164,20);
	JPanel1.add(Sa_value);
	Sa_value.setBounds(164,120,124,20);
    Sa_value  .setText("0.04");
    
    JLabel5   .setText("outdoor temperature (°C)");
    JPanel1.add(JLabel5);
	JLabel5    .setBounds(0,144,164,20);
	JPanel1.add(Tex_value);
	Tex_value.setBounds(164,144,124,20);
    Tex_value  .setText("10");

    JLabel6  .setText("solar collector efficiency");
    JPanel1.add(JLabel6);
	JLabel6    .setBounds(0,168,164,20);
	JPanel1.add(eff_value);
	eff_value.setBounds(164,168,124,20);
    eff_value  .setText("0.8");

    JLabel7   .setText("reference");
    JPanel1.add(JLabel7);
	JLabel7    .setBounds(0,192,108,20);
	JPanel1.add(compRef);
	compRef.setBounds(108,192,192,20);
        
    type = getType();
    // This component offers no thermocoupler types.
    thermoCouplerTypes = new String[0];

    groupSystemType.add(calcT);
    groupSystemType.add(calcSc);

    // Outlet-state mode is the default, and readCompParameters may change it.
    calcT.setSelected(true);
    setExergyExtensor(true);// exergie spécifique présente
    }

  public String getType() { return "solar concentrator CC"; }

  public void calculateProcess() {
    // récupération des états et débit (inlet et outlet)
    String[] args = new String[2];
    // Asks the project for this component's process record; as read below, index 1 is the inlet
    // point name, 2 the outlet point name and 3 the mass flow.
    args[0] = "process"; args[1] = tfe.getCompName();
    Vector vProp= proj.getProperties(args);
    Double f = (Double)vProp.elementAt(3); // débit masse
    flow = f.doubleValue();
    String amont = (String)vProp.elementAt(1);
    String aval  = (String)vProp.elementAt(2);

    // getPointProperties fills Tpoint, Upoint, Ppoint, Spoint and lecorps, so they are copied out
    // at once before the later call for the outlet point overwrites them.
    getPointProperties(amont);
    Tamont = Tpoint;
    Uamont = Upoint;
    Pamont = Ppoint;
    Vamont = lecorps.V;
    double Samont = Spoint;
    P = Util.lit_d(P_value.getText());
    Sc =  Util.lit_d(Sc_value.getText());
    Sa =  Util.lit_d(Sa_value.getText());
    // The concentration ratio is kept so area mode can rescale Sa with Sc; with the defaults, 10 /
    // 0.04 gives 250. Sa = 0 makes it infinite.
    double conc = Sc / Sa;
    tau =  Util.lit_d(tau_value.getText());
    U0  =  Util.lit_d(U0_value.getText());
    U1  =  Util.lit_d(U1_value.getText());
    // Converted to kelvin so it matches the point temperatures in the loss terms.
    Tex =  Util.lit_d(Tex_value.getText()) +273.15;

	if (calcT.isSelected()) {
    // Gain over the whole collector with losses taken at the inlet temperature, divided by 1000.
    // With the defaults and a 60 °C inlet, dT = 50 K, losses are (0.7 + 0.02*50)*50 = 85, so Qex =
    // (800 - 85)*10/1000 = 7.15.
    double Qex = (tau * P - (U0 + U1 * (Tamont-Tex)) * (Tamont-Tex)) * Sc / 1000.;
    // The inlet-temperature loss is the smallest loss, so this gives an upper bracket for the
    // outlet internal energy. A flow of 0 divides by zero.
    double uAvalMax = Qex / flow + Uamont;
    // Bisects f_dicho("calcSolar") between the inlet internal energy and that bound, to a
    // tolerance of 1e-3.
    Uaval = Util.dicho_T(this, 0, 1, "calcSolar", Uamont, uAvalMax, 1e-3);
	}
	else {
    // Area mode takes the outlet state as given and solves only for Sc and Sa.
    getPointProperties(aval);
    Uaval = Upoint;
    Taval = Tpoint;
    // Net gain per unit collector area, with losses at the mean of inlet and outlet temperatures;
    // Tpoint here is the outlet temperature just loaded.
    double Qex_Sc = (tau * P - (U0 + U1 * (((Tamont + Tpoint) / 2.) - Tex)) * 
    			((Tamont + Tpoint) / 2. - Tex)) / 1000.;
    // Area that makes the gain equal flow times the internal-energy rise; a zero or negative
    // Qex_Sc gives an infinite or negative area.
    Sc = flow *(Uaval - Uamont) / Qex_Sc;
	Sc_value.setText(Util.aff_d(Sc,2));
	// Sa follows from the stored ratio, so the concentration stays fixed while both areas change.
	Sa = Sc / conc;
	Sa_value.setText(Util.aff_d(Sa,2));
	}
    
    // The outlet point is rewritten from this component's properties, then read back so Spoint
    // holds the new outlet entropy for the exergy balance.
    tfe.setupPointAval(getProperties());// planquage des nouvelles valeurs du point aval
	getPointProperties(aval);
    double Saval = Spoint;
    // pour exergie
    args[0] = "project"; args[1] = "";
    // The project record supplies the dead-state temperature at index 2.
    vProp = proj.getProperties(args);
    f = (Double)vProp.elementAt(2);
    double T0Exer = f.doubleValue();
    // Heat gained over the flux incident on the collector; a gain of 7.15 on 10 m² at 1000 W/m²
    // gives 7.15/1000*1e3/10 = 0.715.
    double eff = flow*(Uaval - Uamont)/P * 1e3 / Sc;
    eff_value.setText(Util.aff_d(eff,4));
    // Only the second energy slot is set, to the heat taken up by the flow.
    tfe.updateProcess(setEnergyTypes(tfe.getCompName(),0,flow * (Uaval - Uamont),0)); //W
    
    //exergie
    etaExer = eff ;
    deltaXhi      = xqPlus*(1-etaExer);
    deltaXhProduct  = xqPlus - deltaXhi;
    tauPlus       = 0;   // pas de tau
    deltaXhPlus     = 0;
    tauProduct      = 0;
    // These four assignments give the values kept on exit: input from the flux on Sc, product as
    // the flow's rise in u - T0·s, destruction as their difference, and exergy efficiency as their
    // ratio.
    xqPlus = P/1e3*Sc*(1-T0Exer/5800.);// en W
    deltaXhProduct  = (Uaval - Uamont - T0Exer * (Saval-Samont)) * flow;// en Watt
    deltaXhi = xqPlus-deltaXhProduct;
    etaExer = deltaXhProduct / xqPlus;
    }
public void readCompParameters(String ligne_data) {
    String valeur = "";
    
    // Each key is parsed and its field rewritten from the parsed value; Tex stays in °C here, the
    // unit of its text field.
    tau = Util.lit_d(Util.extr_value(ligne_data, "tau_value"));
    tau_value .setText(Util.aff_d(tau));
    U0 = Util.lit_d(Util.extr_value(ligne_data, "U0_value"));
    U0_value .setText(Util.aff_d(U0));
    U1 = Util.lit_d(Util.extr_value(ligne_data, "U1_value"));
    U1_value .setText(Util.aff_d(U1));
    P = Util.lit_d(Util.extr_value(ligne_data, "P_value"));
    P_value .setText(Util.aff_d(P));
    Sc = Util.lit_d(Util.extr_value(ligne_data, "Sc_value"));
    Sc_value .setText(Util.aff_d(Sc));
    Sa = Util.lit_d(Util.extr_value(ligne_data, "Sa_value"));
    Sa_value .setText(Util.aff_d(Sa));
    Tex = Util.lit_d(Util.extr_value(ligne_data, "Tex_value"));
    Tex_value .setText(Util.aff_d(Tex));
    // The efficiency is copied as raw text rather than parsed, since calculateProcess only writes
    // it.
    eff_value.setText(Util.extr_value(ligne_data, "eff_value"));
    // Mode flags are optional, and an absent key leaves the current selection. Because both
    // buttons share a group, reading calcSc after calcT lets a stored true for calcSc take the
    // selection.
    valeur = Util.extr_value(ligne_data, "calcT_value");
    if (valeur!=null)
        calcT     .setSelected(Util.lit_b(valeur));
    valeur = Util.extr_value(ligne_data, "calcSc_value");
    if (valeur!=null)
        calcSc     .setSelected(Util.lit_b(valeur));
    // The reference is optional as well; without it the field keeps its text.
    valeur = Util.extr_value(ligne_data, "compRef");
    if (valeur!=null)
        compRef   .setText(valeur);
    }
  
  public String saveCompParameters() {
    // Writes the field texts, not the parsed doubles, as key=value pairs, each followed by a tab,
    // using the same keys readCompParameters looks for.
    return new StringBuffer("tau_value=").append(tau_value.getText()).append(tab)
              .append("U0_value=").append(U0_value.getText()).append(tab)
              .append("U1_value=").append(U1_value.getText()).append(tab)
              .append("P_value=").append(P_value.getText()).append(tab)
    		  .append("Sc_value=").append(Sc_value.getText()).append(tab)
    		  .append("Sa_value=").append(Sa_value.getText()).append(tab)
              .append("Tex_value=").append(Tex_value.getText()).append(tab)
    		  .append("eff_value=").append(eff_value.getText()).append(tab) 
              .append("calcT_value=").append(Util.aff_b(calcT.isSelected())).append(tab)
              .append("calcSc_value=").append(Util.aff_b(calcSc.isSelected())).append(tab)
    		  .append("compRef=").append(compRef.getText()).append(tab)
              .toString();
    }

  /**
   * donne la "distance" entre Tsubst et la T calculée par bilan
   */
  public double f_dicho(double u, double x, String fonc) {
    // The residual is zero when u equals the inlet internal energy plus gain/flow, with losses
    // taken at the mean of the inlet and trial temperatures. Any other fonc returns 0.
    if (fonc.equals("calcSolar")) {
        double residu = 0;
        // The closed-system balance is on u, so the trial state is found from (u, v) at the inlet
        // volume; P follows.
        Tpoint = lecorps.inv_uv_T(u, Vamont);
        // Pressure and quality are read from lecorps and the substance only after the inversion
        // has set the trial state, so this order is needed.
        Ppoint = lecorps.P;
        getSubstProperties(nomCorps);
        Xpoint = Xsubst;
        // Gain over Sc with losses at the mean of inlet and trial temperatures. Above the outdoor
        // temperature a higher u raises Tpoint and the losses, so the residual rises with u, which
        // lets the bisection bracket close.
        double Qex = (tau * P - (U0 + U1 * (((Tamont + Tpoint) / 2.) - Tex)) * 
        		((Tamont + Tpoint) / 2. - Tex))*Sc/1000.;
        residu  = u - Qex / flow - Uamont;
        // Prints a trace line to standard output on every bisection step.
        System.out.println("T : "+Tpoint+"  Qex : "+Qex+" Hsubst : "+u+"  residu : "+residu);
        return residu;
    }
    else return 0;
    }
}
