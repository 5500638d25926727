package cyveVia;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.corps.Corps;

/**
 * Adiabatic diffuser. Depending on the selected radio button, it either derives the outlet
 * pressure from the outlet velocity, or derives the outlet velocity from an imposed outlet
 * pressure.
 */
public class Diffuser extends ExtProcess{

	// Notations :
	// P	:	data (outlet pressure)
	// Cin 	:   data
	// Cout	: 	either data or unknown (cout derived from pout and rendement)

	// permutation using radio button group (syste groupSystemType)
	// see calculateProcess() :
	//
	//						input data						output
	//
	//  	outlet pressure	 -----------------------------				out-> Cout
	//		outlet velocity -----------------------------				out-> P
	//

	final ButtonGroup groupSystemType = new ButtonGroup();

	//--------------------- DONNEES -----------------------------------------
	JRadioButton calcP 	= new JRadioButton();	// si P à trouver
	JRadioButton calcC 	= new JRadioButton();	// si c à trouver
	JLabel JLabel1 = new JLabel();
	JTextField pOut_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField Ma_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField eta_s_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField cIn_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField cOut_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField outSection_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField minSection_value = new JTextField();

	//------------------------------------------------------------------------

	double P,Cin,Cout,outSection,minSection,Ma,eta_s,Tamont,Taval,Pamont,Paval,Hamont,Samont,flow;

	//------------------------------------------------------------------------

	public Diffuser(){
		super();

		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,400,300);

		JLabel1.setText("outlet pressure (bar)");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0,90,164,24);
		JPanel1.add(pOut_value);
		pOut_value.setBounds(164,90,124,24);
		pOut_value.setText("0.8");
		JPanel1.add(calcP);
		calcP.setBounds(164,200,200,24);
		calcP.setText("Calculate outlet pressure");
		JPanel1.add(calcC);
		calcC.setBounds(164,230,200,24);
		calcC.setText("Calculate outlet velocity");

		JLabel2.setText("Mach number");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,60,164,24);
		JPanel1.add(Ma_value);
		Ma_value.setBounds(164,60,124,24);
		Ma_value.setText("0");

		JLabel4.setText("inlet velocity (m/s)");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0,0,164,24);
		JPanel1.add(cIn_value);
		cIn_value.setBounds(164,0,124,24);
		cIn_value.setText("10");

		JLabel3.setText("isentropic efficiency");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0,30,164,24);
		JPanel1.add(eta_s_value);
		eta_s_value.setBounds(164,30,124,24);
		eta_s_value.setText("1");

		JLabel5.setText("outlet velocity (m/s)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0,120,164,24);
		JPanel1.add(cOut_value);
		cOut_value.setBounds(164,120,124,24);
		cOut_value.setText("10");

		type = getType();
		thermoCouplerTypes = new String[0];

  		// The group keeps the two modes exclusive. Until calcP is selected, calculateProcess takes
  		// the imposed-pressure branch.
  		groupSystemType.add(calcP	);
  		groupSystemType.add(calcC	);

	}

//########################################################################

	public String getType(){ return "diffuser";}

	public String getClassDescription(){
		return "adiabatic diffuser model\n\nauthor : P. Durand april 2006\n\nRef : archive Diffuser.zip";
	}

	public String getName(){
		return tfe.getCompName();
	}

	public double getFlow(){
		return flow;
	}

	public double getInletVelocity(){
		return Cin;
	}

	public void setInletVelocity(double C){
		Cin = C;
		cIn_value.setText( Util.aff_d(Cin,2) );
	}

	/**
	 * The ambient state is written into the point fields and then pushed as the upstream point.
	 */
	public void setAmbientConditions(double Text, double Pext){
		Tpoint = Text;
		Ppoint = Pext;

		tfe.setupPointAmont( getProperties() );
	}

	// returns the speed for an inlet section Mach number of "Ma" and ambient
	// conditions "Text", "Pext"

	public double getSpeed(double Ma, double Text, double Pext){

		String[] args = new String[2];
		args[0] = "process";
		args[1] = tfe.getCompName();

		Vector vProp = proj.getProperties(args);
		String amont = (String)(vProp.elementAt(1));
		getPointProperties(amont);

		// beware the units !! Solutionbracket should include a volumic mass
		lecorps.CalcPropCorps(Text+1,Pext, 1.);
		getSubstProperties( nomCorps );
		double H1 = Hsubst;
		lecorps.CalcPropCorps(Text,Pext, 1.);
		getSubstProperties( nomCorps );
		double Cp = H1 - Hsubst;
		double r = Corps.R/Msubst;	// r = 287 for air
		double gamma = Cp/(Cp-r);	// gamma=1.4 for air
double Cs = Math.pow( gamma*r*Text*1000., 0.5);

		return Ma*Cs;

	}

//########################################################################

	public void calculateProcess(){

		// get data

		String[] args = new String[2];
		args[0] = "process";
		args[1] = tfe.getCompName();

		Vector vProp = proj.getProperties(args);
		// Element 3 of the process properties is the mass flow, and element 1 is the upstream
		// point name.
		Double f = (Double)(vProp.elementAt(3));
		flow = f.doubleValue();

		String amont = (String)(vProp.elementAt(1));

		getPointProperties(amont);

		Tamont = Tpoint;
		Pamont = Ppoint;
		Hamont = Hpoint;
		Samont = Spoint;

		// eta_s divides the enthalpy rise below, so it must be nonzero.
		P = Util.lit_d(pOut_value.getText());

		Cin = Util.lit_d(cIn_value.getText());
		Cout = Util.lit_d(cOut_value.getText());

		eta_s = Util.lit_d(eta_s_value.getText());

		// ETAPE 1 : on détermine la vitesse du son en amont

		double HtotAmont = Hamont + (Cin*Cin)/2000;

		// beware units !! needs volumic mass for solve...
		lecorps.CalcPropCorps(Tamont,Pamont,1.);
		getSubstProperties( nomCorps );
		double H1 = Hsubst;
		lecorps.CalcPropCorps(Tamont+1,Pamont,1.);
		getSubstProperties( nomCorps );
		double Cp = Hsubst - H1;
		double r = Corps.R/Msubst;	// r = 287 pour l'air
		double gamma = Cp/(Cp-r);	// gamma=1.4 pour l'air
double Cs = Math.pow( gamma*r*Tamont*1000., 0.5);

		// ETAPE 2 : on calcule le Mach en amont

		Ma = Cin/Cs;
		Ma_value.setText( Util.aff_d(Ma,3) );

		// ETAPE 3 : on calcule le fluid downstream

		if(  calcP.isSelected() ){

			double Haval = HtotAmont - (Cout*Cout)/2000;
			// Gamma and Cs stay at their inlet values. With Ma = 0.5 and Cout near 0, DTref = 0.05
			// and Paval = Pamont*1.05^3.5, about 1.186*Pamont. With Cout = Cin, DTref is 0 and the
			// pressure is unchanged.
			double DTref = (gamma-1)/2 * ( (Ma*Ma) - (Cout*Cout)/Cs/Cs );
			double beta = gamma/(gamma-1);
			Paval = Pamont * Math.pow( 1 + eta_s*DTref, beta );
			// cales gamma constant : il conserve un gamma non perturbé correspondant à l'entrée
			// cas idéal : conservation de l'entropie

			double Tb = lecorps.getT_from_sP( Samont, Paval );
			lecorps.CalcPropCorps(Tb,Paval,1.);
			getSubstProperties( nomCorps );
			double Hrs = Hsubst;
			// The real outlet enthalpy comes from the isentropic one through the efficiency: H =
			// Hamont + (Hrs - Hamont)/eta_s.
			double H = (Hrs - Hamont)/eta_s + Hamont ;
			Taval	= lecorps.getT_from_hP(H,Paval);

			pOut_value.setText( Util.aff_d(Paval,5) );

		}
		else{	//---------------- P imposé --------------------------

			// cas idéal : conservation de l'entropie
			double Trs = lecorps.getT_from_sP( Samont, P );
			lecorps.CalcPropCorps(Trs,P,1.);
			getSubstProperties( nomCorps );
			double Hrs = Hsubst;
			double H = (Hrs - Hamont)/eta_s + Hamont ;
			Taval	= lecorps.getT_from_hP(H,P);

			// we now get the new calues of volumic mass and Cp
			lecorps.CalcPropCorps(Taval,P,1.);
			getSubstProperties( nomCorps );

System.out.println("HtotAmont : "+HtotAmont+"  Hsubst : "+ Hsubst );
			// The velocity comes from the total-enthalpy balance. For example, 0.05 kJ/kg*2000 =
			// 100, giving Cout = 10 m/s.
			double x = (HtotAmont - Hsubst) * 2000;
			// If the outlet enthalpy exceeds the inlet total enthalpy, the velocity is clamped to
			// 0 rather than taking the root of a negative number.
			if(x < 0) x = 0.;
			Cout = Math.pow( x,0.5);
			cOut_value.setText(Util.aff_d(Cout,2));

			Paval = P;

		}

		// The outlet state is handed to the downstream point through the point fields.
		Tpoint = Taval;
		Ppoint = Paval;
		tfe.setupPointAval( getProperties() );

	}

//########################################################################

	public void readCompParameters(String ligne_data){

		// initalize Cin and P
		// NOTE : read_data and save_data are not static methods !!!

		P	= Util.lit_d( Util.extr_value(ligne_data,"pOut_value") );
		Cin = Util.lit_d( Util.extr_value(ligne_data,"cIn_value") );

		pOut_value.setText( Util.aff_d(P,5));
		cIn_value.setText( Util.aff_d(Cin,2));

		calcP.setSelected(	Util.lit_b( Util.extr_value(ligne_data,"calcP_value") ) );
		calcC.setSelected(	Util.lit_b( Util.extr_value(ligne_data,"calcC_value") ) );
		Cout = Util.lit_d( Util.extr_value(ligne_data,"cOut_value") );
		cOut_value.setText( Util.aff_d(Cout,2));
		eta_s = Util.lit_d( Util.extr_value(ligne_data,"eta_s_value") );
		eta_s_value.setText(Util.aff_d(eta_s,4));

	}
	public String saveCompParameters(){

		String h = "";

		// The raw field text is stored as tab-separated key=value pairs.
		h += "pOut_value=" + pOut_value.getText() + tab;
		h += "cIn_value=" + cIn_value.getText() + tab;
		h += "calcP_value=" + Util.aff_b(calcP.isSelected()) + tab;
		h += "calcC_value=" + Util.aff_b(calcC.isSelected()) + tab;
		h += "cOut_value=" + cOut_value.getText() + tab;
		h += "eta_s_value=" + eta_s_value.getText() + tab;

		return h;

	}

}
