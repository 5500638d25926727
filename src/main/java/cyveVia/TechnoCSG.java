/*
 * Specializes a steam generator exchanger into an evaporator model with its own zone areas, a
 * piecewise friction factor and its own heat-transfer correlations. calcNuUlf marches along the
 * exchanger in 99 equal steps, estimating a wall temperature from both sides' single-phase
 * coefficients. Where the wall exceeds saturation by more than an averaged onset-of-boiling
 * superheat, it adds a boiling term scaled by an exponent read from A_value, and it returns the
 * step-averaged Nusselt number. getUv and calcNusseltUv compute vapour-zone coefficients with a
 * Colburn correlation and update the labels. Extra parameters, including that exponent as p_dbExp,
 * are saved and read as tab-prefixed key=value text.
 */
package cyveVia;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rg.thopt.Projet;

/**
 * CSG evaporator
 */
public class TechnoCSG extends TechnoSteamGenerator {
	
public TechnoCSG() {
}

/**
 * Builds on the parent exchanger, then makes the working substance from the amontCold point and
 * overrides the zone areas.
 */
public TechnoCSG(Projet proj, String hXname, PointThopt amontHot, PointThopt avalHot, PointThopt amontCold, PointThopt avalCold) {
    super(proj, hXname, amontHot, avalHot, amontCold, avalCold); 
    corps = new CorpsThopt(proj, amontCold.nomCorps, amontCold.lecorps);  
	// modifs
	Al = 300; Alv = 2100; Av = 400; A = Al+Alv+Av;
	// modif etiquette
	JLabel6.setText("q_pb exp.");
    type = getType();
}

public TechnoCSG(Projet proj, String hXname) {
    super(proj, hXname);
    // The substance comes from techf's inlet point; corps is also named in calcNusseltUv's error
    // message.
    corps = new CorpsThopt(proj, techf.amont.nomCorps, techf.amont.lecorps);  
  }

public String getClassDescription() {
  return "CSG evaporator class\n\nauthor : A. Martin  december 2020\n\nRef : archive ";
  }

public String getType() { return "CSG evaporator"; }

public String getCompType() { return "CSG evaporator"; }

public String getClassName() { return "TechnoCSG"; }

/**
 * Blasius from Re 5000 (Re 10000 gives 0.0314), laminar 64/Re at or below 3000, and in between
 * linear from the laminar value at 3000 to the Blasius value at 5000.
 */
public double getFrictionFactor(double Re) {
        // calcul coeff de frottements
        if (Re >= 5000)
          return 0.314 * Math.pow(Re,-0.25);
        else if(Re < 5000 && Re>3000) {
          // Both ends match the outer branches, so the curve is continuous. At Re 4000:
          // 64/3000*0.5 + 0.314/5000^0.25*0.5 ≈ 0.0107 + 0.0187 = 0.0293.
          return 64. / 3000. * (5000 - Re) / 2000. + 0.314 / Math.pow(5000,0.25) * (Re - 3000) / 2000.;
          }
        else {
              // Re = 0 yields Infinity rather than an exception, since this is double division.
              return 64. / Re;
        }
    }

/**
 * P feeds the h_FG and onset correlations. Fields Tcl, Tcs, Tfl, Tfe, Psat, ql, Lf and both sides'
 * states must be set before the call.
 */
public double calcNuUlf(double P){ 
    double Tc=0.;
    double Tf=0.;
    double Tsat=Tfl;
	double NUT_f=0.;
	// h starts at 10000 and afterwards holds the techf-side coefficient from the previous step,
	// which sets the wall temperature of the next step.
	double h=10000.;
	double h_f=0.;  //mem coeff echange
	double h_c=0.;  //mem coeff echange
	double delta=0.;
	double twall=0.;
	double x;
	// Boiling coefficient scale: with ql = 1000 and P = 1 both powers are 1, giving 462.96.
	double h_FG = 462.96296296296293 * Math.pow(this.ql/1000., 0.65) * Math.pow(P, +0.23);
	double dTsat = 2.16*Math.pow(this.ql/1000., 0.35) * Math.pow(P, -0.23);
	
	boolean firstEntry = true;
	int entryIndex = -1;
	double Nb = 99.;
	double h_db;
	double Rt;
	double Twall;
	double fp;
	double exp2;
	double dTonb_b;
	double dTonb_jl;
	double dTonb_k;
	double dTonb_th;
	double fact2;
	double hL;
	double dTonb = 0.;
	double x_onb;
	double x2;
	double R;
	double q_pb = 0;
	int count = 0;
	
    // x runs from 0.99 down to 0.0101 in steps of 1/99. x = 0 would be Tcl and Tfl and x = 1 Tcs
    // and Tfe; the 99 steps, each weighted 1/99, make the sums below means.
    for(int i=99;i>0;i--){ // pas de 1% de x entre Tcs et Tcl et Tfe et Tfl
          x=i/Nb;
          Tc=Tcl - (Tcl-Tcs)*x;
          Tf=Tfl - (Tfl-Tfe)*x;
          techf.initLambdaMu(Tf,P_fe,0);
          // techf-side single-phase coefficient Nu*lambda/Dh from its correlation constants, with
          // properties taken at this step's temperature.
          h_db=techf.fc.C1*Math.pow(techf.getRe(),techf.fc.a_Re)*Math.pow(techf.getPr(),techf.fc.b_Pr)
        		  /Util.lit_d(techf.Dh_value.getText())*techf.lambda;
          techc.initLambdaMu(Tc,Pc_inlet,0);
          h_c=techc.fc.C1*Math.pow(techc.getRe(),techc.fc.a_Re)*Math.pow(techc.getPr(),techc.fc.b_Pr)
        		  /Util.lit_d(techc.Dh_value.getText())*techc.lambda;
          // Series resistance, with the eLambda field text added directly as the wall term.
          Rt = (1/h) + Util.lit_d(techf.tHx.eLambda_value.getText())+ (1/h_c);
          // Equivalent to Tf + ((1/h)/Rt)(Tc - Tf), so the wall sits above Tf by the share of the
          // total resistance carried by the techf film.
          Twall = (Tc/h) / Rt + (1-(1/h)/Rt) * Tf;
          twall = Twall-273.15;
  
            fp=Math.pow(Psat,1.156); // selon Forster&Greif relation of Rohenow P en bar
            exp2=Math.pow(Psat,0.0234)/2.16;
            dTonb_b=0.5555555555555556*Math.pow(9.23*this.ql/10000./fp,exp2); //(Rohsenow)
            dTonb_jl=22.65*Math.pow(this.ql/1.e6,0.25)*Math.exp(-P/62.);
            hL=h_db;
            fact2=1. + techf.lambda * Lf * 1000. * (Tsat - Tf) /2./techf.sigma/Tsat/(1./techf.ro_g - 1./techf.ro_l) /hL;
            fact2=Math.pow(fact2,0.5);
            dTonb_k=4. * techf.sigma * Tsat * (1./techf.ro_g - 1./techf.ro_l) * hL / techf.lambda / Lf/1000. * (1. + fact2);
            dTonb_th=25.*Math.pow(this.ql/1.e6,0.5)*Math.exp(-P/87.);
            dTonb = dTonb_b;
            if (dTonb_jl > dTonb) dTonb = dTonb_jl;
            if (dTonb_k > dTonb) dTonb = dTonb_k;
            if (dTonb_th > dTonb) dTonb = dTonb_th;
            dTonb = (dTonb_b+dTonb_jl+dTonb_k+dTonb_th)/4.;   // moyenne des quatre corrélations

            // A positive margin means the wall exceeds saturation by more than the onset
            // superheat, so this step adds boiling.
            delta = Twall - Tsat - dTonb; // sur point chaud évaporateur
            if (delta>0.){
                      count++;
                      // entryIndex records the first step of the current boiling run; the else
                      // branch resets firstEntry, so a later run gets a new onset point.
                      if (firstEntry) { entryIndex=i;}
                      firstEntry=false;
                      x_onb=entryIndex/Nb;
                      // x2 is 0 at the onset step and grows as x falls; for example, onset at i =
                      // 80 and a current i = 40 give 1 - 40/80 = 0.5.
                      x2=1-(x)/(x_onb);
                    R=(Twall- Tsat)/(Twall-Tf);
                    // The boiling term is scaled by R, the wall's superheat share of its drop to
                    // Tf, and by x2 raised to the A_value exponent.
                    h = h_db  + h_FG * R *Math.pow(x2, Util.lit_d(A_value.getText())); //A_value==p_dbExp)
                    q_pb += h/Nb * (Twall-Tsat);
                    // Each step adds 1/99 of its Nusselt number, so NUT_f is the mean over the 99
                    // steps and is the value returned.
                    NUT_f += h * Util.lit_d(techf.Dh_value.getText()) /(techf.lambda) / Nb;
                    h_f+=h/Nb;
            }
            else{
                    h=h_db;
                    firstEntry = true;
                    NUT_f += h_db * Util.lit_d(techf.Dh_value.getText())/techf.lambda / Nb;
                    h_f+=h/Nb;
            }
    } // fin for
    System.out.println("Tsat "+Tsat+"  dTonb "+dTonb+"  h_FG "+h_FG+" twall "+twall);
    q_pb/=count;
    return NUT_f;
}

/**
 * Returns 1 unless both techc and techf exist. Otherwise each side is evaluated at the mean of its
 * two vapour-zone temperatures, and get_U combines them.
 */
public double getUv(double xc,double xf) {//methodes abstraites
    double u=1;
    if (techc!=null && techf!=null) {
        calcNusseltUv((Tc_inlet+Tcv)/2.,Pc_inlet,xc,mCpcv/mc,false, techc);
        calcNusseltUv((Tfs+Tfv)/2,P_fv,xf,mCpfv/mf,false, techf);
        u=get_U();
        //techc.Re,techf.Re,hc,hf définis dans la classe mère TechnoExch
        hvc=Util.aff_d(hc,2); hvf=Util.aff_d(hf,2);
        // The labels show each side's coefficient together with its Reynolds number.
        JLabhvc.setText(resIntTh_fr.getString("hvc")+" = "+Util.aff_d(hc,2)+" Re = "+Util.aff_d(techc.Re,2));
        JLabhvf.setText(resIntTh_fr.getString("hvf")+" = "+Util.aff_d(hf,2)+" Re = "+Util.aff_d(techf.Re,2));
    }
    return u;
}

/**
 * Properties come first, then G, Pr and Re before Nu, and calcH follows Nu. A zero viscosity or
 * conductivity leaves te's Nu and h untouched and only shows a dialog.
 */
public void calcNusseltUv(double T,double P,double x,double Cp,boolean calcDP,TechnoExch te) {
    te.initLambdaMu(T,P,x);
    if (te.mu*te.lambda!=0) {
      te.calcG();
      te.calcPr(Cp);
      te.calcRe();
      te.Nu=calcNuUv(T,P,x,te);
      te.calcH();
    }
    else {
      String message = "The conductivity or the viscosity is zero for fluid: "+corps.name;
      message += "\nYou should check the corresponding external class";
      JOptionPane.showMessageDialog(new JFrame(), message);
    }
}

/**
* Calcul de nusselt vapeur
* Colburn
*/
public double calcNuUv(double T, double P, double x, TechnoExch te) {
    te.initLambdaMu(T,P,x);// initialisation propriétés entre T1 et T2 (en K) pour Pr
    // Colburn form: Re = 10000 and Pr = 1 give 0.023 * 10000^0.8 ≈ 36.5. x reaches only
    // initLambdaMu.
    double NUT = 0.023 *Math.pow(te.getRe(),0.8) * Math.pow(te.getPr(),1./3.);
// Prints the vapour-side Pr, Re and Nusselt number to standard output on every call.
System.out.println("calcNuTube2 te.Pr vap "+te.getPr()+"  Re "+te.getRe()+"  NUT "+NUT);
    return NUT;
    }


    
    public  String saveSpecificParams() {
      // Each pair is prefixed by a tab; hvc and hvf hold the text formatted in getUv, and p_dbExp
      // stores the A_value exponent used in calcNuUlf.
      return new StringBuffer()
                     .append("\tAl=").append(Util.aff_d(Al))
                     .append("\tAlv=").append(Util.aff_d(Alv))
                     .append("\tAv=").append(Util.aff_d(Av))
                     .append("\thvc=").append(hvc)
                     .append("\thlvc=").append(hlvc)
                     .append("\thlc=").append(hlc)
                     .append("\thvf=").append(hvf)
                     .append("\thlvf=").append(hlvf)
                     .append("\thlf=").append(hlf)
                     .append("\tp_dbExp=").append(A_value.getText())
                        .toString();
      }

    public void  readSpecificParams(String ligne_data) {
      String value;
      // Only Al, Alv, Av and p_dbExp are read back; any missing key keeps its current value.
      value = Util.extr_value2(ligne_data,"Al");
      if (value!=null) Al = Util.lit_d(value);
      value = Util.extr_value2(ligne_data,"Alv");
      if (value!=null) Alv = Util.lit_d(value);
      value = Util.extr_value2(ligne_data,"Av");
      if (value!=null) Av = Util.lit_d(value);
        value = Util.extr_value2(ligne_data,"p_dbExp");
      if (value!=null) A_value.setText(value);
      }
}
