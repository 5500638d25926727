/*
 * Builds a small Swing window that sizes one heat exchanger between an air stream and a water
 * stream of a project. init creates four state points and one TechnoHx, then registers that
 * exchanger with the pilot. Pressing the settings button runs init first if needed, then reads the
 * project's flow unit and the exchanger's UA. It forces that UA into the design and shows U, UA
 * and the resulting area. setupPilot restores saved settings line by line and binds them back to
 * the project, and transferTechnoData stores saved design data before calling init.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AirExchangerDriver extends ExtPilot{

// components
	boolean isInitialized = false;
	boolean isBuilt= false;

	String[] composant, nomComposant;
	String hxName;
	String echSettings= "", compressorName = "";


	TechnoHx technoExchanger;

// -- hx design parameters

	double Te,Tf, massFlow,
		DTsurch, DTssrefr, Aech, Uech, AechReel,
		U_ech, Preservoir, tauTurb, DeltaHech, mCpmin, mCpmax, NUT, R, epsilon, 
		AdesignEch, DeltaH, UAech, T2, Tech, Pech, Vech, Hech, mCpEau, mCpAir, lambdaVol, N_value, Vs;


	/**
	 * The four points in use are created in init and reread from the project on each button press;
	 * they are shared with the TechnoHx built on them.
	 */
	PointThopt hotUpstream, hotDownstream, coldUpstream, coldDownstream, amontCompr;


	// ---------------------------- init -----------------------------

	String tab = new String("\t");
    String ligne  = new String("\n");

	public AirExchangerDriver(){
		super();
		setTitle( "Simple heat exchanger driver" );
		// With a null layout nothing is placed automatically, so every component added below needs
		// its own setBounds call.
		getContentPane().setLayout(null);
		setSize(640,590);
		setVisible(false);

		bInitialSettings.setText("Initial settings");
		// SymAction dispatches on the event source, so this command string plays no part in the
		// dispatch shown here.
		bInitialSettings.setActionCommand("load");
		getContentPane().add(bInitialSettings);
		bInitialSettings.setBounds(216,24,156,36);

		JLabel10.setText("Design settings");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
		JLabel10.setBounds(12,24,553,25);

		JLabel13.setText("given A Ech");
		getContentPane().add(JLabel13);
		JLabel13.setForeground(new Color(102,102,153));
		JLabel13.setBounds(12,132,161,22);
		getContentPane().add(AdesignEch_value);
		AdesignEch_value.setBackground(java.awt.Color.white);
		AdesignEch_value.setBounds(180,132,100,24);

		JLabel15.setText("heat exchanger UA");
		getContentPane().add(JLabel15);
		JLabel15.setBounds(12,96,156,24);

		UAech_value.setSelectionColor(new Color(204,204,255));
		UAech_value.setSelectedTextColor(java.awt.Color.black);
		UAech_value.setCaretColor(java.awt.Color.black);
		UAech_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(UAech_value);
		UAech_value.setBackground(java.awt.Color.white);
		UAech_value.setBounds(180,96,100,24);

		JLabel9.setText("calculated A Ech");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(300,132,156,24);

		AcalculatedEch_value.setSelectionColor(new Color(204,204,255));
		AcalculatedEch_value.setSelectedTextColor(java.awt.Color.black);
		AcalculatedEch_value.setCaretColor(java.awt.Color.black);
		AcalculatedEch_value.setDisabledTextColor(new Color(153,153,153));
		// Computed output, so the user cannot edit it; the same holds for U_value.
		AcalculatedEch_value.setEditable(false);
		getContentPane().add(AcalculatedEch_value);
		AcalculatedEch_value.setBounds(468,132,100,24);

		JLabel1.setText("heat exchanger U");
		getContentPane().add(JLabel1);
		JLabel1.setForeground(new Color(102,102,153));
		JLabel1.setBounds(300,96,190,22);

		U_value.setEditable(false);
		getContentPane().add(U_value);
		U_value.setBounds(468,96,100,24);


		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);

		SymAction lSymAction = new SymAction();
		bInitialSettings.addActionListener(lSymAction);

		type = "Air exchanger driver";

	}

	public String getClassDescription(){
		return "driver for a simple heat exchanger\n\n\nauthor : P. Durand october 2010";
	}

	void setupProject(){}; // not used here

	/**
	 * Each time the window is shown it moves back to (50,50); hiding it leaves the location
	 * unchanged.
	 */
	public void setVisible(boolean b){
		if(b) setLocation(50, 50);
		super.setVisible(b);
	}

//************************************************************************************

	public void addNotify(){
		//Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // The size is recorded first because the insets are only known once super.addNotify has
        // created the native peer.
        super.addNotify();

        // addNotify can run more than once, so this flag stops the size and positions from being
        // shifted twice.
        if (fComponentsAdjusted)
            return;
		// Adjust components according to the insets
        Insets ins = getInsets();
        // The frame grows by its insets so that the original 640x590 area remains inside the
        // borders. For example, with left 4 and top 30 insets, the button at (216,24) ends up at
        // (220,54).
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++){
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
		}
        fComponentsAdjusted = true;
	}
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Holds a reference to the driver, and only reacts when the closing window is that driver.
	 */
	static class SymWindow extends WindowAdapter{
		final AirExchangerDriver driver;
		SymWindow(AirExchangerDriver driver){
			this.driver = driver;
		}
		public void windowClosing(WindowEvent event){
			Object object = event.getSource();
			if (object == driver)
				driver.AirExchangerDriver_WindowClosing(event);
		}
	}

	void AirExchangerDriver_WindowClosing(WindowEvent event){
		dispose();		// free the system resources
	}


	JButton bInitialSettings = new JButton();
	JLabel JLabel10 = new JLabel();
	JLabel JLabel13 = new JLabel();
	JTextField AdesignEch_value = new JTextField();
	JLabel JLabel15 = new JLabel();
	JTextField UAech_value = new JTextField();
	JLabel JLabel9 = new JLabel();
	JTextField AcalculatedEch_value = new JTextField();
	JLabel JLabel1 = new JLabel();
	JTextField U_value = new JTextField();

	/**
	 * An inner (non-static) class, so it can compare the event source with this frame's
	 * bInitialSettings.
	 */
	class SymAction implements ActionListener{
		public void actionPerformed(ActionEvent event){

			Object object = event.getSource();
			if (object == bInitialSettings)
				bInitialSettings_actionPerformed(event);
		}
	}

// -------------------------------------------------------------------------

	public void init(){
		isInitialized = true;
		proj = getProjet();

    	setupProject();


    	hxName = "Exchanger";

		// The air side is passed as the hot pair and the water side as the cold pair, in the
		// inlet, outlet, inlet, outlet order that TechnoHx receives.
		hotUpstream = new PointThopt(proj, "air inlet");
		hotDownstream = new PointThopt(proj, "air outlet");
		coldUpstream = new PointThopt(proj, "water inlet");
		coldDownstream = new PointThopt(proj, "water outlet");

		technoExchanger = new TechnoHx(proj, hxName, hotUpstream, hotDownstream, coldUpstream, coldDownstream);

		// The exchanger must be in vTechno before setupTechnoDesigns walks that vector.
		addTechnoVector(technoExchanger);

		setupTechnoDesigns(vTechno);

	}


	// -------------------------------------------------------------------------

	void bInitialSettings_actionPerformed(ActionEvent event){

		// Lazy init lets the button work even when transferTechnoData has not been called.
		if(!isInitialized) init();

		String[] args = new String[2];
		args[0] = "project";
		args[1] = "";
		Vector vProp = proj.getProperties(args);
		String flowUnit = (String)(vProp.elementAt(0));
		// A different unit only triggers a warning; the design still runs with the project's
		// values.
		if(!flowUnit.equals("kg/s")){
			String msg = "Watch out! the flow rate unit should be\"kg/s\"."
						+"\nYou may have discrepancies between your units "
						+"\nand those used for heat exchanger design";
			JOptionPane.showMessageDialog(this, msg);
		}

		// init sets hxName to "Exchanger", so once init has run this branch is taken.
		if( ! hxName.equals("") ){

			args = new String[2];
			args[0] = "heatEx";
			args[1] = hxName;

			vProp = proj.getProperties(args);
			UAech = ((Double) vProp.elementAt(15)).doubleValue();


			// The points are refreshed before makeDesign because the exchanger was built on these
			// same point objects.
			hotUpstream.getProperties();
			hotDownstream.getProperties();
			coldUpstream.getProperties();
			coldDownstream.getProperties();


			// design hx

			technoExchanger.UA = UAech; // forced
			technoExchanger.makeDesign();

			U_value.setText(Util.aff_d(technoExchanger.getU(),4));
			UAech_value.setText(Util.aff_d(UAech,4));


			// The area is read back from the exchanger's text field, so it carries whatever
			// precision that field displays.
			AechReel = Util.lit_d(technoExchanger.ADesign_value.getText());

			AcalculatedEch_value.setText(Util.aff_d(AechReel,4));

		}
	}



	// ----------------------------------------------------------------------------------------

	public void transferTechnoData(String ligne_data){
		// A null argument keeps the previously stored design data and still reruns init.
		if(ligne_data != null)
			technoDesignData = ligne_data;

		init();
	} // public void transferTechnoData()


//---------------------------------- pilotage ------------------------------------------------------------

	// setupPilot() : interprets information from "ligne_data"
	// and dispatches among components
	// reads values if this is a saved project reloading

	void setupPilot( String ligne_data ){

		// Collects {component name, type, techno object} triples for proj.bindTechnoDesigns.
		Vector vSettings= new Vector();

		// --------------- read settings  ---------------------
		// extracting lines from ligne_data

		StringTokenizer st = new StringTokenizer( ligne_data, "\n" );
		while( st.hasMoreTokens() ){

			String ligne = st.nextToken();

			String type = Util.extr_value( ligne, "compType" );
			String comp = Util.extr_value( ligne, "component" );

			String value="";

		// -------------------------- HeatEx  ----------------------------------------

			if( type.equals("HeatEx") ){

				// DESIGN POINT----------------------------------------

				value = Util.extr_value( ligne, "ADesign_value" );

				// Only HeatEx lines that name this driver's exchanger are used; other lines are
				// skipped.
				if( comp.equals( hxName ) ){

					// When the line has no ADesign_value, the shown and forced areas keep their
					// previous text.
					if( value != null ){
						AdesignEch = Util.lit_d( value );
						AdesignEch_value.setText( Util.aff_d(AdesignEch,4) );

						// this is forced
						technoExchanger.ADesign_value.setText(value);
					}

					// The exchanger line must be followed directly by two more lines, read by
					// techc and then techf. Taking them here also keeps the outer loop from
					// treating them as component lines. If either line is missing, StringTokenizer
					// throws NoSuchElementException.
					ligne = st.nextToken();
					technoExchanger.techc.readCompParameters(ligne);
					ligne = st.nextToken();
					technoExchanger.techf.readCompParameters(ligne);

					Object[] binding = new Object[3];
					binding[0]= comp;
					binding[1]= type;
					binding[2]= technoExchanger;

					vSettings.addElement(binding);
				}

		// end HeatEx -------------------------------------------------------------------


			}


		}


		// Called even when nothing matched, in which case an empty vector is passed.
		proj.bindTechnoDesigns( vSettings );

	}



} // class AirexchangerDriver extends ExtPilot
