package cyveVia;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Binary LiBr-water solution: the composition is the LiBr mass fraction (0 to 1), and temperatures
 * are limited to Tmini..Tmaxi.
 */
public class  H2OLiBrMixture extends ExtSubstance implements ExternalMixture, Inversable
{

	//binary LiBr-H2O module working with the mass fraction of LiBr
	//Solutions ranging in temperature from 278.15 K to 448.15 K

	double x;		//mass fraction of lithium bromide

	Vector vMixtures; //vector containing the handled mixtures, with their constituents
	String selectedSyst;
 	double Pref;

	public  H2OLiBrMixture() {

		type = getType();

		//dummy data with air type substance
		M=29; PC=10; TC=350;

 		M=29; PC=10; TC=350; Tmini=278.15; Tmaxi=448.15;

		chemForm = "LiBr-H2O mixture";
		typeCorps = 6;
		vMixtures = new Vector();

		Object[] mixture = new Object[2];
		mixture[0] = "LiBr-H2O";
		// system is declared further down, but field initializers run before this constructor
		// body, so it already holds the two names here.
		mixture[1] = system;

		vMixtures.addElement(mixture);

		mel_externes = new Hashtable();
		Vector liste_composes = new Vector();
		liste_composes.addElement(""); //not yet used
		// The dimension 2 matches the two constituent names added next.
		liste_composes.addElement(Util.aff_i(2)); //dimension
		liste_composes.addElement(system[0]);
		liste_composes.addElement(system[1]);

 		mel_externes.put("LiBr-H2O",liste_composes);

		//molar weights slots, the last three hold Tmini, Tmaxi and 1000
		molarWeights = new double[6];
		molarWeights[0] = 1;
		molarWeights[1] = 1;
		molarWeights[2] = 1;
		molarWeights[3] = Tmini;
		molarWeights[4] = Tmaxi;
		molarWeights[5] = 1000;
	}

 	 String[] system = {"lithium bromide", "water"};

 	 public String getClassDescription()
 	{
		return "external mixture class\n" +
		"Watch out! the LiBr composition is to be expressed as mass fractions";
 	}
 	 public String getSoftware() {return "rg";}

	 public boolean isMolarFraction() {return false;}

  	 public Vector getMixtures() {return vMixtures;}

  	 public String getType()
	{
		return "LiBr-H2O external mixture";
	}

    public String getCompType()
    {
    	return "LiBr-H2O external mixture";
	}

	public void updateComp(String systType, double fractType, double[] fract_mass)
	{
		//the (unique) input field proposed in the component dialog concerns the mass fraction
		super.updateComp(systType, fractType, fract_mass);
		// The first entry is taken as the LiBr mass fraction; the correlations scale it to percent
		// (0.5 gives X = 50).
		x = fract_mass[0];
	}


    //This is where the correlations calculate each property as a
	//function of temperature (K), pressure (MPa) and component mass fraction

	public double[] CalcPropCorps(double T, double P, double x)
	{
		double[] val = new double[6];

		val[0] = calcH(T,P,x);
		val[1] = calcV(T,P,x);
		val[2] = calcCv(T,P,x);
		val[3] = calcXx(T,P,x);
		// The enthalpy appears twice, in slots 0 and 4.
		val[4] = calcH(T,P,x);
		val[5] = calcS(T,P,x);

		return val;
	}

	public double getSatPressure(double T, double x)
	{
		return(getP(x,T));
   	}

	public double getSatTemperature(double P, double x)
	{

		double Pmin = 0.00106935586;
		double Pmax = 9.946280;
		double Tsat;

		// Kept in a field because f_dicho only receives T, x and the function name; it is always
		// at least Pmin in the bisection branch, so the division there never sees zero.
		Pref = P;

		// Outside this range no bisection is run; Tsat is clamped to a range end and a dialog is
		// shown.
		if (P>=Pmin && P<=Pmax)
			Tsat = Util.dicho_T(this,0.0,x,"calcTsat",Tmini,Tmaxi,0.0001);

		else if(P<Pmin)
		{
			Tsat = Tmini;
			String message = "Watch out! the pressure is too low ; Tsat is set to Tmini";
			JOptionPane.showMessageDialog(new JFrame(),message);
		}
		else
		{
			Tsat = Tmaxi;
			String message = "Watch out! the pressure is too high ; Tsat is set to Tmaxi";
			JOptionPane.showMessageDialog(new JFrame(),message);
		}

		return Tsat;
    }
    public double f_dicho(double T, double x, String fonc)
	{
		// Any other function name yields a zero residual.
		if(fonc.equals("calcTsat") == true)
		{
			//relative residual between the saturation pressure and the target pressure
			double residu = (getP(x,T) - Pref)/Pref;
			return residu;
		}

		return 0;
	}

	public double calcXx(double T, double P, double x)
	{
		return (0);
	}

 	public double calcV(double T, double P, double x)
 	{
		double X = 100*this.x;
 		// Linear in percent: X = 50 gives 0.0010111 - 0.00035811 = 0.00065299.
 		return (0.0010111 - 0.0000071622*X);
  	}

	private double getCrystallizationLimitH(double x)
	{
		double X = 100*this.x;
		//Returns the enthalpy as a function of concentration (%)
		return (-139.667e3 + 24.e3*X);
	}

 	 private double getP(double x, double T)
 	{
 		double X = 100*this.x;
 		double P = 0;
 		double t = T-273.15;
 		 double tprime = 0;
 		 double sigAi = 0;
 		 double sigBi = 0;
     	 double A[] = new double[4];
		 A[0] = -2.00755;
 		 A[1] = 0.16976;
 		 A[2] = -0.003133362;
 		 A[3] = 1.97668e-5;

 		 double B[] = new double[4];
 		 B[0] = 124.937;
 		 B[1] = -7.71649;
 		 B[2] = 0.152286;
 		 B[3] = -0.00079509;

		 double C = 7.05;
 		 double D1 = -1596.49;
 		 double E = -104095.5;
  		 for (int i=0;i<4;i++)
 		 {
 			sigAi= sigAi + A[i]*Math.pow(X,i);
 			sigBi= sigBi + B[i]*Math.pow(X,i);
 		 }
 		 // The Celsius temperature is shifted and scaled by two cubics in X, then returned to
 		 // kelvin.
 		 tprime = (t - sigBi)/sigAi + 273.15;

 		 // Dividing by 0.43429 (log10 of e) turns the base-10 form into a natural log for
 		 // Math.exp.
 		 P = (C + D1/tprime + E/tprime/tprime)/0.43429;
 		 return(Math.exp(P)/100);
	}

   public double calcH(double T, double P, double x)
    {
         return(getH(x,T));
    }

    private double getH(double x, double T)
	{
 		double X = 100*this.x;
		double[] A = new double[5];
		double[] B = new double[5];
		double[] C = new double[5];

		A[0] = - 2024.33;
 		A[1] = 163.309;
		A[2] = - 4.88161;
		A[3] = 0.06302948;
		A[4] = - 0.0002913705;


 		B[0] = 18.2829;
		B[1] = - 1.1691757;
		B[2] = 0.03248041;
		B[3] = - 0.0004034184;
		B[4] = 0.0000018520569;

 		C[0] = - 0.03700821;
		C[1] = 0.0028877666;
		C[2] = - 0.000081313015;
		C[3] = 0.00000099116628;
		C[4] = - 0.0000000044441207;

 		 double sigAi = 0;
 		 double sigBi = 0;
 		 double sigCi = 0;

 		 for (int i=0;i<5;i++)
 		 {
 			sigAi= sigAi + A[i]*Math.pow(X,i);
 			sigBi= sigBi + B[i]*Math.pow(X,i);
 			sigCi= sigCi + C[i]*Math.pow(X,i);
		}
 		 // Quartic in X and quadratic in the Celsius temperature.
 		 return(sigAi + (T-273.15)*sigBi + (T-273.15)*(T-273.15)*sigCi);
    }

}
