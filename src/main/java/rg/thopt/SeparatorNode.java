package rg.thopt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rg.corps.CompositionTable;
import rg.corps.Corps;
import rg.util.DoubleChamp;
import rg.util.Util;

/**
 * Splits the outlet of the main unit into a liquid branch and a vapour branch. Calculations act
 * only when exactly two branches are registered.
 */
public final class SeparatorNode extends ProcessWindow {
    
    public SeparatorNode() {
        getContentPane().setLayout(null);
        setSize(681, 412);
        setVisible(false);

        efficiencyLabel.setText("efficiency"); //$NON-NLS-1$
        
        mainPanel.add(efficiencyLabel);
        efficiencyLabel.setBounds(12, 108, 84, 24);
        mainPanel.add(efficiencyField);
        efficiencyField.setBounds(84, 108, 96, 24);

        setTitle("Separator Node"); //$NON-NLS-1$
        addWindowListener(new SeparatorWindowAdapter(this));

        mainPanel.remove(optionalField);

        setTitle(Resources.bundle.getString("Noeud_separateur")); //$NON-NLS-1$
        efficiencyLabel.setText(Resources.bundle.getString("efficacite")); //$NON-NLS-1$
        
        // The efficiency is limited to the range 0 to 1.
        efficiencyField.setRange(Resources.bundle.getString("efficacite"), 0., 1.); //$NON-NLS-1$
        
        label = Resources.bundle.getString("separateur"); //$NON-NLS-1$
        titleField.setText(label);
        unitName = "Separator"; //$NON-NLS-1$
    }

    /**
     * Libellé de l'efficacité
     */
    private JLabel efficiencyLabel = new JLabel();
    
    /**
     * Efficacité du séparateur
     */
    DoubleChamp efficiencyField = new DoubleChamp();
    
    /**
     * L'efficacité actuelle du <code>Separator Node</code>.
     */
    double ratio = 1;

    private boolean dirty = false;

    /**
     * Construit une instance de <code>Separator Node</code>.
     */

    public SeparatorNode(ProjetDemo projet) {
        this();
        this.project = projet;
        // units must exist before calculate, which reads its size.
        units = new Vector();
        efficiencyField.showValue(ratio, 8);
    }
    
    /**
     * Initialise une instance de <code>Separator Node</code> à partir de ses paramètres.
     * @param name le nom du <code>Separator Node</code>.
     * @param projet le projet en cours d'édition.
     * @param carac les paramètres du <code>Separator Node</code>.
     */
    public SeparatorNode(String name, ProjetDemo projet, String carac) {
        this();
        this.pointName = name;
        this.project = projet;
        units = new Vector();
        nameField.setText(name);
        parseParams(carac);
        efficiencyField.showValue(ratio, 8);
    }
    
    /**
     * Initialise une instance de <code>Separator Node</code> et lit son efficacité dans <code>carac</code>.
     * @param name le nom du <code>Separator Node</code>.
     * @param projet le projet en cours d'édition.
     * @param segment les paramètres du <code>Separator Node</code>.
     * @param carac les champs séparés par des tabulations, dont le cinquième est l'efficacité.
     */
    public SeparatorNode(String name, ProjetDemo projet, String segment, String carac) {
        this(name, projet, segment);
        // carac needs at least four tab-separated fields, because the first four are skipped
        // without checking and nextToken throws NoSuchElementException otherwise. A missing fifth
        // field leaves ratio unchanged.
        tokenizer = new StringTokenizer(carac, "\t"); //$NON-NLS-1$
        // ignorer les quatre premiers champs
        for (int i = 0; i < 4; i++) tokenizer.nextToken();
        if (tokenizer.hasMoreTokens()) ratio = Util.parseFormatted(tokenizer.nextToken(), Util.FILE_FORMAT);
        efficiencyField.showValue(ratio, 8);
    }

    /**
     * Retourner la clé constituée du préfixe <code>prefix</code> suivi de l'efficacité.
     * @return la clé formée
     */
    public final String getKey() {
        // The key follows the efficiency shown in the field, not the ratio last used in a
        // calculation.
        return prefix + Util.format(efficiencyField.getValue(), 8, Util.FILE_FORMAT);
    }

    public final void updateOutlet() {
        // lit la pression de sortie de l'unité principale, sans autre effet
        Outlet outlet = unit.outlet;
        double pressure = outlet.pressure;
    }
    
    /**
     * Used for bodies of type "ext", whose branch compositions come from the saturated liquid and
     * vapour compositions.
     */
    private void computeSeparation() {
        // table des compositions des corps
        CompositionTable table = new CompositionTable();
        
        String[] titles = new String[0];
        
        String[] row = new String[0];
        
        // la somme des titres
        double sum = 0.;
    
        // Efficiency is fixed at 1 here, so the quality-based split sends flowRate*inletQuality to the
        // vapour branch. A flow of 2 and quality 0.3 give 0.6 vapour and 1.4 liquid.
        ratio = 1;
        
        temperature = unit.outlet.temperature;
        
        flowRate = unit.rateField.getValue();
        
        enthalpy = unit.outlet.enthalpy;
        
        double pressure = unit.outlet.pressure;
        
        flowField.showValue(flowRate, 5);
        
        enthalpyField.showValue(enthalpy, 2);
    
        // la température exprimée en °C
        temperatureField.showValue(temperature-Util.ZERO_CELSIUS, 2);
    
        // le titre à l'entrée principale
        double inletQuality = unit.outlet.quality;
        
        // débit de la branche vapeur...
        double vapor = flowRate*(1.-ratio*(1.-inletQuality));
        
        // ...et de la branche liquide
        double liquid = flowRate-vapor;
        
        // Each composition vector holds two bounds for loadCorps at indices 0 and 1, then one
        // "name;molar;weight" line per component, so its length minus two is the component count.
        // A body missing from the table gives null, and size() then throws NullPointerException.
        String nom = unit.outlet.corps.getNom();
        Vector composition = (Vector) table.compositions.get(nom);
        int size = composition.size();
        String begin = (String) composition.elementAt(0);
        String end = (String) composition.elementAt(1);
        Corps corps = project.loadCorps(nom, true, begin, end);
        
        double[] molarFractions = new double[size-2];
        double[] weightFractions = new double[size-2];
        
        if (corps != null) {
            String[] names = new String[size-2];
            
            // chaque ligne contient le nom du constituant, sa fraction molaire et sa fraction massique
            for (int i = 2; i < size; i++) {
                StringTokenizer tokenizer = new StringTokenizer((String) composition.elementAt(i), ";"); //$NON-NLS-1$
                names[i-2] = tokenizer.nextToken();
                molarFractions[i-2] = Util.toDouble(tokenizer.nextToken());
                weightFractions[i-2] = Util.toDouble(tokenizer.nextToken());
            }
                
            unit.outlet.updateComposition();
                
            double molarMass = corps.M;
            // The feed fraction of the first component, used with the saturated fractions in the
            // lever rule below.
            double firstFraction = molarFractions[0];
            double liquidMolarMass = molarMass;
            double vaporMolarMass = molarMass;
            double liquidFraction = 0.;
            double vaporFraction = 0.;
                
            double[] fractions = new double[molarFractions.length];
            for (int i = 0; i < molarFractions.length; i++) {
                if (corps.isMolarFraction())
                    fractions[i] = molarFractions[i];
                else
                    fractions[i] = weightFractions[i];
            }
                
            // le titre d'entrée doit être strictement compris entre 0 et 1
            if (inletQuality <= 0. | inletQuality >= 1.) {
                JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_130")); //$NON-NLS-1$
                return;
            }
                
            // With any other number of branches nothing is updated and no message is shown.
            if (units.size() == 2) {
                // produit des titres des branches
                double qualityProduct = 1.;
                    
                for (int i = 0; i < units.size(); i++) {
                    // Each element of units is an Object[] whose first slot is the branch unit.
                    ProcessUnit branch = (ProcessUnit) ((Object[]) units.elementAt(i))[0];
                        
                    qualityProduct *= branch.inlet.quality;
                    sum += branch.inlet.quality;
                    
                    String branchNom = branch.inlet.corps.getNom();
                    Vector branchComposition = (Vector) table.compositions.get(branchNom);
                    int branchSize = branchComposition.size();
                    String branchBegin = (String) branchComposition.elementAt(0);
                    String branchEnd = (String) branchComposition.elementAt(1);
                    Corps branchCorps = project.loadCorps(branchNom, true, branchBegin, branchEnd);
                    double[] branchMolarFractions = new double[branchSize-2];
                    double[] branchWeightFractions = new double[branchSize-2];
                    
                    if (branchCorps != null) {
                        for (int k = 2; k < branchSize; k++) {
                            StringTokenizer tokenizer = new StringTokenizer((String) branchComposition.elementAt(k), ";"); //$NON-NLS-1$
                            names[k-2] = tokenizer.nextToken();
                            branchMolarFractions[k-2] = Util.toDouble(tokenizer.nextToken());
                            branchWeightFractions[k-2] = Util.toDouble(tokenizer.nextToken());
                        }
                    }
                }
                    
                // A branch with quality below 0.2 is treated as liquid. Qualities 0.1 and 1.0 pass
                // (product 0.1), but 0.5 and 0.5 do not (product 0.25). A quality sum below 0.8
                // only warns.
                if (qualityProduct < 0.2) {
                    if (sum < 0.8)
                        JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_319")); //$NON-NLS-1$
                        
                    for (int i = 0; i < units.size(); i++) {
                        ProcessUnit branch = (ProcessUnit) ((Object[]) units.elementAt(i))[0];
                            
                        branch.inlet.setTemperature(temperature);
                            
                        if (keepPressureCheckBox.isSelected()) branch.inlet.setPressure(pressure);
                        
                        String branchNom = branch.inlet.corps.getNom();
                        Vector branchComposition = (Vector) table.compositions.get(branchNom);
                        int branchSize = branchComposition.size();
                        String branchBegin = (String) branchComposition.elementAt(0);
                        String branchEnd = (String) branchComposition.elementAt(1);
                        Corps branchCorps = project.loadCorps(branchNom, true, branchBegin, branchEnd);
                        double[] branchMolarFractions = new double[branchSize-2];
                        double[] branchWeightFractions = new double[branchSize-2];
                    
                        if (branchCorps != null) {
                            String[] branchNames = new String[branchSize-2];
                            for (int k = 2; k < branchSize; k++) {
                                StringTokenizer tokenizer = new StringTokenizer((String) branchComposition.elementAt(k), ";"); //$NON-NLS-1$
                                branchNames[k-2] = tokenizer.nextToken();
                                branchMolarFractions[k-2] = Util.toDouble(tokenizer.nextToken());
                                branchWeightFractions[k-2] = Util.toDouble(tokenizer.nextToken());
                            }
                            
                            // The liquid branch takes the saturated liquid composition (last
                            // argument 0) and the other branch the saturated vapour composition
                            // (1). The table is rewritten only when there is more than one
                            // component.
                            if (branch.inlet.quality < 0.2) {
                                // composition du liquide saturé
                                double[] satComp = corps.getSatComp(temperature, pressure, 0);
                                
                                if (satComp.length > 1) {
                                    branchCorps.updateSubstComp(branchNames, satComp, null);
                                    table.update(branchCorps.nom, branchBegin, branchEnd, branchNames, satComp);
                                }
                        
                                branch.inlet.updateComposition();
                            
                                liquidMolarMass = branchCorps.M;
                                liquidFraction = satComp[0];
                            } else {
                                // composition de la vapeur saturée
                                double[] satComp = corps.getSatComp(temperature, pressure, 1);
                                
                                if (satComp.length > 1) {
                                    branchCorps.updateSubstComp(branchNames, satComp, null);
                                    table.update(branchCorps.nom, branchBegin, branchEnd, branchNames, satComp);
                                }
                        
                                branch.inlet.updateComposition();
                            
                                vaporMolarMass = branchCorps.M;
                                vaporFraction = satComp[0];
                            }
                        
                            branch.inlet.setEditable(true);
                        }
                    }
                    
                    // répartir le débit entre les branches
                    for (int i = 0; i < units.size(); i++) {
                        ProcessUnit branch = (ProcessUnit) ((Object[]) units.elementAt(i))[0];
                            
                        // With fewer than two gas components the quality split applies. Otherwise
                        // a lever rule on the first component's moles per unit mass is used. With
                        // all molar masses 1, feed 0.5, liquid 0.7, vapour 0.2 and flow 1, the
                        // liquid branch gets (0.5-0.2)/(0.7-0.2) = 0.6 and the vapour branch 0.4.
                        // Equal liquid and vapour terms divide by zero.
                        if (corps.vGazComp.size() < 2) {
                            if (branch.inlet.quality < 0.2)
                                branch.rate = liquid;
                            else
                                branch.rate = vapor;
                        } else if (branch.inlet.quality < 0.2)
                            branch.rate = flowRate*(firstFraction/molarMass-vaporFraction/vaporMolarMass)/(liquidFraction/liquidMolarMass-vaporFraction/vaporMolarMass);
                        else
                            branch.rate = flowRate*(firstFraction/molarMass-liquidFraction/liquidMolarMass)/(vaporFraction/vaporMolarMass-liquidFraction/liquidMolarMass);
                        // the branch takes its new rate once it is computed
                        branch.rateField.setValue(branch.rate);
                        branch.inlet.propagate();
                    }
                }
            }
        }
    }
    
    /**
     * Effectuer le calcul des performances du <code>Separator Node</code>.
     */
    public final void calculate() {
        // Bodies of type "ext" use the composition-based split, and all others use the efficiency.
        setTitle(Resources.bundle.getString("Noeud_separateur") + " - " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
        
        if (unit.outlet.corps.type_corps.equals("ext")) //$NON-NLS-1$
            computeSeparation();
        else {
            double total = 0.;
            
            // la somme des titres
            double sum = 0.;
            
            boolean isAdequate = true;
        
            // on obtient l'efficacité du séparateur
            ratio = efficiencyField.getValue();
        
            // The vapour rate is flow*(1 - ratio*(1 - inletQuality)). A flow of 2, efficiency 0.9 and
            // quality 0.3 give 2*0.37 = 0.74 vapour and 1.26 liquid. Efficiency 0 sends the whole
            // flow to vapour, and efficiency 1 only the vapour present.
            temperature = unit.outlet.temperature;
        
            flowRate = unit.rateField.getValue();
        
            enthalpy = unit.outlet.enthalpy;
        
            double pressure = unit.outlet.pressure;
        
            flowField.showValue(flowRate, 5);
        
            enthalpyField.showValue(enthalpy, 2);
        
            // la température exprimée en °C
            temperatureField.showValue(temperature-Util.ZERO_CELSIUS, 2);
        
            // le titre à l'entrée principale
            double inletQuality = unit.outlet.quality;
        
            // débit de la branche vapeur...
            double vaporRate = flowRate*(1.-ratio*(1.-inletQuality));
        
            // ...et de la branche liquide
            double liquidRate = flowRate-vaporRate;
            
            // le titre d'entrée doit être strictement compris entre 0 et 1
            if (inletQuality <= 0. | inletQuality >= 1.) {
                // The flow, enthalpy and temperature fields are already updated when this check
                // rejects the inlet quality.
                JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_130")); //$NON-NLS-1$
                return;
            }
           
            if (units.size() == 2) {
                // produit des titres des branches
                double qualityProduct = 1.;
                
                for (int i = 0; i < units.size(); i++) {
                    ProcessUnit branch = (ProcessUnit) ((Object[]) units.elementAt(i))[0];
                    
                    qualityProduct *= branch.inlet.quality;
                    
                    sum += branch.inlet.quality;
                    
                    // les branches doivent porter le même corps que l'entrée principale
                    if (unit.outlet.corps != branch.inlet.corps) {
                        // The comparison is by reference, so both sides must hold the same Corps
                        // object. A mismatch shows a message per branch and blocks every branch
                        // update.
                        isAdequate = false;
                        JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_59c")); //$NON-NLS-1$
                    }
                }
                
                // l'une des branches doit être à titre nul
                if (qualityProduct == 0.) {
                    // The product is exactly 0 only when a branch has quality exactly 0. If both
                    // are at 0, a warning is shown, the calculation continues, and both branches
                    // get the liquid rate.
                    if (sum == 0.)
                        JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_319")); //$NON-NLS-1$
                    
                    if (isAdequate) {
                        for (int i = 0; i < units.size(); i++) {
                            ProcessUnit branch = (ProcessUnit) ((Object[]) units.elementAt(i))[0];
                        
                            branch.inlet.setTemperature(temperature);
                            
                            branch.inlet.setPressure(pressure);
                        
                            // A branch at quality 0 is the liquid one, and any other branch is the
                            // vapour one.
                            if (branch.inlet.quality == 0.) {
                                branch.inlet.updateComposition();
                                
                                branch.rate = liquidRate;
                            } else {
                                // The vapour present divided by the vapour branch flow: 0.3/0.37 ≈
                                // 0.811 in the example above, and exactly 1 with efficiency 1.
                                // Values within 0.0001 of 1 or 0 are snapped.
                                double quality = inletQuality/(1.-ratio*(1.-inletQuality));
                            
                                // arrondir le titre s'il est assez proche de 1...
                                if (Math.abs(quality-1.) < 0.0001)
                                    quality = 1.;
                            
                                // ...ou de 0
                                if (Math.abs(quality) < 0.0001)
                                    quality = 0.;
                            
                                branch.inlet.quality = quality;
                                
                                branch.inlet.updateComposition();
                            
                                branch.rate = vaporRate;
                            }
                                
                            // The flow source is set before propagation so that downstream units
                            // see the new rate.
                            branch.rateField.setValue(branch.rate);
                            
                            branch.inlet.propagate();
                        
                            branch.inlet.setEditable(true);
                        }
                    }
                } else
                    JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_131a")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Remplir la ligne <code>row-1</code> du tableau avec le nom, le débit, la température (°C)
     * et l'enthalpie de l'unité contenue dans <code>courant</code>.
     */
    protected final void fillRow(final int row, final Object[] courant) {
        // row is 1-based, so the table row is row-1. The temperature is shown in °C.
        ProcessUnit process = (ProcessUnit) courant[0];
        
        this.rows[row-1][0] = process.pointName;
        this.rows[row-1][1] = Util.format(process.rate, 4, Util.DISPLAY_FORMAT);
        this.rows[row-1][2] = Util.format(process.inlet.temperature-Util.ZERO_CELSIUS, 2, Util.DISPLAY_FORMAT);
        this.rows[row-1][3] = Util.format(process.inlet.enthalpy, 2, Util.DISPLAY_FORMAT);
    }
    
    // positionner le dialogue lorsqu'il devient visible
    public final void setVisible(boolean visible) {
        // The dialog is moved to (50, 50) every time it is shown.
        if (visible) setLocation(50, 50);
        super.setVisible(visible);
    }
    
    public final void addNotify() {
        // enregistrer la taille du dialogue avant la 'peer notification'
        Dimension size = getSize();
        
        super.addNotify();
        
        // Insets are added only once. Repeated addNotify calls would otherwise grow the window and
        // shift the components again.
        if (packed)
            return;
        
        // ajuster la taille du dialogue d'après la taille de bordure
        Insets insets = getInsets();
        
        setSize(
            insets.left + insets.right + size.width,
            insets.top + insets.bottom + size.height
        );
        
        // déplacer les composantes comme il convient
        Component[] components = getContentPane().getComponents();
        
        for (int i = 0; i < components.length; i++) {
            Point point = components[i].getLocation();
            point.translate(insets.left, insets.top);
            
            components[i].setLocation(point);
        }
        
        packed = true;
    }
    
    private boolean packed = false;
}
