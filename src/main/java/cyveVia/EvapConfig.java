/*
 * Configures a flow element for evaporation, with the same panel field and pressure_factor
 * persistence as the condensation case. For two-phase flow, calcNu looks up liquid and vapour
 * specific volumes just below and above saturation. It passes their ratio Vv/Vl as fact to a
 * private calcNu, which averages a local enhanced Nusselt number over the quality span. It then
 * records mean density between the outlet and inlet qualities. Single-phase flow uses calcNuTube,
 * and calcDP delegates to calcDPdiff.
 */
package cyveVia;

import java.util.Vector;

public class EvapConfig extends FlowConfig 
{
	public EvapConfig() {}

	public EvapConfig( TechnoExch te)
	{
		super(te);
		NuCorrel = "Gungor Winterton";
		
		te.JPanel1.add( te.display_value);
		te.JPanel1.add( te.displayLabel);

		te.displayLabel.setText( "pressure factor");
		te.display_value.setText( "1");
	}
  
  public String getCode() { return "evap"; }
  public String getClassDescription() { return "Gungor Winterton correlation for evaporation inside tubes and annuli"; }
  
	public double calcNu(double P)
  {
    if (te.diph)
    {
      double Tsat = te.corps.lecorps.getSatTemperature(P,0.0);
      double Psat = te.corps.lecorps.getSatPressure(Tsat,0.0);
      te.corps.lecorps.CalcPropCorps( Tsat-0.1, Psat, 0.0);
      te.corps.getSubstProperties();
      double Vl = te.corps.V;
      Tsat = te.corps.lecorps.getSatTemperature(P,1.0);
      Psat = te.corps.lecorps.getSatPressure(Tsat,1.0);
      te.corps.lecorps.CalcPropCorps( Tsat+0.1, Psat, 1.0);
      te.corps.getSubstProperties();
      double Vv = te.corps.V;
      // fact here is a volume ratio, unlike the pressure ratio in condensation. Inside calcNu it
      // enters only the printed NUT; the returned loop uses ro_l/ro_g instead.
      double fact = Vv / Vl;
      // Outlet quality is passed as xs and inlet quality as xe.
      Nu = calcNu(te.aval.X, te.amont.X, fact);
      calcMeanDensity(Vl, Vv, te.aval.X, te.amont.X);
    }
    else
      Nu = calcNuTube();
    return Nu;
  }

  private double calcNuFromIntegrals(double xs, double xe, double fact)
  {
    double Bo = Util.lit_d(te.Dh_value.getText()) / 4 / Util.lit_d(te.L_value.getText());
    double Fs = -0.0079 * xs * xs * xs * xs - 0.131 * xs * xs * xs + 0.6128 * xs * xs + 0.0651 * xs - 0.0054;
    double Fe = -0.0079 * xe * xe * xe * xe- 0.131 * xe * xe * xe + 0.6128 * xe * xe + 0.0651 * xe - 0.0054;
    double F = 1.12 * (Fs - Fe) / (xs - xe);
    Fs = -5. / 9 * Math.pow(1 - xs, 1.8);
    Fe = -5. / 9 * Math.pow(1 - xe, 1.8);
    double F2 = (Fs - Fe) / (xs - xe);
    double T = te.corps.lecorps.getSatTemperature(te.amont.P, 0.0);
    T -= 0.1;
    te.corps.getSubstProperties();
    te.initLambdaMu(T, te.amont.P, 0.0);
    double Fact = F2 * (1 + 3e3 * Math.pow(Bo, 0.86)) + F * Math.pow(fact, 0.41);
    return C1 * Math.pow(te.getRe() * (1 - te.amont.X), a_Re)
        * Math.pow(te.getPr(), b_Pr) * Fact;
  }
  
  private double calcNu(double xs, double xe, double fact)
  {
    // Bo is Dh/(4L) from the panel fields and enters as 3e3·Bo^0.86.
    double Bo = Util.lit_d(te.Dh_value.getText()) / 4 / Util.lit_d(te.L_value.getText());
    double Fs = -0.0079 * xs * xs * xs * xs - 0.131 * xs * xs * xs + 0.6128 * xs * xs + 0.0651 * xs - 0.0054;
    double Fe = -0.0079 * xe * xe * xe * xe- 0.131 * xe * xe * xe + 0.6128 * xe * xe + 0.0651 * xe - 0.0054;
    // F and F2 are secant slopes over xs - xe. Equal qualities give 0/0, so NaN, which reaches NUT
    // but not the loop result.
    double F = 1.12 * (Fs - Fe) / (xs - xe);
    Fs = -5. / 9 * Math.pow(1 - xs, 1.8);
    Fe = -5. / 9 * Math.pow(1 - xe, 1.8);
    double F2 = (Fs - Fe) / (xs - xe);
    double T = te.corps.lecorps.getSatTemperature(te.amont.P, 0.0);
    T += 0.1;
    te.corps.getSubstProperties();
    te.corps.getSubstProperties();
    // T is already 0.1 above saturation, so the vapour density is read 0.2 above it. Element 3 of
    // the property vector is inverted from specific volume.
    te.corps.lecorps.CalcPropCorps( T+0.1, te.amont.P, 0.0);
    Vector vProp = te.corps.lecorps.getSubstProperties();
    Double f = (Double) vProp.elementAt(3);
    double v = f.doubleValue();
    double ro_g = 1 / v;
    te.ro_g = ro_g;
    te.getRe();
   f = (Double) vProp.elementAt(5);
   f.doubleValue();
    te.initLambdaMu(T, te.amont.P, 1.0);
   double mu_v = te.mu;
   
   T = te.corps.lecorps.getSatTemperature(te.amont.P, 0.0);
   T -= 0.1;
   // Liquid properties are read 0.2 below saturation: 0.1 from T and 0.1 in the call.
   te.corps.lecorps.CalcPropCorps( T-0.1, te.amont.P, 0.0);
   vProp = te.corps.lecorps.getSubstProperties();
   f = (Double) vProp.elementAt(3);
    v = f.doubleValue();
    double ro_l = 1 / v;
    te.initLambdaMu( T-0.1, te.amont.P, 0.0);
    double mu_l = te.mu;
    double Fact = F2 * (1 + 3e3 * Math.pow(Bo, 0.86)) + F * Math.pow(fact, 0.41);
    double NUT = C1 * Math.pow(te.getRe() * (1 - te.amont.X), a_Re)
        * Math.pow(te.getPr(), b_Pr) * Fact;

    // local Gungor Winterton Nusselt number integrated over the quality range
    double NUT_GW = 0.0;
  // The plain mean of n = 99 |xs - xe| samples (at least one) evenly inside [xe, xs]; for xe = 0,
  // xs = 1 these are x = 0.01 ... 0.99. A short or falling quality range still gets a sample.
  int n = Math.max(1, (int) Math.round(99 * Math.abs(xs - xe)));
  for (int i = 1; i <= n; i++)
    { double x = xe + i * (xs - xe) / (n + 1);
          // Nut_lo is the single-phase form at the liquid share of the Reynolds number,
          // te.getRe()·(1-x).
          double Nut_lo = C1 * Math.pow(te.getRe() * (1 - x), a_Re) * Math.pow(te.getPr(), b_Pr) ;
          double h_lo = Nut_lo / Util.lit_d(te.Dh_value.getText()) * te.lambda;
           // Example at x = 0.5 with ro_l/ro_g = 100 and Bo near zero: 1 + 1.12·6.61 ≈ 8.4.
           Fact = 1 + 3e3 * Math.pow(Bo, 0.86)
           + 1.12 * Math.pow ( x / (1-x), 0.75) * Math.pow ( ro_l / ro_g, 0.41);            
         NUT_GW += Nut_lo * ( Fact) / n;
    }
  
   System.out.println("GW moyen NUT"+"\t"+ NUT +"\tNUT_GW"+"\t"+ NUT_GW);
   return NUT_GW;
  }

  /**
   * No properties are reset before calcDPdiff, so it works with whatever state te currently holds.
   */
  public double calcDP()
  {
     return calcDPdiff();    
  }
  

  public double getPressFactor() { return Util.lit_d(te.display_value.getText()); }
  public void setPressFactor( double fact) 
  {
    te.display_value.setText(Util.aff_d( fact));
  }
  
  public void readCaract( String ligne_data)
  {
    super.readCaract(ligne_data);
    // A missing pressure_factor key leaves the field unchanged.
    String valeur = Util.extr_value2( ligne_data, "pressure_factor"); if( valeur != null) 
    { double value = Util.lit_d( valeur); 
    te.display_value.setText( valeur); }

  }
  
  public String saveCaract()
  {
    String h=super.saveCaract();
    
    // The pressure factor is appended as key=value followed by ':', the key readCaract looks for.
    h = h + "pressure_factor=" + te.display_value.getText() + ":";
    

    return h;
  }
}
