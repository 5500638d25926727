package cyveVia;

import bibCTP.CTPbibSubstance;
import bibCTP.MixCTPbibSubstance;
import bibCTP.MonoPhaseException;
import bibCTP.PureCTPbibSubstance;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Titre : CTPlib</p>
 *
 * <p>Description : wrapper class for the CTP thermodynamic library</p>
 *
 */

public class CTPlib extends ExtSubstance implements ExternalMixture
{
	  CTPbibSubstance tbs;				// substance CTP (pure ou mélange) utilisée pour les calculs
	  boolean isCreated=false;		// true si l'objet a été créé
	  String createdSyst;			// système de tbs

	public CTPlib() throws Exception
	{    
		  // These defaults hold until initSubstance replaces them with values from the library.
		  type = getType();
		  M=29;					// masse molaire
		  PC=10;				// pressure critique en bars
		  TC=350;				// température critique en K
		  Tmini=100;	// température minimale pour laquelle le calcul est possible en K
		  Tmaxi=1000;	// température maximale pour laquelle le calcul est possible en K
		  typeCorps = 6;		// fluide mélange
		  vMixtures=new Vector();		// création du vecteur qui va contenir les composants et les fractions correspondantes
		  mel_externes=new Hashtable();	// table de hashage des mixtures externes
			  	mixtureFileName="CTPlib.mix";		// nom du fichier : mixtureName + ".mix"
			  	chemForm="CTP lib mixture properties";		// description de la syntaxe du fichier .mix associé au mélange
			  	getMixtures();		// initialisation des composants du mélange et des fractions correspondantes
		  Tmax=new double[1];					// température maximale pour chaque composant, arg=nombre de composants
		  	Tmax[0]=1100;						// en K
		  molarWeights=new double[5];			// masse molaire pour chaque composant, arg=nombre de composants
			molarWeights[0]=44;
			molarWeights[1]=44;
			molarWeights[2]=216.7;
			molarWeights[3]=1100;
			molarWeights[4]=200;
   }

    public String getCompType()
    {
		return "CTPlib mixtures";
    }

    public String getType()
    {
		return "CTPlib mixtures";
    }
  
   	public String getSoftware()
	{
		return "CTP_lib";
	}

    public boolean isMolarFraction()
    {
       if(tbs!=null)
			return(tbs.isMolarFraction());
	   else
			return(true);
	}

    public double[] getMolarWeights()
    {
       // Without a substance, five weights of 1 are returned.
       double[] Mw =new double[5];
	   for (int i=0;i<5;i++) Mw[i]=1.;
       if(tbs!=null)
			return(tbs.getMolarWeights());
	   else
			return(Mw);
	}    
	
    public String getClassDescription()
    {
       if(tbs!=null)
			return(tbs.getClassDescription());
	   else
			return("Please refer to the CTPLib model documentation");
	}    
	
	// initialisation des propriétés du fluide

	private void initSubstance(String[] comp,double[] fract_mol)
	{
			int nbComp=comp.length;
			Tmin=new double[nbComp];			// température minimum possible pour la bibliothèque, en K
			Tmax=new double[nbComp];			// température maximum ""		 "			, en K
			Pmax=new double[nbComp];
			try { // création de la substance CTP (pure ou mélange)
				testInit=false;
				// tbs is built on the first successful call and again when the system changes; later
				// calls reuse it but still re-read properties and composition.
				if(!isCreated || !selectedSyst.equals(createdSyst))
				{											
					createdSyst=selectedSyst;
					if (comp.length==1)
						tbs=new PureCTPbibSubstance(selectedSyst,selectedFile);										// substance pure
					else
						tbs=new MixCTPbibSubstance(selectedSyst,selectedFile);										// mélange
				}	
				initProps=tbs.getInitializationProperties();	// propriétés de la substance créée
				X=new double[nbComp+1];
				paramSPT[0]=(int)fractType;
				molarWeights=new double[nbComp+4];
				testInit=true;
				isCreated=true;
			}			
			catch(Exception e)
			{
				// not kept as created: the next call tries again instead of using the old substance
				isCreated=false;
				throw new IllegalStateException("CTP substance "+selectedSyst+" not created: "+e, e);
			}

			if(tbs!=null)
			{
				// mise à jour de la composition
				tbs.updateComp(comp,fract_mol);
				// mise à jour des propriétés
				M=initProps[0];
				// molarWeights is laid out as [M, weight of each component, Tmini, Tmaxi, Pmaxi],
				// hence nbComp+4 slots.
				molarWeights[0]=M;
				// initProps holds M, then four blocks of nbComp values: weights, Tmin, Tmax, Pmax.
				// With 2 components: weights at 1-2, Tmin at 3-4, Tmax at 5-6, Pmax at 7-8.
				for (int i=0;i<nbComp;i++)
				{ 
					molarWeights[i+1]=initProps[i+1];
					Tmin[i]=initProps[i+1+nbComp];
					Tmax[i]=initProps[i+1+2*nbComp];
					Pmax[i]=initProps[i+1+3*nbComp];
				}
				// The usable range is the one every component accepts: highest minimum
				// temperature, lowest maximum temperature and pressure.
				Tmini=Util.getMax(Tmin);			// Température minimale possible pour la bibliothèque, en K
				Tmaxi=Util.getMin(Tmax);			// Température maximale possible pour la bibliothèque, en K
				Pmaxi=Util.getMin(Pmax)/1.e5;		// Pression maximale possible pour la bibliothèque, en bars
				molarWeights[nbComp+1]=Tmini;
				molarWeights[nbComp+2]=Tmaxi;
				molarWeights[nbComp+3]=Pmaxi;
				// Read after updateComp so the critical values and M match the current
				// composition; M from initProps is replaced here.
				double[] prop=getCriticalParameters();
				TC=prop[0];
				PC=prop[1];
				VC=prop[2];
				M=prop[3];
			}
	}
	
	// méthodes à implanter pour ExtSubstance

 	public double[] CalcPropCorps(double T,double p,double x)  // T en K, p en bars, x titre
	{
	  double[] props=new double[6];
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
		  // Pressure goes to the library in Pa; only the first six results are returned.
		  res=tbs.calcSubstance(T,p*1e5,x);
			for (int i=0;i<6;i++)
				props[i]=res[i];
			// When two-phase and the library returns phase compositions, X becomes [quality,
			// liquid fractions, vapour fractions]. With 2 components X has 5 entries, filled from
			// res[6..7] and res[8..9].
			if(res[3]>0&&res[3]<1&&res.length>6) // x=charge rapide des xl et xv si biphasiques
			{
					X=new double[1+2*fract_mol.length];
					X[0]=res[3];
					for (int i=0;i<fract_mol.length;i++)
					{
						X[1+i]=res[6+i];
						X[1+fract_mol.length+i]=res[6+fract_mol.length+i];					
					}
			}
	   }
	  return(props);
	 
	}

 public double getSatPressure(double T,double x)    // please refer to the documentation for the getSatPressure
														// method of the CTPbibSubstance class
 {
	// If the state is single-phase the exception is printed and 1 bar is returned.
	double Psat=1;
	initSubstance(components,fract_mol);
	try
	{
		   Psat=tbs.getSatPressure(T,x)/1.e5;
	}	  
	catch (MonoPhaseException e)
	{
		e.printStackTrace();
	}	  
	  return(Psat);
	  
 }

  public double getSatTemperature(double P,double x)
 {
	// If the state is single-phase the exception is printed and 300 K is returned.
	double Tsat=300;
	initSubstance(components,fract_mol);
	
	try
	{
	 Tsat=tbs.getSatTemperature(P*1.e5,x);
	}
	catch (MonoPhaseException e)
	{
		e.printStackTrace();
	}
	return(Tsat);
 }
  
// méthodes particulières pouvant être internes ou externes

  public double getT_from_hP(double hv,double P)			//P en bars, h et T en Units SI	
  {
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
		  // res[0] is the computed temperature; res[1] is the quality, kept in X[0].
		  res=tbs.getT_from_hP(hv,P*1.e5);
			X[0]=res[1];
	  }
	  return(res[0]);
  } 

  public double getT_from_sP(double sv,double P)			//P en bars, s et T en Units SI	
  {
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
		  res=tbs.getT_from_sP(sv,P*1.e5);
			X[0]=res[1];
	  }
	  return(res[0]);
  } 

  public double getP_from_sT(double sv,double T)			// P en bars, s et T en Units SI	
  {
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
		  res=tbs.getP_from_sT(sv,T);
			X[0]=res[1];
	  }
	  return(res[0]/1e5);
  } 

  public double getP_from_hT(double hv,double T)			// P en bars, h et T en Units SI	
  {
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
		  res=tbs.getP_from_hT(hv,T);
			X[0]=res[1];
	  }
	  return(res[0]/1e5);
  } 

  public double[] getPTx_from_sh(double sv,double hv)			//P en bars, s et T en Units SI	
  {
	  double[] result=new double[3];
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
			X[0]=res[1];
	  }
	  result=res;
	  result[0]=res[0]/1e5;
	  return(result);
  } 

	public double[] getSatComp(double T, double P_bar, int ksat)		// ksat=0 : liquide, indices 6..6+n-1, sinon vapeur, indices 6+n..6+2n-1 du résultat
	{
			double[] resu=new double[components.length];
			initSubstance(components,fract_mol);
			// For a mixture the n fractions are read from the same blocks as in CalcPropCorps.
			if (fract_mol.length>1)
			{
				double[] satcomp=tbs.calcSubstance(T,P_bar*1e5,ksat);
						if(ksat==0)
						{
							for (int i=0;i<resu.length;i++) resu[i]=satcomp[6+i];
						}				
						else
						{
							for (int i=0;i<resu.length;i++) resu[i]=satcomp[6+resu.length+i];
						}
			}
			else if (fract_mol.length==1)
			{
						// A pure substance reports 0 for ksat 0 and 1 otherwise.
						if(ksat==0)
							resu[0]=0;							
						else
							resu[0]=1;			
			}
			return(resu);

	}

	public double[] getTransportProperties(double T,double ro)
	{
	  double[] res={0.,0.};
	  initSubstance(components,fract_mol);
	  if(isCreated)
	  {
			// Density is multiplied by 1000 before being passed to the library.
			res=tbs.getTransportProperties(T,ro*1000);
	  }
	  return(res);

	}
	
	public double[] getCriticalParameters() { return(tbs.getCriticalParameters());}
	
	public void setSubstanceParameters(double[] params) { tbs.setSubstanceParameters(params);}
	
 }
