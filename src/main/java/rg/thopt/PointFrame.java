/*
 * Computes and displays the thermodynamic state of one point of a project for a chosen substance,
 * in a Swing window whose tabs select open-system, closed-system or wet-gas inputs. recompute
 * reads the input fields chosen by the radio buttons and current tab, derives the missing
 * variables through the Corps inverse functions, and ends in setState, which asks the Corps for
 * the full state and writes every result back to the public state fields and the displays.
 * Calculate chains recompute with notification of registered observers, which are role/object
 * pairs whose inlet and outlet counts decide whether the point is linked. The wet-gas methods
 * derive humidity ratio, relative humidity, q', xh', dew point and a wet-bulb temperature, the
 * latter through rg.util.Util.dichotomy with f_dicho supplying the residual. A point starts empty,
 * from a substance, or from a tab-separated saved line, and enters or leaves the project's point
 * list through commitInputs and suppress.
 */
package rg.thopt;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.util.DoubleChamp;
import rg.util.InfoPanel;
import rg.util.Inversable;

/**
 * Screen used to calculate the state of a point.
 */
public class PointFrame extends Resources implements KeyListener, Inversable {

    /**
     * Registered observers, each an Object[2] holding {role string, Connectable}; refreshObservers
     * counts the roles "outlet" and "inlet". addObserver, removeObserver and refreshObservers
     * touch the list while holding this object's lock, and updateListeners only copies it under
     * that lock.
     */
    private Vector observers = new Vector();
    rg.corps.CorpsSelector gasDialog;
    String gasName;
    public Corps corps;
    /**
     * Set by setCorps only for gases with typeCorps 3 or 4; every humid-gas calculation reads it,
     * and computeHumidityState, setHumidityFromField and recalcHumidity refuse to run with a
     * message while it is null.
     */
    public rg.corps.GasMixture moistCorps;
    /**
     * Gas enthalpy of the moist gas at 273.15 K, taken in setCorps; q' subtracts it, so the gas
     * part of q' is measured from that temperature.
     */
    public double enthalpyRef;
    /**
     * Enthalpy of the humid gas at the dry-bulb state, stored by wetBulbTemp and read by f_dicho
     * as the fixed side of the wet-bulb balance, so it must be set before the solver starts.
     */
    private double humidEnthalpy;
    /**
     * Added to the liquid enthalpy of each kilogram of water in q', so the water part of q' is
     * w·(hliq + latentHeat).
     */
    public double latentHeat = 2501.593;
    public int mode;
    
    //Specify which pair of variables is known
    boolean usePT = true;
    /**
     * recompute reads these flags: on the open tab usePT selects p and T, otherwise useSP selects
     * p and s, otherwise p and h is used; on the closed tab useVT selects v and T, otherwise useSV
     * selects v and s, otherwise v and u. The matching radio buttons are wired to PointItemAdapter
     * in the constructor.
     */
    boolean useSP = false;
    boolean useVT = true;
    boolean useSV = false;
    /**
     * True only when refreshObservers finds exactly one inlet and one outlet that are different
     * objects and no process window already uses their units; clearObservers resets it along with
     * outletObj and inletObj.
     */
    boolean linked = false;
    Connectable outletObj;
    Connectable inletObj;
    /**
     * Fifty-slot arrays filled by refreshObservers with outlet and inlet observers in list order;
     * slots written by an earlier scan stay until a later scan overwrites them.
     */
    private Connectable[] outlets;
    private Connectable[] inlets;
    public double quality;
    public double enthalpy;
    public double internalEnergy;
    public double entropy;
    public double molarMass;
    public double pressure;
    public double temperature;
    public double specificVolume;
    /**
     * Offset from saturation temperature loaded from a saved line and shown in dtsatField;
     * recompute reads the field, not this value.
     */
    private double dtsat;
    public double humidityRatio;
    private ButtonGroup ptGroup = new ButtonGroup();
    private ButtonGroup vtGroup = new ButtonGroup();
    private ButtonGroup satGroup = new ButtonGroup();
    public boolean enabled = true;

    /**
     * Runs recompute, marks the point modified, lets the superclass do its part, then notifies
     * observers so connected units receive the new state. With deferred calculation on,
     * calcPending records that dependent work is still due. With autoRefresh on, setState inside
     * recompute has already refreshed the project, so the refresh at the end is a second one.
     */
    public void Calculate() {
        recompute();

        if (project.deferredCalculation) {
            this.calcPending = true;
        }

        setModified(true);
        super.Calculate();
        this.updateListeners();
        if (this.project.autoRefresh) {
            this.project.refresh();
        }
    }

//-------------------------------------------------
//exergy calculations
//-------------------------------------------------
    public final double computeExergy() {
        // Inside the substance's validity range, which must contain T0, the dead-state value h0 −
        // T0·s0 is subtracted and the chemical exergy added; outside it no reference can be
        // evaluated at T0, so computeExergyCalc is used instead.
        double exergy = 0.0;
        if ((this.corps.Tmaxi >= rg.util.Util.T0) && (this.corps.Tmini <= rg.util.Util.T0)) {
            // reference state taken at the dead state temperature
            double Href = this.computeExergyRef();
            // enthalpy and entropy are this point's fields from the last setState, while
            // computeExergyRef has just moved the Corps to the dead state, so corps.H and corps.S
            // no longer describe this point after the call.
            exergy = enthalpy - rg.util.Util.T0*entropy - Href + corps.getChemicalExergy();
        } else {
            exergy = this.computeExergyCalc();
        }
        return exergy;
    }

    /**
     * Evaluates the Corps at T0, pressure 1.0 and quality 0 and returns h − T0·s there. This
     * changes the Corps' current state, so a later setState or refreshState is needed before
     * corps.H, S or V describe this point again.
     */
    private double computeExergyRef() {
        corps.CalcPropCorps(rg.util.Util.T0, 1.0, 0);
        return corps.H - rg.util.Util.T0*corps.S;
    }

    /**
     * Calculate runs first so enthalpy and entropy reflect the current input fields; as a side
     * effect it notifies observers and may refresh the project. No dead-state term is subtracted
     * here, only the chemical exergy added.
     */
    public final double computeExergyCalc() {
        //used when the dead state temperature lies outside the validity range of the substance
        this.Calculate();
        return enthalpy - rg.util.Util.T0*entropy + corps.getChemicalExergy();
    }
//-------------------------------------------------
//Exergy calculations of humid gases
//-------------------------------------------------    
    public final double computeHumidExergy() {
        // moistCorps is declared as GasMixture, so this test fails only when it is null, and the
        // ordinary exergy is returned then. A mixture with exergy disabled gives 0.
        if (this.moistCorps instanceof rg.corps.GasMixture) {
            if (this.moistCorps.exergyDisabled == false) {
                if (this.humidityRatio == 0) {
                    // A zero ratio would make ratio * log(ratio / ratioRef) evaluate as 0 *
                    // -Infinity, which is NaN in Java. The substitute is written back to the field
                    // and persists after this call.
                    this.humidityRatio = 1.e-4;
                }
                // Enthalpies are measured from 273.16 K and entropies from 273.16 K and 1.0, for
                // liquid water and for the gas, so the result is per kilogram of dry gas: gas term
                // plus humidityRatio times the water term.
                double hLiquid = rg.corps.Water.liquidEnthalpy(this.temperature) - rg.corps.Water.liquidEnthalpy(273.16);
                double hVapeur = this.moistCorps.gasEnthalpy(this.temperature) - this.moistCorps.gasEnthalpy(273.16);
                double sLiquid = rg.corps.Water.liquidEntropy(this.temperature, this.pressure) - rg.corps.Water.liquidEntropy(273.16, 1.0);
                double sVapeur = this.moistCorps.gasEntropy(this.temperature, this.pressure) - this.moistCorps.gasEntropy(273.16, 1.0);
                // Mass ratio to molar ratio of water to dry gas; with humidityRatio = 0.01 and
                // M_sec = 29 it gives 0.01·29/18.01528 ≈ 0.0161.
                double ratio = this.humidityRatio * this.moistCorps.M_sec / 18.01528;
                double pvapeur = project.water.psat_T(rg.util.Util.T0, 0.0);
                pvapeur = 0.5 * pvapeur;
                // The reference molar ratio takes half the saturation pressure at T0 as vapour
                // partial pressure against the point pressure, pv/(p − pv).
                double ratioRef = pvapeur / (this.pressure - pvapeur);
                // When that partial pressure exceeds the point pressure the reference goes
                // negative and is replaced by the point's own ratio; both logarithms then equal ln
                // 1 = 0 and the mixing term vanishes.
                if (ratioRef < 0) {
                    ratioRef = ratio;
                }
                // Mixing term R/M_sec·T0·[(1 + r)·ln((1 + r0)/(1 + r)) + r·ln(r/r0)], with r the
                // point's molar ratio and r0 the reference; it is zero when r equals r0.
                double S_mix = Corps.R / this.moistCorps.M_sec * rg.util.Util.T0 * ((1 + ratio) * Math.log((1 + ratioRef) / (1 + ratio)) + ratio * Math.log(ratio / ratioRef));
                return hVapeur + this.humidityRatio * hLiquid - rg.util.Util.T0 * (sVapeur + this.humidityRatio * sLiquid) + S_mix;
            } else {
                return 0.0;
            }
        } else {
            return computeExergy();
        }
    }
//-------------------------------------------------
//Return the type of the object
//-------------------------------------------------

    public final String getTypeName() {
        // Fixed type label returned for every point.
        return "point";
    }

    public String getNom() {
        return pointName;
    }

    /**
     * Create a PointFrame from a tab-separated line describing a point.
     */
    public PointFrame(String pointName, ProjetDemo project, Corps corps,
                      String line) {
        // Builds the window and the default state through the three-argument constructor, then
        // overwrites them from the line. Tokens are positional: two are skipped, then come
        // temperature in °C, pressure, quality, enthalpy, internal energy, specific volume and,
        // only for projects with humidity, the humidity ratio. Each later token is read only if
        // present, so a shorter line simply stops early, while a token missing in the middle would
        // shift every later one.
        this(pointName, project, corps);
        tokenizer = new StringTokenizer(line, "\t");
        // the first two tokens are skipped
        tokenizer.nextToken();
        tokenizer.nextToken();

        double tempC = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                               rg.util.Util.fileFormat );
        // The file stores Celsius; a token of 25 becomes 298.15 K.
        setTemperature(tempC + 273.15);

        double pressure = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                               rg.util.Util.fileFormat);
        setPressure(pressure);

        double quality = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                              rg.util.Util.fileFormat);
        setQuality(quality);

        double enthalpy = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                               rg.util.Util.fileFormat);
        setEnthalpy(enthalpy);

        double uValue = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                             rg.util.Util.fileFormat);
        setInternalEnergy(uValue);
        internalEnergyField.showValue(internalEnergy, 8);

        double vValue = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                             rg.util.Util.fileFormat);
        setSpecificVolume(vValue);
        internalEnergyField.showValue(internalEnergy, 8);
        volumeField.showValue(specificVolume, 8);

	// The humidity token exists only in projects with humidity, so reading it conditionally keeps
	// the following tokens in their positions.
	if (project.withHumidity) {
            double humidityRatio = rg.util.Util.parseDouble(tokenizer.nextToken(),
                                                 rg.util.Util.fileFormat);
            setHumidity(humidityRatio);
	}
        // Open/closed flag; selecting the tab here decides which branch recompute and setState
        // take on the next calculation.
        if (tokenizer.hasMoreTokens()) {
            openSystemFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(tokenizer.nextToken()));
            if (openSystemFlag) {
                tabs.setSelectedComponent(openSystemPanel);
            } else {
                tabs.setSelectedComponent(closedSystemPanel);
            }
        }
	// A token starting with calc_pT selects p–T known when its value parses true and p–h known
	// otherwise. Any other token carries an entropy value before '=' and a flag for p–s known;
	// with '=' at index 2 or later the text before it fills the entropy input, while a token such
	// as "5=…" with '=' at index 1 leaves the default 0.
	if (tokenizer.hasMoreTokens()) {
            String intensiveCombo = tokenizer.nextToken();
            if (intensiveCombo.startsWith("calc_pT")) {
                boolean flag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(intensiveCombo));
                pTKnownRadio.setSelected(flag);
                hpKnownRadio.setSelected(!flag);
                psKnownRadio.setSelected(false);
            } else {
                pTKnownRadio.setSelected(false);
                hpKnownRadio.setSelected(false);

                boolean psFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(intensiveCombo));
                psKnownRadio.setSelected(psFlag);
                int equalsIndex = intensiveCombo.indexOf("=");
                String sString = "0.";
                if (equalsIndex > 1) {
                    sString = intensiveCombo.substring(0, equalsIndex);
                }
                entropyInputField.setValue(rg.util.Util.parseDouble(sString,
                                                          rg.util.Util.fileFormat));

            }
	}
	// Saturation settings follow in this order: the Tsat radio, the DTsat offset, then the psat
	// radio.
	if (tokenizer.hasMoreTokens()) {
            boolean tFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(tokenizer.nextToken())) ;
            tsatRadio.setSelected(tFlag);
	}
	if (tokenizer.hasMoreTokens()) {
            dtsat = rg.util.Util.parseDouble(rg.util.Util.extractValue(tokenizer.nextToken()), rg.util.Util.fileFormat);
            dtsatField.showValue(dtsat, 4);
	}
	if (tokenizer.hasMoreTokens()) {
            boolean pFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(tokenizer.nextToken())) ;
            psatRadio.setSelected(pFlag);
	}
        // Two further tokens are consumed only to keep positions aligned; their values are
        // dropped, and reading the second also empties the controlled-pressure field.
        if (tokenizer.hasMoreTokens()) {
            rg.util.Util.extractValue(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            rg.util.Util.extractValue(tokenizer.nextToken());
            controlledPField.setText("");
        }
	// Closed-system pair, read like the open-system one: calc_vT chooses v–T or v–u, and any other
	// token carries an entropy value before '=' for v–s.
	if (tokenizer.hasMoreTokens()) {
            String vtCombo = tokenizer.nextToken();
            if (vtCombo.startsWith("calc_vT")) {
                boolean vFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(vtCombo));
                vTKnownRadio.setSelected(vFlag);
                vuKnownRadio.setSelected(!vFlag);
                vsKnownRadio.setSelected(false);
            } else {
                vTKnownRadio.setSelected(false);
                vuKnownRadio.setSelected(false);

                boolean vsFlag = rg.util.Util.parseBoolean(rg.util.Util.extractValue(vtCombo));
                vsKnownRadio.setSelected(vsFlag);
                int equalsIndex = vtCombo.indexOf("=");
                String sString = "0.";
                if (equalsIndex > 1) {
                    sString = vtCombo.substring(0, equalsIndex);
                }
                entropyVField.setValue(rg.util.Util.parseDouble(sString,
                                                          rg.util.Util.fileFormat));

            }
	}
        // Correction factor, then the observed flag; the last optional token is parsed by the info
        // panel.
        if (tokenizer.hasMoreTokens()) {
            correctionField.showValue(rg.util.Util.parseDouble(rg.util.Util.extractValue(tokenizer.nextToken()), rg.util.Util.fileFormat), 8);
        }

        if (tokenizer.hasMoreTokens()) {
            observedBox.setSelected(rg.util.Util.parseBoolean(rg.util.Util.extractValue(tokenizer.nextToken())));
        }
	if (tokenizer.hasMoreTokens()) {
            pointPanel.parse(tokenizer.nextToken());
	}
    }

    /**
     * Create a new point with the given properties.
     */
    public PointFrame(String pointName, ProjetDemo project, Corps corps) {
        // this() must run first, because it creates every widget that setTemperature, setCorps and
        // the showValue calls below write to.
        this();
	this.pointName = pointName;
	this.project = project;

        // set the default point state of the screen
        this.pressure = 1.;
        // Default state is 1 and 300 K, but no state calculation runs here, so enthalpy and
        // entropy shown below keep their initial zero until the first Calculate or setState.
        setTemperature(300.);

        // setCorps comes after the default temperature and rebuilds mainPanel for the substance
        // kind; for a humid gas it also fills the humidity field and enthalpyRef.
        setCorps(corps);

	this.pointNameField.setText(pointName);
	this.projectField.setText(project.getName());

	this.enthalpyField.showValue(enthalpy, 8);
	this.pressureField.showValue(pressure, 8);
        this.temperatureField.showValue(temperature - rg.util.Util.tempOffset, 8);
        this.qualityField.showValue(this.quality, 8);
	this.entropyField.showValue(entropy, 8);
        this.entropyInputField.showValue(entropy, 8);
        this.entropyVField.showValue(entropy, 8);
    }

    /**
     * Create a PointFrame for the given project.
     * @param project The project the point is to be added to.
     */
    public PointFrame(ProjetDemo project) {
        // Creates a point with no substance; corps stays null, so commitInputs does not add it to
        // the project until a substance has been loaded.
        this();

        this.project = project;

        // set the default point state of the screen
        this.pressure = 1.;
        this.setTemperature(300.);

        this.projectField.setText(this.project.getName());
        setPControlledBox.setSelected(false);
        setTitle(Resources.labels.getString("Ecran_de_calcul_d'un_point"));
    }

    /**
     * Registers this point as type-modify listener and composition dependent of the substance,
     * then rebuilds mainPanel for its kind. Condensables, mixtures and external substances get the
     * saturation radios and quality field and lose Cp, Cv and gamma; other gases get the reverse,
     * and their saturation radios are deselected so recompute cannot enter the psat or Tsat paths.
     * Callers that replace a substance call unsetCorps on the old one first.
     */
    final void setCorps(Corps corps) {
        this.corps = corps;
        this.substanceField.setText(corps.nom);
        this.corps.addTypeModifyListener(this);
        addDependency(this.corps,"composition", "true");
        // Only a mixture whose typeCorps is 6 ticks the external-mixture box; every other
        // substance clears it.
        if (corps.isMixture && corps.typeCorps == 6) {
            this.externalMixtureBox.setSelected(true);
        } else {
            this.externalMixtureBox.setSelected(false);
        }
        if (corps.type_corps.equals("cond") || corps.isMixture || corps.type_corps.equals("ext")) {
            this.mainPanel.add(psatRadio);
            this.mainPanel.add(tsatRadio);

            this.mainPanel.add(unconstrainedRadio);
            this.mainPanel.add(qualityLabel);
            this.mainPanel.add(qualityField);
            this.mainPanel.remove(cvField);
            this.mainPanel.remove(cpField);
            this.mainPanel.remove(cvLabel);
            this.mainPanel.remove(cpLabel);
            this.mainPanel.remove(gammaField);
            this.mainPanel.remove(gammaLabel);
        } else {
            // common gas : no need for saturation intensive
            this.psatRadio.setSelected(false);
            this.tsatRadio.setSelected(false);
            this.mainPanel.remove(psatRadio);
            this.mainPanel.remove(tsatRadio);
            this.mainPanel.remove(dtsatField);
            this.mainPanel.remove(dtsatLabel);
            this.mainPanel.remove(unconstrainedRadio);
            this.mainPanel.remove(qualityLabel);
            this.mainPanel.remove(qualityField);
            this.mainPanel.add(cvField);
            this.mainPanel.add(cpField);
            this.mainPanel.add(cvLabel);
            this.mainPanel.add(cpLabel);
            this.mainPanel.add(gammaField);
            this.mainPanel.add(gammaLabel);
            // Gases with typeCorps 3 or 4 become the moist gas: a stored humidity, if the mixture
            // has one, goes into the wet-gas field, and the gas enthalpy at 273.15 K becomes the
            // q' reference.
            if (this.corps.typeCorps == 3 || this.corps.typeCorps == 4) {
                this.moistCorps = (rg.corps.GasMixture) this.corps;
                if (this.moistCorps.hasHumidity) {
                    this.setHumidity(this.moistCorps.humidity);
                }
                enthalpyRef = this.moistCorps.gasEnthalpy(273.15);
                System.out.println("hgs0 4 " + enthalpyRef);

            }
        }

    }

    /**
     * Undoes the listener and dependency registrations setCorps made; the field is set to the
     * argument, so callers pass the current substance before installing a new one.
     */
    public final void unsetCorps(Corps corps) {
        this.corps = corps;
        this.corps.removeTypeModifyListener(this);
        removeDependency(this.corps,"composition");

    }



    /**
     * Adds a (role, observer) pair unless that same object, compared by identity, is already
     * registered under the same role; one object may be held under two roles. Only an actual
     * addition re-evaluates the link, and it does so while this lock is still held.
     */
    public final synchronized void addObserver(Connectable ob, String whatObserver) {
        int i = 0;
        boolean obAlreadyAdded = false;
        for (i = 0; i < observers.size(); i++) {
            entry = (Object[]) observers.elementAt(i);
            String w = (String) entry[0];
            Connectable o = (Connectable) entry[1];
            if (w.equals(whatObserver) && o == ob) {
                obAlreadyAdded = true;
                break;
            }
        }
        if (obAlreadyAdded == false) {
            entry = new Object[2];
            entry[0] = whatObserver;
            entry[1] = ob;
            observers.addElement(entry);
            this.refreshObservers();
        }
    }

    /**
     * Removes only the first entry holding this object, whatever its role, so an object registered
     * as both inlet and outlet needs two calls. An unknown object changes nothing and triggers no
     * refresh.
     */
    public final synchronized void removeObserver(Connectable ob) {
        int i = 0;
        boolean obFound = false;
        for (i = 0; i < observers.size(); i++) {
            entry = (Object[]) observers.elementAt(i);
            Connectable o = (Connectable) entry[1];

            if (o == ob) {
                obFound = true;
                break;
            }
        }
        if (obFound == true) {
            observers.removeElement(entry);
            this.refreshObservers();
        }

    }

    /**
     * Counts outlet and inlet observers and keeps the last of each in outletObj and inletObj.
     * Counts are never negative, so their product is 1 only when both are 1; one outlet with two
     * inlets gives 2 and clears the link, and an outlet that is also the inlet clears it too.
     */
    protected final void refreshObservers() {
        // Is there exactly one outlet and one inlet
        int i = 0;
        int outletCount = 0;
        int inletCount = 0;

        for (i = 0; i < observers.size(); i++) {
            entry = (Object[]) observers.elementAt(i);
            String w = (String) entry[0];
            if (w.equals("outlet")) {
                this.outletObj = (Connectable) entry[1];
                this.outlets[outletCount] = this.outletObj;
                outletCount++;
            }
            if (w.equals("inlet")) {
                this.inletObj = (Connectable) entry[1];
                this.inlets[inletCount] = this.inletObj;
                inletCount++;
            }
        }

        if ((outletCount * inletCount == 1) && (inletObj != this.outletObj)) {
            // Both objects are cast to ProcessUnit, so they must be process units here. The link
            // is then dropped if an outlet process window or outlet link window already shows the
            // outlet unit, or an inlet process window shows the inlet unit.
            ProcessUnit outletUnit = (ProcessUnit) this.outletObj;
            ProcessUnit inletUnit = (ProcessUnit) this.inletObj;
            this.linked = true;
            ProcessWindow window;
            for (i = 0; i < this.project.processWindows.size(); i++) {
                window =  (ProcessWindow) this.project.processWindows.elementAt(i);
                if ((window instanceof OutletProcessWindow && window.unit == outletUnit) ||
                    (window instanceof OutletLinkWindow && window.unit == outletUnit) ||
                    (window instanceof InletProcessWindow && window.unit == inletUnit)) {
                    // a process window already uses the linked units
                    clearObservers();
                    break;
                }
            }
        } else {
            clearObservers();
        }

    }
    
    /**
     * Clears only the link state; the observer list and the outlets and inlets arrays are left
     * untouched.
     */
    private void clearObservers() {
        this.linked = false;
        this.outletObj = null;
        this.inletObj = null;
    }

    /**
     * Saving is a commit; commitInputs also hides the window unless it refuses to add an unnamed
     * point.
     */
    final void saveAndHide() {
        this.commitInputs();
    }

    /**
     * Copies name, pressure, temperature and quality from the fields into the point; the
     * temperature field shows temperature minus tempOffset, so the offset is added back. A point
     * not yet in the project list is added only with a non-empty name and a substance; otherwise a
     * message appears and the window stays open. In all other cases the project is refreshed and
     * the window hidden, even when addPoint found the list full.
     */
    public final void commitInputs() {
        boolean doContinue = true;
	// renamePoint runs first so the check below tests the new name; a name already used by another
	// point is refused and the old one kept.
	if (!pointNameField.getText().equals(this.pointName)) {
            this.renamePoint(pointNameField.getText());
        }
	this.pressure = pressureField.getValue();

        this.temperature = temperatureField.getValue() + rg.util.Util.tempOffset;

	this.quality = qualityField.getValue();

        if (project.points.indexOf(this) == -1) {
            // not yet added
            if (this.pointName.equals("") || this.corps == null) {
                javax.swing.JOptionPane.showMessageDialog(this, Resources.labels.getString("point_sans_nom"));
                doContinue = false;
            }
            else {
                this.addPoint(this);
            }
        }
	if (doContinue) {
            project.refresh();
            this.setVisible(false);
	}
    }

    /**
     * Adds the point only while the list holds fewer than maxPoints; otherwise a message that ends
     * with the limit is shown and the point stays out of the list.
     */
    private void addPoint(PointFrame point) {
        if (this.project.points.size() < this.project.maxPoints) {
            this.project.points.addElement(point);
            this.project.refresh();
        } else {
            String s = "m" + "ess" + "_2" + "40a";
            javax.swing.JOptionPane.showMessageDialog(this, Resources.labels.getString(s) + project.maxPoints);

        }
    }

    /**
     * The field shows temperature − tempOffset, and the unit label shows the same temperature in
     * the other unit with two decimals; with unit "K" and 300 K it reads 26.85 as the Celsius
     * value.
     */
    public final void setTemperature(double temperature) {
        this.temperature = temperature;
        this.temperatureField.showValue(temperature - rg.util.Util.tempOffset, 8);
        if (rg.util.Util.tempUnit.equals("K")) {
            this.temperatureUnitLabel.setText("T (°C)              " + rg.util.Util.format(temperature - 273.15, 2, rg.util.Util.userFormat));

        } else {
            this.temperatureUnitLabel.setText("T (K)              " + rg.util.Util.format(temperature, 2, rg.util.Util.userFormat));
        }
    }

    /**
     * These setters keep a state field and its display in step and compute nothing else; a
     * Calculate is needed for the other properties to follow.
     */
    public final void setPressure(double pressure) {
        this.pressure = pressure;
        this.pressureField.showValue(this.pressure, 8);
    }

    /**
     * Only the closed-system volume input is written; the shared volume display is refreshed by
     * setState.
     */
    public final void setSpecificVolume(double v) {
        this.specificVolume = v;
        this.volumeInputField.showValue(v, 8);
    }
    public final void setHumidity(double humidity) {
        this.humidityRatio = humidity;
        this.humidityField.showValue(this.humidityRatio, 8);
    }
    /**
     * Writes the value into epsiField only; no state field is kept.
     */
    public final void setQPrime(double qprime) {
        this.epsiField.showValue(qprime, 8);
    }
    public final void setEnthalpy(double enthalpy) {
        this.enthalpy = enthalpy;
        this.enthalpyField.showValue(enthalpy, 8);
    }

    public final void setInternalEnergy(double u) {
        this.internalEnergy = u;
        this.uField.showValue(u, 8);
    }

    public final void setQuality(double quality) {
        this.quality = quality;
        this.qualityField.showValue(quality, 8);
    }

    /**
     * Recalculate the state point.
     */
    protected final void recompute() {
	// Order matters here: the saturation modes run first and rewrite the pressure or temperature
	// field, then the tab branch reads those fields, and each path ends in setState, which fills
	// every output.
	setTitle(Resources.labels.getString("Ecran_de_calcul_d'un_point") +
                 " - "
                 + this.getName()
                 + " / "
                 + this.corps.nom);
        setPControlledBox.isSelected();
	this.quality = this.qualityField.getValue();
        // psat mode: pressure follows from the temperature field and the quality and is written
        // back to pressureField, so the open-system branch below reads the saturation pressure.
        if (psatRadio.isSelected()) {
            this.temperature =  this.temperatureField.getValue() + rg.util.Util.tempOffset;
            this.pressure = this.corps.psat_T(this.temperature, this.qualityField.getValue());
            this.pressureField.showValue(this.pressure, 6);
        }
        // Tsat mode: temperature is the saturation temperature at the field pressure plus the
        // DTsat offset, from Tsat_exact for pure substances and Tsat_p with the quality for
        // mixtures; an offset of 5 places it 5 K above saturation.
        if (tsatRadio.isSelected()) {
            this.pressure = this.pressureField.getValue();
            this.corps.xx = this.quality;
            if (!this.corps.isMixture) {
                this.temperature = this.corps.Tsat_exact(this.pressure) + this.dtsatField.getValue();
            } else {
                this.temperature = this.corps.Tsat_p(this.pressure, this.qualityField.getValue()) + this.dtsatField.getValue();
            }
            this.temperatureField.showValue(this.temperature - rg.util.Util.tempOffset, 5);
        }
	if (this.tabs.getSelectedComponent() == this.openSystemPanel) {
            // usePT starts true, paired with pTKnownRadio selected by default. This branch reads
            // the p and T fields directly.
            if (usePT) {
                this.setState(this.pressureField.getValue(), this.temperatureField.getValue() + rg.util.Util.tempOffset, this.qualityField.getValue());
            } else if (!this.useSP) {
                // p–h known: the inverse h,p function gives the temperature and leaves the quality
                // in corps.xx; mixtures take the first entry of getQuality instead. In Tsat mode
                // DTsat then shows how far the result lies from saturation, so 380 K against 373 K
                // shows 7.
                this.temperature = this.corps.inv_hp_T(this.enthalpyField.getValue(), this.pressureField.getValue());
                this.quality = this.corps.xx;
                if (this.corps.isMixture) {
                    this.setQuality(this.corps.getQuality()[0]);
                }
                this.setState(this.pressureField.getValue(), this.temperature, this.quality);
                if (this.tsatRadio.isSelected()) {
                    this.pressure = this.pressureField.getValue();
                    double tsat;
                    if (this.corps.isMixture) {
                        tsat = this.corps.Tsat_p(this.pressure, this.quality);
                    } else {
                        tsat = this.corps.Tsat_exact(this.pressure);
                    }
                    this.dtsatField.showValue(this.temperature - tsat, 5);
                }
            } else {
                // p–s known mirrors the p–h branch with the inverse s,p function and the entropy
                // input field.
                this.temperature = this.corps.inv_sp_T(this.entropyInputField.getValue(), this.pressureField.getValue());
                this.quality = this.corps.xx;
                if (this.corps.isMixture) {
                    this.setQuality(this.corps.getQuality()[0]);
                }
                this.setState(this.pressureField.getValue(), this.temperature, this.quality);
                if (this.tsatRadio.isSelected()) {
                    this.pressure = this.pressureField.getValue();
                    double tsat;
                    if (this.corps.isMixture) {
                        tsat = this.corps.Tsat_p(this.pressure, this.quality);
                    } else {
                        tsat = this.corps.Tsat_exact(this.pressure);
                    }
                    this.dtsatField.showValue(this.temperature - tsat, 5);
                }
            }

	}
        if (this.tabs.getSelectedComponent() == this.closedSystemPanel) {
            if (useVT) {
                // v–T known: pressure comes from the inverse v,T function and is written to
                // pressureField before setState reads it back from there.
                this.pressure = this.corps.inv_vT_p(this.volumeInputField.getValue(), this.temperatureField.getValue() + rg.util.Util.tempOffset);
                this.quality = this.corps.xx;
                if (this.corps.isMixture) {
                    this.setQuality(this.corps.getQuality()[0]);
                }
                this.setPressure(this.pressure);
                this.setState(this.pressureField.getValue(), this.temperatureField.getValue() + rg.util.Util.tempOffset, this.quality);
            } else if (!this.useSV) {
                // v–u known: pure substances take the pressure the inverse left in corps.P, while
                // mixtures compute it from v and the new temperature.
                this.temperature = this.corps.inv_uv_T(this.uField.getValue(), this.volumeInputField.getValue());
                this.quality = this.corps.xx;
                if (this.corps.isMixture) {
                    this.pressure = this.corps.inv_vT_p(this.volumeInputField.getValue(), this.temperature);
                    this.setPressure(this.pressure);
                    this.setQuality(this.corps.getQuality()[0]);
                    this.setState(this.pressure, this.temperature, this.quality);
                } else {
                    this.setPressure(this.corps.P);
                    this.setState(this.pressureField.getValue(), this.temperature, this.quality);
                }
            } else {
                // v–s known: same pattern, with mixtures getting the pressure from s and the new
                // temperature.
                this.temperature = this.corps.inv_sv_T(this.entropyVField.getValue(), this.volumeInputField.getValue());
                this.quality = this.corps.xx;
                if (this.corps.isMixture) {
                    this.pressure = this.corps.inv_sT_p(this.entropyVField.getValue(), this.temperature);
                    this.setPressure(this.pressure);
                    this.setQuality(this.corps.getQuality()[0]);
                    this.setState(this.pressure, this.temperature, this.quality);
                } else {
                    this.setPressure(this.corps.P);
                    this.setState(this.pressureField.getValue(), this.temperature, this.quality);
                }
            }
	} else {
	    // This else belongs to the closed-system test, so it also runs after the open-system
	    // branch, recomputing from the fields that branch has just filled, and it is the only
	    // state calculation on the wet-gas tab.
	    this.setState(this.pressureField.getValue(), this.temperatureField.getValue() + rg.util.Util.tempOffset, this.qualityField.getValue());
	}
    }

    /**
     * Recomputes all outputs from the stored p, T and quality without reading any input field.
     */
    public final void refreshState() {
        this.setState(this.pressure, this.temperature, this.quality);
    }

    /**
     * Set the state of the thermophysical screen.
     */
    public final void setState(double pressure, double temperature, double quality) {
	// A temperature of zero or below is rejected with a message naming the point, and nothing
	// changes. Otherwise the Corps computes the full state and every display is rewritten,
	// including the three entropy inputs and the volume input, so later inverse calculations start
	// from the current state.
	if (temperature > 0.) {
	    this.pressure = pressure;
	    this.temperature = temperature;
	    this.quality = quality;
	    this.corps.etat_complet(this.temperature, this.pressure, this.quality);
	    this.enthalpy = this.corps.H;
            this.entropy = this.corps.S;
            this.molarMass = this.corps.M;
            this.specificVolume = this.corps.V;
            this.internalEnergy = this.corps.U;

	    // The quality display shows corps.xx after the calculation, which may differ from the
	    // quality passed in.
	    double x = this.corps.xx;
            this.setTemperature(temperature);
	    this.enthalpyField.showValue(this.enthalpy, 8);
            this.uField.showValue(this.internalEnergy, 8);
	    this.pressureField.showValue(this.pressure, 8);
	    this.temperatureField.showValue(this.temperature - rg.util.Util.tempOffset, 8);
	    this.qualityField.showValue(x, 8);
	    this.entropyField.showValue(this.entropy, 8);
            this.entropyInputField.showValue(this.entropy, 8);
            this.entropyVField.showValue(this.entropy, 8);
            this.volumeInputField.showValue(this.specificVolume, 8);
            // The displayed exergy is h − T0·s, without the dead-state reference and chemical term
            // computeExergy adds; gamma below is the Cp field value over Cv.
            double exergy = enthalpy - rg.util.Util.T0*entropy;
            this.exergyField.showValue(exergy, 4);
            this.cvField.showValue(corps.Cv, 2);
            this.cpField.showValue(corps.getCp(corps.Cv), 2);
            this.gammaField.showValue(cpField.getValue()/corps.Cv, 5);
            // internalEnergy field is h or u, depending of the open/closed system
            if (this.tabs.getSelectedComponent() == this.openSystemPanel) {
                this.internalEnergyField.showValue(this.internalEnergy, 8);
                this.volumeField.showValue(specificVolume, 8);
            }
            if (this.tabs.getSelectedComponent() == this.closedSystemPanel) {
                this.internalEnergyField.showValue(this.enthalpy, 8);
                this.volumeField.showValue(this.pressure, 8);
            }

            if (this.project.autoRefresh) {
                this.project.refresh();
            }

	} else {
	    JOptionPane.showMessageDialog(this,
			Resources.labels.getString("mess_116") + "." + "\n" + Resources.labels.getString("point")  + " : " + this.getNom());
	}

    }

    /**
     * Inverts h,p for a temperature without touching the temperature field, but sets quality and,
     * in Tsat mode, the pressure from pressureField and the DTsat display; saturation here always
     * comes from Tsat_exact.
     */
    final public double invEnthalpyT(double h, double p) {
        double temperature = this.corps.inv_hp_T(h, p);
        this.quality = this.corps.xx;
        if (this.corps.isMixture) {
            this.quality = this.corps.getQuality()[0];
        }

        if (this.tsatRadio.isSelected()) {
            this.pressure = this.pressureField.getValue();
            double tsat = this.corps.Tsat_exact(this.pressure);
            this.dtsatField.showValue(temperature - tsat, 5);
        }
        return temperature;
    }

    /**
     * Inverts u,v for a temperature; quality and pressure are taken from the Corps after the
     * inversion, the pressure from corps.P.
     */
    final public double invInternalT(double u, double v) {
        double temperature = this.corps.inv_uv_T(u, v);
        this.quality = this.corps.xx;
        if (this.corps.isMixture) {
            this.quality = this.corps.getQuality()[0];
        }
        this.pressure = this.corps.P;
        return temperature;
    }

    /**
     * Inverts s,p like invEnthalpyT, including the DTsat update in Tsat mode.
     */
    final public double invEntropyT(double s, double p) {
        double temperature = this.corps.inv_sp_T(s, p);
        this.quality = this.corps.xx;
        if (this.corps.isMixture) {
            this.quality = this.corps.getQuality()[0];
        }
        if (this.tsatRadio.isSelected()) {
            this.pressure = this.pressureField.getValue();
            double tsat = this.corps.Tsat_exact(this.pressure);
            this.dtsatField.showValue(temperature - tsat, 5);
        }
        return temperature;
    }
    /**
     * Inverts s,v like invInternalT, with the pressure left in corps.P.
     */
    final public double invEntropyVT(double s, double v) {
        double temperature = this.corps.inv_sv_T(s, v);
        this.quality = this.corps.xx;
        if (this.corps.isMixture) {
            this.quality = this.corps.getQuality()[0];
        }

        this.pressure = this.corps.P;
        return temperature;
    }

    /**
     * Sends one shared PointChangeEvent to every observer. The list is copied under the lock and
     * walked outside it, so pointChanged callbacks run without holding this lock, and any observer
     * added or removed during them changes the original list, not the copy being walked.
     */
    public final void updateListeners() {
	PointChangeEvent event = new PointChangeEvent(this);
	Vector observersClone = null;
	synchronized (this) {
            observersClone = (Vector) this.observers.clone();
	}
	int i = 0;
	for (i = 0; i < observersClone.size(); i++) {
            Object[] entry = (Object[]) observersClone.elementAt(i); // its own, not the field the locked methods use
            Connectable ob = (Connectable) entry[1];
            ob.pointChanged(event);
	}
    }

    /**
     * Resolves the name typed in substanceField after unregistering the old substance. A probe
     * load decides whether it is a known substance: the project's existing instance is reused, or
     * a full load is added to the project's substance list. Otherwise the external-mixture box
     * leads to an external mixture window, and any other name is tried as a gas mixture, opening a
     * gas-mixture window when that mixture is undeclared or cannot be built.
     */
    final synchronized void loadCorps() {
        if (corps != null) {
            unsetCorps(corps);
        }
        rg.corps.CorpsLoader loader = new rg.corps.CorpsLoader();
        gasName = this.substanceField.getText();
        if (loader.load(gasName, false) != null) {
            corps = this.project.findSubstance(gasName);
            if (corps == null) {
                corps = loader.load(gasName, true);
                this.project.substances.addElement(corps);
            }
            setCorps(corps);
        } else if (this.externalMixtureBox.isSelected()) {
            gasName = this.substanceField.getText();
            try {
                rg.corps.ExternalMixture m = new rg.corps.ExternalMixture(
                        gasName);
                new ExternalMixtureFrame(this, m);
            } catch (rg.corps.CorpsException e) {
                JOptionPane.showMessageDialog(this, "Watch out! Default external mixture \"LiBr-H2O mixture\" could not be loaded\nCheck that class H2OLiBrMixture is included in cyveVia2.zip or extUser2.zip");
            }

        } else {
            rg.corps.GasMixture mh;
            String nomCorps = gasName;
            // Try to create a gas mixture having specified components
            try {
                mh = new rg.corps.GasMixture(nomCorps, false);
                if (!mh.isDeclared) {
                    new GasMixtureFrame(this, nomCorps);
                }
            } catch (rg.corps.CorpsException enfe) {
                new GasMixtureFrame(this, nomCorps);
            }
        }

        this.repaint();
    }

    /**
     * Acts only in psat mode: stores the quality in the Corps, computes the pressure from the
     * temperature field and shows it; if the controlled-pressure box is also ticked a message
     * follows.
     */
    final void applySetPsat() {
        if (psatRadio.isSelected()) {
            this.corps.xx = qualityField.getValue();
            pressure = this.corps.psat_T(temperatureField.getValue() + rg.util.Util.tempOffset, qualityField.getValue());
            pressureField.showValue(pressure, 8);
            if (setPControlledBox.isSelected()) {
                JOptionPane.showMessageDialog(this,
                          Resources.labels.getString("SetPsat_Pvalue"));
            }
        }

    }

    /**
     * Relabels the shared displays on mainPanel for the selected tab: u and v on the open tab, h
     * and p on the closed tab. The wet-gas tab keeps the open-system flag and copies the pressure
     * into its read-only pressure field.
     */
    public final void updateLabels() {
        if (tabs.getSelectedComponent() == openSystemPanel) {
            openSystemFlag = true;
            internalEnergyLabel.setText(Resources.labels.getString("u_(kJ/kg)"));
            volumeLabel.setText(Resources.labels.getString("V_(m3/kg)"));
            internalEnergyField.setValue(uField.getValue());
            volumeField.setValue(volumeInputField.getValue());
        }
        if (tabs.getSelectedComponent() == closedSystemPanel) {
            openSystemFlag = false;
            internalEnergyLabel.setText(Resources.labels.getString("h_(kJ/kg)"));
            volumeLabel.setText(Resources.labels.getString("p_(bar)"));
            internalEnergyField.setValue(enthalpyField.getValue());
            volumeField.setValue(pressureField.getValue());
        }
        if (tabs.getSelectedComponent() == wetGasPanel) {
            openSystemFlag = true;
            this.pressureField2.setValue(this.pressureField.getValue());
        }
    }

    /**
     * Adds or removes the controlled-pressure field and correction controls on the open tab;
     * ticking the box while in psat mode also shows a message.
     */
    final void togglePControlled() {
        if (setPControlledBox.isSelected()) {
            openSystemPanel.add(controlledPField);
            openSystemPanel.add(correctionLabel);
            openSystemPanel.add(correctionField);

            repaint();
            if (psatRadio.isSelected()) {
                JOptionPane.showMessageDialog(this,
                                          Resources.labels.getString("Pvalue_SetPsat"));

            }
        } else {
            openSystemPanel.remove(controlledPField);
            openSystemPanel.remove(correctionLabel);
            openSystemPanel.remove(correctionField);
            repaint();
        }

    }

    /**
     * Commits the current inputs, asks a new name and creates an Outlet with the same substance,
     * temperature and pressure; nothing else of the state is carried over. An existing name, a
     * cancelled dialog returning null, or an empty name shows a message and creates nothing.
     */
    final void duplicate() {
        boolean confirmed = rg.util.Util.confirm(this, Resources.labels.getString("Dupliquer"),
                                         Resources.commonLabels.getString("Annuler"),
                                         Resources.commonLabels.getString("ATTENTION"),
                                         Resources.labels.getString("Conf_duppl"));
        // we do a save before allowing duplication
        if (confirmed) {
            this.commitInputs();
            Outlet c = null;
            String newName = " ";
            synchronized (newName) {
                newName = rg.util.InputDialog.ask(this,
                                         Resources.labels.getString("Entrez_nom"),
                                         "");
            }
            if ((newName != null) && !newName.equals("")) {
                c = project.findPoint(newName);
                if (c == null) {
                    c = new Outlet(newName, this.project, this.corps);
                    c.setTemperature(temperature);
                    c.setPressure(pressure);
                    this.project.points.addElement(c);
                    this.project.refresh();
                    c.setVisible(true);
                } else {
                    javax.swing.JOptionPane.showMessageDialog(this, Resources.labels.getString("point_existe") + newName);
                }
            } else {
                javax.swing.JOptionPane.showMessageDialog(this, Resources.labels.getString("nom_invalide"));
            }
        }

    }

    /**
     * Accepts a name only when no point of the project already has it, then notifies observers of
     * the change; a taken name restores the old text in the field.
     */
    public final void renamePoint(String newName) {
        Outlet c = project.findPoint(newName);
        if (c == null) {
            this.pointName = newName;
            this.pointNameField.setText(newName);
            this.updateListeners();
        } else {
            this.pointNameField.setText(this.pointName); // the name stays
            javax.swing.JOptionPane.showMessageDialog(this,
                                                          Resources.labels.getString("point_existe") + newName);
        }
    }

    /**
     * Check if a process unit uses this point.
     * @param showWarning Specify if a warning has to be displayed for each process unit found.
     * @return True if some process unit uses this point.
     */
    public final boolean hasConflicts(boolean showWarning) {
        // Compares this point by identity with the inlet and outlet of every process unit and
        // keeps scanning after a match, so each conflicting unit gets its own warning when
        // showWarning is set.
        boolean result = false;
        for (int i = 0; i < this.project.processUnits.size(); i++) {
            ProcessUnit t = (ProcessUnit) this.project.processUnits.elementAt(i);
            if ((Outlet) this == t.inlet || (Outlet) this == t.outlet) {
                result = true;
                if (showWarning) {
                    javax.swing.JOptionPane.showMessageDialog(this,
                                                              Resources.labels.getString("le_point") + this.getName() + Resources.labels.getString("point_transfo") +
                                                              t.getName() + Resources.labels.getString("point_transfo2"));
                }
            }
        }
        return result;
    }


    /**
     * After confirmation, removes the point from the project's point list and variables, marks it
     * removed, refreshes the project and disposes of the window.
     */
    final void suppress() {
	boolean confirmed =
		rg.util.Util.confirm(this,
				  Resources.commonLabels.getString("Suppr"),
				  Resources.commonLabels.getString("Annuler"),
				  Resources.commonLabels.getString("ATTENTION"),
				  Resources.labels.getString("Conf_suppr_point"));
	if (confirmed) {
            //First, check if there is some process unit which uses this point
            // A point still used by a process unit is never removed.
            if (!hasConflicts(true)) {
                this.project.points.removeElement(this);
                this.project.removeVariable(this);
                this.removed = true;
                this.project.refresh();
                this.dispose();
            }
        }


    }

    /**
     * Picks the window by trying casts in order: gas mixture, then external mixture, then a plain
     * substance window for anything else; a null substance only shows a message.
     */
    final void showCorpsInfo() {
	if (corps != null) {
            try {
                new GasMixtureFrame(this, (rg.corps.GasMixture) corps);
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (ClassCastException cast1) {
                try {
                    new ExternalMixtureFrame(this, (rg.corps.ExternalMixture) corps);
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (ClassCastException cast2) {
                    rg.corps.CorpsFrame corpsFrame = new rg.corps.CorpsFrame(corps);
                    corpsFrame.show();
                }
            }
	} else {
            JOptionPane.showMessageDialog(this, Resources.labels.getString("imp_aff_corps"));
	}
    }
    /**
     * Only a double click opens the selector over the project's substances. gasName is emptied
     * first, so if it is still empty afterwards nothing changes; a name getSubstance cannot find
     * is ignored as well. A found substance replaces the current one, unsetCorps before setCorps.
     */
    final void onMouseClick(MouseEvent evt) {
        if (evt.getClickCount() >= 2) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String title = Resources.commonLabels.getString("Select_gaz");
            gasName = "";
            synchronized (gasName) {
                gasDialog = new rg.corps.CorpsSelector(this,
                                  title,
                                  true,
                                  true,
                                  this.project.substances);
                gasDialog.setSelectionListener(new CorpsSelectionAdapter(this));
                gasDialog.setVisible(true);
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            Corps c;
            if (!gasName.equals("")) {
		if ((c = this.project.getSubstance(gasName)) != null) {
                    if (this.corps != null) {
                        this.unsetCorps(this.corps);
                    }
                    this.setCorps(c);

                    this.repaint();
		}
            }

        }
    }

    final void setHumidityFromField() {
	if (moistCorps != null) {
            // The flag is cleared after use, so the following calculation includes the wet-bulb
            // temperature again unless Escape is pressed again.
            this.computeHumidCalc(!escapePressed);//escape toggles skipping the wet-bulb temperature
            escapePressed = false;
	} else {
            JOptionPane.showMessageDialog(this,
					Resources.labels.getString("imp_calc_hum"));
	}
    }

    final void computeHumidityState() {
	if (moistCorps != null) {
            // computeSatHumidity must run first: it turns the epsi field into a humidity ratio
            // written to humidityField, which computeHumidCalc then reads.
            this.computeSatHumidity();
            this.computeHumidCalc(true);
	} else {
            JOptionPane.showMessageDialog(this,
					Resources.labels.getString("imp_calc_hum"));
	}
    }

    /**
     * Derives the wet-gas outputs from the humidity field and the point's p and T. Below
     * saturation the ratio is recomputed from pv and comes back unchanged: w gives r =
     * w·M_sec/18.01528, pv = p·r/(1 + r), and 18.01528/M_sec·pv/(p − pv) = w. At or above
     * saturation epsi is 1 and the excess over the saturation ratio is shown as condensates, while
     * w itself is kept.
     */
    public final void computeHumidCalc(boolean withWetBulb) {
        double epsi, psatVapour;
        double humidityRatio = this.humidityField.getValue();
        double ratio = humidityRatio / 18.01528 * moistCorps.M_sec;                       //molar ratio of vapour to dry gas
        // With M_sec = 29, w = 0.01 and p = 1, r ≈ 0.0161 and pv ≈ 0.0158.
        double pvapour = pressure * ratio / (ratio + 1.0);      //partial pressure of vapour
        psatVapour = project.water.psat_T(temperature, 0);                     //partial pressure of saturated vapour, for (p,T)
        // Dew point in °C from the saturation temperature at pv; the saturated branch overwrites
        // it with the saturation temperature at psat.
        this.trField.showValue((project.water.Tsat_exact(pvapour) - 273.15),3);
        if (pvapour < psatVapour){                                                                              //if water undersaturated
            epsi = pvapour/psatVapour;
            this.epsiField.showValue(epsi,8);
            humidityRatio = (18.01528/moistCorps.M_sec)*pvapour/(pressure - pvapour);
            this.condensatesField.showValue(0.,0);
        }
        else {                                                                                       //if water saturated
           epsi = 1;
           this.epsiField.showValue(epsi,0);
           double humidityRatioReal = (18.01528/moistCorps.M_sec)*pvapour/(pressure - pvapour);
           double humidityRatioSat = (18.01528/moistCorps.M_sec)*psatVapour/(pressure - psatVapour);
           double condensates = humidityRatioReal - humidityRatioSat;                                  //condensates wrt. real humidity
           this.condensatesField.showValue(condensates,6);
           this.trField.setValue(project.water.Tsat_exact(psatVapour)- 273.15);
        }
        // setHumidity must come before wetBulbTemp, because f_dicho reads the humidityRatio field,
        // not the local value.
        this.setHumidity(humidityRatio);
        double hgas = moistCorps.gasEnthalpy(this.temperature) - enthalpyRef;
        double hliq = rg.corps.Water.liquidEnthalpy(this.temperature) - rg.corps.Water.liquidEnthalpyRef;
        // q' per kilogram of dry gas: gas enthalpy above 273.15 K, plus w times the liquid
        // enthalpy above its reference plus latentHeat.
        double qprime = hgas + humidityRatio * (hliq + this.latentHeat);
        this.qPrimeField.showValue(qprime, 4);
        if (withWetBulb) {                                                                                   //if wet bulb thermometer
            double tHumid = this.wetBulbTemp(this.temperature, humidityRatio, pvapour);
            this.tPrimeField.showValue(tHumid, 4);
        }
        // Specific volume per kilogram of dry gas: each kilogram carries w kilograms of water, so
        // both molar contributions 1/M_sec and w/M_water add under R·T/p.
        this.vField2.showValue(Corps.R*this.temperature/pressure*(1/moistCorps.M_sec +humidityRatio/project.water.M)/100,6);
        this.computeXhPrime(humidityRatio);
	}
    /**
     * Humid-gas exergy per kilogram of dry gas shown as xh', with the same structure as
     * computeHumidExergy but references at 298.15 K and 1.0. The reference molar ratio uses half
     * the saturation pressure at T0 against a total pressure of 1.0.
     */
    private void computeXhPrime(double humidityRatio) {
        double t0 = 298.15;
        double dh_liq = rg.corps.Water.liquidEnthalpy(temperature) - rg.corps.Water.liquidEnthalpy(t0);
        double dh_vapeur = moistCorps.gasEnthalpy(temperature) - moistCorps.gasEnthalpy(t0);
        double ds_liq = rg.corps.Water.liquidEntropy(temperature, pressure) - rg.corps.Water.liquidEntropy(t0, 1.0);
        double ds_vapeur = moistCorps.gasEntropy(temperature, pressure) - moistCorps.gasEntropy(t0, 1.0);

        double w = humidityRatio * moistCorps.M_sec/18.01528;
        // half the saturation pressure at the dead state temperature
        double pvapour = project.water.psat_T(rg.util.Util.T0, 0.0) * 0.5;
        double ratio = pvapour / (1.0 - pvapour);
        // When that partial pressure exceeds 1.0 the ratio turns negative and is replaced by w,
        // which makes both logarithms zero and removes the mixing term.
        if (ratio < 0) {
            ratio = w;
        }

        double s_mix = Corps.R / moistCorps.M_sec * rg.util.Util.T0 * ((w + 1.0) * Math.log((ratio + 1.0) / (w + 1.0)) + w * Math.log(w / ratio));

        double total = dh_vapeur + humidityRatio * dh_liq - rg.util.Util.T0 * (ds_vapeur + humidityRatio * ds_liq) + s_mix;
        this.xhPrimeField.showValue(total, 4);
    }
	/**
	 * When psat at T does not exceed the point pressure, the ordinary calculation runs with the
	 * requested wet-bulb setting. Otherwise the same outputs are computed inline, but no wet-bulb
	 * temperature is calculated, whatever withWetBulb says.
	 */
	public final void condenseHumid(boolean withWetBulb) {
            double psatVapour = this.project.water.psat_T(this.temperature, 0);
            if (psatVapour <= pressure) {
                this.computeHumidCalc(withWetBulb);
            } else {
                double humidityRatio = this.humidityField.getValue();
                double ratio = humidityRatio / 18.01528 * this.moistCorps.M_sec; // molar ratio of vapour to dry gas
                double pvapour = pressure * ratio / (ratio + 1.0); // partial pressure of vapour
                this.trField.showValue((this.project.water.Tsat_exact(pvapour) - 273.15), 3);
                double epsi;
                if (pvapour < psatVapour) { // if water undersaturated
                    epsi = pvapour / psatVapour;
                    this.epsiField.showValue(epsi, 8);
                    humidityRatio = (18.01528 / this.moistCorps.M_sec) * pvapour / (pressure - pvapour);
                    this.condensatesField.showValue(0., 0);
                } else { // if water saturated
                    epsi = 1;
                    this.epsiField.showValue(epsi, 0);
                    double humidityRatioReal = (18.01528 / this.moistCorps.M_sec) * pvapour / (pressure - pvapour);
                    double humidityRatioSat = (18.01528 / this.moistCorps.M_sec) * psatVapour / (pressure - psatVapour);
                    double condensates = humidityRatioReal - humidityRatioSat; // condensates wrt. real humidity
                    this.condensatesField.showValue(condensates, 6);
                    this.trField.setValue(this.project.water.Tsat_exact(psatVapour) - 273.15);
                }
                this.setHumidity(humidityRatio);
                double hgas = this.moistCorps.gasEnthalpy(this.temperature) - enthalpyRef;
                double hliq = rg.corps.Water.liquidEnthalpy(this.temperature) - rg.corps.Water.liquidEnthalpyRef;
                double qprime = hgas + humidityRatio * (hliq + this.latentHeat);
                this.qPrimeField.showValue(qprime, 4);
                this.vField2.showValue(Corps.R * this.temperature / pressure * (1 / this.moistCorps.M_sec + humidityRatio / this.project.water.M) / 100, 6);
                this.computeXhPrime(humidityRatio);
	}
    }
    /**
     * Same q' formula as computeHumidCalc, for any temperature and humidity ratio; f_dicho uses it
     * on the "qprime" channel.
     */
    public final double qPrimeAt(double T, double humidityRatio) {
        return (moistCorps.gasEnthalpy(T)- enthalpyRef + humidityRatio * ((rg.corps.Water.liquidEnthalpy(T) - rg.corps.Water.liquidEnthalpyRef) + this.latentHeat));
    }
    public final double psatRatio(double T){
        double psatVapour = project.water.psat_T(T, 0);
        // Saturation humidity ratio at T. It becomes infinite or negative once psat reaches the
        // point pressure.
        return ((18.01528/moistCorps.M_sec)*psatVapour/(pressure - psatVapour));
    }
    /**
     * Stores the enthalpy of the humid gas at the dry-bulb state in humidEnthalpy, then solves for
     * the temperature at which f_dicho's balance vanishes, between a lower start and the dry-bulb
     * temperature with tolerance 1e-4, returning it in °C.
     */
    private double wetBulbTemp(double temperature, double wratio, double pvapour) {
        double hgas = this.moistCorps.gasEnthalpy(temperature);
        double hvap;
        // Above a partial-pressure threshold the water tables give the vapour enthalpy; below it a
        // closed-form correlation in pvapour is used.
        if (pvapour > 0.005915454) {
            hvap = project.water.enthalpy(pvapour, temperature, 1);
        } else {
            double tvap = 6144/(18.42 - Math.log(pvapour/0.3518)) - 273.15;
            hvap= 1.863*tvap + 2501;
        }
        this.humidEnthalpy = hgas + hvap * wratio;
        double tini = temperature;
        double molarMassRatio = this.project.water.M/this.moistCorps.M_sec;
        // Same partial pressure as in computeHumidCalc: p/(M_water/(M_sec·w)... written as
        // p/(molarMassRatio/w + 1), which equals p·r/(1 + r) with r = w·M_sec/M_water.
        double pv = this.pressure / (molarMassRatio / wratio + 1);
        double initValue = this.project.water.Tsat_exact(pv);
        // The lower bound starts at the dew point of that pressure, but when it lies within 5 K of
        // the dry-bulb temperature the search starts 25 K below instead; dry bulb 300 K with dew
        // point 297 K starts at 275 K.
        if (initValue + 5 > tini) {
            initValue = tini - 25;
        }
	return rg.util.Util.dichotomy(this, 0, this.pressure, "temp_humide", initValue, tini, 1.e-4) - 273.15;
    }
    /**
     * Residual function chosen by channel, called with a trial value and a parameter. For
     * "temp_humide" the gas is saturated at the trial temperature with ratio ws, and hvap0·(ws −
     * w) − hgas − ws·hvap + humidEnthalpy is zero when the incoming humid gas plus the water added
     * at that temperature carries the enthalpy of the saturated gas there.
     */
    public double f_dicho(double value, double parameter, String channel) {
        PointFrame self = this;
        // The channel is compared by reference, not with equals. This works only because callers
        // pass string literals, which the JVM interns; wetBulbTemp passes the literal "temp_humide".
        // A string built at runtime with the same text would fall through to the final branch and
        // return 0.
        if (channel == "temp_humide") {
            double Thumid = value;
            double pGiven = parameter;
            double psatVapour = self.project.water.psat_T(Thumid, 0);
            double molarMassRatio = self.project.water.M/self.moistCorps.M_sec;
            // Saturation humidity ratio at the trial temperature against the given pressure; it
            // grows without bound as psat approaches that pressure.
            double wratio = molarMassRatio*psatVapour/(pGiven - psatVapour);
            double hvap, hvap0;
            double hgas = self.moistCorps.gasEnthalpy(Thumid);
            // Above 273.15 K both enthalpies come from project.water.enthalpy at the saturation
            // pressure; below it two correlations are used.
            if (Thumid > 273.15) {
                hvap = self.project.water.enthalpy(psatVapour, Thumid, 1);
                hvap0 = self.project.water.enthalpy(psatVapour, Thumid, 0);
            } else {
                hvap = 1.863*(Thumid - 273.15) + 2501;
                hvap0 = (-262.49*(Thumid - 273.15) + 70.26*(Thumid*Thumid - 273.15*273.15))/18.015/1000 - 334.6; // correlation used below 273.15 K
            }
            // Uses the humidityRatio field, so the caller must have stored the current ratio there
            // before solving.
            return hvap0 * (wratio - self.humidityRatio) - hgas - wratio * hvap + self.humidEnthalpy;
        } else if (channel == "qprime") {
                return qPrimeAt(value, parameter);
        } else {
            return 0.;
        }
 }

 /**
  * Sets the humidity ratio from the epsi field: pv = epsi·psat(T) and w = 18.01528/M_sec·pv/(p −
  * pv). With epsi 0.5, psat 0.0317, p 1 and M_sec 29, pv is 0.01585 and w ≈ 0.0100.
  */
 public final void computeSatHumidity() {
     double psatVapour = project.water.psat_T(this.temperature, 0);
     double epsi = this.epsiField.getValue();

     // When the saturation pressure at T exceeds the point pressure, a message is shown and the
     // humidity stays unchanged.
     if (psatVapour > pressure) {
         String mess = Resources.labels.getString("mess_42") + this.mark + this.mark ;
         mess = mess + Resources.labels.getString("mess_42a") + this.mark + this.mark;
         mess = mess + Resources.labels.getString("mess_42b");
         JOptionPane.showMessageDialog(this, mess);
         return;
     }
     double vapourPartial = epsi * psatVapour;
     if (vapourPartial <= psatVapour) {
         project.water.Tsat_exact(vapourPartial);
     }
     double humidityRatio = 18.01528/moistCorps.M_sec*vapourPartial/(pressure - vapourPartial);  //in mass ratio
     this.setHumidity(humidityRatio);
}

 /**
  * Without a button click the field value is applied to the gas composition directly. From the
  * button, a confirmation comes first and the window is shown again; if confirmed, an input dialog
  * offers the current value with six decimals, and a cancelled or empty answer changes nothing.
  */
 public final void editHumidity(boolean byButtonClick) {
   double humidity = this.humidityField.getValue();
   if (!byButtonClick) {
       this.setGasComposition(humidity);
   } else {
       boolean confirmed = rg.util.Util.confirm(this, Resources.commonLabels.getString("modhumg"),
                                                     Resources.commonLabels.getString("Annuler"),
                                                     Resources.commonLabels.getString("ATTENTION"),
                                                     Resources.commonLabels.getString("Conf_mod_gas"));
       this.setVisible(true);
       if (confirmed) {
           String prompt = Resources.commonLabels.getString("Entrez_val_hum");
           String bufInput = "";
           synchronized (bufInput) {
            bufInput =  rg.util.InputDialog.ask(this,
                                                                 prompt,
                                                                 rg.util.Util.format(humidity, 6, rg.util.Util.userFormat));
           }
            if ((bufInput != null) && !bufInput.equals("")) {
                humidity = rg.util.Util.parseDouble(bufInput, rg.util.Util.userFormat);
                this.setGasComposition(humidity);
            }

        }
    }

}
    /**
     * Public entry that rewrites the moist gas composition for the given humidity ratio.
     */
    public final void setHumidityValue(double humidity) {
        this.setGasComposition(humidity);
    }
    /**
     * Rebuilds the moist gas's mass fractions so the dry components keep their relative shares and
     * water amounts to w kg per kg of dry gas. Without H2O among the components, water is appended
     * with value w and every value divided by 1 + w; dry fractions 0.77 and 0.23 with w = 0.01
     * become 0.7624, 0.2277 and 0.0099. With H2O present at fraction f, water becomes w·(1 − f)
     * and all values are divided by (1 + w)(1 − f), again giving w/(1 + w) for water.
     */
    private void setGasComposition(double humidity) {
        // calculation of individual substance mass ratio
        double humidityRatio = humidity;
        double fMassVapourRatio = 0.;

        int size = moistCorps.dryComponents.length + 1;
        String newKeys[] = new String[size];
        double newValues[] = new double[size];
        // The component list has one more entry than the dry list only when it already includes
        // water.
        if (size == moistCorps.componentNames.length) {      
            for (int i = 0; i < size; i++) {
                if (!moistCorps.componentNames[i].equals("H2O")) {
                    newKeys[i] = moistCorps.componentNames[i];
                    newValues[i] = moistCorps.massFractions[i];
                } else {
                    newKeys[i] = "H2O";
                    fMassVapourRatio = moistCorps.massFractions[i];
                    newValues[i] = humidityRatio * (1- fMassVapourRatio);
                }
            }
        } else {
            for (int i = 0; i < size-1; i++) {              
                newKeys[i] = moistCorps.componentNames[i];
                newValues[i] = moistCorps.massFractions[i];
            }
            newKeys[size-1] = "H2O";
            fMassVapourRatio = 0;
            newValues[size-1] = humidityRatio;
        }

        // Each component name is test-built as a gas; a failure shows a message but the loop
        // continues and the composition is still updated. The division waits for this second loop
        // because fMassVapourRatio is known only once the first loop has finished.
        for (int i = 0; i < size; i++) {
            try {
                new rg.corps.GasMixture(newKeys[i], true);
            } catch (rg.corps.CorpsException exception) {
                JOptionPane.showMessageDialog(this,
                                                  Resources.commonLabels.getString("Le_gaz") +
                                                  newKeys[i] +
                                                  Resources.commonLabels.getString("existe_pas"));

            }
            newValues[i] =  newValues[i]/(1 + humidityRatio)/(1-fMassVapourRatio);
        }
        moistCorps.updateSubstComp(newKeys, null, newValues);
    }

    /**
     * Button path into editHumidity, refused with a message when the substance is not a humid gas.
     */
    final void recalcHumidity() {
        if (moistCorps != null) {
            this.editHumidity(true);
	} else {
            JOptionPane.showMessageDialog(this,
					  Resources.labels.getString("imp_calc_hum"));
	}
    }

    public void keyTyped(KeyEvent e) {
        
    }
    /**
     * Bound to the humidity field in the constructor; each Escape flips escapePressed, so two
     * presses cancel out.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) { 
            escapePressed = !escapePressed;
        }
    }
    public void keyReleased(KeyEvent e) {
    }
    /**
     * Read and cleared by setHumidityFromField.
     */
    private boolean escapePressed = false;
    


    JPanel mainPanel = new JPanel();
    JButton calculateButton = new JButton();
    public DoubleChamp qualityField = new DoubleChamp();
    private JLabel qualityLabel = new JLabel();
    private JLabel entropyLabel = new JLabel();
    private DoubleChamp entropyField = new DoubleChamp();
    private JLabel temperatureLabel = new JLabel();
    public DoubleChamp temperatureField = new DoubleChamp();
    public JRadioButton psatRadio = new JRadioButton();
    public JRadioButton tsatRadio = new JRadioButton();
    public DoubleChamp dtsatField = new DoubleChamp();
    JLabel dtsatLabel = new JLabel();
    private JLabel internalEnergyLabel = new JLabel();
    private DoubleChamp internalEnergyField = new DoubleChamp(); //=u in open system
    private DoubleChamp volumeField = new DoubleChamp();
    private JLabel volumeLabel = new JLabel();
    public DoubleChamp cpField = new DoubleChamp();
    private JLabel cpLabel = new JLabel();
    private JLabel cvLabel = new JLabel();
    private DoubleChamp cvField = new DoubleChamp();
    private JLabel gammaLabel = new JLabel();
    private DoubleChamp gammaField = new DoubleChamp();
    /**
     * Filled from the last token of a saved line through parse.
     */
    private InfoPanel pointPanel = new InfoPanel();
    private JLabel temperatureUnitLabel = new JLabel();
    public JRadioButton unconstrainedRadio = new JRadioButton();
    /**
     * Tabs are added in the order open, closed, wet gas; the indices 0 to 2 used with setTitleAt
     * depend on that order.
     */
    public JTabbedPane tabs = new JTabbedPane();
    private JPanel openSystemPanel = new JPanel();
    private DoubleChamp enthalpyField = new DoubleChamp();
    public DoubleChamp pressureField = new DoubleChamp();
    private JLabel enthalpyLabel = new JLabel();
    private JLabel pressureLabel = new JLabel();
    public JRadioButton hpKnownRadio = new JRadioButton();
    public JRadioButton pTKnownRadio = new JRadioButton();
    public JCheckBox setPControlledBox = new JCheckBox();
    public JTextField controlledPField = new JTextField();
    private JLabel correctionLabel = new JLabel();
    public DoubleChamp correctionField = new DoubleChamp();
    private JLabel exergyLabel = new JLabel();
    private DoubleChamp exergyField = new DoubleChamp();
    public JRadioButton psKnownRadio = new JRadioButton();
    private JLabel entropyLabel2 = new JLabel();
    private DoubleChamp entropyInputField = new DoubleChamp();
    private JPanel closedSystemPanel = new JPanel();
    private DoubleChamp uField = new DoubleChamp();
    private DoubleChamp volumeInputField = new DoubleChamp();
    private JLabel uLabel = new JLabel();
    private JLabel vLabel = new JLabel();
    public JRadioButton vuKnownRadio = new JRadioButton();
    public JRadioButton vTKnownRadio = new JRadioButton();
    public JRadioButton vsKnownRadio = new JRadioButton();
    private JLabel entropyLabel3 = new JLabel();
    private DoubleChamp entropyVField = new DoubleChamp();
    private JPanel wetGasPanel = new JPanel();
    private JLabel humidityLabel = new JLabel();
    public DoubleChamp humidityField = new DoubleChamp();
    private JLabel epsiLabel = new JLabel();
    public DoubleChamp epsiField = new DoubleChamp();
    private JLabel qPrimeLabel = new JLabel();
    public DoubleChamp qPrimeField = new DoubleChamp();
    private JLabel xhPrimeLabel = new JLabel();
    public DoubleChamp xhPrimeField = new DoubleChamp();
    private JLabel tPrimeLabel = new JLabel();
    public DoubleChamp tPrimeField = new DoubleChamp();
    private JLabel trLabel = new JLabel();
    public DoubleChamp trField = new DoubleChamp();
    private JLabel vLabel2 = new JLabel();
    public DoubleChamp vField2 = new DoubleChamp();
    private JLabel specificValuesLabel = new JLabel();
    private JLabel condensatesLabel = new JLabel();
    public DoubleChamp condensatesField = new DoubleChamp();
    private DoubleChamp pressureField2 = new DoubleChamp();
    private JLabel pressureLabel2 = new JLabel();
    JButton setEpsiButton = new JButton();
    JButton setWButton = new JButton();
    JButton setHumidityButton = new JButton();
    JButton saveButton = new JButton();
    private JLabel substanceLabel = new JLabel();
    public JTextField substanceField = new JTextField();
    private JLabel pointLabel = new JLabel();
    public JTextField pointNameField = new JTextField();
    private JLabel projectLabel = new JLabel();
    public JTextField projectField = new JTextField();
    JButton duplicateButton = new JButton();
    JButton suppressButton = new JButton();
    JButton quitButton = new JButton();
    JButton displayButton = new JButton();
    JButton nextButton = new JButton();
    JButton prevButton = new JButton();
    public JCheckBox observedBox = new JCheckBox();
    private JCheckBox externalMixtureBox = new JCheckBox();


    /**
     * Lays out every widget with absolute bounds, wires the shared adapters, localizes labels and
     * sets defaults; the other constructors rely on it running first. Default selections are p–T
     * known, v–T known and unconstrained, and three button groups keep each set exclusive.
     */
    public PointFrame() {
        setTitle("Thermoptim primitive types");
        getContentPane().setLayout(null);
        setSize(515, 550);
        setVisible(false);


        getContentPane().add(mainPanel);
        mainPanel.setBounds(12,288,504,220);
        mainPanel.setLayout(null);


        getContentPane().add(tabs);
        tabs.setBounds(0,108,516,180);

            openSystemPanel.setLayout(null);
            tabs.add(openSystemPanel);
            openSystemPanel.setBounds(2,27,511,150);

            enthalpyField.setSelectionColor(new java.awt.Color(204, 204, 255));
            enthalpyField.setSelectedTextColor(java.awt.Color.black);
            enthalpyField.setCaretColor(java.awt.Color.black);
            enthalpyField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            openSystemPanel.add(enthalpyField);
            enthalpyField.setBounds(250,45,120,24);

            pressureField.setValue(1.0);
            pressureField.setCaretColor(java.awt.Color.black);
            pressureField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            pressureField.setText("1");
            pressureField.setSelectionColor(new java.awt.Color(204, 204, 255));
            pressureField.setSelectedTextColor(java.awt.Color.black);
            openSystemPanel.add(pressureField);
            pressureField.setBounds(82,9,120,24);

            enthalpyLabel.setText("H");
            openSystemPanel.add(enthalpyLabel);
            enthalpyLabel.setBounds(178,45,72,24);

            pressureLabel.setText("p");
            openSystemPanel.add(pressureLabel);
            pressureLabel.setBounds(10,9,60,24);

            hpKnownRadio.setText("p and h known");
            hpKnownRadio.setActionCommand("calculate lambda");
            openSystemPanel.add(hpKnownRadio);
            hpKnownRadio.setBounds(382,45,132,24);

            pTKnownRadio.setText("p and T known");
            pTKnownRadio.setActionCommand("calculate T");
            pTKnownRadio.setSelected(true);
            openSystemPanel.add(pTKnownRadio);
            pTKnownRadio.setBounds(382,9,120,24);

            setPControlledBox.setText("set p controlled");
            setPControlledBox.setActionCommand("set p controlled");
            openSystemPanel.add(setPControlledBox);
            setPControlledBox.setBounds(10,45,168,24);

            controlledPField.setEditable(false);
            openSystemPanel.add(controlledPField);
            controlledPField.setBounds(10,69,108,24);

            correctionLabel.setText("correction factor");
            openSystemPanel.add(correctionLabel);
            correctionLabel.setBounds(10,115,120,24);

            correctionField.setValue(1.0);
            correctionField.setCaretColor(java.awt.Color.black);
            correctionField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            correctionField.setText("1");
            correctionField.setSelectionColor(new java.awt.Color(204, 204, 255));
            correctionField.setSelectedTextColor(java.awt.Color.black);
            openSystemPanel.add(correctionField);
            correctionField.setBounds(150,115,72,24);

            exergyLabel.setText("exergy (kJ/kg)");
            openSystemPanel.add(exergyLabel);
            exergyLabel.setBounds(260,115,92,24);

            exergyField.setText("0");
            exergyField.setSelectionColor(new java.awt.Color(204, 204, 255));
            exergyField.setSelectedTextColor(java.awt.Color.black);
            exergyField.setCaretColor(java.awt.Color.black);
            exergyField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            openSystemPanel.add(exergyField);
            exergyField.setBounds(370,115,120,24);

            psKnownRadio.setText("p and s known");
            psKnownRadio.setActionCommand("p and s known");
            openSystemPanel.add(psKnownRadio);
            psKnownRadio.setBounds(382,81,120,24);

            entropyLabel2.setText("S");
            openSystemPanel.add(entropyLabel2);
            entropyLabel2.setBounds(178,81,72,24);

            entropyInputField.setSelectionColor(new java.awt.Color(204, 204, 255));
            entropyInputField.setSelectedTextColor(java.awt.Color.black);
            entropyInputField.setCaretColor(java.awt.Color.black);
            entropyInputField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            openSystemPanel.add(entropyInputField);
            entropyInputField.setBounds(250,81,120,28);

            closedSystemPanel.setLayout(null);
            tabs.add(closedSystemPanel);
            closedSystemPanel.setBounds(2,27,511,150);

            closedSystemPanel.add(uField);
            uField.setBounds(250,45,120,24);

            volumeInputField.setSelectionColor(new java.awt.Color(204, 204, 255));
            volumeInputField.setSelectedTextColor(java.awt.Color.black);
            volumeInputField.setCaretColor(java.awt.Color.black);
            volumeInputField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            closedSystemPanel.add(volumeInputField);
            volumeInputField.setBounds(82,9,120,24);

            uLabel.setText("U");
            closedSystemPanel.add(uLabel);
            uLabel.setBounds(178,45,60,24);

            vLabel.setText("V");
            closedSystemPanel.add(vLabel);
            vLabel.setBounds(10,9,60,24);

            vuKnownRadio.setText("v and u known");
            vuKnownRadio.setActionCommand("calculate lambda");
            closedSystemPanel.add(vuKnownRadio);
            vuKnownRadio.setBounds(382,45,132,24);

            vTKnownRadio.setText("v and T known");
            vTKnownRadio.setActionCommand("calculate T");
            vTKnownRadio.setSelected(true);
            closedSystemPanel.add(vTKnownRadio);
            vTKnownRadio.setBounds(382,9,120,24);

            vsKnownRadio.setText("v and s known");
            vsKnownRadio.setActionCommand("v and s known");
            closedSystemPanel.add(vsKnownRadio);
            vsKnownRadio.setBounds(382,81,120,24);

            entropyLabel3.setText("S");
            closedSystemPanel.add(entropyLabel3);
            entropyLabel3.setBounds(178,81,72,24);

            entropyVField.setSelectionColor(new java.awt.Color(204, 204, 255));
            entropyVField.setSelectedTextColor(java.awt.Color.black);
            entropyVField.setCaretColor(java.awt.Color.black);
            entropyVField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            closedSystemPanel.add(entropyVField);
            entropyVField.setBounds(250,81,120,24);


            wetGasPanel.setLayout(null);
            tabs.add(wetGasPanel);
            wetGasPanel.setBounds(2,27,511,150);
            wetGasPanel.setVisible(false);

            humidityLabel.setText("w (kg/kg)");
            wetGasPanel.add(humidityLabel);
            humidityLabel.setBounds(10,45,96,24);

            humidityField.setText("0");
            humidityField.setSelectionColor(new java.awt.Color(204, 204, 255));
            humidityField.setSelectedTextColor(java.awt.Color.black);
            humidityField.setCaretColor(java.awt.Color.black);
            humidityField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            wetGasPanel.add(humidityField);
            humidityField.setBounds(106,45,120,24);

            epsiLabel.setText("epsi");
            wetGasPanel.add(epsiLabel);
            epsiLabel.setBounds(10,69,60,24);

            epsiField.setText("0");
            epsiField.setSelectionColor(new java.awt.Color(204, 204, 255));
            epsiField.setSelectedTextColor(java.awt.Color.black);
            epsiField.setCaretColor(java.awt.Color.black);
            epsiField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            wetGasPanel.add(epsiField);
            epsiField.setBounds(106,69,120,24);

            qPrimeLabel.setText("q' (kJ/kg)");
            wetGasPanel.add(qPrimeLabel);
            qPrimeLabel.setBounds(274,33,84,24);
            qPrimeLabel.setBounds(274,25,84,24);


            qPrimeField.setText("0");
            qPrimeField.setSelectionColor(new java.awt.Color(204, 204, 255));
            qPrimeField.setSelectedTextColor(java.awt.Color.black);
            qPrimeField.setCaretColor(java.awt.Color.black);
            qPrimeField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            qPrimeField.setEditable(false);
            wetGasPanel.add(qPrimeField);
            qPrimeField.setBounds(358,25,120,24);

            xhPrimeLabel.setText("xh' (kJ/kg)");
            wetGasPanel.add(xhPrimeLabel);
            xhPrimeLabel.setBounds(274,49,84,24);

            xhPrimeField.setText("0");
            xhPrimeField.setSelectionColor(new java.awt.Color(204, 204, 255));
            xhPrimeField.setSelectedTextColor(java.awt.Color.black);
            xhPrimeField.setCaretColor(java.awt.Color.black);
            xhPrimeField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            xhPrimeField.setEditable(false);
            wetGasPanel.add(xhPrimeField);
            xhPrimeField.setBounds(358,49,120,24);

            tPrimeLabel.setText("t'  (°C)");
            wetGasPanel.add(tPrimeLabel);
            tPrimeLabel.setBounds(274,93,72,24);

            tPrimeField.setText("0");
            tPrimeField.setSelectionColor(new java.awt.Color(204, 204, 255));
            tPrimeField.setSelectedTextColor(java.awt.Color.black);
            tPrimeField.setCaretColor(java.awt.Color.black);
            tPrimeField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            tPrimeField.setEditable(false);
            wetGasPanel.add(tPrimeField);
            tPrimeField.setBounds(358,93,120,24);
            tPrimeField.setBounds(358,97,120,24);

            trLabel.setText("tr (°C)");
            wetGasPanel.add(trLabel);
            trLabel.setBounds(274,117,72,24);
            trLabel.setBounds(274,121,72,24);

            trField.setText("0");
            trField.setSelectionColor(new java.awt.Color(204, 204, 255));
            trField.setSelectedTextColor(java.awt.Color.black);
            trField.setCaretColor(java.awt.Color.black);
            trField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            trField.setEditable(false);
            wetGasPanel.add(trField);
            trField.setBounds(358,117,120,24);
            trField.setBounds(358,121,120,24);

            vLabel2.setText("v (m3/kg)");
            wetGasPanel.add(vLabel2);
            vLabel2.setBounds(274,57,84,24);
            vLabel2.setBounds(274,73,84,24);

            vField2.setText("0");
            vField2.setSelectionColor(new java.awt.Color(204, 204, 255));
            vField2.setSelectedTextColor(java.awt.Color.black);
            vField2.setCaretColor(java.awt.Color.black);
            vField2.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            vField2.setEditable(false);
            wetGasPanel.add(vField2);
            vField2.setBounds(358,57,120,24);
            vField2.setBounds(358,73,120,24);

            specificValuesLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            specificValuesLabel.setText("specific values (relative to 1 kg of dry gas)");
            wetGasPanel.add(specificValuesLabel);
            specificValuesLabel.setBounds(202,8,310,25);
            specificValuesLabel.setBounds(202,0,310,24);

            condensatesLabel.setText("condensates");
            wetGasPanel.add(condensatesLabel);
            condensatesLabel.setBounds(10,93,96,24);

            condensatesField.setText("0");
            condensatesField.setSelectionColor(new java.awt.Color(204, 204, 255));
            condensatesField.setSelectedTextColor(java.awt.Color.black);
            condensatesField.setCaretColor(java.awt.Color.black);
            condensatesField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            condensatesField.setEditable(false);
            wetGasPanel.add(condensatesField);
            condensatesField.setBounds(106,93,120,24);

            pressureField2.setValue(1.0);
            pressureField2.setCaretColor(java.awt.Color.black);
            pressureField2.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            pressureField2.setText("1");
            pressureField2.setSelectionColor(new java.awt.Color(204, 204, 255));
            pressureField2.setSelectedTextColor(java.awt.Color.black);
            pressureField2.setEditable(false);
            wetGasPanel.add(pressureField2);
            pressureField2.setBounds(106,117,120,24);

            pressureLabel2.setText("p (bar)");
            wetGasPanel.add(pressureLabel2);
            pressureLabel2.setBounds(10,117,96,24);

            setEpsiButton.setText("set epsi");
            setEpsiButton.setActionCommand("Calculer");
            wetGasPanel.add(setEpsiButton);
            setEpsiButton.setForeground(java.awt.Color.black);
            setEpsiButton.setFont(new java.awt.Font("Dialog", 1, 10));
            setEpsiButton.setBounds(94,-3,108,24);

            setWButton.setText("set w");
            setWButton.setActionCommand("Calculer");
            wetGasPanel.add(setWButton);
            setWButton.setForeground(java.awt.Color.black);
            setWButton.setFont(new java.awt.Font("Dialog", 1, 10));
            setWButton.setBounds(-2,-3,96,24);

            setHumidityButton.setText("set the gas humidity");
            setHumidityButton.setActionCommand("Calculer");
            wetGasPanel.add(setHumidityButton);
            setHumidityButton.setForeground(java.awt.Color.black);
            setHumidityButton.setFont(new java.awt.Font("Dialog", 1, 10));
            setHumidityButton.setBounds(-2,21,204,24);

        calculateButton.setText("Calculate ");
        calculateButton.setActionCommand("Calculer");
        mainPanel.add(calculateButton);
        calculateButton.setBounds(336,100,168,36);

        qualityField.setSelectionColor(new java.awt.Color(204, 204, 255));
        qualityField.setSelectedTextColor(java.awt.Color.black);
        qualityField.setCaretColor(java.awt.Color.black);
        qualityField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            closedSystemPanel.setVisible(false);

        uField.setSelectionColor(new java.awt.Color(204, 204, 255));
        uField.setSelectedTextColor(java.awt.Color.black);
        uField.setCaretColor(java.awt.Color.black);
        uField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
        // The open-system tab starts selected, so the first recompute takes the open-system path.
        tabs.setSelectedIndex(0);
        tabs.setSelectedComponent(openSystemPanel);
	try {
            tabs.setTitleAt(0, "Open system");
            tabs.setTitleAt(1, "Closed system");
            tabs.setTitleAt(2, "Wet gases");
            saveButton.setText("Save");
            saveButton.setActionCommand("Calculer");
            getContentPane().add(saveButton);
            saveButton.setBounds(408,60,108,24);

            mainPanel.add(qualityField);
            qualityField.setBounds(96,48,120,24);

            qualityLabel.setText("quality");
            mainPanel.add(qualityLabel);
            qualityLabel.setBounds(0,48,96,24);

            entropyLabel.setText("S");
            mainPanel.add(entropyLabel);
            entropyLabel.setBounds(0,96,96,24);

            entropyField.setSelectionColor(new java.awt.Color(204, 204, 255));
            entropyField.setSelectedTextColor(java.awt.Color.black);
            entropyField.setCaretColor(java.awt.Color.black);
            entropyField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            entropyField.setEditable(false);
            mainPanel.add(entropyField);
            entropyField.setBounds(96,96,120,24);

            temperatureLabel.setText("T (K)");
            mainPanel.add(temperatureLabel);
            temperatureLabel.setBounds(0,0,96,24);

            temperatureField.setValue(300.0);
            temperatureField.setCaretColor(java.awt.Color.black);
            temperatureField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
            temperatureField.setText("300");
            temperatureField.setSelectionColor(new java.awt.Color(204, 204, 255));
            temperatureField.setSelectedTextColor(java.awt.Color.black);
            mainPanel.add(temperatureField);
            temperatureField.setBounds(96,0,120,24);

            substanceLabel.setText("substance");
            getContentPane().add(substanceLabel);
            substanceLabel.setBounds(12,60,96,24);

            getContentPane().add(substanceField);
            substanceField.setBounds(84,60,120,24);

            pointLabel.setText("point");
            getContentPane().add(pointLabel);
            pointLabel.setBounds(12,36,96,24);

            getContentPane().add(pointNameField);
            pointNameField.setBounds(84,36,120,24);

            projectLabel.setText("project");
            getContentPane().add(projectLabel);
            projectLabel.setBounds(12,0,96,24);

            projectField.setEditable(false);
            getContentPane().add(projectField);
            projectField.setBounds(100,0,192,27);
	} catch (ArrayIndexOutOfBoundsException excep) { }
	psatRadio.setText("set psat");
	psatRadio.setActionCommand("calculate lambda");
	mainPanel.add(psatRadio);
	psatRadio.setBounds(228,24,252,24);

	tsatRadio.setText("set Tsat");
	tsatRadio.setActionCommand("calculate T");
	mainPanel.add(tsatRadio);
	tsatRadio.setBounds(228,48,252,24);

	dtsatField.setSelectionColor(new java.awt.Color(204, 204, 255));
	dtsatField.setSelectedTextColor(java.awt.Color.black);
	dtsatField.setCaretColor(java.awt.Color.black);
	dtsatField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
	mainPanel.add(dtsatField);
	dtsatField.setForeground(java.awt.Color.magenta);
	dtsatField.setBounds(312,72,80,24);

	dtsatLabel.setText("DTsat");
	mainPanel.add(dtsatLabel);
	dtsatLabel.setForeground(java.awt.Color.magenta);
	dtsatLabel.setBounds(228,72,90,24);

	duplicateButton.setText("Duplicate");
	duplicateButton.setActionCommand("connexions");
	getContentPane().add(duplicateButton);
	duplicateButton.setForeground(new java.awt.Color(0, 128, 64));
	duplicateButton.setBounds(276,60,132,24);

	suppressButton.setText("Suppress");
	suppressButton.setActionCommand("connexions");
	getContentPane().add(suppressButton);
	suppressButton.setForeground(java.awt.Color.red);
	suppressButton.setBounds(276,84,132,24);

	quitButton.setText("Quit");
	quitButton.setActionCommand("Calculer");
	getContentPane().add(quitButton);
	quitButton.setBounds(408,84,108,24);

	internalEnergyLabel.setText("U");
	mainPanel.add(internalEnergyLabel);
	internalEnergyLabel.setBounds(0,72,96,24);

	internalEnergyField.setSelectionColor(new java.awt.Color(204, 204, 255));
	internalEnergyField.setSelectedTextColor(java.awt.Color.black);
	internalEnergyField.setCaretColor(java.awt.Color.black);
	internalEnergyField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
	internalEnergyField.setEditable(false);
	mainPanel.add(internalEnergyField);
	internalEnergyField.setBounds(96,72,120,24);

	volumeField.setSelectionColor(new java.awt.Color(204, 204, 255));
	volumeField.setSelectedTextColor(java.awt.Color.black);
	volumeField.setCaretColor(java.awt.Color.black);
	volumeField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
	volumeField.setEditable(false);
	mainPanel.add(volumeField);
	volumeField.setBounds(96,120,120,24);

	volumeLabel.setText("V");
	mainPanel.add(volumeLabel);
	volumeLabel.setBounds(0,120,96,24);

	cpField.setSelectionColor(new java.awt.Color(204, 204, 255));
	cpField.setSelectedTextColor(java.awt.Color.black);
	cpField.setCaretColor(java.awt.Color.black);
	cpField.setDisabledTextColor(new java.awt.Color(153, 153, 153));

	displayButton.setText("display");
	displayButton.setActionCommand("Calculer");
	getContentPane().add(displayButton);
	displayButton.setForeground(java.awt.Color.red);
	displayButton.setFont(new java.awt.Font("Dialog", 1, 10));
	displayButton.setBounds(204,60,72,24);

	cpField.setEditable(false);
	mainPanel.add(cpField);
	cpField.setBounds(96,144,120,24);

	cpLabel.setText("Cp (J/kg/K)");
	mainPanel.add(cpLabel);
	cpLabel.setBounds(0,144,96,24);

	cvLabel.setText("Cv (J/kg/K)");
	mainPanel.add(cvLabel);
	cvLabel.setBounds(0,168,96,24);

	cvField.setSelectionColor(new java.awt.Color(204, 204, 255));
	cvField.setSelectedTextColor(java.awt.Color.black);
	cvField.setCaretColor(java.awt.Color.black);
	cvField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
	cvField.setEditable(false);
	mainPanel.add(cvField);
	cvField.setBounds(96,168,120,24);

	gammaLabel.setText("gamma");
	mainPanel.add(gammaLabel);
	gammaLabel.setBounds(0,192,96,24);

	gammaField.setSelectionColor(new java.awt.Color(204, 204, 255));
	gammaField.setSelectedTextColor(java.awt.Color.black);
	gammaField.setCaretColor(java.awt.Color.black);
	gammaField.setDisabledTextColor(new java.awt.Color(153, 153, 153));
	gammaField.setEditable(false);
	mainPanel.add(gammaField);
	gammaField.setBounds(96,192,120,24);

	nextButton.setText(">");
	nextButton.setActionCommand(">");
	getContentPane().add(nextButton);
	nextButton.setBounds(468,0,48,24);

	prevButton.setText("<");
	prevButton.setActionCommand("<");
	getContentPane().add(prevButton);
	prevButton.setBounds(420,0,48,24);

	observedBox.setText("observed");
	observedBox.setActionCommand("observed");
	getContentPane().add(observedBox);
	observedBox.setBounds(312,0,108,24);

        externalMixtureBox.setText("external mixture");
        getContentPane().add(externalMixtureBox);
        externalMixtureBox.setForeground(new java.awt.Color(102, 102, 153));
        externalMixtureBox.setBounds(84,84,132,24);


        pointPanel.setLayout(null);
	mainPanel.add(pointPanel);
	pointPanel.setBounds(240,144,150,70);

	temperatureUnitLabel.setText("T (°C)");
	mainPanel.add(temperatureUnitLabel);
	temperatureUnitLabel.setBounds(0,24,180,24);

	unconstrainedRadio.setText("unconstrained");
	unconstrainedRadio.setActionCommand("calculate T");
	unconstrainedRadio.setSelected(true);
	mainPanel.add(unconstrainedRadio);
	unconstrainedRadio.setBounds(228,0,252,24);

	// One action adapter, one item adapter and one mouse adapter each serve all their sources.
	PointActionAdapter actionAdapter = new PointActionAdapter(this);
	calculateButton.addActionListener(actionAdapter);
	addWindowListener(new PointWindowAdapter(this));
	saveButton.addActionListener(actionAdapter);
	substanceField.addActionListener(actionAdapter);
	temperatureField.addActionListener(actionAdapter);
        PointItemAdapter itemAdapter = new PointItemAdapter(this);
	psatRadio.addItemListener(itemAdapter);
        tsatRadio.addItemListener(itemAdapter);
        hpKnownRadio.addItemListener(itemAdapter);
        pTKnownRadio.addItemListener(itemAdapter);
        PointChangeAdapter changeAdapter = new PointChangeAdapter(this);
        tabs.addChangeListener(changeAdapter);
        setPControlledBox.addItemListener(itemAdapter);
	duplicateButton.addActionListener(actionAdapter);
	suppressButton.addActionListener(actionAdapter);
	PointMouseAdapter mouseAdapter = new PointMouseAdapter(this);
	controlledPField.addMouseListener(mouseAdapter);
	quitButton.addActionListener(actionAdapter);
	displayButton.addActionListener(actionAdapter);
	substanceField.addMouseListener(mouseAdapter);
	vuKnownRadio.addItemListener(itemAdapter);
        vTKnownRadio.addItemListener(itemAdapter);
        prevButton.addActionListener(actionAdapter);
	nextButton.addActionListener(actionAdapter);
	setWButton.addActionListener(actionAdapter);
	setEpsiButton.addActionListener(actionAdapter);
        setHumidityButton.addActionListener(actionAdapter);
        // This window itself listens to the humidity field's keys, to catch Escape.
        humidityField.addKeyListener(this);
        psKnownRadio.addItemListener(itemAdapter);
        vsKnownRadio.addItemListener(itemAdapter);
        unconstrainedRadio.addItemListener(itemAdapter);

        //Translate all components
        enthalpyLabel.setText(Resources.labels.getString("h_(kJ/kg)"));
        pressureLabel.setText(Resources.labels.getString("p_(bar)"));
        temperatureLabel.setText(Resources.labels.getString("T_(K)"));
        qualityLabel.setText(Resources.labels.getString("titre1"));
        calculateButton.setText(Resources.labels.getString("Calculer"));
        entropyLabel.setText(Resources.labels.getString("s_(kJ/kg/K)"));
        entropyLabel2.setText(Resources.labels.getString("s_(kJ/kg/K)"));
        entropyLabel3.setText(Resources.labels.getString("s_(kJ/kg/K)"));
        uLabel.setText(Resources.labels.getString("u_(kJ/kg)"));
        vLabel.setText(Resources.labels.getString("V_(m3/kg)"));
        internalEnergyLabel.setText(Resources.labels.getString("u_(kJ/kg)"));
        volumeLabel.setText(Resources.labels.getString("V_(m3/kg)"));
        exergyLabel.setText(Resources.labels.getString("exergie"));
        pointLabel.setText(Resources.labels.getString("point1"));
	tsatRadio.setText(Resources.labels.getString("imposer_Tsat"));
	psatRadio.setText(Resources.labels.getString("imposer_psat"));
	substanceLabel.setText(Resources.labels.getString("corps"));
	saveButton.setText(Resources.labels.getString("Sauver"));
        tabs.setTitleAt(0, Resources.labels.getString("Systeme_ouvert"));
        tabs.setTitleAt(1, Resources.labels.getString("Systeme_ferme"));
        tabs.setTitleAt(2, Resources.labels.getString("Gaz_humides"));
	substanceLabel.setText(Resources.labels.getString("corps"));
        pointLabel.setText(Resources.labels.getString("point"));
        projectLabel.setText(Resources.labels.getString("projet"));
	psatRadio.setText(Resources.labels.getString("imposer_psat"));
	tsatRadio.setText(Resources.labels.getString("imposer_Tsat"));
	dtsatLabel.setText(Resources.labels.getString("ecart_Tsat"));
	duplicateButton.setText(Resources.labels.getString("Dupliquer"));
	suppressButton.setText(Resources.labels.getString("Suppr"));
	quitButton.setText(Resources.labels.getString("Fermer"));
	displayButton.setText(Resources.labels.getString("afficher"));
	setPControlledBox.setText(Resources.labels.getString("press_contr_imp"));
        hpKnownRadio.setText(Resources.labels.getString("p_h_connus"));
        psKnownRadio.setText(Resources.labels.getString("p_s_connus"));
        pTKnownRadio.setText(Resources.labels.getString("p_T_connus"));
        vuKnownRadio.setText(Resources.labels.getString("v_u_connus"));
        vsKnownRadio.setText(Resources.labels.getString("v_s_connus"));
        vTKnownRadio.setText(Resources.labels.getString("v_T_connus"));
        correctionLabel.setText(Resources.labels.getString("fact_corr"));
        specificValuesLabel.setText(Resources.labels.getString("valeur_spec"));
        condensatesLabel.setText(Resources.labels.getString("condensats"));
        setEpsiButton.setText(Resources.labels.getString("imposer_epsi"));
        setWButton.setText(Resources.labels.getString("imposer_w"));
        setHumidityButton.setText(Resources.labels.getString("imposer_hum_gas"));
        externalMixtureBox.setText(Resources.labels.getString("mel_externe"));

        //Set variable names and limits of entry fields
        qualityField.setRange(Resources.labels.getString("titre1"),0,1.);
        // The fields limit quality to 0 to 1 and pressure to at least 1e-6.
        pressureField.setMinimum("p",1.e-6);

        //Set flag variables
        psatRadio.setSelected(false);
        tsatRadio.setSelected(false);
        setPControlledBox.setSelected(false);

        setTitle(Resources.labels.getString("Ecran_de_calcul_d'un_point"));
	typeName = "PointCorps";

	pointLabelText = Resources.labels.getString("point");
        //Set array dimensions
        outlets = new Connectable[50];
        inlets = new Connectable[50];
        // With Kelvin as unit the main label reads K and the secondary label °C, matching the
        // values setTemperature writes; otherwise the two are swapped.
        if(rg.util.Util.tempUnit.equals("K")) {
		temperatureUnitLabel.setText("T (°C)");
                temperatureLabel.setText("T (K)");
	} else {
            temperatureUnitLabel.setText("T (K)");
            temperatureLabel.setText("T (°C)");
        }
        // The controlled-pressure widgets and their checkbox start off the open tab;
        // togglePControlled adds the field and correction controls back.
        openSystemPanel.remove(controlledPField);
        openSystemPanel.remove(setPControlledBox);
        openSystemPanel.remove(correctionLabel);
        openSystemPanel.remove(correctionField);

        observedBox.setText(Resources.labels.getString("observe"));
        unconstrainedRadio.setText(Resources.labels.getString("non_contraint"));
        unconstrainedRadio.setSelected(true);
        satGroup.add(psatRadio);
        satGroup.add(tsatRadio);
        satGroup.add(unconstrainedRadio);
        ptGroup.add(hpKnownRadio);
        ptGroup.add(pTKnownRadio);
        ptGroup.add(psKnownRadio);
        pTKnownRadio.setSelected(true);
        vtGroup.add(vuKnownRadio);
        vtGroup.add(vTKnownRadio);
        vtGroup.add(vsKnownRadio);
        vTKnownRadio.setSelected(true);

        // array with 8 inlets
        pointInlets = new Inlet[8];
        // Eight inlets, ten ports and two valves are created up front, each given this point as
        // its owner.
        for (int i = 0; i < 8; i++) {
            pointInlets[i] = new Inlet(this);
        }
        // array with 10 ports
        pointPorts = new Port[10];
        for (int i = 0; i < 10; i++) {
            pointPorts[i] = new Port(this);
        }
        // array with 2 valves
        pointValves = new Valve[2];
        for (int i = 0; i < 2; i++) {
            pointValves[i] = new Valve(this);
        }
        pointEditors[0] = new PointEditor(this);
    }
}
