package cyveVia;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rg.thopt.Projet;

/**
 * Evaporator sized as up to three zones (vapour, two-phase, liquid); each zone's UA comes from its
 * effectiveness through Util.NUT_epsi, and the total UA is their sum.
 */
public class TechnoCSG_sansDP extends TechnoEvaporator{

    public TechnoCSG_sansDP() {
	super();
    }

    public TechnoCSG_sansDP(Projet proj, String hXname, PointThopt amontHot, PointThopt avalHot, PointThopt amontCold, PointThopt avalCold){
	super(proj, hXname, amontHot, avalHot, amontCold, avalCold);
	corps = new CorpsThopt(proj, amontCold.nomCorps, amontCold.lecorps);	
    }

    public TechnoCSG_sansDP(Projet proj, String hXname){
	super(proj, hXname);
	// techf must already be set by super(proj, hXname), because corps is built from its inlet
	// fluid.
	corps = new CorpsThopt(proj,techf.amont.nomCorps, techf.amont.lecorps);
    }

    public String getClassDescription() {
        return "CSG evaporator class"+"\n"+
	  "\n"+
          "author : A. Dupont  december 2020"+"\n"+
	  "\n"+
          "Ref : archive ";
    }
    public String getType() {
        return "CSG evaporator";  
    }
    public String getCompType() {
        return "CSG evaporator";  
    }
    public String getClassName() {
        return "TechnoCSG";  
    }

    /** Computes supplied characteristics of the hX from amont and aval
     * conditions.
     */
    public void makeDesign(){

	// hot fluid  LECorps -> TelecPro
	// cold lecorps -> TelecPro
	resetHX();
	Pfe = techf.amont.P;
        double Pfs = techf.aval.P;		

	// fluid chaud	
	Tfl = corps.lecorps.getSatTemperature(Pfe, 0.);
	Tfv = corps.lecorps.getSatTemperature(Pfe, 1.);
	// Cpf liquid after entering
	corps.lecorps.CalcPropCorps(Tfl-0.1, Pfe, 0.);	
	corps.getSubstProperties();	
	corps.lecorps.CalcPropCorps(Tfl-0.1, Pfe, 0.);	
	corps.getSubstProperties();	
	double Hl = corps.H;
	corps.lecorps.CalcPropCorps(Tfv+0.1, Pfe, 1.);	
	corps.getSubstProperties();
	double Hv = corps.H;	
	Lf = Hv - Hl;
        mCpflv = mf*Lf;
        corps.lecorps.CalcPropCorps(Tfs+2., Pfs, 1.);	
	corps.getSubstProperties();
	// Enthalpy is taken 2 K above Tfs and divided by 2, giving mf times the mean Cp; with 6 kJ/kg
	// over 2 K and mf = 3, mCpfv = 9.
	mCpfv = mf*(corps.H-techf.aval.H)/2.;
        //Cpf liquid beforing exiting
	corps.lecorps.CalcPropCorps(Tfl-5., Pfe, 1.);	
	corps.getSubstProperties();
	// The two states are 4.9 K apart (Tfl-0.1 and Tfl-5), so 9.8 kJ/kg gives a Cp of 2.
	mCpfl = mf*(Hl - corps.H)/4.9;
				
	//Cp cold
	mCpclv = mCpc;	
	mCpcv = mCpc;	
	mCpcl = mCpc;	

	// check if dried zone exist by checking mass fraction
	//	the cold vapore outlet temperature
	if (techf.amont.corps.X == 0.) {
	    //Computing Tcv and Tcl	
	    Tcv = Tce- mCpfv/mCpc * ( Tfs - Tfv);
	    // mf*Lf is a heat rate, so dividing by mCpc gives a temperature drop; 3000 over 100 lowers
	    // Tcl by 30 K below Tcv.
	    Tcl = Tcv- mCpflv/mCpc;  // Nck
	    Tcs = Tcl - mCpfl/mCpc * ( Tfl - Tfe);
	    DTmin         = Tcl-Tfv;// temperature between Nck->TsatCold hot fluid liquid vaporisation

	    //********Calcul epsi   1.temperature between Nck->TsatCold hot fluid gaz overheating
	    epsiv = (Tfs - Tfv)/(Tce - Tfv);
	    // temperature between Nck->TsatCold hot fluid, liquid evaporation
	    if (epsiv > 0 && epsiv < 1) {
		Rv = mCpfv/mCpc;
		NUTv = Util.NUT_epsi(epsiv,Rv);
		UAv = mCpfv * NUTv;
	    } else {
		UAv = 0.;
	    }
	    //2.temperature between Nck->TsatCold hot fluid liquid vaporisation, gaz heating
	    epsilv = (Tcv - Tcl)/(Tcv - Tfv);
	    if (epsilv > 0  && epsilv < 1  ) {
		// The hot side stays at Tfv here, so R and UA are taken on the cold side.
		Rlv = mCpc/mCpflv;
		NUTlv = Util.NUT_epsi(epsilv,Rlv);
		UAlv = mCpc * NUTlv;
	    } else {
		UAlv = 0.;
	    }
	    //3.temperature between Nck->TsatCold hot fluid liquid heating
	    epsil = (Tfl - Tfe)/(Tcl - Tfe);
	    if (epsil > 0  && epsil < 1 ) {
		Rl = mCpfl/mCpc;
		NUTl = Util.NUT_epsi(epsil,Rl);
		UAl = mCpfl * NUTl;
	    } else {
		UAl = 0.;
	    }

	} else {    // il y a pour le fluide chaud une zone sèche
	    //Computing Tcv   et Tcl   
	    mCpflv = mf*Lf*(1-techf.amont.X);
	    Tcv = Tce- mCpfv/mCpc * ( Tfs - Tfv);
	    Tcs = Tcv- mCpflv/mCpc;
	    double dryTemp = 0.;
	    Tcl = Tcs;
	    DTmin       = Tcs-Tfv;// temperature between Nck->TsatCold hot fluid liquid heating
	    
	    //********Calcul epsi   temperature between Nck->TsatCold hot fluid gaz overheating
	    epsiv = (Tfs - Tfv)/(Tce - Tfv);
	    Rv = mCpfv/mCpc;
	    epsilv = (Tcv - Tcs)/(Tcv - Tfv);
	    Rlv = mCpc/mCpflv;
	    NUTv = Util.NUT_epsi(epsiv,Rv);
	    UAv = mCpfv * NUTv;
	    NUTlv = Util.NUT_epsi(epsilv,Rlv);
	    UAlv = mCpc * NUTlv;
	    UAl=0.;
	}
	if (debug) System.out.println("epsiv "+epsiv+"  epsilv "+epsilv+"  epsil "+epsil);
	if (debug) System.out.println("Rv "+Rv+"  Rlv "+Rlv+"  Rl "+Rl);
	if (debug) System.out.println("NUTv "+NUTv+"  NUTlv "+NUTlv+"  NUTl "+NUTl);
	if (debug) System.out.println("UAv "+UAv+"  UAlv "+UAlv+"  UAl "+UAl);
	if (debug) System.out.println("Tcv "+Tcv+"  Tcl "+Tcl+"  Tfv "+Tfv);
	UA = UAv + UAlv + UAl;
	// Screen responses
        Uv = getUv(techc.amont.X,1. ); 
        Ul = getUl(techc.amont.X,0. );
        Ulv = getUlv(techc.amont.X,0.);
        setupA(true);
        calcPressureDrops(false);
        // UA in kW/K becomes U in W/m²K; UA 50 over A 10 gives 5000.
        U = 1000.*UA/A;
	qlv = mCpc * (Tcv - Tcl)/Alv*1000.; // flux W/m²
	ql = mCpc * (Tcl - Tcs)/Al*1000.; // flux W/m²
	ql = mCpfl * (Tfl - Tfe)/Al*1000.; // flux W/m²
        System.out.println("TechnoEvap mCpc "+mCpc+"  qlv "+qlv+"  mCpflv "+mCpflv+"  mCpfv "+mCpfv);
	firstIteration = false;
    }
    
    /**
     * Computes the U coeff from h and thickness.
     * Only for liquid zone we have computational model
     */

    public double getUl(double xc, double xf) {
        // u stays 1 when either side is null.
        double u=1.;
	if (techc != null && techf != null) {
	    //calcNusselt for subzone C A
	    techc.calcNusselt((Tcl+Tcs)/2.,techc.amont.P,xc, mCpcl/mc,false, false);
	    calcNusselt((Tfl+Tfe)/2., techf.amont.P, xf , mCpfl/mf, false, techf);
	    u = get_U();
	    System.out.println("techc.Pr vap "+techc.getPrCpx()+"  Cpx "+techc.Cpx+"  techc.lambda "+techc.lambda+"  techc.mu "+techc.mu);
	    System.out.println("techf.Pr vap "+techf.getPrCpx()+"  Cpx "+techf.Cpx+"  techf.lambda "+techf.lambda+"  techc.mu "+techc.mu);
	    JLabhlc.setText(resIntTh_fr.getString("hlc")+" = "+Util.aff_d(hc,2)+" Re = "+Util.aff_d(techc.Re,2));
	    JLabhlf.setText(resIntTh_fr.getString("hlf")+" = "+Util.aff_d(hf,2)+" Re = "+Util.aff_d(techf.Re,2));
	}
        return u;
    }

    /**
     * Computes the convective thermal coefficients.
     * Calcule les coefficients 
     */
    public void calcNusselt(double T, double P, double x, double Cp, boolean calcDP, TechnoExch te){
	te.initLambdaMu(T,P,x);
	// A zero product would break the Re, Pr and h calculations; the dialog is shown and te.Nu
	// keeps its old value.
	if(te.mu*te.lambda!=0){   // there is computation bug if viscosity or conductivity == 0   
	    te.calcG();
	    te.calcPr(Cp);
	    te.calcRe();
	    te.Nu = calcNuTube( P);
	    te.calcH();
	}else{
	    String message = "The conductivity or the viscosity is zero for fluid: "+corps.name;
	    message +="\nYou should check the corresponding external class";
	    JOptionPane.showMessageDialog(new JFrame(),message);
	}
    }
    
    /** Calculs de Nusselt pour l'evaporation par blanket pour tube lisse 
     * in qlv an ql the flux is in Watt/m2
     */
    public double calcNuTube(double P)  {
	double NUT_f = 0.;
	double Tc = (Tcl+Tcs)/2.;
	double Tf = (Tfl+Tfe)/2.;
        double Tsat  = Tfl;
	double h_f = 0.;
	double h_c = 0.;
	// h starts at 10000 and changes only in the boiling branch, so each point's wall estimate uses
	// the last blended h.
	double h = 10000.;
	double x;
	System.out.println("Tsat "+Tsat);
	// This samples 99 points, x from 0.99 down to 0.01, along the liquid zone; each adds 1/99 so
	// NUT_f and h_f end as averages.
	for(int i=99; i> 0 ; i--){
	    x = i/100.;
	    Tc = Tcl-(Tcl-Tcs)*x;
	    Tf = Tfl-(Tfl-Tfe)*x;
	    //*****************   Down bulk   
	    techf.initLambdaMu(Tf,techf.amont.P,0.); 
	    double h_db=techf.fc.C1*Math.pow(techf.getRe(),techf.fc.a_Re)*Math.pow(techf.getPr(),techf.fc.b_Pr)/
		Util.lit_d(techf.Dh_value.getText())*techf.lambda;
	    techc.initLambdaMu(Tc,techc.amont.P,0.); 
	    h_c=techc.fc.C1*Math.pow(techc.getRe(),techc.fc.a_Re)*Math.pow(techc.getPr(),techc.fc.b_Pr)/
		Util.lit_d(techc.Dh_value.getText())*techc.lambda;
	    double Twall=(Tc+2.*Tf)/3.;
	    double fact =1./(1.+h_c/h+h_c*Util.lit_d(techf.tHx.eLambda_value.getText()));
	    Twall=Tc-fact*(Tc-Tf);
	    double twall=Twall-273.15;
	    // ql is assigned only after getUl runs in makeDesign, so this reads the flux stored by the
	    // previous design pass.
	    double dTsat = 11.35 * Math.exp(-P*0.1/8.7 * Math.pow(ql/1.e6,0.5));
	    System.out.println("Twall\t"+twall+"\tx\t"+x+"\tTc\t"+Tc+"\tTf\t"+Tf+"\th_db\t"+h_db+"\th\t"+h);
	    if (Twall > Tsat+dTsat ) {
		//calcul correlation Forster Greif
		double h_FG=462.96296296296293*Math.pow(ql/1000.,0.65)*Math.pow(P,0.23);
		// R is 0 at the boiling onset and grows as the wall gets hotter, blending h_db towards
		// h_FG.
		double R = (Twall-Tsat-dTsat)/(Twall-Tf);
		h = h_db*(1.-R)+h_FG*R;
		NUT_f += h*Util.lit_d(techf.Dh_value.getText())/techf.lambda/99.;
		h_f += h/99.;
	    }else 	{
		NUT_f += h_db*Util.lit_d(techf.Dh_value.getText())/techf.lambda/99.;
		h_f += h_db/99.;
	    }
	}
	// This divides by the wall term read from eLambda_value, so a zero entry leaves NUT_f
	// unchanged.
	NUT_f /=(1.+NUT_f*Util.lit_d(techf.tHx.eLambda_value.getText())); // correlation Nusselt exterieur
        return NUT_f;
    }

    /**
     * Computes the U coeff from h and thickness.
     */
    
    public double getUv(double xc, double xf) {
        double u=1.;
	if (techc != null && techf != null) {
	    //calcNusselt for subzone C A
	    calcNusseltUv((Tce+Tcv)/2.,techc.amont.P,xc, mCpcv/mc,false,techc);
	    calcNusseltUv((Tfs+Tfv)/2., techf.amont.P, xf , mCpfv/mf, false, techf);
	    u = get_U();
	    System.out.println("techc.Pr vap "+techc.getPrCpx()+"  Cpx "+techc.Cpx+"  techc.lambda "+techc.lambda+"  techc.mu "+techc.mu);
	    System.out.println("techf.Pr vap "+techf.getPrCpx()+"  Cpx "+techf.Cpx+"  techf.lambda "+techf.lambda+"  techf.mu "+techf.mu);
	    JLabhvc.setText(resIntTh_fr.getString("hvc")+" = "+Util.aff_d(hc,2)+" Re = "+Util.aff_d(techc.Re,2));
	    JLabhvf.setText(resIntTh_fr.getString("hvf")+" = "+Util.aff_d(hf,2)+" Re = "+Util.aff_d(techf.Re,2));
	}
        return u;
    }

     /**
     * Computes the convective thermal coefficients.
     * Calcule les coefficients 
     */
    public void calcNusseltUv(double T, double P, double x, double Cp, boolean calcDP, TechnoExch te){
	te.initLambdaMu(T,P,x);
	if(te.mu*te.lambda!=0){   // there is a computation error if viscosity or conductivity are 0   
	    te.calcG();
	    te.calcPr(Cp);
	    te.calcRe();
	    te.Nu = calcNuUv(T, P,x,te);
	    te.calcH();
	}else{
	    String message = "The conductivity or the viscosity is zero for fluid: "+corps.name;
	    message +="\nYou should check the corresponding external class";
	    JOptionPane.showMessageDialog(new JFrame(),message);
	}
    }
    
    /** Calcul de Nusselt pour l'evaporation en tube lisse 
     */
    public double calcNuUv(double T, double P, double x, TechnoExch te){
	te.initLambdaMu(T,P,x); 
	double NUT = 0.023* Math.pow(te.getRe(),0.8)* Math.pow(te.getPr(),1./3.);
	System.out.println("calcNuTube2 te.Pr vap "+te.getPr()+"  Re "+te.getRe()+"  NUT "+NUT);
	return NUT;
    }

}
