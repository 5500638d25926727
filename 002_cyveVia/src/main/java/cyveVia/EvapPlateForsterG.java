package cyveVia;

import java.util.Vector;

/**
 * Plate evaporator configuration using the Forster Geist correlation in two-phase flow.
 */
public class EvapPlateForsterG extends FlowConfig
{
	public EvapPlateForsterG() {}
	
	public String getCode() { return "Forster Geist"; }
	public String getClassDescription() {  return "Forster Geist correlation"; }
	
	public EvapPlateForsterG(TechnoExch te)
	{
		super(te);
		NuCorrel = "evap boiling";
	}
  
	public double calcNu(double P)
  {
    if (te.diph)
    {
      double xinit = te.amont.X;
      double Tsat = te.corps.lecorps.getSatTemperature(P, 0.0);
      double Psat = te.corps.lecorps.getSatPressure(Tsat, 0.0);
      te.corps.lecorps.CalcPropCorps( Tsat-0.1, Psat, 0.0);
      te.corps.getSubstProperties();
      double Vl = te.corps.V;
      Tsat = te.corps.lecorps.getSatTemperature(P,1.0);
      Psat = te.corps.lecorps.getSatPressure(Tsat,1.0);
      te.corps.lecorps.CalcPropCorps( Tsat+0.1, Psat, 1.0);
      te.corps.getSubstProperties();
      double Vv = te.corps.V;
      double fact = Vv / Vl;
      if( te.corps.lecorps.isMixture)
        Nu = calcNu(te.aval.X, te.amont.corps.X, fact);
      else
        Nu = calcNu(te.aval.X, te.amont.X, fact);
      calcMeanDensity(Vl, Vv, te.aval.X, te.amont.X);
    }
    else
      Nu = calcNuTube();
	  return Nu;
  }
  
	/**
	 * Requires te.tHx; its P_fl is the pressure for every property call here.
	 */
	private double calcNu(double xs,double xe, double fact)
	{
    double P_calc= te.tHx.P_fl;
   double T = te.corps.lecorps.getSatTemperature(P_calc, 0.0);
     T += 0.1;
    te.corps.getSubstProperties();
    te.corps.lecorps.CalcPropCorps(T+0.1, P_calc, 0.0);
    Vector vProp = te.corps.lecorps.getSubstProperties();
    Double f;
     f = (Double) vProp.elementAt(3);
    double v = f.doubleValue();
    double ro_v = 1 / v;
     f = (Double) vProp.elementAt(5);
    double hv = f.doubleValue();
   te.initLambdaMu(T, P_calc, 1.0);
    double mu_v = te.mu;
    te.getRe();
   T = te.corps.lecorps.getSatTemperature(P_calc, 0.0);
     T -= 0.1;
    te.corps.lecorps.CalcPropCorps( T-0.1, P_calc, 0.0);
    vProp = te.corps.lecorps.getSubstProperties();
    f = (Double) vProp.elementAt(3);
    v = f.doubleValue();
    double ro_l = 1 / v;
    te.corps.getSubstProperties();
   f = (Double) vProp.elementAt(5);
   double hl = f.doubleValue();
    te.corps.lecorps.CalcPropCorps( T, P_calc, 0.0);
    vProp = te.corps.lecorps.getSubstProperties();
   f = (Double) vProp.elementAt(5);
   // The enthalpy rise over 0.1 times 10 gives a slope per degree: a rise of 0.42 gives Cpl = 4.2.
   double Cpl = (f.doubleValue() - hl)*10;
    double Lv = ( hv - hl)* 1000;
    double Bo;
    // Before any flux is known Bo falls back to Dh / (4 L); later Bo = qlv / (G Lv), so q_wall
    // below recovers qlv.
    if( te.tHx.firstIteration) Bo = Util.lit_d( te.Dh_value.getText())/4/Util.lit_d(te.L_value.getText());
    else Bo = te.tHx.qlv / te.getFlow()* Util.lit_d(te.Ac_value.getText())/ Lv;
     te.initLambdaMu(T, P_calc, 0.0);
   double mu_l = te.mu;
    double Fact = 0.0;
    // For mixtures te.amont.X is overwritten and stays changed after return.
    if( te.corps.lecorps.isMixture) te.amont.X = te.amont.corps.X;
    double Nut_lo = C1 * Math.pow(te.getRe(), a_Re)
    * (1 - te.amont.X) * Math.pow(te.getPr(), b_Pr) ;
    double G = te.getFlow() / Util.lit_d(te.Ac_value.getText());
    double q_wall = Bo * G * Lv;
    double h_pb = 0.625 * (Math.pow( P_calc*100000, 0.14) + 8.95e-14
    * P_calc*100000 * P_calc*100000) * Math.pow( q_wall, 0.7);
    System.out.println("\tq_wall\t"+ q_wall +"\tG\t" + G);
    System.out.println("Bo\t"+ Bo+"\tro_l\t"+ ro_l +"\tro_v\t" +ro_v + 
        "\th_pb"+ "\t" + h_pb + "\tPr\t"+ te.getPr());
   double NUT_FG =0.0;
   double Nu_db = C1 * Math.pow( te.getRe(), a_Re)     * Math.pow(te.getPr(), b_Pr) ;
    
     // local heat transfer coefficient averaged over the quality range
     for (int i = 1; i < 100; i++)
  {
    double x = (double) i / 100;
    Nut_lo = (1 - x) * Nu_db ;
    double h_lo = Nut_lo / Util.lit_d( te.Dh_value.getText())*te.lambda ;
    double h_FG = 462.96296296296293 * Math.pow(q_wall / 1000, 0.65) * Math.pow(P_calc, 0.23) ;
    
    // Slip (ro_l/ro_v)^(1/3): a density ratio of 27 gives S = 3, and x = 0.5 then gives a void
    // fraction of 0.9.
    double S_gl = Math.pow( (ro_l / ro_v), 1. / 3);
    double voidFract = x / (x + ( 1 - x)* ro_v / ro_l * S_gl);
    double criticalVoidFract = 0.98 ;
    double Y = ( voidFract - criticalVoidFract) / (1.0 - criticalVoidFract);
    double B = (voidFract - 0.15) / 0.35;
    // B ramps from 0 at void fraction 0.15 to 1 at 0.5; h_3 replaces h_FG only from 0.98 up, where
    // Y runs from 0 to 1. The 99 samples are averaged.
    if ( B < 0.0) B = 0.0;if ( B > 1.0) B = 1.0;
    double h_col = 0.023 * Math.pow(te.getRe(), a_Re)     * Math.pow(te.getPr(), 1. / 3) ;
   double h_4 = B * h_FG + (1 - B)* Nu_db / Util.lit_d( te.Dh_value.getText())*te.lambda;
    
   double h_3 = Y * h_col + (1 - Y)* h_4;
    double h_par = 0.0;
    if ( voidFract < 0.98)h_par = h_FG; else h_par = h_3;
    NUT_FG += h_par* Util.lit_d( te.Dh_value.getText())/ te.lambda/99.;
  
  
  }
    System.out.println("Forster Geist NUT"+"\t"+ NUT_FG);
    
    return NUT_FG;
	}
  
  
  public double calcDP() {
    return calcDPdiff();
  }

  /**
   * Blasius above 5000, 64 / Re up to 3000, and between them a linear ramp from 0 to the Blasius
   * value at 5000, e.g. 0.0187 at Re = 4000. Re of exactly 3000 or 5000 takes 64 / Re.
   */
  public double getFrictionFactor(double Re )
  {
    if( Re > 5000) return 0.314 * Math.pow( Re, -0.25);
    if( Re < 5000 && Re > 3000)
      return 0. * (5000 - Re) / 2000 + (0.314 / Math.pow( 5000, 0.25) )* (Re - 3000) / 2000;
    return 64 / Re;
  }
  
   public double getPressFactor() { return Util.lit_d(te.display_value.getText()); }
  public void setPressFactor( double fact) 
  {
    te.display_value.setText(Util.aff_d( fact));
  }
  
  public void readCaract( String ligne_data)
  {
    super.readCaract(ligne_data);
    String valeur = Util.extr_value2( ligne_data, "pressure_factor"); if( valeur != null) 
    { double value = Util.lit_d( valeur); 
    te.display_value.setText( valeur); }
    
    // A stored flux density clears firstIteration, so Bo then comes from qlv.
    valeur = Util.extr_value2( ligne_data, "flux density"); if( valeur != null) 
    { double value = Util.lit_d( valeur); 
      te.tHx.qlv = value;
      te.tHx.firstIteration=false;
    }
    
    valeur = Util.extr_value2( ligne_data, "eco flux density"); if( valeur != null) 
    { double value = Util.lit_d( valeur); 
      te.tHx.ql = value;
    }
  }

  public String saveCaract()
  {
    String h=super.saveCaract();
    
    h += "pressure_factor=" + te.display_value.getText() + ":";
    h += "flux density=" + Util.aff_d( te.tHx.qlv) + ":";
    h += "eco flux density=" + Util.aff_d( te.tHx.ql);

    return h;
  }
}
