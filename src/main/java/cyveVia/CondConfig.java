/*
 * Configures a flow element for condensation. The constructor adds a pressure-factor field to the
 * shared TechnoExch panel. calcNu, calcDP and the two pressure-drop variants read fluid properties
 * through te.corps and write derived values back onto te. For two-phase flow, calcNu averages a
 * quality-dependent factor, then looks up saturated liquid and vapour specific volumes for the
 * mean density. The pressure-drop variants split losses into liquid, two-phase and vapour shares,
 * weighted by the area fractions held in te.tHx or te.tTc.
 */
package cyveVia;

import java.util.Vector;

public class CondConfig extends FlowConfig 
{
  
  public CondConfig () {}
  
	/**
	 * The field starts at "1". getPressFactor parses this text on every call.
	 */
	public CondConfig( TechnoExch te)
	{
		super(te);
		NuCorrel = "Shah";
		te.JPanel1.add( te.display_value);
		te.JPanel1.add( te.displayLabel);

		te.displayLabel.setText( "pressure factor");
		te.display_value.setText( "1");
	}
  
  public String getCode() { return "cond"; }
  public String getClassDescription() { return "Shah correlation for condensation inside pipes"; }
  
	public double calcNu(double P)
	{
    if (te.diph)
    {
      // fact is the operating pressure over te.corps.PC. It enters the quality loop as fact^-0.38,
      // so a higher ratio lowers the vapour term.
      double fact = P / te.corps.PC;
      Nu = calcNu(te.aval.X, te.amont.X, fact);
      // The result is scaled by a term that falls with the square of te.getG() and tends to
      // 0.78738 as G grows.
      Nu *= (0.78738 + 6187.89 / te.getG() / te.getG());
      double Tsat = te.corps.lecorps.getSatTemperature(P,0.0);
     // P is overwritten with the saturation pressure at Tsat, and the vapour lookup below starts
     // from this value.
     P = te.corps.lecorps.getSatPressure(Tsat,0.0);
      te.corps.lecorps.CalcPropCorps( Tsat, P, 0.0);
      te.corps.getSubstProperties();
      // te.corps.V is shared state, so the liquid volume must be copied before the vapour lookup
      // overwrites it.
      double Vl = te.corps.V;
      Tsat = te.corps.lecorps.getSatTemperature(P,1.0);
      P = te.corps.lecorps.getSatPressure(Tsat,1.0);
      te.corps.lecorps.CalcPropCorps( Tsat, P, 1.0);
      te.corps.getSubstProperties();
      double Vv = te.corps.V;
      // Mean density here spans qualities 1 to 0, not the inlet and outlet qualities.
      calcMeanDensity(Vl, Vv, 1.0, 0.0);
    }
    else
      Nu = calcNuTube();
    return Nu;
	}
  
	private double calcNuFromIntegrals(double xs,double xe, double fact)
	{
		double x = xs;
    te.initLambdaMu(te.aval.T, te.aval.P, 0.0);
    te.initLambdaMu(te.aval.T, te.aval.P, 0.0);
    te.calcRe();
    double Re2 = te.G / te.mu * Util.lit_d(te.Dh_value.getText());
    double F1 = 0.5555556 * Math.pow(1. - x, 1.8) / (1. - x);
    double F2 = 3.8 * (0.2532 - (-0.0155 * x * x * x + 0.1669 * x * x + 0.1083 * x - 0.0065) ) / (1. - x);
		return C1 * Math.pow(Re2, a_Re) * Math.pow(te.getPr(), b_Pr) * (F1 + F2 * Math.pow(fact, 0.38));
	}
  private double calcNu(double xs,double xe, double fact)
	{
		double x = xs;
    double F1 = 0.5555556 * Math.pow(1. - x, 1.8) / (1. - x);
    double F2 = 3.8 * (0.2532 - (-0.0155 * x * x * x + 0.1669 * x * x + 0.1083 * x - 0.0065) ) / (1. - x);
    te.initLambdaMu(te.aval.T, te.aval.P, 0.0);
    // F0 is a closed form at the single quality xs and is only printed for comparison.
    double F0 = F1 + F2 / Math.pow(fact, 0.38);
    te.initLambdaMu(te.aval.T, te.aval.P, 0.0);
    te.calcRe();
    // Re2 uses the viscosity set at quality 0 and the hydraulic diameter parsed from the Dh field.
    double Re2 = te.G / te.mu * Util.lit_d(te.Dh_value.getText());
    te.initLambdaMu(te.aval.T, te.aval.P, 0.0);
    // mean of the Shah factor over the quality range 0..1
    F1 = 0.0;
    for (int i = 0; i < 100; i++)
    {
      x = (double) i / 100;
      // Samples run x = 0 to 0.99, so 1-x stays positive. With fact = 1 at x = 0.5: 0.5^0.8 ≈
      // 0.574, plus 3.8·0.574 ≈ 2.18, giving about 2.76.
      F2 = Math.pow(1 - x, 0.8) + 3.8 * Math.pow(x, 0.76) * Math.pow(1 - x, 0.04) / Math.pow(fact, 0.38);
      F1 += F2 / 100;
    }
		double Nu = F1 * C1 * Math.pow(Re2, a_Re) * Math.pow(te.getPr(), b_Pr);
    System.out.println("F0 " + F0 + " F1 : " + F1 +" Pr : " + te.getPr() + " fact " + fact);
		return Nu;
	}

  /**
   * Sets te's transport properties for saturated vapour at upstream conditions before delegating
   * to calcDPdiff.
   */
  public double calcDP()
  {
    te.initLambdaMu(te.amont.T, te.amont.P, 1.0);
    return calcDPdiff();
  }
  
  public double calcDPdiffDx()
  {
   // The liquid-only loss uses the specific volume 0.1 below saturation. Element 3 of the property
   // vector holds that volume.
   double Tsat = te.corps.lecorps.getSatTemperature(te.aval.P, 0.0);
   Tsat -= 0.1;
    te.corps.lecorps.CalcPropCorps(Tsat, te.aval.P, 0.0);
    Vector vProp = te.corps.lecorps.getSubstProperties();
    Double f = (Double) vProp.elementAt(3);
    double v = f.doubleValue();
    double dPl = calcDP(v);
   double z = 1. + Math.abs(te.aval.X - te.amont.X) * (te.ro_l / te.ro_g - 1.);
   double y = 1. + Math.abs(te.aval.X - te.amont.X) * (te.mu_l / te.mu_g - 1.);
   // Example: with a quality change of 0.5, ro_l/ro_g = 21 and mu_l/mu_g = 11, the multiplier is
   // 11·6^-0.2 ≈ 11·0.699 ≈ 7.7.
   y = Math.pow(y, -0.2);
   double dPlv = z * y * dPl;
   double dPv = calcDP(te.amont.V);
   // dPl is reassigned to the downstream loss only after dPlv has used the below-saturation value.
   dPl = calcDP(te.aval.V);
   
    double dP=0.;
   // When both te.tHx and te.tTc are set, the tTc weighting replaces the tHx one. When neither is
   // set, 0 is returned.
   if (te.tHx != null) 
      dP = te.tHx.Al / te.tHx.A * dPl + te.tHx.Alv / te.tHx.A * dPlv
        + te.tHx.Av / te.tHx.A *dPv;
   if (te.tTc != null) 
      dP = te.tTc.Al / te.tTc.A * dPl + te.tTc.Alv / te.tTc.A * dPlv
        + te.tTc.Av / te.tTc.A * dPv;

    return dP;
  }

  /**
   * Gets ro_g and mu_v just above saturation, and ro_l and mu_l below it. It then averages a
   * friction ratio over quality and divides by getFrictionFactor() to get F. F scales the liquid
   * loss into the two-phase share.
   */
  public double calcDPdiffMeanHEM()
  {
    super.calcDPdiff(); 
    double Tsat = te.corps.lecorps.getSatTemperature(te.aval.P, 0.0);
    te.corps.lecorps.CalcPropCorps(Tsat-0.1, te.aval.P, 0.0);
    Vector vProp = te.corps.lecorps.getSubstProperties();
    Double f = (Double) vProp.elementAt(3);
    double v = f.doubleValue();
   double dPl = calcDP(v);
    te.corps.lecorps.CalcPropCorps(Tsat+0.1, te.aval.P, 0.0);
    vProp = te.corps.lecorps.getSubstProperties();
    f = (Double) vProp.elementAt(3);
    v = f.doubleValue();
    double ro_g = 1 / v; 
    te.ro_g = ro_g;
    te.getRe();
   f = (Double) vProp.elementAt(5);
   f.doubleValue();
    te.initLambdaMu(Tsat+0.1, te.aval.P, 1.0);
   double mu_v = te.mu;
   // The liquid side ends up 0.2 below saturation: Tsat is lowered by 0.1 here and again by 0.1 in
   // the lookup.
   Tsat = te.corps.lecorps.getSatTemperature(te.aval.P, 0.0)-0.1;
   te.corps.lecorps.CalcPropCorps(Tsat-0.1, te.aval.P, 0.0);
   vProp = te.corps.lecorps.getSubstProperties();
   f = (Double) vProp.elementAt(3);
    v = f.doubleValue();
    double ro_l = 1 / v;
    te.initLambdaMu(Tsat-0.1, te.aval.P, 0.0);
    double mu_l = te.mu;
       double phi2 = 0.0;
       double F;
    // two-phase multiplier averaged over the quality range 0..1
    for (int i = 0; i < 100; i++)
    {
      double x = (double) i / 100;
        
       double z = 1. + x * (ro_l / ro_g - 1.);
       double y = 1. + x * (mu_l / mu_v - 1.);
       y = Math.pow(y, -0.2);
         // Each sample weights a 0.184·Re^-0.2 power-law friction, taken at the liquid share of
         // the Reynolds number, by z·y.
         phi2 += z * y * 0.184 * Math.pow(te.getRe() * (1 - x), -0.2) / 100;
    }
       F = phi2 / getFrictionFactor();
    System.out.println("modèle HEM de Herer & Gallori"+ "\t\tF\t" +F);
    
    double dPlv = F * dPl;
    double dPv = calcDP(te.amont.V);
    dPl = calcDP(te.aval.V);
    double dP=0.;
   if (te.tHx != null) 
      dP = te.tHx.Al / te.tHx.A * dPl + te.tHx.Alv / te.tHx.A * dPlv
        + te.tHx.Av / te.tHx.A *dPv;
   if (te.tTc != null) 
      dP = te.tTc.Al / te.tTc.A * dPl + te.tTc.Alv / te.tTc.A * dPlv
        + te.tTc.Av / te.tTc.A * dPv;
    return dP;  
  }
  
  public double getPressFactor() { return Util.lit_d(te.display_value.getText()); }
  public void setPressFactor( double fact) 
  {
    te.display_value.setText(Util.aff_d( fact));
  }
  
  public void readCaract( String ligne_data)
  {
    super.readCaract(ligne_data);
    // Only a present pressure_factor key replaces the field, and the raw string is stored rather
    // than the parsed value.
    String valeur = Util.extr_value2( ligne_data, "pressure_factor"); if( valeur != null) 
    { double value = Util.lit_d( valeur); 
    te.display_value.setText( valeur); }
  }
  
  public String saveCaract()
  {
    String h=super.saveCaract();
    
    // Written as key=value with a ':' terminator, the same key readCaract extracts.
    h = h + "pressure_factor=" + te.display_value.getText() + ":";
    
    return h;
  }
}
