package cyveVia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class EHT  extends ExtDivider implements ActionListener {
    // Radio Buttons for calculation mode  
    JRadioButton bMode1 = new JRadioButton();
    JRadioButton bMode2 = new JRadioButton();
    JRadioButton bMode3 = new JRadioButton();
    final ButtonGroup groupCalcType = new ButtonGroup();

    // input data from outside of component
    double Pentree, Minlet, tout;
    double massFlow, molFlow, Tentree, Hentree;
    double fracH2entree;
    // outputs  
    double nelectrolysee, nO2, alpha, beta, tau;
    double rendement1, rendement2, deltaH, deltaH0, Q;
    double Hfinal, Tfinal;

    // some strings
    String entreeProcess, outletH2Process, outletO2Process;
    String entreePoint, outletH2Point, outletO2Point;
    Corps outletH2Substance;
    Vector inputComp, outH2H2OComp;

    String[] gasComp={"H2","H2O"};
    double[] molMass={2.01588,18.01528};
    double O2_M=31.9988;

    JLabel JLabel1 = new JLabel();
    JTextField alpha_value = new JTextField();
    JLabel JLabel2 = new JLabel();
    JTextField rendement_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    JTextField deltaH_value = new JTextField();
    JLabel JLabel4 = new JLabel();
    JTextField Tout_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    JLabel beta_value = new JLabel();
    JLabel JLabel6 = new JLabel();
    JLabel debitmol_value = new JLabel();
    
    /** Construction */
    public EHT() {
        this.JPanel1.setLayout(null);
        this.JPanel1.setBounds(0, 0, 600, 200);

        // radio buttons 

        bMode1.setText("calcul avec α donné");
        this.JPanel1.add(bMode1);
        bMode1.setBounds(350, 0, 150, 20);
        bMode2.setText("calcul avec ΔH donné");
        this.JPanel1.add(bMode2);
        bMode2.setBounds(350, 24, 150, 20);
        bMode3.setText("calcul avec T et α donnés");
        this.JPanel1.add(bMode3);
        bMode3.setBounds(350, 48, 180, 20);

        groupCalcType.add(bMode1);
        groupCalcType.add(bMode2);
        groupCalcType.add(bMode3);
        bMode1.setSelected(true);

        bMode1.addActionListener(this);
        bMode2.addActionListener(this);
        bMode3.addActionListener(this);


        JLabel2.setText("rendement en kWh/Nm3 de H2");
        this.JPanel1.add(JLabel2);
        JLabel2.setBounds(0, 0, 200, 20);
        this.JPanel1.add(rendement_value);
        rendement_value.setBounds(200, 0, 124, 20);
        rendement_value.setText("3.2");


        JLabel1.setText("fraction molaire α de H2 en sortie");
        this.JPanel1.add(JLabel1);
        JLabel1.setBounds(0, 24, 200, 20);
        this.JPanel1.add(alpha_value);
        alpha_value.setBounds(200, 24, 124, 20);
        alpha_value.setText("0.5");


        JLabel3.setText("ΔH électrique apporté (kW)");
        this.JPanel1.add(JLabel3);
        JLabel3.setBounds(0, 48, 200, 20);
        this.JPanel1.add(deltaH_value);
        deltaH_value.setBounds(200, 48, 124, 20);
        deltaH_value.setText("0");

        JLabel4.setText("Température de sortie (°C)");
        this.JPanel1.add(JLabel4);
        JLabel4.setBounds(0, 72, 200, 20);
        this.JPanel1.add(Tout_value);
        Tout_value.setBounds(200, 72, 124, 20);
        Tout_value.setText("950");
     
        // calculated (output) data for EHT component

        JLabel5.setText("énergie thermique libérée (kW)");
        this.JPanel1.add(JLabel5);
        JLabel5.setBounds(0, 96, 200, 20);
        this.JPanel1.add(beta_value);
        beta_value.setBounds(200, 96, 124, 20);
        beta_value.setText("0.2");


        JLabel6.setText("débit molaire d'entrée (mol/s)");
        this.JPanel1.add(JLabel6);
        JLabel6.setBounds(0, 120, 200, 20);
        this.JPanel1.add(debitmol_value);
        debitmol_value.setBounds(200, 120, 124, 20);
        debitmol_value.setText("30");


    type = getCompType();
    // No thermocouplers, matching the class description.
    thermoCouplerTypes = new String[0];
    setExergyExtensor(true);
    }
    
/** Initialisation */
    public void init() {
        // input data in main process for efficiency calculations    
      getDividerStructure();
      // check composition of output connecting process and species
      // on the divider outlets
      checkConsistency();

    }

    /** Renvoie le type du composant
     */

    public String getCompType() {

        return "EHT";
    }



    /** La description de la classe

     */

    public String getClassDescription() {
        return "EHT model\n"+
        " divider\n"+
        "no thermocoupler\n\n"+
        "author : J. Dupont mars 2005\n\n"+
        "Ref : archive EHT.zip" ;
    }

    /**
     * Only the inputs of the selected mode stay editable. setSelected does not fire this listener,
     * so after construction or loading, all three fields stay editable until a button is clicked.
     */
    public void actionPerformed(final ActionEvent e) {
        Object o = e.getSource();
        if(o.equals(bMode1 )) {
            deltaH_value.setEditable(false);
            alpha_value.setEditable(true);
            Tout_value.setEditable(false);
            JPanel1.repaint();
        }
        if(o.equals(bMode2 )) {
            deltaH_value.setEditable(true);
            Tout_value.setEditable(false);
            alpha_value.setEditable(false);
            JPanel1.repaint();
        }
        if(o.equals(bMode3 )) {
            deltaH_value.setEditable(false);
            Tout_value.setEditable(true);
            alpha_value.setEditable(true);
            JPanel1.repaint();
        }
    }


    public void calculateProcess() {
        // input data in main process for efficiency calculations    
      getDividerStructure();

      checkConsistency();
      beta = fracH2entree;
      beta_value.setText(Util.aff_d(beta, 3));

      rendement1 = Util.lit_d(rendement_value.getText());
      // Converts the entered kWh per Nm3 of H2 into energy per mole of H2 (3600 kJ per kWh), so
      // that mol/s times it gives kW; the default 3.2 gives about 258.4.
      rendement2 = (rendement1*3600*molMass[0]/89.88);
      
      // When a check failed, only the inlet fraction and rendement2 are set; no outlet state is
      // computed.
      if (isBuilt) {
        // SEPARATE PROCESS CALCULATIONS 
   
        // calc molar flow
        double molFlow=massFlow/Minlet;  
        debitmol_value.setText(Util.aff_d(molFlow, 3));
        deltaH0=246.0; // polarisation (thermal) reversible energy for H2O
        // case 1 given alpha, calculate deltaH
        if (bMode1.isSelected()) {
            alpha = Util.lit_d(alpha_value.getText());
            // Negative if α is below the inlet fraction.
            nelectrolysee=(alpha-beta)*molFlow;
            deltaH= nelectrolysee*rendement2;
            deltaH_value.setText(Util.aff_d(deltaH, 3));
        } else {
            //case 2 given deltaH, calculate alpha  
            if (bMode2.isSelected()) {
                deltaH = Util.lit_d(deltaH_value.getText());
                // A molar flow of zero makes α infinite.
                nelectrolysee=deltaH/rendement2;
                alpha=beta+nelectrolysee/molFlow;
                alpha_value.setText(Util.aff_d(alpha, 3));
            } else { // case 3 given T, alpha, calculate deltaH
               Tfinal=Util.lit_d(Tout_value.getText())+273.15;
               // enthalpy corresponding to chosen outlet temperature and Pentree=Psortie
 		       lecorps.CalcPropCorps(Tfinal,Pentree,1.0);
               // lecorps is still the inlet substance left by the last getSubstProperties in
               // checkConsistency, so this is the enthalpy of the inlet composition at the outlet
               // temperature.
               Hfinal=lecorps.H;
               Q=(Hfinal-Hentree)*massFlow/1000.0;
               alpha = Util.lit_d(alpha_value.getText());
               nelectrolysee=(alpha-beta)*molFlow;
               // Energy per mole needed to reach the chosen temperature. An α equal to the inlet
               // fraction makes nelectrolysee zero and this infinite or NaN.
               rendement2=(deltaH0+Q/nelectrolysee);
               rendement1=(rendement2/(3600*molMass[0]/89.88));
               rendement_value.setText(Util.aff_d(rendement1, 3));  
               deltaH= nelectrolysee*rendement2;
               deltaH_value.setText(Util.aff_d(deltaH, 3));
            }
        }      
      // Share of the inlet H2O converted: an inlet fraction of 0.2 and α 0.5 give 0.3/0.8 = 0.375.
      // An inlet fraction of 1 divides by zero.
      tau=(alpha-fracH2entree)/(1-fracH2entree);
      nO2=nelectrolysee/2.0;  
      // Q is the energy beyond the reversible 246 per mole. With α 0.5, an inlet fraction of 0.2
      // and 30 mol/s, 9 mol/s are split, ΔH is about 2325 kW and Q about 111 kW. In mode 3 this
      // gives back the Q from the enthalpy difference, because rendement2 was built as deltaH0
      // plus Q per mole.
      Q=deltaH-nelectrolysee*deltaH0;
      // outH2H2OComp=new gas composition of the H2 outlet
      double nH2sortie = fracH2entree*molFlow+nelectrolysee;
      // Divided by the inlet molar flow because each mole of H2O split gives one mole of H2, so
      // the H2/H2O side keeps its mole count and xH2 equals α.
      double xH2 = nH2sortie/molFlow; 
      outH2H2OComp=initGasComp(gasComp,molMass);   
      Util.updateMolarComp(outH2H2OComp, gasComp[0],xH2);     
      Util.updateMolarComp(outH2H2OComp, gasComp[1],1.0-xH2);
      outletH2Substance.updateGasComposition(outH2H2OComp);    
      // Msubst is read here, after the composition update, so it is the outlet mixture's molar
      // mass used for the H2 outlet mass flow.
      getPointProperties(outletH2Point);
      getSubstProperties(nomCorps);
      double outH2H2OM=Msubst;
      // outlet temperature is computed by enthalpy conservation
      // from the main process state
      getPointProperties(entreePoint); 
      getSubstProperties(nomCorps);
      // Inverse of the mode 3 enthalpy step, so Tfinal is recomputed in every mode and the outlet
      // temperature field is overwritten.
      Hfinal=Hentree+Q/massFlow*1000.0;
      // for main process composition (fracH2entree) and Hfinal=>Tfinal
      
      Tfinal=lecorps.getT_from_hP(Hfinal,Pentree);
      Tout_value.setText(Util.aff_d(Tfinal-273.15, 3));
      System.out.println(" nentree "+molFlow+" Tsortie "+Tfinal+ " Hsortie "+Hfinal+ " Q "+Q);
      // compute exergy variation
        tauPlus=deltaH*1000.0;
        deltaXhi=Q*1000.0;
        // etaExer is 1 − Q/ΔH; a ΔH of zero divides by zero.
        etaExer=(1.0-deltaXhi/tauPlus);
        // This field sits beside the thermal energy label, so Q replaces the inlet fraction
        // written at the start of the calculation.
        beta_value.setText(Util.aff_d(Q, 3));


      //  now update extension
      vTransfo=new Vector[nBranches+1];
      vPoints=new Vector[nBranches+1];
      setupVector(outletH2Process,outletH2Point,0,molFlow*outH2H2OM/1000.0,Tfinal,Pentree,alpha); // back to kg/s
      // The O2 leaves pure, at the H2 outlet's temperature and pressure, with half the split moles
      // times the O2 molar mass as mass flow.
      setupVector(outletO2Process,outletO2Point,1,nO2*O2_M/1000.0,Tfinal,Pentree,1.0);
      setupVector(entreeProcess,entreePoint,2,massFlow/1000.0,Tentree,Pentree,beta);
      updateDivider(vTransfo, vPoints, Tentree, Hentree);
      // send deltaH as electrical energy released on main energy process
      ((ComposantExt) de).updateProcess(setEnergyTypes(entreeProcess, deltaH-Q, deltaH, 0.0));
      }
      
      
        
      
    }
    
    /**
     * Builds an empty gas composition vector for the given components
     * and molar masses.
     */
    public Vector initGasComp(final String[] gasComp,final double [] molMass) {
        // Element order is count, names, molar fractions, mass fractions, molar masses. All
        // fractions start at zero and the caller fills them.
        int nb_comp = gasComp.length;
         Vector vComp = new Vector();
        Double [] fracMol=new Double[nb_comp];
        Double [] fracMass=new Double[nb_comp];
        final Double [] molarMass=new Double[nb_comp];

        for (int j=0;j<nb_comp;j++) {
            fracMol[j]=new Double(0.0);
            fracMass[j]=new Double(0.0);
            molarMass[j]=new Double(molMass[j]);
          }
      
      vComp.addElement(new Integer(nb_comp));
      vComp.addElement(gasComp);
      vComp.addElement(fracMol);
      vComp.addElement(fracMass);
      vComp.addElement(molarMass);
      return vComp;
      }

    // test consistency of external substances
    private void checkConsistency() {
       Vector[] vBranch = new Vector[2];
       String [] args=new String[2];
       // isBuilt starts true and each failed check clears it. Later checks still run, so several
       // dialogs can appear.
       isBuilt=true;
       // verify that output O2 and H2/H2O mixture are on correct outlet process
       outletO2Process="";  
       outletH2Process="";
       // reading basic information on outlet processes from proj tree structure
       if(nBranches==2) {          
           for (int j=0; j<nBranches; j++) {
            //récupération des propriétés du fil
            args[0]="process";
            args[1]=nomBranche[j];
            vBranch[j]=proj.getProperties(args);
            // check last outlet substance
            String amont = (String) vBranch[j].elementAt(1);
            // get the properties at ammont point and corps
            getPointProperties(amont);
            getSubstProperties(nomCorps);      
            if( typeSubst == 3) {
            if(nomCorps.equals("O2")) {
                outletO2Process=nomBranche[j];
                outletO2Point=amont;
            }
          }
            else {
              if (typeSubst == 4) {
        			Vector vComp = lecorps.getGasComposition();
                    String [] components= (String [])vComp.elementAt(1);
                    // Only a two-component gas holding both H2 and H2O qualifies; if both branches
                    // qualify, the last one wins.
                    if(components.length == 2) {  
                    	// check that the process output gas contains H2 and H2O
                    	if(Util.contains(vComp, "H2")&&Util.contains(vComp, "H2O")) {
                           outletH2Process=nomBranche[j];
                           outletH2Point=amont;
                           // get outlet H2H2O substance object for composition changes
                           args=new String[2];
                           args[0]="process";
                           args[1]=outletH2Process;
                           Vector vProp = proj.getProperties(args);
                           // get outlet point name and properties
                           amont = (String) vProp.elementAt(1); 
                           // Re-reads the outlet point so that lecorps is that outlet's substance
                           // object, which is kept to receive the new H2/H2O composition.
                           getPointProperties(amont);



                           // now set property management object for process
                           outletH2Substance=lecorps;

                         
                    	}
                    }
                }
            }
                    		
            }     
          // check that both outlet process have been found
          if (outletO2Process.equals("") || outletH2Process.equals("") ) {
          // there was error on substances on outlet processes  
          final String msg="Error on at least one of the branch substances";
          JOptionPane.showMessageDialog(de,msg);
          isBuilt=false;
          } 
       } else { // nBranches was not equal to 2
            final String msg="Error on the number of branches which is "+nBranches+" instead of 2";
            JOptionPane.showMessageDialog(de,msg);
            isBuilt=false;

            }
      // also check that input process gas is an H2/H2O mixture
      entreeProcess=mainProcess;
      System.out.println(" entreeProcess "+entreeProcess);
      args[0]="process";
      args[1]=entreeProcess;
      Vector vPropMain = proj.getProperties(args);
      // This mass flow and the molar mass read below give the inlet molar flow massFlow/Minlet.
      massFlow=((Double) vPropMain.elementAt(3)).doubleValue()*1000.0; // g/s, as the mol/s and kW figures need
      String aval = (String) vPropMain.elementAt(2); 
      getPointProperties(aval); 
      entreePoint=aval;
      Tentree=Tpoint;
      Pentree=Ppoint;    
      Hentree=Hpoint;
      
      // This is the last substance read of this method; calculateProcess relies on lecorps being
      // the inlet substance afterwards.
      getSubstProperties(nomCorps);
      boolean testMain=false;
      if( typeSubst == 4) {
        			inputComp = lecorps.getGasComposition();
                    String [] components= (String [])inputComp.elementAt(1);
                    if(components.length == 2) {  
                    	// check that the process input gas contains H2 and H2O
                    	if(Util.contains(inputComp, "H2")&&Util.contains(inputComp, "H2O")) {
                    		fracH2entree=Util.molarComp(inputComp,"H2");
                    		Minlet=Msubst;
                    		testMain=true;  
                    	} 
                    }
      } 
      if (!testMain) {
          final String msg="Error on main process substance composition";
          JOptionPane.showMessageDialog(de,msg);
          isBuilt=false;
      }
                
    }


	public void readCompParameters(final String ligne_data) {
	  // lecture de la valeur de alpha des paramètres spécifiques du composant
	  String valeur = Util.extr_value(ligne_data, "alpha_value");
	  if (valeur!=null) alpha = Util.lit_d(valeur);
      alpha_value.setText(Util.aff_d(alpha,3));

      // lecture de la valeur du rendement des paramètres spécifiques du composant
 
      valeur = Util.extr_value(ligne_data, "eta_value");
      if (valeur!=null) rendement_value.setText(valeur);
      
      // lecture de la valeur de deltaH des paramètres spécifiques du composant
      double deltaH = Util.lit_d(Util.extr_value(ligne_data, "deltaH_value"));
      deltaH_value.setText(Util.aff_d(deltaH, 2));
  
      // lecture de la valeur de Tout des paramètres spécifiques du composant
      double Tfinal = Util.lit_d(Util.extr_value(ligne_data, "Tout_value"));
      Tout_value.setText(Util.aff_d(Tfinal, 2));
  
      // lecture de la valeur de débit molaire des paramètres spécifiques du composant
      double debitmol = Util.lit_d(Util.extr_value(ligne_data, "debitmol_value"));
      debitmol_value.setText(Util.aff_d(debitmol, 2));
      
      

      // lecture du dernier mode de calcul utilisé pour les paramètres spécifiques du composant
	  valeur = Util.extr_value(ligne_data, "modeCalc");
      // Values other than 1 to 3 leave the current selection.
      if (valeur!=null)  {
      try {
       int iCalc = Util.lit_i(valeur);
       
       if (iCalc==1) bMode1.setSelected(true);
       if (iCalc==2)  bMode2.setSelected(true);
       if (iCalc==3)  bMode3.setSelected(true);
      } catch (NumberFormatException e) {
          // in case of an invalid "modeCalc" value select first mode
          bMode1.setSelected(true);
          
      }
      }
    }

	public String saveCompParameters() {
	  String h = "";
      // Mode 1 unless another button is selected; the keys must match those read in
      // readCompParameters.
      int iCalc=1;
      if(bMode2.isSelected())iCalc=2;
      if(bMode3.isSelected()) iCalc=3;
      h=h+"alpha_value=" +alpha_value.getText()+tab;
      h=h+"eta_value=" +rendement_value.getText()+tab;
      h=h+"deltaH_value=" +deltaH_value.getText()+tab;
      h=h+"Tout_value=" +Tout_value.getText()+tab;
      h=h+"debitmol_value=" +debitmol_value.getText()+tab;
      h=h+"modeCalc=" +Util.aff_i(iCalc)+tab;
      return h;
    }

}
