package rg.thopt;

import rg.util.Util;

/**
 * Panneau de paramètres d'une source ou d'un puits de puissance.
 */
public final class SourceSinkPanel extends ComponentType {
	
    /**
     * Construit une instance de <code>SourceSinkPanel</code>.
     */
    public SourceSinkPanel() {
        setLayout(null);
        setSize(521, 427);
        setVisible(false);
        panel.setLayout(null);
        add(panel);
        panel.setBounds(0, 0, 492, 372);
        powerLabel.setText("Power generated or extracted");
        panel.add(powerLabel);
        powerLabel.setBounds(0, 96, 240, 24);
        powerField.setText("1");
        powerField.setValue(1.);
        panel.add(powerField);
        powerField.setBounds(240, 96, 120, 24);
        referenceLabel.setText("reference");
        panel.add(referenceLabel);
        referenceLabel.setBounds(0, 30, 108, 24);
        panel.add(sourceSinkField);
        sourceSinkField.setBounds(108, 30, 192, 24);
        
        // The bundle texts replace the literal labels set above.
        sourceSinkField.setText(ComponentType.resIntTh_fr.getString("source_puits")); //$NON-NLS-1$
        powerLabel.setText(ComponentType.resIntTh_fr.getString("puissance_en_jeu")); //$NON-NLS-1$
        referenceLabel.setText(ComponentType.resIntTh_fr.getString("reference")); //$NON-NLS-1$
    }
    
    /**
     * Construit une instance de <code>SourceSinkPanel</code> liée à une <code>TransfoExterne</code>
     * @param tfe la <code>TransfoExterne</code> associée
     */
    public SourceSinkPanel(TransfoExterne tfe) {
        this();
        this.tfe = tfe;
    }

	public final String getType() {
		return "SourceSink"; //$NON-NLS-1$
	}
   
    private javax.swing.JPanel panel = new javax.swing.JPanel();
    private javax.swing.JLabel powerLabel = new javax.swing.JLabel();
    private rg.util.DoubleChamp powerField = new rg.util.DoubleChamp();
    private javax.swing.JLabel referenceLabel = new javax.swing.JLabel();
    private javax.swing.JTextField sourceSinkField = new javax.swing.JTextField();
	
    public final void calcProcess() {

        // Power per unit of flow is added to the inlet enthalpy: power 50, flow 2 and inlet
        // enthalpy 300 give 325. A zero flow gives an infinite or NaN enthalpy. The field's text
        // is parsed rather than its stored value.
        double enW = Util.toDouble(powerField.getText())/tfe.flowRate();
        double enH = enW+tfe.inlet.enthalpy;
        
        // T is solved at the outlet pressure, where the state is set, so h_out = h_in + W/m.
        double newT = tfe.outlet.corps.inv_hp_T(enH, tfe.outlet.pressure);

        tfe.outlet.setState(tfe.outlet.pressure, newT, tfe.outlet.corps.xx);
        
        tfe.outlet.propagate();
    }
	
	public final void readCaract(String carac) {
		String power;
		// Keys absent from carac leave the fields unchanged.
		if ((power = Util.findValue(carac, "Power_value")) != null)
			powerField.setValue(Util.toDouble(power));
		String compRef;
		if ((compRef = Util.findValue(carac, "compRef")) != null)
			sourceSinkField.setText(compRef);
	}
	
	public final String saveCaract() {
		// Writes tab-terminated key=value pairs using the keys readCaract looks for.
		return "Power_value="+Util.toText(powerField.getValue())+tab+ //$NON-NLS-1$
		"compRef="+sourceSinkField.getText()+tab; //$NON-NLS-1$
	}
}
