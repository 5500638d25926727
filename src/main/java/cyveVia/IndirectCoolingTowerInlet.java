/*
 * Builds the inlet mixer of an indirect cooling tower; its own frame holds only a label, and the
 * work happens in the outlet frame. init reads the mixer structure, then checkConsistency sorts
 * the two branches into an air branch and a water branch, stores the water flow, temperature and
 * enthalpy, and sets linkProcess from the main process. setupOutlet then finds the outlet node
 * tied to that linkProcess. calculateProcess repeats the structure read and check but not the
 * outlet search. Every error is reported in a dialog, and only the branch checks clear isBuilt.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class IndirectCoolingTowerInlet extends ExtMixer
{
 	//Resources & Bundle data
	protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh",Locale.getDefault());
	JLabel JLabel10;
	//structure de branches
	double waterT;
	double waterH;
	/**
	 * Flow of the water branch, read from element 3 of its process properties.
	 */
	double waterFlow;
	String linkProcess,linkPoint;
 	String waterProcess,airProcess;
	String waterPoint,airPoint;
	/**
	 * Set by setupOutlet and left null when no matching outlet node is registered.
	 */
	IndirectCoolingTowerOutlet outletCT;
	String outletCTName;

	public IndirectCoolingTowerInlet()
	{
 		JLabel10 = new JLabel();
		outletCTName = "";

 		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,600,150);
		JLabel10.setText("settings and calculations are made from the component outlet frame");
 		JPanel1.add(JLabel10);
 		JLabel10.setBounds(0,22,400,20);
		type = getType();
		thermoCouplerTypes = new String[0];

 	}

  	/**
  	 * Order matters: getMixerStructure fills nBranches and nomBranche, checkConsistency sets
  	 * linkProcess, and setupOutlet matches on linkProcess.
  	 */
  	public void init()
   	{
	    getMixerStructure();
		checkConsistency();
		setupOutlet();
 	}


	public String getType()
	{
		return "indirect cooling tower inlet";
	}

    public String getCompType()
    {
    	return "indirect cooling tower inlet";
	}

	public String getClassDescription()
	{
		return "indirect cooling tower\n"+
		"inlet mixer\n"+"\n"+
		"author : J. Dupont  april 2006\n"+ "\n"+
		"Ref : CoolingTowers.doc";
	}

	public void calculateProcess()
	{
		getMixerStructure();
		checkConsistency();
	}

	private void checkConsistency()
	{
	 	//ckecking process + CT structure and parameters
		Vector[] vBranch = new Vector[2];
		String[] args = new String[2];

 		// Starts true, and any failed branch check sets it to false.
 		isBuilt  = true;

		// Cleared on each call so that branches found in an earlier run cannot pass the check
		// below.
		airProcess = "";
		waterProcess  = "";

		//checking branches of the mixer

		if (nBranches == 2 )
		{

			//verification des valeurs des branches
			for (int j=0;j<nBranches;j++)
			{
				args[0] = "process";
				args[1] = nomBranche[j];
 				vBranch[j] = proj.getProperties(args);
				// Element 2 is the downstream point name, and getPointProperties loads Tpoint,
				// Ppoint, Hpoint and nomCorps from it.
				String aval = (String) vBranch[j].elementAt(2);
				getPointProperties(aval);

				lecorps.CalcPropCorps(Tpoint,Ppoint,1);
				getSubstProperties(nomCorps);
				String nom = nomCorps;

				if(typeSubst == 4) //substance is a gas
				{

			 	    Vector vComp = lecorps.getGasComposition();

				    //check oxygene and nitrogen presence
				    if (Util.contains(vComp,"N2") && Util.contains(vComp,"O2"))
				    {
				    	// A gas counts as air only when its composition holds both N2 and O2.
				    	airProcess = nomBranche[j];
				    	airPoint = aval;
					}

					//check water vapor presence
				    if (!Util.contains(vComp,"H2O"))
				    {
						String msg = "Error on inlet substance,"+
						"which is not a gas containing H2O" ;
						JOptionPane.showMessageDialog(me, msg);
					}

				}
				else
				{
   					// The water branch is recognised by comparing the substance name with the
   					// localized "eau" entry of the IntTh bundle.
   					if (nom.equals(resIntTh_fr.getString("eau")))
   					{
						waterProcess = nomBranche[j];
						waterPoint = aval;
					}
					else
					{
						String msg = "Error: the one of inlet substances"+
						 " is inadequate";
				   		JOptionPane.showMessageDialog(me, msg);
					}

				}
			}

			// Both roles must be filled; two gas branches, for example, leave waterProcess empty.
			if(airProcess.equals("") || waterProcess.equals("") )
			{
			   	String msg = "Error on at least one of the branch substances";
		   		JOptionPane.showMessageDialog(me, msg);
		   		isBuilt = false;
			}

 		}
		else
		{
			String msg = new StringBuffer("Error on the number of branches").
 			append(" which is ").append(nBranches).append(" instead of 2").
			toString();
	   		JOptionPane.showMessageDialog(me, msg);
	   		isBuilt = false;
		}


		//water flow
		args = new String[2];
		// Read even when the checks above failed.
		args[0] = "process";
		args[1] = waterProcess;
		Vector vProp = proj.getProperties(args);
 		Double f = (Double)vProp.elementAt(3);
 		waterFlow = f.doubleValue();

		String aval = (String) vProp.elementAt(2);
		getPointProperties(aval);
		waterT = Tpoint;
		waterH = Hpoint;


		//link process and its tower and component outlet point
		linkProcess = this.mainProcess;

		args[0] = "process";
		args[1] = linkProcess;

		Vector vPropMain = proj.getProperties(args);
		aval = (String) vPropMain.elementAt(2);
        getPointProperties(aval);
        // Downstream point of the main process, kept as the mixer's link point.
        linkPoint = aval;

	}

 	void setupOutlet()
	{
		// this method recovers the info from the outlet part of the heat exchange
		Vector vExt = proj.getExternalClassInstances();

		//recherche de l'échangeur associé au mixer
		boolean found = false;
		for (int i=0;i<vExt.size();i++)
  		{
			Object[] entry = (Object[])vExt.elementAt(i);	//type + instance + instance name + node type + link process

 			String type = (String)entry[0]; //node ou gain

			if (type.equals("node") )
			{
				String main = (String)entry[4];
		 		 String nodeType = (String)entry[3];

				// Each entry is matched on both its link process and the exact node type string.
				if( (main.equals(linkProcess)) && (nodeType.equals("indirect cooling tower outlet")) )
   				{
	  		   		outletCT = (IndirectCoolingTowerOutlet)entry[1];
					outletCTName = (String)entry[2];

		 			if (outletCT != null)
 		   	  		{
		     		   found = true;
		   	  		}
  	   			}

			}
  		}

  		// A missing outlet only triggers a dialog; isBuilt is not changed here.
  		if (!found)
   		{
			String msg = "Impossible to build the outlet node."+
			"\nCheck that its class is available in cyveVia2.zip or extUser2.zip" ;
	   		JOptionPane.showMessageDialog(new JFrame(), msg);
	   	}

	}


}
