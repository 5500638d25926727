/*
 * Models a combustion unit in a Swing window. It burns a fuel in an O2-bearing inlet stream and
 * sets the outlet gas composition, temperature, pressure, flow rate, work and heat. Calculate runs
 * computeCombustion, which calls resetState and then computeProducts. resetState turns the inlet
 * gas, and either the premix settings or the linked fuel unit's gas, into mole counts,
 * stoichiometric terms and heat terms. computeProducts either finds the outlet temperature from a
 * given lambda or calls computeLambda to find lambda from a given temperature, and then pushes the
 * derived fuel flow upstream through refreshState. The protected fields carry results from one
 * step to the next, so the steps must run in this order; parseParameters and saveParameters read
 * and write the unit's settings as one token line.
 */
package rg.thopt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.util.DoubleChamp;

//*****************************************************************************************
public
class Transfo
       extends ProcessUnit
       implements ExergyComputable
{

	/**The fuel source unit*/
	ProcessUnit linkedTransfo;
	/**Units already reached while propagating the fuel flow*/
	Vector calcChain;
	/**The dissociation degree*/
	double dissociationDegree;
	/**
	 * When true, the fuel is already mixed into the inlet gas and resetState builds the fuel
	 * stream from aField and hf0Field. When false, the fuel stream comes from linkedTransfo's
	 * points. parseParameters sets it from the premix token.
	 */
	boolean premixMode = true;
	/**true if dissociation enabled*/
	boolean dissociationEnabled = false;
	/**
	 * Read by the two toggle methods. It becomes true once, near the end of the no-argument
	 * constructor, and nothing here resets it.
	 */
	private boolean ready = false;
	/**The fuel source unit name*/
	private String sourceName = "";
	/**
	 * Flow rate of the inlet stream. computeProducts finds it from the flow link, from an upstream
	 * unit's rate field or from a node, and the outlet rate is this plus the derived fuel rate.
	 */
	double inletFlow;
	/**
	 * Boundary work of a closed system, shown in wResultField and negated by getNegWork.
	 * resetState zeroes it, so it stays zero for an open system.
	 */
	double work;
	/**
	 * Share of the CO2 that ends as CO. It is the degree from dissociationField, or, in a mixture
	 * short of O2, the share of carbon that the available O2 cannot take to CO2.
	 */
	double dissociationFraction;
	/**
	 * Lambda, the multiple of the stoichiometric inlet amount. It comes from lambdaField when the
	 * temperature is the target and from computeLambda when the temperature is given. In the ksi
	 * mode it is ksi times the field value.
	 */
	double combustionRatio;
	/**
	 * Outlet temperature in kelvin. The fields show it minus rg.util.Util.temperatureOffset.
	 */
	double temperature;
	/**The combustion efficiency*/
	double efficiency = 1.0;
	/**The fuel formation enthalpy J/mol*/
	double formationEnthalpy = 74850.0;
	/**
	 * Hydrogen atoms per carbon of the premixed fuel. resetState gives the fuel stream one carbon
	 * and coefficientA / 2 moles of H2, so the default 4 gives 2 moles of H2.
	 */
	double coefficientA = 4.0;
	/**The quenching temperature*/
	private double quenchingTemp;
	/**
	 * True when the outlet takes its pressure, or at fixed volume its specific volume, from the
	 * inlet point rather than keeping its own value.
	 */
	boolean byInletPoint = true;
	/**
	 * setPressure, setVolume and setTemperature choose what a closed system holds fixed while T or
	 * lambda is solved. The constructor selects fixed pressure, and parseParameters reads the
	 * flags from the line.
	 */
	boolean setPressure = true;
	boolean setVolume = false;
	boolean setTemperature = false;
	/**
	 * True to find the outlet temperature from lambda. False to find lambda from the temperature
	 * in tempField, through computeLambda.
	 */
	boolean calculateT = true;
	/**Max exit temperature*/
	protected double maxTemperature = 3000.0;
	/**
	 * Fraction of the H2O that dissociates, found from dissociationFraction d and
	 * equilibriumConstant K as d / (d + K(1 - d)). Example: d 0.1 and K 9 give 0.1 / (0.1 + 8.1) ≈
	 * 0.012.
	 */
	protected double dissociationCoef = 0.0;
	/**
	 * Set by resetState from the quenching temperature in kelvin. It enters only the
	 * dissociationCoef formula.
	 */
	protected double equilibriumConstant;
	/**
	 * Copied from the inlet by resetState. In the open-system lambda branch it is the lower bound
	 * of the temperature search.
	 */
	protected double inletTemperature;
	/**
	 * Multiplies the inlet's specific enthalpy or energy to give a per-mole term, and sets the
	 * mass ratio used by the fuel-flow lambda.
	 */
	protected double inletMolarMass;
	/**
	 * CO in the products, from dissociated CO2: a mole fraction in most branches, and a plain
	 * amount in the ksi branch before it is normalized.
	 */
	protected double coMoles;
	/**
	 * o2Moles through arMoles are the inlet gas's fractions of O2, CO2, H2O, N2, SO2 and Ar, or
	 * zero when the species is absent. The ksi branch clears o2Moles once the O2 is used up.
	 */
	protected double o2Moles;
	protected double co2Moles;
	protected double h2oMoles;
	protected double n2Moles;
	protected double so2Moles;
	protected double arMoles;
	/**
	 * The same species fractions for the fuel stream's gas, read from linkedTransfo's inlet
	 * substance. They are all zero in premix mode.
	 */
	protected double o2FuelMoles;
	protected double co2FuelMoles;
	protected double h2oFuelMoles;
	protected double n2FuelMoles;
	protected double so2FuelMoles;
	protected double arFuelMoles;
	/**
	 * Per mole of fuel stream, from its combustibles: moles of H2 (hydrogen atoms / 2), sulfur
	 * atoms and O2 (oxygen atoms / 2).
	 */
	protected double h2Moles;
	protected double sulfurMoles;
	protected double oxygenMoles;
	/**
	 * Formation-enthalpy term of the fuel stream, added into reactionEnthalpy. It is minus hf0 in
	 * premix mode and the summed heatOfFormation × 1000 of the fuel's combustibles otherwise.
	 */
	protected double energyTerm;
	/**
	 * Sum of the combustible fractions of the fuel stream.
	 */
	protected double totalMoles;
	/**
	 * Per mole of inlet gas, carbon atoms in its own combustibles. The next three fields count H2,
	 * S and O2 the same way.
	 */
	protected double carbonMoles;
	protected double fuelHydrogenMoles;
	protected double fuelSulfurMoles;
	protected double fuelOxygenMoles;
	/**
	 * Sum of fraction × heatOfFormation × 1000 over the inlet's combustibles. It feeds
	 * fuelEnthalpy.
	 */
	protected double fuelFormationEnthalpy;
	protected double fuelMolesSum;
	/**
	 * This field and the next two hold the specific enthalpy, internal energy and molar mass of
	 * linkedTransfo's outlet, or zero in premix mode. The balances multiply the enthalpy or energy
	 * by the molar mass to get the fuel stream's per-mole term.
	 */
	protected double fuelOutletEnthalpy;
	protected double fuelOutletEnergy = 0.0;
	protected double fuelMolarMass;
	/**
	 * Carbon atoms per mole of fuel stream, which is also the CO2 the fuel stream forms before
	 * dissociation. It is 1 in premix mode and 0 in the ksi mode.
	 */
	protected double fuelAirTerm;
	/**
	 * Number of entries in compNames and compMoles. In the ksi branch of computeProducts it grows
	 * as product species are appended.
	 */
	protected int compCount;
	protected int refCompCount = 0;
	/**
	 * Species names and fractions of the fuel stream's gas. They are filled only when premixMode
	 * is false.
	 */
	protected String[] refComps = null;
	protected double[] refMoles = null;
	/**
	 * Inert share of the fuel stream. resetState builds the balance only when it is below 1, and
	 * computeProducts runs the chemistry only when it is not exactly 1.
	 */
	protected double inertMoles;
	/**
	 * O2 that the inlet's own combustibles need per mole of inlet. It can exceed o2Moles, which is
	 * what the ksi mode tests.
	 */
	protected double oxygenDemand;
	/**
	 * O2 that the combustibles in one mole of fuel stream need.
	 */
	protected double o2FuelDemand;
	protected double stoichiometricRatio;
	/**
	 * Each ...Flow and ...Base pair splits one product species. Flow is what one mole of fuel
	 * stream gives and Base is what the inlet gives per unit of lambda, so the species amount is
	 * Flow + lambda × Base.
	 */
	protected double co2Flow;
	protected double co2Base;
	protected double h2oFlow;
	protected double h2oBase;
	protected double so2Flow;
	protected double so2Base;
	/**
	 * O2 left by the fuel stream, o2FuelMoles minus o2FuelDemand, which is usually negative.
	 * Together with o2Surplus, the net O2 before dissociation is (lambda - 1)(o2FuelDemand -
	 * o2FuelMoles). Example: pure CH4 needs 2, so lambda 1.2 leaves 0.4 mol O2.
	 */
	protected double o2Balance;
	protected double o2Surplus;
	protected double n2Flow;
	protected double n2Base;
	protected double arFlow;
	protected double arBase;
	/**
	 * CO formed from dissociated CO2, as a fuel-stream part and a per-lambda part.
	 */
	protected double co2Dissoc;
	protected double co2DissocBase;
	/**
	 * H2 formed from dissociated H2O, split the same way.
	 */
	protected double h2oDissoc;
	protected double h2oDissocBase;
	/**
	 * Total product moles from the fuel stream and per unit of lambda. Each mole fraction is
	 * divided by productsFlow + lambda × productsBase.
	 */
	protected double productsFlow;
	protected double productsBase;
	/**
	 * Heat of full combustion: from the fuel stream, and, in fuelEnthalpy, per unit of lambda from
	 * the inlet's own combustibles.
	 */
	protected double reactionEnthalpy;
	protected double fuelEnthalpy;
	/**
	 * The same two heats less what dissociation withholds. The released heat is enthalpyBalance +
	 * lambda × enthalpyBalance2.
	 */
	protected double enthalpyBalance;
	protected double enthalpyBalance2;
	/**
	 * Set false when no combustion can be computed: the inlet or the fuel substance is not a gas,
	 * the inlet has no O2, or no fuel unit is linked. computeProducts then goes straight to the
	 * outlet update.
	 */
	protected boolean hasO2 = true;
	/**
	 * Scratch values reused by several formulas in computeProducts and computeLambda.
	 */
	protected double numerator1;
	protected double numerator2;
	protected double denominator;
	/**
	 * Product total and product mole fractions written to the outlet gas. In the ksi branch they
	 * are plain amounts until normalized.
	 */
	protected double totalAmount;
	protected double co2Amount;
	protected double h2oAmount;
	protected double so2Amount;
	protected double n2Amount;
	protected double arAmount;
	protected double o2Amount;
	protected double h2Amount;
	/**
	 * Species enthalpies at the target temperature, used by computeLambda for an open system.
	 */
	protected double coEnthalpy;
	protected double co2Enthalpy;
	protected double h2oEnthalpy;
	protected double o2Enthalpy;
	protected double n2Enthalpy;
	protected double so2Enthalpy;
	protected double arEnthalpy;
	protected double h2Enthalpy;
	/**
	 * Species internal energies at the target temperature, used by computeLambda for a closed
	 * system.
	 */
	protected double coEnergy;
	protected double co2Energy;
	protected double h2oEnergy;
	protected double o2Energy;
	protected double n2Energy;
	protected double so2Energy;
	protected double arEnergy;
	protected double h2Energy;
	protected double tempCelsius;
	/**
	 * Heat of full combustion and heat after dissociation. The combustion efficiency is
	 * releasedHeat / totalEnergy.
	 */
	protected double totalEnergy;
	protected double releasedHeat;
	protected double inletEnthalpy;
	protected double targetEnthalpy;
	protected double heatTerm;
	/**
	 * In the ksi mode, o2Moles / oxygenDemand: the inlet's O2 measured against what its own
	 * combustibles need.
	 */
	protected double ksi;
	/**
	 * Upper bound on lambda in the ksi mode. Both branches set it to 1.
	 */
	protected double lambdaMax;
	protected double lambdaValue;
	/**
	 * Inlet composition copied by resetState. The ksi branch rewrites these arrays into the outlet
	 * composition.
	 */
	protected String[] compNames;
	protected double[] compMoles;
	/**
	 * Make the three calculation choices, the three closed-system constraints and the two pressure
	 * sources mutually exclusive.
	 */
	private ButtonGroup calcGroup = new ButtonGroup();
	private ButtonGroup setGroup = new ButtonGroup();
	private ButtonGroup byGroup = new ButtonGroup();
	JLabel dissociationLabel = new JLabel();
	DoubleChamp dissociationField = new DoubleChamp();
	JCheckBox dissociationBox = new JCheckBox();
	JLabel lambdaLabel = new JLabel();
	DoubleChamp lambdaField = new DoubleChamp();
	private JLabel tempLabel = new JLabel();
	DoubleChamp tempField = new DoubleChamp();
	/**
	 * Chamber efficiency, limited to [0, 1]. It scales the heat given to the products and divides
	 * heatFlow in getHeatInput and in the loss getters.
	 */
	DoubleChamp efficiencyField = new DoubleChamp();
	private JLabel boilerLabel = new JLabel();
	JLabel aLabel = new JLabel();
	DoubleChamp aField = new DoubleChamp();
	JLabel hf0Label = new JLabel();
	DoubleChamp hf0Field = new DoubleChamp();
	/**
	 * Its state is saved as the premix token, and parseParameters sets it from premixMode.
	 */
	JCheckBox chaTypeBox = new JCheckBox();
	private JLabel fuelLabel = new JLabel();
	/**
	 * Read-only field showing the linked fuel unit's name. A mouse listener is attached to it.
	 */
	JTextField fuelSourceField = new JTextField();
	JLabel quenchLabel = new JLabel();
	DoubleChamp quenchField = new DoubleChamp();
	/**
	 * Shows releasedHeat / totalEnergy to four places.
	 */
	DoubleChamp combustionEffField = new DoubleChamp();
	private JLabel combEffLabel = new JLabel();
	JRadioButton calcLambdaButton = new JRadioButton();
	JRadioButton calcTButton = new JRadioButton();
	JButton displayButton = new JButton();
	JRadioButton setPressureButton = new JRadioButton();
	JRadioButton setVolumeButton = new JRadioButton();
	JRadioButton setTempButton = new JRadioButton();
	JRadioButton byInletButton = new JRadioButton();
	JRadioButton byUserButton = new JRadioButton();
	private JLabel wLabel = new JLabel();
	/**
	 * Shows the total work after each calculation.
	 */
	DoubleChamp wResultField = new DoubleChamp();
	JRadioButton fuelFlowButton = new JRadioButton();
	/**
	 * parseParameters selects it when the ksi mode applies.
	 */
	JCheckBox premixBox = new JCheckBox();
	/**
	 * Shown instead of the three constraint buttons while the system is open.
	 */
	private JLabel fixedPressureLabel = new JLabel();

	/**
	constructor									*/
	public Transfo()
	{

		// Absolute layout: every widget below is placed by setBounds in frame pixels, and
		// addNotify later shifts them by the insets.
		setTitle("Transfo");
		getContentPane().setLayout(null);
		// The base widgets and the open/closed system choice take the left column.
		addSystemChoice();
		dissociationLabel.setText("dissociation degree");
		contentArea.add(dissociationLabel);
		dissociationLabel.setBounds(396, 228, 190, 24);
		contentArea.add(dissociationField);
		dissociationField.setForeground(Color.blue);
		dissociationField.setBounds(588, 228, 80, 24);
		dissociationBox.setText("dissociation");
		dissociationBox.setActionCommand("dissociation");
		contentArea.add(dissociationBox);
		dissociationBox.setBounds(288, 228, 100, 24);
		lambdaLabel.setText("lambda");
		contentArea.add(lambdaLabel);
		lambdaLabel.setBounds(468, 336, 48, 24);
		lambdaField.setValue(4.0);
		lambdaField.setText("4");
		contentArea.add(lambdaField);
		lambdaField.setForeground(Color.blue);
		lambdaField.setBounds(528, 336, 120, 24);
		tempLabel.setText("T");
		contentArea.add(tempLabel);
		tempLabel.setBounds(468, 360, 48, 24);
		tempField.setValue(1100.0);
		tempField.setText("1100");
		contentArea.add(tempField);
		tempField.setForeground(Color.blue);
		tempField.setBounds(528, 360, 120, 24);
		efficiencyField.setValue(1.0);
		efficiencyField.setText("1");
		contentArea.add(efficiencyField);
		efficiencyField.setForeground(Color.blue);
		efficiencyField.setBounds(588, 300, 80, 24);
		boilerLabel.setText("boiler efficiency");
		contentArea.add(boilerLabel);
		boilerLabel.setBounds(396, 300, 190, 24);
		aLabel.setText("a");
		contentArea.add(aLabel);
		aLabel.setBounds(396, 180, 48, 24);
		aField.setValue(4.0);
		contentArea.add(aLabel);
		aField.setText("4");
		contentArea.add(aField);
		aField.setForeground(Color.blue);
		aField.setBounds(444, 180, 120, 24);
		hf0Label.setText("hf0");
		contentArea.add(hf0Label);
		hf0Label.setBounds(396, 204, 48, 24);
		hf0Field.setValue(74850.0);
		hf0Field.setText("74850");
		contentArea.add(hf0Field);
		hf0Field.setForeground(Color.blue);
		hf0Field.setBounds(444, 204, 120, 24);
		chaTypeBox.setText("CHa type");
		chaTypeBox.setActionCommand("CHa type");
		contentArea.add(chaTypeBox);
		chaTypeBox.setBounds(288, 180, 108, 24);
		fuelLabel.setText("fuel");
		contentArea.add(fuelLabel);
		fuelLabel.setBounds(288, 156, 120, 12);
		fuelSourceField.setEditable(false);
		contentArea.add(fuelSourceField);
		fuelSourceField.setBounds(420, 150, 132, 28);
		quenchLabel.setText("quenching temp.");
		contentArea.add(quenchLabel);
		quenchLabel.setBounds(396, 252, 190, 24);
		contentArea.add(quenchField);
		quenchField.setForeground(Color.blue);
		quenchField.setBounds(588, 252, 80, 24);
		combustionEffField.setEditable(false);
		contentArea.add(combustionEffField);
		combustionEffField.setForeground(Color.blue);
		combustionEffField.setBounds(588, 276, 80, 24);
		combEffLabel.setText("combustion efficiency");
		contentArea.add(combEffLabel);
		combEffLabel.setBounds(396, 276, 190, 24);
		calcLambdaButton.setText("calculate lambda");
		calcLambdaButton.setActionCommand("calculate lambda");
		contentArea.add(calcLambdaButton);
		calcLambdaButton.setBounds(288, 336, 132, 24);
		calcTButton.setText("calculate T");
		calcTButton.setActionCommand("calculate T");
		contentArea.add(calcTButton);
		calcTButton.setBounds(288, 360, 120, 24);
		displayButton.setText("display");
		displayButton.setActionCommand("Calculer");
		contentArea.add(displayButton);
		displayButton.setForeground(Color.red);
		displayButton.setFont(new Font("Dialog", Font.BOLD, 10));
		displayButton.setBounds(564, 150, 72, 24);
		setPressureButton.setText("set pressure");
		setPressureButton.setActionCommand("set pressure");
		contentArea.add(setPressureButton);
		setPressureButton.setForeground(Color.red);
		setPressureButton.setBounds(288, 408, 168, 24);
		setVolumeButton.setText("set volume");
		setVolumeButton.setActionCommand("set volume");
		contentArea.add(setVolumeButton);
		setVolumeButton.setForeground(Color.red);
		setVolumeButton.setBounds(288, 432, 168, 24);
		setTempButton.setText("set temperature");
		setTempButton.setActionCommand("set temperature");
		contentArea.add(setTempButton);
		setTempButton.setForeground(Color.red);
		setTempButton.setBounds(288, 456, 168, 24);
		byInletButton.setText("by the inlet point");
		byInletButton.setActionCommand("by the inlet point");
		contentArea.add(byInletButton);
		byInletButton.setForeground(Color.red);
		byInletButton.setBounds(504, 420, 168, 28);
		byUserButton.setText("by the user");
		byUserButton.setActionCommand("by the user");
		contentArea.add(byUserButton);
		byUserButton.setForeground(Color.red);
		byUserButton.setBounds(504, 444, 168, 24);
		wLabel.setText("W");
		contentArea.add(wLabel);
		wLabel.setBounds(228, 120, 84, 24);
		wResultField.setSelectionColor(new Color(204, 204, 255));
		wResultField.setSelectedTextColor(Color.black);
		wResultField.setCaretColor(Color.black);
		wResultField.setDisabledTextColor(new Color(153, 153, 153));
		wResultField.setEditable(false);
		contentArea.add(wResultField);
		wResultField.setForeground(Color.red);
		wResultField.setBounds(324, 120, 120, 24);
		fuelFlowButton.setText("set the fuel flow rate");
		// Shares the "calculate lambda" action command with calcLambdaButton.
		fuelFlowButton.setActionCommand("calculate lambda");
		contentArea.add(fuelFlowButton);
		fuelFlowButton.setBounds(288, 384, 252, 24);
		premixBox.setText("premix");
		// Shares the "CHa type" action command with chaTypeBox.
		premixBox.setActionCommand("CHa type");
		contentArea.add(premixBox);
		premixBox.setBounds(288, 204, 108, 24);
		fixedPressureLabel.setText("jlabel");
		contentArea.add(fixedPressureLabel);
		fixedPressureLabel.setForeground(Color.red);
		fixedPressureLabel.setBounds(504, 396, 168, 24);
		// Size of the drawing area. addNotify enlarges it by the window insets.
		setSize(700, 549);
		setVisible(false);
		addWindowListener(new WindowCloser(this));
		// One action handler, one item handler and one mouse handler serve every widget that
		// follows.
		ActionHandler actionHandler = new ActionHandler(this);
		ItemHandler itemHandler = new ItemHandler(this);
		dissociationBox.addItemListener(itemHandler);
		chaTypeBox.addItemListener(itemHandler);
		calcLambdaButton.addItemListener(itemHandler);
		calcTButton.addItemListener(itemHandler);
		MouseHandler mouseHandler = new MouseHandler(this);
		fuelSourceField.addMouseListener(mouseHandler);
		displayButton.addActionListener(actionHandler);
		setPressureButton.addItemListener(itemHandler);
		setVolumeButton.addItemListener(itemHandler);
		byInletButton.addItemListener(itemHandler);
		byUserButton.addItemListener(itemHandler);
		setTempButton.addItemListener(itemHandler);
		fuelFlowButton.addItemListener(itemHandler);
		premixBox.addItemListener(itemHandler);
		// The texts set above are replaced by localized strings from Resources.strings. The T and
		// quenching labels then get the temperature unit appended.
		setTitle(Resources.strings.getString("Transfo"));
		calculateButton.setText(Resources.strings.getString("Calculer"));
		dissociationLabel.setText(Resources.strings.getString("taux_dissociation"));
		dissociationBox.setText(Resources.strings.getString("dissociation"));
		lambdaLabel.setText(Resources.strings.getString("lambda"));
		tempLabel.setText(Resources.strings.getString("T"));
		boilerLabel.setText(Resources.strings.getString("rendement_chambre"));
		chaTypeBox.setText(Resources.strings.getString("type_CHa"));
		premixBox.setText(Resources.strings.getString("premelange"));
		fuelLabel.setText(Resources.strings.getString("combustible"));
		displayButton.setText(Resources.strings.getString("afficher"));
		combEffLabel.setText(Resources.strings.getString("rendt._combustion"));
		calcLambdaButton.setText(Resources.strings.getString("Calculer_lambda"));
		calcTButton.setText(Resources.strings.getString("Calculer_T"));
		fuelFlowButton.setText(Resources.strings.getString("Imp_deb_fuel"));
		setPressureButton.setText(Resources.strings.getString("press_imp"));
		fixedPressureLabel.setText(Resources.strings.getString("press_imp"));
		setVolumeButton.setText(Resources.strings.getString("vol_imp"));
		setTempButton.setText(Resources.strings.getString("temp_imp"));
		byInletButton.setText(Resources.strings.getString("par_pt_amont"));
		byUserButton.setText(Resources.strings.getString("par_utilis"));
		tempLabel.setText(new StringBuffer("T (").append(rg.util.Util.temperatureUnit).append(")").toString());
		quenchLabel.setText(new StringBuffer(String.valueOf(Resources.strings.getString("temp._figeage"))).append(" (").append(rg.util.Util.temperatureUnit).append(")").toString());
		setTitle(Resources.strings.getString("Transfo_Combustion"));
		label = Resources.strings.getString("combustion");
		combustionLabel.setText(label);
		// Lower bounds for a and lambda, and [0, 1] ranges for the dissociation degree and the
		// chamber efficiency.
		aField.setMinimum("a", 0.0);
		lambdaField.setMinimum("lambda", 0.0);
		dissociationField.setRange(Resources.strings.getString("taux_dissociation"), 0.0, 1.0);
		efficiencyField.setRange(Resources.strings.getString("rendement_chambre"), 0.0, 1.0);
		unitName = "Combustion";
		// Defaults: the pressure is taken from the inlet point and held fixed.
		byInletButton.setSelected(true);
		setPressureButton.setSelected(true);
		// The window was hidden just above, so isShowing returns false here and calcTButton ends
		// selected.
		if (calcLambdaButton.isShowing())
		{
			calcLambdaButton.setSelected(true);
		}
		else
		{
			calcTButton.setSelected(true);
		}
		paidText = Resources.strings.getString("payante");
		paidLabel.setText(paidText);
		// fixedPressureLabel shows the fixed-pressure text. The refresh methods swap it with the
		// constraint buttons.
		contentArea.remove(fixedPressureLabel);
		// ready is set before openSystemButton is selected, so closedSystemToggled and
		// openSystemToggled, which ignore calls while ready is false, change the layout from
		// here on.
		ready = true;
		openSystemButton.setSelected(true);
		// Grouping makes each set of choices exclusive from here on.
		calcGroup.add(calcLambdaButton);
		calcGroup.add(calcTButton);
		calcGroup.add(fuelFlowButton);
		setGroup.add(setPressureButton);
		setGroup.add(setVolumeButton);
		setGroup.add(setTempButton);
		byGroup.add(byInletButton);
		byGroup.add(byUserButton);
		modes[0] = "cooling";
		// Each change of state notifies itemHandler. Going through true and back leaves both boxes
		// cleared after the handler has seen both states.
		dissociationBox.setSelected(false);
		dissociationBox.setSelected(true);
		dissociationBox.setSelected(false);
		premixBox.setSelected(false);
		premixBox.setSelected(true);
		premixBox.setSelected(false);
		// The base class's connection arrays get fixed sizes, 9 inlets, 13 ports and 5 valves,
		// each bound to this unit.
		inlets = new Inlet[9];
		for (int i = 0;i < 9;i++)
		{
			inlets[i] = new Inlet(this);
		}

		ports = new Port[13];
		for (int i = 0;i < 13;i++)
		{
			ports[i] = new Port(this);
		}

		valves = new Valve[5];
		for (int i = 0;i < 5;i++)
		{
			valves[i] = new Valve(this);
		}
	}

	/**
	 * Lets addNotify apply the inset adjustment only once, even if the peer is created again.
	 */
	private boolean sizeAdjusted = false;


	public Transfo(ProjetDemo project)
	{
		// project is set only after this() returns, so nothing the no-argument constructor runs
		// can reach it. The comment and link fields start empty.
		this();
		this.project = project;
		commentField.setText("");
		linkField.setText("");
	}

	/**
	constructeur complet pour une Transfo normale					*/
	public Transfo(String nom, ProjetDemo projet, Outlet sortie, Outlet entree,
	    String parametres)
	{
		// parseParameters runs last and reads the tokens after the base part. It only stores the
		// fuel unit's name; resolveSource does the linking.
		this(nom, projet, sortie, entree);
		parseParameters(parametres);
	}



	/**
	constructeur simple d'une Transfo normale					*/
	public Transfo(String nom, ProjetDemo projet, Outlet sortie, Outlet entree)
	{
		this();
		// The unit is named and attached to the project first, then given its outlet and inlet
		// points.
		initialize(nom, projet);
		setSourcePoint(sortie);
		setTarget(entree);
		// setSource ignores null, so this links a fuel unit only if linkedTransfo is already set
		// by then.
		setSource(linkedTransfo);
	}


	public final boolean isDirty()
	{
		// Always reports no unsaved changes.
		return false;
	}

	public final double getChamberLoss(String query)
	{
		// Heat lost by the chamber, -heatFlow (1 - eta) / eta. Example: heatFlow -900 and eta 0.9
		// give 100. With eta 1 the loss is 0.
		double eta = efficiencyField.getValue();
		return -heatFlow * (1.0 - eta) / eta;
	}

	public final double getNegHeatInput(String query)
	{
		// Heat input with its sign reversed, -heatFlow / eta. Example: heatFlow -900 and eta 0.9
		// give 1000.
		double eta = efficiencyField.getValue();
		return -heatFlow / eta;
	}

	/**
	Methode de calcul de la température moyenne							*/
	public final double getAverageTemperature(String query)
	{
		// Arithmetic mean of the inlet and outlet temperatures, in kelvin.
		Outlet i = inlet;
		Outlet o = outlet;
		return (i.temperature + o.temperature) / 2.0;
	}


	//-------------------------------------------------------------------------
	public final double getMeanTemperature(String query)
	//-------------------------------------------------------------------------
	{
		// Gives the same result as getAverageTemperature.
		Outlet i = inlet;
		Outlet o = outlet;
		return (i.temperature + o.temperature) / 2.0;
	}

	public final double[] computeExergyFlows(String[] query)
	{
		// Of the seven slots, only 4 (outlet exergy flow), 5 (exergy efficiency) and 6 (exergy
		// destroyed) are filled. Slots 0 to 3 stay zero.
		double[] table = new double[7];
		final PointFrame targetPoint = outlet;
		final PointFrame sourcePoint = inlet;
		// Needs linkedTransfo to be set. Its flow is taken as the fuel flow.
		final PointFrame linkedOutlet = linkedTransfo.outlet;
		double fuelRate = linkedTransfo.computeFlow();
		// The fuel point's exergy is computed before its humid exergy is read.
		linkedOutlet.computeExergy();
		// Fuel exergy flow: the physical humid exergy on a dry basis plus the chemical exergy,
		// times the fuel rate.
		double fuelExergy = ((linkedOutlet.computeHumidExergy() / (1.0 + linkedOutlet.humidityRatio)
		    + linkedOutlet.corps.getChemicalExergy()) * fuelRate);
		double targetExergy = ((targetPoint.computeHumidExergy() * computeFlow()) / (
		    1.0
		    + targetPoint.humidityRatio));
		// The inlet stream's flow is this unit's flow minus the fuel rate. Example: 21.64 total
		// and 1 fuel give 20.64.
		double sourceExergy = ((sourcePoint.computeHumidExergy() *
		    (computeFlow() - fuelRate) / (1.0
		        + sourcePoint.humidityRatio)));
		table[4] = targetExergy;
		final double inputExergy =
		    fuelExergy + sourceExergy;
		// Example: an input of 1000 and an outlet exergy of 700 give table[5] 0.7 and table[6]
		// 300.
		table[5] = targetExergy / inputExergy;
		table[6] = inputExergy - targetExergy;
		table[3] = 0;
		table[2] = 0;
		table[1] = 0;
		table[0] = 0;

		return table;
	}

	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		// The insets are known only once the peer exists, so the size is read before
		// super.addNotify and enlarged after it.
		super.addNotify();

		if (sizeAdjusted)
			return;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width,
		    insets.top + insets.bottom + size.height);

		// Adjust the position of components contained within frame.
		Component components[] = getContentPane().getComponents();
		Point p;
		// Each component moves by the left and top inset, so its absolute bounds land inside the
		// border.
		for (int i = 0;i < components.length;i++)
		{
			p = components[i].getLocation();
			p.translate(insets.left,
			    insets.top);
			components[i].setLocation(p);
		}

		sizeAdjusted = true;
	}



	public final void setPremixSelected(boolean selected)
	{
		// Sets chaTypeBox, not premixBox.
		chaTypeBox.setSelected(selected);
	}

	public final ProcessUnit getLinkedTransfo()
	{
		return linkedTransfo;
	}

	final void computeCombustion()
	{
		setTitle(new StringBuffer(String.valueOf(Resources.strings.getString("Transfo_Combustion"))).
		    append(" - ").append(getName()).toString());
		// With one shared substance object, rewriting the outlet composition would change the
		// inlet as well, so the run stops with a message.
		if (inlet.corps == outlet.corps)
		{
			JOptionPane.showMessageDialog(this,
			    Resources.strings.getString("mess_59d"));
			return;
		}
		// Field values are read into the unit before the balance, and the dissociation degree is
		// read from its field.
		setCalculated(true);
		dissociationDegree = dissociationField.getValue();
		rate = rateField.getValue();
		// With lambda as the target, the outlet first takes tempField's temperature in kelvin.
		if (!calculateT)
			outlet.setTemperature((tempField.getValue() + rg.util.Util.temperatureOffset));
		// resetState must run first, because computeProducts reads every mole count and heat term
		// it sets.
		resetState();
		computeProducts();
		// Open systems balance enthalpy. Closed systems balance internal energy plus the work
		// done. Either way, rate is the outlet flow and inletFlow the inlet flow.
		if (openSystem)
			heatFlow = rate * outlet.enthalpy - inlet.enthalpy * inletFlow;
		else
			heatFlow = (rate * outlet.internalEnergy + work
			    - inlet.internalEnergy * inletFlow);
		// Entropy flow across the unit: outlet rate times outlet entropy, minus the inlet flow
		// times inlet entropy.
		entropyFlow = rate * outlet.entropy - inlet.entropy * inletFlow;
		// The shown output is heatFlow / eta. Example: heatFlow 900 and eta 0.9 show 1000.
		outputField.setRounded(getHeatInput(), 2);
	}

	public void resetState()
	{
		// Clears the per-run terms so that values from an earlier run, or from a branch that
		// returns early, do not carry into this one.
		carbonMoles = 0.0;
		co2Moles = 0.0;
		fuelHydrogenMoles = 0.0;
		h2oMoles = 0.0;
		fuelMolarMass = 0.0;
		fuelOutletEnthalpy = 0.0;
		coEnthalpy = 0.0;
		co2Enthalpy = 0.0;
		h2oEnthalpy = 0.0;
		o2Enthalpy = 0.0;
		n2Enthalpy = 0.0;
		so2Enthalpy = 0.0;
		arEnthalpy = 0.0;
		h2Enthalpy = 0.0;
		coEnergy = 0.0;
		co2Energy = 0.0;
		h2oEnergy = 0.0;
		o2Energy = 0.0;
		n2Energy = 0.0;
		so2Energy = 0.0;
		arEnergy = 0.0;
		h2Energy = 0.0;
		h2Moles = 0.0;
		sulfurMoles = 0.0;
		oxygenMoles = 0.0;
		energyTerm = 0.0;
		totalMoles = 0.0;
		fuelAirTerm = 0.0;
		tempCelsius = 0.0;
		h2Amount = 0.0;
		inletEnthalpy = 0.0;
		o2FuelMoles = 0.0;
		co2FuelMoles = 0.0;
		h2oFuelMoles = 0.0;
		n2FuelMoles = 0.0;
		so2FuelMoles = 0.0;
		arFuelMoles = 0.0;
		inertMoles = 1.0;
		co2Dissoc = 0.0;
		co2DissocBase = 0.0;
		h2oDissoc = 0.0;
		h2oDissocBase = 0.0;
		productsFlow = 0.0;
		productsBase = 0.0;
		reactionEnthalpy = 0.0;
		fuelEnthalpy = 0.0;
		enthalpyBalance = 0.0;
		enthalpyBalance2 = 0.0;
		inertMoles = 0.0;
		oxygenDemand = 0.0;
		o2FuelDemand = 0.0;
		stoichiometricRatio = 0.0;
		co2Flow = 0.0;
		co2Base = 0.0;
		h2oFlow = 0.0;
		h2oBase = 0.0;
		so2Flow = 0.0;
		so2Base = 0.0;
		o2Balance = 0.0;
		o2Surplus = 0.0;
		n2Flow = 0.0;
		n2Base = 0.0;
		arFlow = 0.0;
		arBase = 0.0;
		combustionRatio = 0.0;
		// The fields show temperatures with the unit offset, and adding the offset back gives
		// kelvin.
		quenchingTemp = (quenchField.getValue() + rg.util.Util.temperatureOffset);
		this.dissociationEnabled = dissociationBox.isSelected();
		temperature = (tempField.getValue() + rg.util.Util.temperatureOffset);
		coefficientA = aField.getValue();
		formationEnthalpy = hf0Field.getValue();
		work = 0.0;
		// equilibrium constant at the quenching temperature
		equilibriumConstant = Math.exp(2.788358 - 1976.4727 / quenchingTemp - 1.178703954E06 / quenchingTemp / quenchingTemp);
		inletTemperature = inlet.temperature;
		// The inlet's molar mass (its point's molarMass). Later lines use it to scale the inlet
		// stream in flow and energy terms.
		inletMolarMass = inlet.molarMass;
		inletEnthalpy = inlet.enthalpy;
		rg.corps.Gas inletGas = null;
		try
		{
			// A non-gas inlet makes this cast fail and ends the balance with a message.
			inletGas = (rg.corps.Gas) inlet.corps;
		}
		catch (ClassCastException e)
		{
			JOptionPane.showMessageDialog(this, new StringBuffer(String.valueOf(Resources.messages.getString("ATTENTION"))).append(" ").append(Resources.messages.getString("Le_corps")).append("\"").append(inlet.
			    corps.getNom()).append("\"").append(Resources.messages.getString("est_pas_gaz")).toString());
			// Nothing can burn in a substance that is not a gas.
			hasO2 = false;
			return;
		}
		// componentCount 0 means a pure gas. It is treated as one component, named after the gas,
		// with fraction 1.
		compCount = inletGas.componentCount;
		if (compCount != 0)
		{
			compNames = new String[compCount];
			compMoles = new double[compCount];
			for (int k = 0;k < compCount;k++)
			{
				compNames[k] = inletGas.componentNames[k];
				compMoles[k] = inletGas.moleFractions[k];
			}
		}
		else
		{
			compCount = 1;
			compNames = new String[compCount];
			compMoles = new double[compCount];
			compNames[0] = inletGas.nom;
			compMoles[0] = 1.0;
		}
		int compIndex;
		// Without O2 nothing can burn, and hasO2 false makes computeProducts skip the chemistry.
		if ((compIndex = rg.util.Util.indexOf(compNames, "O2")) == -1)
		{
			hasO2 = false;
			o2Moles = 0.0;
			JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_52"));
			return;
		}
		hasO2 = true;
		o2Moles = compMoles[compIndex];
		// An absent product or inert species counts as zero.
		if ((compIndex = rg.util.Util.indexOf(compNames, "CO2")) == -1) co2Moles = 0.0;
		else co2Moles = compMoles[compIndex];
		if ((compIndex = rg.util.Util.indexOf(compNames, "H2O")) == -1) h2oMoles = 0.0;
		else h2oMoles = compMoles[compIndex];
		if ((compIndex = rg.util.Util.indexOf(compNames, "N2")) == -1) n2Moles = 0.0;
		else n2Moles = compMoles[compIndex];
		if ((compIndex = rg.util.Util.indexOf(compNames, "SO2")) == -1) so2Moles = 0.0;
		else so2Moles = compMoles[compIndex];
		if ((compIndex = rg.util.Util.indexOf(compNames, "Ar")) == -1) arMoles = 0.0;
		else arMoles = compMoles[compIndex];
		carbonMoles = 0.0;
		fuelHydrogenMoles = 0.0;
		fuelSulfurMoles = 0.0;
		fuelOxygenMoles = 0.0;
		fuelFormationEnthalpy = 0.0;
		fuelMolesSum = 0.0;
		for (int k = 0;k < compCount;k++)
		{
			// Every species outside this list counts as combustible. countAtoms gives its atoms,
			// and H and O are halved to count H2 and O2. Example: 0.05 CH4 adds 0.05 carbon and
			// 0.05 × 4 / 2 = 0.1 H2.
			if (!compNames[k].equals("O2") && !compNames[k].equals("H2O") && !compNames[k].equals("CO2") && !compNames[k].equals("N2")
			    && !compNames[k].equals("Ar") && !compNames[k].equals("SO2") && !compNames[k].equals("SO3"))
			{
				double carbon = countAtoms(compNames[k], "C");
				double hydrogen = countAtoms(compNames[k], "H");
				double sulfur = countAtoms(compNames[k], "S");
				double oxygen = countAtoms(compNames[k], "O");
				carbonMoles += compMoles[k] * carbon;
				fuelHydrogenMoles += compMoles[k] * hydrogen / 2.0;
				fuelSulfurMoles += compMoles[k] * sulfur;
				fuelOxygenMoles += compMoles[k] * oxygen / 2.0;
				fuelMolesSum += compMoles[k];
				try
				{
					// A species without data raises SubstanceException and adds no formation
					// enthalpy, although its atoms still count.
					rg.corps.Substance component = new rg.corps.Gas(compNames[k], true);
					fuelFormationEnthalpy += compMoles[k] * component.heatOfFormation * 1000.0;
				}
				catch (rg.corps.SubstanceException e)
				{}
			}
		}
		// With a separate fuel, enthalpy, internal energy and molarMass come from
		// linkedTransfo's outlet. The composition comes from its inlet gas.
		if (!premixMode)
		{
			if (linkedTransfo == null)
			{
				String message = Resources.strings.getString("mess_53");
				// No unit is linked: the message names the unit the parameters asked for.
				message = new StringBuffer(String.valueOf(message)).append(sourceName).toString();
				JOptionPane.showMessageDialog(this,
				    new StringBuffer(String.valueOf(message)).append(Resources.strings.getString("mess_54")).toString());
				// With hasO2 false, computeProducts skips the chemistry and hands on no fuel flow.
				hasO2 = false;
				return;
			}
			fuelOutletEnthalpy = linkedTransfo.outlet.enthalpy;
			fuelOutletEnergy = linkedTransfo.outlet.internalEnergy;
			fuelMolarMass = linkedTransfo.outlet.molarMass;
			rg.corps.Gas fuelGas = null;
			try
			{
				fuelGas = (rg.corps.Gas) linkedTransfo.inlet.corps;
			}
			catch (ClassCastException e)
			{
				JOptionPane.showMessageDialog(this, new StringBuffer(String.valueOf(Resources.messages.getString("ATTENTION"))).append(" ").append(Resources.messages.getString("Le_corps")).append("\"").append(linkedTransfo.inlet.
				    corps.getNom()).append("\"").append(Resources.messages.getString("est_pas_gaz")).toString());
				hasO2 = false;
				return;
			}
			// The fuel gas is read in the same way as the inlet gas: a pure gas becomes one
			// component with fraction 1.
			refCompCount = fuelGas.componentCount;
			if (refCompCount != 0)
			{
				refComps = new String[refCompCount];
				refMoles = new double[refCompCount];
				for (int k = 0;k < refCompCount;k++)
				{
					refComps[k] = fuelGas.componentNames[k];
					refMoles[k] = fuelGas.moleFractions[k];
				}
			}
			else
			{
				refCompCount = 1;
				refComps = new String[refCompCount];
				refMoles = new double[refCompCount];
				refComps[0] = fuelGas.nom;
				refMoles[0] = 1.0;
			}
			int refIndex;
			if ((refIndex = rg.util.Util.indexOf(refComps, "O2")) == -1) o2FuelMoles = 0.0;
			else o2FuelMoles = refMoles[refIndex];
			if ((refIndex = rg.util.Util.indexOf(refComps, "CO2")) == -1) co2FuelMoles = 0.0;
			else co2FuelMoles = refMoles[refIndex];
			if ((refIndex = rg.util.Util.indexOf(refComps, "H2O")) == -1) h2oFuelMoles = 0.0;
			else h2oFuelMoles = refMoles[refIndex];
			if ((refIndex = rg.util.Util.indexOf(refComps, "N2")) == -1) n2FuelMoles = 0.0;
			else n2FuelMoles = refMoles[refIndex];
			if ((refIndex = rg.util.Util.indexOf(refComps, "SO2")) == -1) so2FuelMoles = 0.0;
			else so2FuelMoles = refMoles[refIndex];
			if ((refIndex = rg.util.Util.indexOf(refComps, "Ar")) == -1) arFuelMoles = 0.0;
			else arFuelMoles = refMoles[refIndex];
		}
		else
		{
			// The premixed fuel stream has one carbon, coefficientA / 2 moles of H2, no sulfur or
			// oxygen, and no inert species.
			coefficientA = aField.getValue();
			formationEnthalpy = hf0Field.getValue();
			fuelOutletEnthalpy = 0.0;
			fuelOutletEnergy = 0.0;
			fuelMolarMass = 0.0;
			co2FuelMoles = 0.0;
			h2oFuelMoles = 0.0;
			so2FuelMoles = 0.0;
			n2FuelMoles = 0.0;
			arFuelMoles = 0.0;
			o2FuelMoles = 0.0;
			fuelAirTerm = 1.0;
			// With a and hf0 both zero, the fuel is whatever combustibles the inlet gas holds. The
			// fuel stream then has no carbon, and the lambda field is read as the share of inlet
			// combustibles burnt (the ksi mode).
			if (premixMode && coefficientA == 0.0 && formationEnthalpy == 0.0)
			{
				fuelAirTerm = 0.0;
			}
			h2Moles = coefficientA / 2.0;
			sulfurMoles = 0.0;
			oxygenMoles = 0.0;
			energyTerm = -formationEnthalpy;
			totalMoles = 0.0;
		}
		inertMoles = arFuelMoles + so2FuelMoles + n2FuelMoles + h2oFuelMoles + co2FuelMoles;
		// A fuel stream made only of inert species has nothing to burn. The balance terms keep
		// their reset values and mess_56 is shown.
		if (inertMoles < 1.0)
		{
			if (!premixMode)
			{
				fuelAirTerm = 0.0;
				h2Moles = 0.0;
				sulfurMoles = 0.0;
				oxygenMoles = 0.0;
				energyTerm = 0.0;
				totalMoles = 0.0;
				// The same combustible scan as for the inlet gas, written into the fuel-stream
				// counters.
				for (int k = 0;k < refCompCount;k++)
				{
					if (!refComps[k].equals("O2") && !refComps[k].equals("H2O") && !refComps[k].equals("CO2") && !refComps[k].equals("N2")
					    && !refComps[k].equals("Ar") && !refComps[k].equals("SO2") && !refComps[k].equals("SO3"))
					{
						double carbon = countAtoms(refComps[k], "C");
						double hydrogen = countAtoms(refComps[k], "H");
						double sulfur = countAtoms(refComps[k], "S");
						double oxygen = countAtoms(refComps[k], "O");
						fuelAirTerm += refMoles[k] * carbon;
						h2Moles += refMoles[k] * hydrogen / 2.0;
						sulfurMoles += refMoles[k] * sulfur;
						oxygenMoles += refMoles[k] * oxygen / 2.0;
						totalMoles += refMoles[k];
						try
						{
							rg.corps.Substance component = new rg.corps.Gas(refComps[k], true);
							energyTerm += refMoles[k] * component.heatOfFormation * 1000.0;
						}
						catch (rg.corps.SubstanceException e)
						{}
					}
				}
			}
			// Example: an inlet holding 0.05 CH4 needs 0.05 + 0.1 / 2 = 0.1 mol O2 per mole of
			// inlet.
			oxygenDemand = carbonMoles + fuelHydrogenMoles / 2.0 + fuelSulfurMoles - fuelOxygenMoles;
			// Example: premix with a 4 needs 1 + 2 / 2 = 2 mol O2 per mole of fuel stream.
			o2FuelDemand = fuelAirTerm + h2Moles / 2.0 + sulfurMoles - oxygenMoles;
			// stoichiometricRatio is the amount of inlet stream per mole of fuel stream at lambda 1: the
			// fuel stream's net O2 need divided by the net O2 the inlet stream offers. Example:
			// pure CH4 burnt in air gives o2FuelDemand 1 + 4/2/2 = 2 and o2Moles 0.21, so 2 / 0.21
			// ≈ 9.52. If the inlet's own combustibles use up all its O2, the denominator is zero
			// or negative.
			stoichiometricRatio = (o2FuelDemand - o2FuelMoles) / (o2Moles - oxygenDemand);
			// Warns when the fuel stream holds more O2 than its combustibles need. The balance
			// still goes on.
			if (o2FuelDemand < o2FuelMoles)
			{
				JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_56a"));
			}
			// A negative ratio, where the inlet's own combustibles take all its O2, is clamped to
			// 0, so the inlet then adds no Base products.
			if (stoichiometricRatio < 0.0)
			{
				stoichiometricRatio = 0.0;
			}
			// Example for pure CH4 burnt in air: co2Flow 1, h2oFlow 2, and n2Base 9.52 × 0.79 ≈
			// 7.52.
			co2Flow = fuelAirTerm + co2FuelMoles;
			co2Base = stoichiometricRatio * (carbonMoles + co2Moles);
			h2oFlow = h2Moles + h2oFuelMoles;
			h2oBase = stoichiometricRatio * (fuelHydrogenMoles + h2oMoles);
			so2Flow = sulfurMoles + so2FuelMoles;
			so2Base = stoichiometricRatio * (fuelSulfurMoles + so2Moles);
			o2Balance = o2FuelMoles - o2FuelDemand;
			o2Surplus = o2FuelDemand - o2FuelMoles;
			n2Flow = n2FuelMoles;
			n2Base = stoichiometricRatio * n2Moles;
			arFlow = arFuelMoles;
			arBase = stoichiometricRatio * arMoles;
			// Dissociation applies only when some CO2 forms. Otherwise both fractions are 0 and
			// the splits below leave the products unchanged.
			if (this.dissociationEnabled && (co2Flow != 0.0 || co2Base != 0.0))
			{
				dissociationFraction = dissociationField.getValue();
				dissociationCoef = dissociationFraction / (dissociationFraction + equilibriumConstant * (1.0 - dissociationFraction));
			}
			else
			{
				dissociationFraction = 0.0;
				dissociationCoef = 0.0;
			}
			// Each CO2 that becomes CO, and each H2O that becomes H2, frees half a mole of O2.
			o2Balance += (co2Flow * dissociationFraction + h2oFlow * dissociationCoef) / 2.0;
			o2Surplus += (co2Base * dissociationFraction + h2oBase * dissociationCoef) / 2.0;
			// The dissociated amounts are split off before the surviving CO2 and H2O are scaled
			// down by the same fractions.
			co2Dissoc = co2Flow * dissociationFraction;
			co2Flow *= 1.0 - dissociationFraction;
			co2DissocBase = co2Base * dissociationFraction;
			co2Base *= 1.0 - dissociationFraction;
			h2oDissoc = h2oFlow * dissociationCoef;
			h2oFlow *= 1.0 - dissociationCoef;
			h2oDissocBase = h2oBase * dissociationCoef;
			h2oBase *= 1.0 - dissociationCoef;
			// Example for CH4 in air without dissociation: productsFlow is 1 + 2 - 2 = 1 and
			// productsBase is 7.52 + 2 = 9.52.
			productsFlow = co2Flow + h2oFlow + so2Flow + o2Balance + n2Flow + arFlow + co2Dissoc + h2oDissoc;
			productsBase = co2Base + h2oBase + so2Base + o2Surplus + n2Base + arBase + co2DissocBase + h2oDissocBase;
			// These are per-mole heat terms for carbon, hydrogen counted as H2, and sulfur. The
			// fuel stream's own term applies once, and the inlet stream's term is scaled by
			// stoichiometricRatio so that it can later be multiplied by lambda.
			reactionEnthalpy = fuelAirTerm * 393520.0 + h2Moles * 241820.0 + sulfurMoles * 296842.0 + energyTerm;
			// The inlet's combustibles give the same heat terms per mole, scaled by
			// stoichiometricRatio so that lambda can multiply them later.
			fuelEnthalpy = stoichiometricRatio * (carbonMoles * 393520.0 + fuelHydrogenMoles * 241820.0 + fuelSulfurMoles * 296842.0 + fuelFormationEnthalpy);
			// The dissociated CO2 and H2O, times the per-mole amounts used here, are taken off as
			// heat that is not released.
			enthalpyBalance = reactionEnthalpy - dissociationFraction * 282990.0 * fuelAirTerm - dissociationCoef * 241820.0 * h2Moles;
			enthalpyBalance2 = fuelEnthalpy - stoichiometricRatio * (dissociationFraction * 282990.0 * carbonMoles + dissociationCoef * 241820.0 * fuelHydrogenMoles);
			// The ksi mode: the lambda label becomes ksi, and the Base terms describe the inlet's
			// own combustion.
			if (premixMode && coefficientA == 0.0 && formationEnthalpy == 0.0)
			{
				lambdaLabel.setText("ksi");
				// Example: O2 0.08 against a demand of 0.1 gives ksi 0.8.
				ksi = o2Moles / oxygenDemand;
				lambdaValue = lambdaField.getValue();
				// In this mode lambda is a share of at most 1. A larger entry is replaced by 0.5
				// and a message is shown.
				if (lambdaValue > 1.0)
				{
					JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_55"));
					lambdaValue = 0.5;
					lambdaField.setRounded(0.5, 0);
				}
				// Here the Base terms are the inlet's own products per mole of inlet, not scaled
				// by stoichiometricRatio.
				co2Base = carbonMoles + co2Moles;
				h2oBase = fuelHydrogenMoles + h2oMoles;
				so2Base = fuelSulfurMoles + so2Moles;
				if (o2Moles >= oxygenDemand)
				{
					o2Surplus = o2Moles - oxygenDemand;
					lambdaMax = 1.0;
				}
				else
				{
					o2Surplus = 0.0;
					lambdaMax = 1.0;
				}
				n2Base = n2Moles;
				arBase = arMoles;
				reactionEnthalpy = 0.0;
				fuelEnthalpy = carbonMoles * 393520.0 + fuelHydrogenMoles * 241820.0 + fuelSulfurMoles * 296842.0 + fuelFormationEnthalpy;
				enthalpyBalance = reactionEnthalpy;
				enthalpyBalance2 = fuelEnthalpy - (dissociationFraction * 282990.0 * carbonMoles + dissociationCoef * 241820.0 * fuelHydrogenMoles);
				// Example: ksi 0.8 and lambda 1 give 0.8. Below 0.999, computeProducts treats the
				// mixture as short of O2.
				combustionRatio = ksi * lambdaValue;
				return;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_56"));
		}
	}

	private void computeProducts()
	{
		// The chemistry runs only when O2 was found and the fuel stream is not wholly inert. The
		// outlet update, the rate and the humidity after this block always run.
		if (hasO2 && inertMoles != 1.0)
		{
			if (!flowLinked || flowSource == null)
			{
				Outlet inletPoint = inlet;
				int size = project.units.size();
				ProcessUnit upstreamUnit = null;
				for (int k = 0;k < size;k++)
				{
					ProcessUnit candidate;
					// The first unit in project.units whose outlet is this inlet point supplies
					// the flow from its rate field.
					if ((candidate = (ProcessUnit) project.units.elementAt(k)).outlet.equals(inletPoint))
					{
						upstreamUnit = candidate;
						break;
					}
				}
				if (upstreamUnit != null)
				{
					inletFlow = upstreamUnit.rateField.getValue();
				}
				else
				{
					// Otherwise, a node whose main unit's inlet is this point is used. A SplitNode
					// gives its flowRate; any other node is computed first, and computeFlow then
					// gives the flow.
					int nodeCount = project.nodes.size();
					FlowNode node = null;
					for (int k = 0;k < nodeCount;k++)
					{
						FlowNode candidate;
						if ((candidate = (FlowNode) project.nodes.elementAt(k)).mainUnit.inlet.equals(inletPoint))
						{
							node = candidate;
							break;
						}
					}
					if (node != null && node instanceof SplitNode)
					{
						inletFlow = node.flowRate;
					}
					else
					{
						if (node != null)
						{
							node.compute();
						}
						inletFlow = computeFlow();
					}
				}
			}
			else
			{
				// A flow link to another unit takes precedence over the searches above.
				inletFlow = flowSource.computeFlow();
			}
			if (calculateT)
			{
				if (fuelFlowButton.isSelected())
				{
					synchronized (lambdaField)
					{
						if (linkedTransfo != null)
						{
							double fuelRate = linkedTransfo.rateField.getValue();
							// Mass of inlet per unit mass of fuel at lambda 1. Example: molar
							// masses 29 and 16 with stoichiometricRatio 9.52 give 29 / 16 × 9.52 ≈
							// 17.3.
							double ratio = inletMolarMass / fuelMolarMass * stoichiometricRatio;
							// lambda = inletFlow / fuelRate / ratio. Example: inlet flow 20.64,
							// fuel rate 1, ratio 17.2 gives lambda 1.2. The lambda field is locked
							// while it is written.
							lambdaField.setRounded(inletFlow / fuelRate / ratio, 8);
						}
					}
				}
				if (premixMode && coefficientA == 0.0 && formationEnthalpy == 0.0)
				{
					// Below 0.999 the inlet's O2 cannot burn its combustibles fully. The surplus
					// O2 is dropped, and dissociationFraction becomes the share of carbon left as
					// CO. Example: demand 0.1, O2 0.08 and carbon 0.05 give (0.2 - 0.16) / 0.05 =
					// 0.8.
					if (combustionRatio < 0.999)
					{
						productsBase -= o2Surplus;
						o2Surplus = 0.0;
						numerator1 = 2.0 * oxygenDemand;
						numerator2 = 2.0 * o2Moles;
						denominator = carbonMoles;
						dissociationFraction = (numerator1 - numerator2) / denominator;
						o2Moles = 0.0;
						if (dissociationFraction > 1.0)
						{
							// A share above 1 means even CO cannot take all the carbon. A message
							// is shown and the run continues.
							JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_57"));
						}
						if (dissociationEnabled)
						{
							dissociationCoef = dissociationFraction / (dissociationFraction + equilibriumConstant * (1.0 - dissociationFraction));
						}
						else
						{
							dissociationCoef = 0.0;
						}
						enthalpyBalance2 = fuelEnthalpy - (dissociationFraction * 282990.0 * carbonMoles + dissociationCoef * 241820.0 * fuelHydrogenMoles);
						releasedHeat = enthalpyBalance2;
					}
					co2DissocBase = co2Base * dissociationFraction;
					co2Base *= 1.0 - dissociationFraction;
					h2oDissocBase = h2oBase * dissociationCoef;
					h2oBase *= 1.0 - dissociationCoef;
					productsFlow = 0.0;
					productsBase = co2Base + h2oBase + so2Base + o2Surplus + n2Base + arBase + co2DissocBase + h2oDissocBase;
					// Lambda is held to lambdaMax, and the field is updated to match.
					if (lambdaValue > lambdaMax)
					{
						lambdaValue = lambdaMax;
						lambdaField.setValue(lambdaValue);
					}
					totalAmount = productsBase;
					// The products of the burnt share lambda all scale by lambda, while N2 and Ar
					// keep their full inlet amounts.
					co2Amount = lambdaValue * co2Base;
					h2oAmount = lambdaValue * h2oBase;
					so2Amount = lambdaValue * so2Base;
					n2Amount = n2Moles;
					arAmount = arMoles;
					o2Amount = lambdaValue * o2Surplus;
					coMoles = lambdaValue * co2DissocBase;
					h2Amount = lambdaValue * h2oDissocBase;
					fuelEnthalpy = lambdaValue * fuelEnthalpy;
					enthalpyBalance2 = lambdaValue * enthalpyBalance2;
					// The unburnt share 1 - lambda of every inlet species stays. Example: lambda
					// 0.5 keeps half of each species.
					for (int k = 0;k < compCount;k++)
					{
						compMoles[k] *= 1.0 - lambdaValue;
					}
					// Builds the outlet composition: it counts slots for product species missing
					// from the inlet, copies the old entries, then adds each product to its entry
					// or appends it. compCount is reset to the old count so that it marks the next
					// free slot.
					String[] oldNames = compNames;
					double[] oldMoles = compMoles;
					int oldCount = compCount;
					if (rg.util.Util.indexOf(compNames, "CO2") == -1)
					{
						compCount++;
					}
					if (rg.util.Util.indexOf(compNames, "H2O") == -1)
					{
						compCount++;
					}
					if (so2Amount != 0.0 && rg.util.Util.indexOf(compNames, "SO2") == -1)
					{
						compCount++;
					}
					if (coMoles != 0.0 && rg.util.Util.indexOf(compNames, "CO") == -1)
					{
						compCount++;
					}
					if (h2Amount != 0.0 && rg.util.Util.indexOf(compNames, "H2") == -1)
					{
						compCount++;
					}
					int newCount = compCount;
					compNames = new String[newCount];
					compMoles = new double[newCount];
					compCount = oldCount;
					for (int k = 0;k < oldCount;k++)
					{
						compMoles[k] = oldMoles[k];
						compNames[k] = oldNames[k];
					}
					int index;
					if ((index = rg.util.Util.indexOf(oldNames, "O2")) != -1)
					{
						// The surplus O2 is added to the unburnt share of the inlet's O2.
						compMoles[index] = oldMoles[index] + o2Amount;
						compNames[index] = "O2";
					}
					if ((index = rg.util.Util.indexOf(oldNames, "CO2")) != -1)
					{
						compMoles[index] = oldMoles[index] + co2Amount;
						compNames[index] = "CO2";
					}
					else
					{
						compNames[compCount] = "CO2";
						compMoles[compCount] = co2Amount;
						compCount++;
					}
					if ((index = rg.util.Util.indexOf(oldNames, "H2O")) != -1)
					{
						compMoles[index] = oldMoles[index] + h2oAmount;
						compNames[index] = "H2O";
					}
					else
					{
						compNames[compCount] = "H2O";
						compMoles[compCount] = h2oAmount;
						compCount++;
					}
					if (so2Amount != 0.0)
					{
						if ((index = rg.util.Util.indexOf(oldNames, "SO2")) != -1)
						{
							compMoles[index] = oldMoles[index] + so2Amount;
							compNames[index] = "SO2";
						}
						else
						{
							compNames[compCount] = "SO2";
							compMoles[compCount] = so2Amount;
							compCount++;
						}
					}
					// N2 and Ar replace their scaled-down values with the full inlet amounts.
					if (n2Amount != 0.0 && (index = rg.util.Util.indexOf(oldNames, "N2")) != -1)
					{
						compMoles[index] = n2Amount;
						compNames[index] = "N2";
					}
					if (arAmount != 0.0 && (index = rg.util.Util.indexOf(oldNames, "Ar")) != -1)
					{
						compMoles[index] = arAmount;
						compNames[index] = "Ar";
					}
					if (coMoles != 0.0)
					{
						if ((index = rg.util.Util.indexOf(oldNames, "CO")) != -1)
						{
							compMoles[index] = oldMoles[index] + coMoles;
							compNames[index] = "CO";
						}
						else
						{
							compNames[compCount] = "CO";
							compMoles[compCount] = coMoles;
							compCount++;
						}
					}
					if (h2Amount != 0.0)
					{
						if ((index = rg.util.Util.indexOf(oldNames, "H2")) != -1)
						{
							compMoles[index] = oldMoles[index] + h2Amount;
							compNames[index] = "H2";
						}
						else
						{
							compNames[compCount] = "H2";
							compMoles[compCount] = h2Amount;
							compCount++;
						}
					}
					// The amounts are normalized to mole fractions. Example: 2, 1 and 1 become
					// 0.5, 0.25 and 0.25.
					totalAmount = 0.0;
					for (int k = 0;k < compCount;k++)
					{
						totalAmount += compMoles[k];
					}
					for (int k = 0;k < compCount;k++)
					{
						compMoles[k] /= totalAmount;
					}
					// The new composition is registered under the outlet substance's name and
					// written into that substance.
					new rg.corps.GasMixture().register(outlet.corps.nom, compNames, compMoles);
					outlet.corps.updateSubstComp(compNames, compMoles, null);
					// The molar mass of the new composition, which the closed-system lines below divide by.
					outlet.molarMass = outlet.corps.M;
					rg.corps.Substance producedGas = (rg.corps.Gas) outlet.corps;
					totalEnergy = fuelEnthalpy;
					releasedHeat = enthalpyBalance2;
					// Below 1 when dissociation withholds heat. Example: 800000 released out of
					// 900000 gives 0.8889.
					efficiency = releasedHeat / totalEnergy;
					combustionEffField.setRounded(efficiency, 4);
					if (openSystem)
					{
						// Target molar enthalpy: the inlet's per-mole enthalpy plus the heat times
						// the combustion and chamber efficiencies, over the product moles.
						// inv_hp_T at pressure 1 turns the specific enthalpy into a temperature in
						// kelvin.
						heatTerm = inletEnthalpy * inletMolarMass;
						targetEnthalpy = (heatTerm + totalEnergy * efficiency * efficiencyField.getValue()) / totalAmount;
						tempCelsius = outlet.corps.inv_hp_T(targetEnthalpy / outlet.corps.M, 1.0) - 273.15;
						temperature = tempCelsius + 273.15;
						tempField.setValue(temperature - rg.util.Util.temperatureOffset);
						// The outlet takes the T just found, as in the other branches.
						outlet.setTemperature(temperature);
						if (byInletPoint)
						{
							outlet.pressure = inlet.pressure;
						}
					}
					else
					{
						// For a closed system the balance uses internal energy, and specificEnergy
						// is per unit mass of products.
						double inletEnergy = inlet.internalEnergy * inletMolarMass;
						double specificEnergy = (inletEnergy + totalEnergy * efficiency * efficiencyField.getValue()) / totalAmount / outlet.molarMass;
						// At fixed volume, the temperature follows from the energy at that volume,
						// the pressure from the ideal-gas relation, and the work from the mean
						// pressure times the volume change.
						if (setVolume)
						{
							if (byInletPoint)
							{
								outlet.specificVolume = inlet.specificVolume;
							}
							tempCelsius = outlet.temperatureFromEnergy(specificEnergy, outlet.specificVolume) - 273.15;
							temperature = tempCelsius + 273.15;
							outlet.setTemperature(temperature);
							outlet.setPressure(8.314 / outlet.molarMass * temperature / outlet.specificVolume / 100.0);
							work = 100.0 * (outlet.pressure + inlet.pressure) / 2.0 * (outlet.specificVolume - inlet.specificVolume);
						}
						if (setPressure)
						{
							if (byInletPoint)
							{
								outlet.pressure = inlet.pressure;
							}
							// At fixed pressure, ten fixed-point passes run. Each computes the
							// work from the current volume, solves T from the energy less that
							// work between inlet T and 2600 K to 0.001, and then updates the
							// volume. There is no convergence test.
							for (int k = 0;k < 10;k++)
							{
								work = 100.0 * (outlet.pressure + inlet.pressure) / 2.0 * (outlet.specificVolume - inlet.specificVolume);
								tempCelsius = rg.util.Util.solveTemperature(producedGas, specificEnergy * outlet.molarMass - work * inletMolarMass, outlet.pressure, "ugaz", inlet.temperature, 2600.0,
								    0.001) - 273.15;
								temperature = tempCelsius + 273.15;
								outlet.setTemperature(temperature);
								outlet.specificVolume = 8.314 / outlet.molarMass * temperature / outlet.pressure / 100.0;
							}
						}
						// At fixed temperature the outlet keeps the inlet temperature. The volume
						// grows by the exponential of the energy surplus over R T per mean molar
						// mass, and the work is R / M · T · ln(v2 / v1). Example: v2 / v1 = e
						// gives a work of R / M · T.
						if (setTemperature)
						{
							tempCelsius = inlet.temperature - 273.15;
							outlet.setTemperature(inlet.temperature);
							outlet.internalEnergy = producedGas.internalEnergy(inlet.temperature) / outlet.molarMass;
							double meanMass = (inletMolarMass + outlet.molarMass) / 2.0;
							numerator1 = ((inlet.internalEnergy + totalEnergy * efficiency * efficiencyField.getValue() / meanMass) / totalAmount - outlet.internalEnergy) / inlet.temperature / 8.314 * meanMass;
							temperature = tempCelsius + 273.15;
							outlet.specificVolume = inlet.specificVolume * Math.exp(numerator1);
							outlet.setPressure(8.314 / outlet.molarMass * inlet.temperature / outlet.specificVolume / 100.0);
							work = 8.314 / outlet.molarMass * inlet.temperature * Math.log(outlet.specificVolume / inlet.specificVolume);
						}
					}
				}
				else
				{
					// In the normal mode, lambda comes straight from the field.
					combustionRatio = 0.0;
					combustionRatio = lambdaField.getValue();
					// Below 1 the mixture is rich: O2 terms are dropped and dissociationFraction
					// becomes the share of carbon left as CO. Example for CH4 in air: 2 × 2 = 4
					// against 2 × 0.21 × 9.52 × 0.9 ≈ 3.60 over carbon 1 gives ≈ 0.40.
					if (combustionRatio < 1.0)
					{
						productsFlow -= o2Balance;
						productsBase -= o2Surplus;
						o2Surplus = 0.0;
						o2Balance = 0.0;
						numerator1 = 2.0 * (oxygenDemand * stoichiometricRatio * combustionRatio + o2FuelDemand);
						numerator2 = 2.0 * (o2Moles * stoichiometricRatio * combustionRatio + o2FuelMoles);
						denominator = carbonMoles * stoichiometricRatio * combustionRatio + fuelAirTerm;
						dissociationFraction = (numerator1 - numerator2) / denominator;
						if (dissociationFraction > 1.0)
						{
							JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_57"));
						}
						if (dissociationEnabled)
						{
							dissociationCoef = dissociationFraction / (dissociationFraction + equilibriumConstant * (1.0 - dissociationFraction));
						}
						else
						{
							dissociationCoef = 0.0;
						}
						// The CO2 and H2O terms are rebuilt from scratch with the new fractions.
						// The SO2, N2 and Ar terms keep their resetState values.
						co2Flow = fuelAirTerm + co2FuelMoles;
						co2Base = stoichiometricRatio * (carbonMoles + co2Moles);
						h2oFlow = h2Moles + h2oFuelMoles;
						h2oBase = stoichiometricRatio * (fuelHydrogenMoles + h2oMoles);
						co2Dissoc = co2Flow * dissociationFraction;
						co2Flow *= 1.0 - dissociationFraction;
						co2DissocBase = co2Base * dissociationFraction;
						co2Base *= 1.0 - dissociationFraction;
						h2oDissoc = h2oFlow * dissociationCoef;
						h2oFlow *= 1.0 - dissociationCoef;
						h2oDissocBase = h2oBase * dissociationCoef;
						h2oBase *= 1.0 - dissociationCoef;
						productsFlow = co2Flow + h2oFlow + so2Flow + n2Flow + arFlow + co2Dissoc + h2oDissoc;
						productsBase = co2Base + h2oBase + so2Base + n2Base + arBase + co2DissocBase + h2oDissocBase;
						enthalpyBalance = reactionEnthalpy - dissociationFraction * 282990.0 * fuelAirTerm - dissociationCoef * 241820.0 * h2Moles;
						enthalpyBalance2 = fuelEnthalpy - stoichiometricRatio * (dissociationFraction * 282990.0 * carbonMoles + dissociationCoef * 241820.0 * fuelHydrogenMoles);
					}
					// Example for CH4 in air at lambda 1: a total of 1 + 9.52 = 10.52, so the CO2
					// fraction is 1 / 10.52 ≈ 0.095 and the O2 fraction is (-2 + 2) / 10.52 = 0.
					totalAmount = productsFlow + combustionRatio * productsBase;
					co2Amount = (co2Flow + combustionRatio * co2Base) / totalAmount;
					h2oAmount = (h2oFlow + combustionRatio * h2oBase) / totalAmount;
					so2Amount = (so2Flow + combustionRatio * so2Base) / totalAmount;
					n2Amount = (n2Flow + combustionRatio * n2Base) / totalAmount;
					arAmount = (arFlow + combustionRatio * arBase) / totalAmount;
					o2Amount = (o2Balance + combustionRatio * o2Surplus) / totalAmount;
					coMoles = (co2Dissoc + combustionRatio * co2DissocBase) / totalAmount;
					h2Amount = (h2oDissoc + combustionRatio * h2oDissocBase) / totalAmount;
					// CO2 and H2O are always listed, and the other species only when nonzero. k is
					// the index of the last filled slot.
					int count = 2;
					if (o2Amount != 0.0) count++;
					if (n2Amount != 0.0) count++;
					if (coMoles != 0.0) count++;
					if (h2Amount != 0.0) count++;
					if (arAmount != 0.0) count++;
					if (so2Amount != 0.0) count++;
					String[] names = new String[count];
					double[] moles = new double[count];
					names[0] = "CO2";
					moles[0] = co2Amount;
					names[1] = "H2O";
					moles[1] = h2oAmount;
					int k = 1;
					if (o2Amount != 0.0)
					{
						names[2] = "O2";
						moles[2] = o2Amount;
						k++;
					}
					if (n2Amount != 0.0)
					{
						names[k + 1] = "N2";
						moles[k + 1] = n2Amount;
						k++;
					}
					if (coMoles != 0.0)
					{
						names[k + 1] = "CO";
						moles[k + 1] = coMoles;
						k++;
					}
					if (h2Amount != 0.0)
					{
						names[k + 1] = "H2";
						moles[k + 1] = h2Amount;
						k++;
					}
					if (arAmount != 0.0)
					{
						names[k + 1] = "Ar";
						moles[k + 1] = arAmount;
						k++;
					}
					if (so2Amount != 0.0)
					{
						names[k + 1] = "SO2";
						moles[k + 1] = so2Amount;
					}
					new rg.corps.GasMixture().register(outlet.corps.nom, names, moles);
					outlet.corps.updateSubstComp(names, moles, null);
					// The molar mass of the new composition, which the closed-system lines below divide by.
					outlet.molarMass = outlet.corps.M;
					rg.corps.Substance producedGas = (rg.corps.Gas) outlet.corps;
					// Total and released heat combine the fuel-stream part with lambda times the
					// inlet part.
					totalEnergy = reactionEnthalpy + combustionRatio * fuelEnthalpy;
					releasedHeat = enthalpyBalance + combustionRatio * enthalpyBalance2;
					efficiency = releasedHeat / totalEnergy;
					combustionEffField.setRounded(efficiency, 4);
					if (openSystem)
					{
						// The fuel stream enters with fuelMolarMass * fuelOutletEnthalpy, which is
						// linkedTransfo outlet molarMass times enthalpy. The inlet stream is
						// scaled by lambda * stoichiometricRatio, and the sum is divided by product moles.
						heatTerm = inletEnthalpy * inletMolarMass * combustionRatio * stoichiometricRatio;
						targetEnthalpy = (fuelMolarMass * fuelOutletEnthalpy + heatTerm + totalEnergy * efficiency * efficiencyField.getValue()) / totalAmount;
						// A target above the products' enthalpy at maxTemperature is capped: T
						// becomes maxTemperature and a message is shown.
						double maxEnthalpy = producedGas.enthalpy(maxTemperature);
						if (targetEnthalpy <= maxEnthalpy)
						{
							// Searches between the inlet temperature and maxTemperature, to a
							// tolerance of 0.001.
							tempCelsius = producedGas.temperatureFromEnthalpy(targetEnthalpy / outlet.corps.M, 1.0, inletTemperature, maxTemperature, 0.001) - 273.15;
							temperature = tempCelsius + 273.15;
						}
						else
						{
							JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_57a"));
							tempCelsius = maxTemperature - 273.15;
							temperature = tempCelsius + 273.15;
						}
						tempField.setRounded(temperature - rg.util.Util.temperatureOffset, 2);
						outlet.setTemperature(temperature);
						if (byInletPoint)
						{
							outlet.pressure = inlet.pressure;
						}
					}
					else
					{
						// Same closed-system steps as in the ksi branch, with the fuel stream's
						// energy added and the inlet energy scaled by lambda ×
						// stoichiometricRatio.
						double inletEnergy = inlet.internalEnergy * inletMolarMass * combustionRatio * stoichiometricRatio;
						double specificEnergy = (fuelMolarMass * fuelOutletEnergy + inletEnergy + totalEnergy * efficiency * efficiencyField.getValue()) / totalAmount / outlet.molarMass;
						if (setVolume)
						{
							if (byInletPoint)
							{
								outlet.specificVolume = inlet.specificVolume;
							}
							tempCelsius = outlet.temperatureFromEnergy(specificEnergy, outlet.specificVolume) - 273.15;
							temperature = tempCelsius + 273.15;
							outlet.setTemperature(temperature);
							outlet.setPressure(8.314 / outlet.molarMass * temperature / outlet.specificVolume / 100.0);
							work = 100.0 * (outlet.pressure + inlet.pressure) / 2.0 * (outlet.specificVolume - inlet.specificVolume);
						}
						if (setPressure)
						{
							if (byInletPoint)
							{
								outlet.pressure = inlet.pressure;
							}
							// The same ten fixed-point passes as in the ksi branch.
							for (int i = 0;i < 10;i++)
							{
								work = 100.0 * (outlet.pressure + inlet.pressure) / 2.0 * (outlet.specificVolume - inlet.specificVolume);
								tempCelsius = rg.util.Util.solveTemperature(producedGas, specificEnergy * outlet.molarMass - work * inletMolarMass, outlet.pressure, "ugaz", inlet.temperature, 2600.0,
								    0.001) - 273.15;
								temperature = tempCelsius + 273.15;
								outlet.setTemperature(temperature);
								outlet.specificVolume = 8.314 / outlet.molarMass * temperature / outlet.pressure / 100.0;
							}
						}
						if (setTemperature)
						{
							tempCelsius = inlet.temperature - 273.15;
							outlet.setTemperature(inlet.temperature);
							outlet.internalEnergy = producedGas.internalEnergy(inlet.temperature) / outlet.molarMass;
							double meanMass = (inletMolarMass + outlet.molarMass) / 2.0;
							double airMass = combustionRatio * stoichiometricRatio * inletMolarMass;
							double airEnergy = inlet.internalEnergy * airMass;
							// Per kg of products as in the branches above.
							numerator1 = ((fuelOutletEnergy * fuelMolarMass + airEnergy + totalEnergy * efficiency * efficiencyField.getValue()) / (totalAmount * outlet.molarMass) - outlet.internalEnergy) / inlet.temperature
							    / 8.314 * meanMass;
							temperature = tempCelsius + 273.15;
							outlet.specificVolume = inlet.specificVolume * Math.exp(numerator1);
							outlet.setPressure(8.314 / outlet.molarMass * inlet.temperature / outlet.specificVolume / 100.0);
							work = 8.314 / outlet.molarMass * inlet.temperature * Math.log(outlet.specificVolume / inlet.specificVolume);
						}
					}
				}
			}
			else
			{
				// With the temperature given, lambda is solved instead.
				computeLambda();
			}
		}
		// The outlet properties are computed from the temperature, pressure and composition set
		// above, or from its earlier state when the chemistry was skipped.
		outlet.computeProperties();
		outlet.updateDisplay();
		tempField.setValue(temperature - rg.util.Util.temperatureOffset);
		// A fresh chain for each run, so isInChain only sees the units reached in this pass.
		this.calcChain = new Vector();
		double fuelRate;
		// Without a linked fuel unit (mess_53 was shown), or with nothing burnt (hasO2 false: no O2,
		// or no gas in the inlet or the fuel), there is no fuel flow to hand on (it would be NaN).
		if (!this.premixMode && linkedTransfo != null && hasO2)
		{
			double ratio = inletMolarMass / fuelMolarMass * stoichiometricRatio;
			// This is the inverse of the fuel-flow lambda formula. Example: inletFlow 20.64, lambda
			// 1.2, ratio 17.2 gives a fuel rate of 1. A combustionRatio of 0 or a fuelMolarMass of 0
			// makes this infinite.
			fuelRate = inletFlow / combustionRatio / ratio;
			refreshState(linkedTransfo, fuelRate);
		}
		else
		{
			fuelRate = 0.0;
		}
		// Outlet rate = fuel rate + inlet flow.
		rate = fuelRate + inletFlow;
		rateField.setRounded(rate, 6);
		// work is per unit of flow until here and becomes a total here.
		work *= rate;
		wResultField.setRounded(work, 2);
		rg.corps.Substance composition = outlet.gasComposition;
		double waterFraction = 0.0;
		for (int k = 0;k < composition.componentNames.length;k++)
		{
			if (composition.componentNames[k].equals("H2O"))
			{
				waterFraction = composition.fractions[k];
				break;
			}
		}
		// The H2O fraction w becomes the humidity ratio w / (1 - w). Example: 0.19 gives 0.19 /
		// 0.81 ≈ 0.235.
		outlet.setHumidity(waterFraction / (1.0 - waterFraction));
	}

	/**
	 * Sets the rate on unit and then walks upstream, through its source unit, a single Feed, or
	 * the unit owning its inlet point. calcChain stops it from visiting a unit twice, and a
	 * Transfo ends the walk. Only the unit where the walk stops is calculated; the units passed on
	 * the way get only the new rate.
	 */
	private void refreshState(ProcessUnit unit, double rate)
	{
		unit.rate = rate;
		unit.rateField.setRounded(rate, 8);
		if (unit.hasSource())
		{
			ProcessUnit fuelUnit;
			// A source that is not a Transfo and has not been visited continues the walk there.
			if (!((fuelUnit = (unit.getSourceUnit())) instanceof Transfo) && !isInChain(fuelUnit))
			{
				calcChain.addElement(fuelUnit);
				refreshState(fuelUnit, rate);
				return;
			}
			unit.Calculate();
		}
		else if (!unit.inlet.linked)
		{
			// An unlinked inlet is looked up among Feed units whose outlet is the same point
			// object.
			Vector feeds = new Vector();
			for (int k = 0, count = project.units.size();k < count;k++)
			{
				ProcessUnit feedUnit;
				if ((feedUnit = (ProcessUnit) (project.units.elementAt(k))) instanceof Feed
				&& feedUnit.outlet == unit.inlet)
				{
					feeds.addElement(feedUnit);
				}
			}
			// Exactly one feed continues the walk. With none, several, or an already visited one,
			// this unit is calculated.
			if (feeds.size() == 1)
			{
				ProcessUnit linked = (ProcessUnit) (feeds.elementAt(0));
				if (!isInChain(linked))
				{
					calcChain.addElement(linked);
					refreshState(linked, rate);
					return;
				}
				unit.Calculate();
			}
			else unit.Calculate();
		}
		else
		{
			// A linked inlet leads to the object that owns the point.
			Resources outletObj = (Resources) unit.inlet.outletObj;
			if (outletObj instanceof ProcessUnit && !(outletObj instanceof Transfo))
			{
				ProcessUnit ownerUnit;
				if (!((ownerUnit = (ProcessUnit) outletObj) instanceof Transfo) && !isInChain(ownerUnit))
				{
					calcChain.addElement(ownerUnit);
					refreshState(ownerUnit, rate);
				}
				else unit.Calculate();
			}
			// The walk stops here (the owner is a Transfo or no unit): this unit is calculated.
			else unit.Calculate();
		}
	}

	private boolean isInChain(ProcessUnit unit)
	{
		// Linear scan with an identity comparison, so only the same object counts as visited.
		for (int k = 0, size = calcChain.size();k < size;k++)
		{
			ProcessUnit chainElement;
			if ((chainElement = (ProcessUnit) (calcChain.elementAt(k))) == unit) return true;
		}
		return false;
	}

	private void computeLambda()
	{
		// The given temperature, in kelvin.
		temperature = (tempField.getValue() + rg.util.Util.temperatureOffset);
		// Lambda cannot be solved in the ksi mode. A message is shown, and lambda and the
		// composition are left as they were.
		if (premixMode && coefficientA == 0.0 && formationEnthalpy == 0.0)
		{
			JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_58"));
			return;
		}
		if (openSystem)
		{
			try
			{
				// A species that cannot be looked up keeps the zero enthalpy set by resetState.
				co2Enthalpy = (new rg.corps.Gas("CO2", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				h2oEnthalpy = (new rg.corps.Gas("H2O", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				o2Enthalpy = (new rg.corps.Gas("O2", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				n2Enthalpy = (new rg.corps.Gas("N2", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				so2Enthalpy = (new rg.corps.Gas("SO2", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				arEnthalpy = (new rg.corps.Gas("Ar", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				coEnthalpy = (new rg.corps.Gas("CO", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				h2Enthalpy = (new rg.corps.Gas("H2", true)).enthalpy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			// Product enthalpy at T: the fuel-stream part and the per-lambda part. arFuelMoles and
			// n2FuelMoles equal arFlow and n2Flow here.
			double productsFlowEnthalpy = (co2Flow * co2Enthalpy + h2oFlow * h2oEnthalpy + o2Balance * o2Enthalpy
			    + so2Flow * so2Enthalpy + arFuelMoles * arEnthalpy + n2FuelMoles * n2Enthalpy
			    + co2Dissoc * coEnthalpy + h2oDissoc * h2Enthalpy);
			double productsBaseEnthalpy = (co2Base * co2Enthalpy + h2oBase * h2oEnthalpy + o2Surplus * o2Enthalpy
			    + so2Base * so2Enthalpy + arBase * arEnthalpy + n2Base * n2Enthalpy
			    + co2DissocBase * coEnthalpy + h2oDissocBase * h2Enthalpy);
			heatTerm = inletMolarMass * stoichiometricRatio * inletEnthalpy;
			// The enthalpy balance is linear in lambda: fuel in + eta × enthalpyBalance + lambda
			// (inlet + eta × enthalpyBalance2) = productsFlowEnthalpy + lambda ×
			// productsBaseEnthalpy, solved for lambda. Example: a numerator of 1000 and a
			// denominator of 500 give lambda 2.
			combustionRatio = ((fuelMolarMass * fuelOutletEnthalpy + enthalpyBalance * (efficiencyField.getValue()) -
			    productsFlowEnthalpy) / (productsBaseEnthalpy - heatTerm - enthalpyBalance2 * (efficiencyField.getValue())));
		}
		else if (setTemperature)
		{
			// At a fixed temperature in a closed system, lambda is not solved. The field value is
			// used and a message is shown.
			combustionRatio = (lambdaField.getValue());
			JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_58"));
		}
		else
		{
			try
			{
				co2Energy = (new rg.corps.Gas("CO2", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				h2oEnergy = (new rg.corps.Gas("H2O", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				o2Energy = (new rg.corps.Gas("O2", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				n2Energy = (new rg.corps.Gas("N2", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				so2Energy = (new rg.corps.Gas("SO2", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				arEnergy = (new rg.corps.Gas("Ar", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				coEnergy = (new rg.corps.Gas("CO", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			try
			{
				h2Energy = (new rg.corps.Gas("H2", true)).internalEnergy(temperature);
			}
			catch (rg.corps.SubstanceException e)
			{}
			// Work per mole of inlet from the current volumes. It is added per product mole when
			// the pressure or the volume is fixed.
			work = 100.0 * (outlet.pressure + inlet.pressure) / 2.0 *
			    (outlet.specificVolume -
			    inlet.specificVolume) * inletMolarMass;
			double productsFlowEnergy = (co2Flow * co2Energy + h2oFlow * h2oEnergy + o2Balance * o2Energy
			    + so2Flow * so2Energy + arFuelMoles * arEnergy + n2FuelMoles * n2Energy
			    + co2Dissoc * coEnergy + h2oDissoc * h2Energy);
			double productsBaseEnergy = (co2Base * co2Energy + h2oBase * h2oEnergy + o2Surplus * o2Energy
			    + so2Base * so2Energy + arBase * arEnergy + n2Base * n2Energy
			    + co2DissocBase * coEnergy + h2oDissocBase * h2Energy);
			if (setPressure || setVolume)
			{
				productsFlowEnergy += work * productsFlow;
				productsBaseEnergy += work * productsBase;
			}
			double inletEnergy = (inletMolarMass * stoichiometricRatio * inlet.internalEnergy);
			combustionRatio = ((fuelMolarMass * fuelOutletEnergy + enthalpyBalance * (efficiencyField.getValue()) -
			    productsFlowEnergy) / (productsBaseEnergy - inletEnergy - enthalpyBalance2 * (efficiencyField.getValue())));
		}
		// A lambda below 1 is rejected before any composition is written, so the outlet keeps its
		// previous composition.
		if (combustionRatio < 1.0)
		{
			JOptionPane.showMessageDialog(this, Resources.strings.getString("mess_238"));
			return;
		}
		lambdaField.setRounded(combustionRatio, 4);
		totalEnergy = reactionEnthalpy + combustionRatio * fuelEnthalpy;
		releasedHeat = enthalpyBalance + combustionRatio * enthalpyBalance2;
		efficiency = releasedHeat / totalEnergy;
		combustionEffField.setRounded(efficiency, 4);
		totalAmount = productsFlow + combustionRatio * productsBase;
		co2Amount = (co2Flow + combustionRatio * co2Base) / totalAmount;
		h2oAmount = (h2oFlow + combustionRatio * h2oBase) / totalAmount;
		so2Amount = (so2Flow + combustionRatio * so2Base) / totalAmount;
		n2Amount = (n2Flow + combustionRatio * n2Base) / totalAmount;
		arAmount = (arFlow + combustionRatio * arBase) / totalAmount;
		o2Amount = (o2Balance + combustionRatio * o2Surplus) / totalAmount;
		coMoles = (co2Dissoc + combustionRatio * co2DissocBase) / totalAmount;
		h2Amount = (h2oDissoc + combustionRatio * h2oDissocBase) / totalAmount;
		// CO2, H2O, O2 and N2 always take the first four slots, even when zero. CO, H2, Ar and SO2
		// follow only when nonzero.
		int count = 4;
		if (coMoles != 0.0) count++;
		if (h2Amount != 0.0) count++;
		if (arAmount != 0.0) count++;
		if (so2Amount != 0.0) count++;
		String[] names = new String[count];
		double[] moles = new double[count];
		names[0] = "CO2";
		moles[0] = co2Amount;
		names[1] = "H2O";
		moles[1] = h2oAmount;
		names[2] = "O2";
		moles[2] = o2Amount;
		names[3] = "N2";
		moles[3] = n2Amount;
		int k = 3;
		if (coMoles != 0.0)
		{
			names[4] = "CO";
			moles[4] = coMoles;
			k++;
		}
		if (h2Amount != 0.0)
		{
			names[k + 1] = "H2";
			moles[k + 1] = h2Amount;
			k++;
		}
		if (arAmount != 0.0)
		{
			names[k + 1] = "Ar";
			moles[k + 1] = arAmount;
			k++;
		}
		if (so2Amount != 0.0)
		{
			names[k + 1] = "SO2";
			moles[k + 1] = so2Amount;
		}
		new rg.corps.GasMixture().register(outlet.corps.nom, names, moles);
		outlet.corps.updateSubstComp(names, moles, null);
		// The molar mass of the new composition, which the closed-system lines below divide by.
		outlet.molarMass = outlet.corps.M;
		rg.corps.Substance producedGas = (rg.corps.Gas) outlet.corps;
		// With lambda known, the closed-system constraint then sets the outlet volume, pressure
		// and work.
		if (!openSystem)
		{
			if (setVolume)
			{
				if (byInletPoint) outlet.specificVolume = (inlet.specificVolume);
				outlet.setPressure(8.314 / outlet.molarMass *
				    temperature / (outlet.specificVolume) / 100.0);
				work = 100.0 * (outlet.pressure + inlet.
				    pressure) / 2.0 *
				    (outlet.specificVolume -
				    inlet.specificVolume);
			}
			if (setPressure)
			{
				if (byInletPoint)
				{
					outlet.setPressure((inlet.pressure));
				}
				work = 100.0 * (outlet.pressure + inlet.
				    pressure) / 2.0 *
				    (outlet.specificVolume -
				    inlet.specificVolume);
			}
			if (setTemperature)
			{
				tempCelsius = inlet.temperature - 273.15;
				temperature = inlet.temperature;
				outlet.setTemperature(inlet.temperature);
				outlet.internalEnergy = producedGas.internalEnergy(inlet.
				    temperature) / outlet.molarMass;
				double meanMass = (inletMolarMass + outlet.molarMass) / 2.0;
				double airMass = combustionRatio * stoichiometricRatio * inletMolarMass;
				double airEnergy = inlet.internalEnergy * airMass;
				// The energy per unit mass here is taken over the fuel mass plus the inlet mass.
				numerator1 = ((fuelOutletEnergy * fuelMolarMass + airEnergy + totalEnergy * efficiency * (efficiencyField.getValue())) / (fuelMolarMass + airMass)
				    - outlet.internalEnergy) / (inlet.temperature) / 8.314 * meanMass;
				outlet.specificVolume = (inlet.specificVolume * Math.exp(numerator1));
				outlet.setPressure(8.314 / outlet.molarMass *
				    (inlet.temperature) /
				    (outlet.specificVolume) / 100.0);
				work = 8.314 / outlet.molarMass *
				    inlet.temperature *
				    Math.log(outlet.specificVolume /
				    inlet.specificVolume);
			}
		}
		else if (byInletPoint)
		{
			outlet.setPressure((inlet.pressure));
		}
		// The outlet takes the given temperature in every branch that reaches this point.
		outlet.temperature = (temperature);
	}

	/**
	 * Number of atoms of elementName in formula. Any text from a backtick on is dropped, the first
	 * occurrence of the element is found, and the number right after it is read with the French
	 * locale; a result of 0 counts as 1. Example: "CH4" and "H" give 4, and an absent element
	 * gives 0.
	 */
	public static double countAtoms(String formula, String elementName)
	{
		int tickIndex;
		if ((tickIndex = formula.indexOf("`")) != -1)
		{
			formula = formula.substring(0, tickIndex);
		}
		int elementIndex;
		if ((elementIndex = formula.indexOf(elementName)) == -1)
		{
			return 0.0;
		}
		double count;
		if ((count = rg.util.Util.parseDouble(formula.
		    substring(elementIndex + 1),
		    Locale.FRANCE, false)) == 0.0) count = 1.0;
		return count;
	}

	public void setVisible(boolean b)
	{
		// The window is placed at the top-left corner each time it is shown.
		if (b) setLocation(0, 0);
		super.setVisible(b);
	}

	final void chooseTransfo(MouseEvent e)
	{
		String selectedName;
		// Only a double-click opens the list.
		if (e.getClickCount() < 2) return;
		// The dialog returns null when cancelled, and then nothing changes.
		if ((selectedName = rg.util.ListDialog.choose(this,
		    Resources.strings.getString("Choisir_la_transfo"),
		    project.transfoNames)) == null) return;
		else
		{
			// The previous fuel unit stops being observed, and its "fuel" point is removed.
			if (linkedTransfo != null)
			{
				if (linkedTransfo != null && linkedTransfo.outlet != null)
				{
					linkedTransfo.outlet.removeObserver(this);
					removePoint(linkedTransfo.outlet, "fuel");
				}
			}
			// If the name is not found, setSource receives null and does nothing, but
			// linkedTransfo is still replaced.
			linkedTransfo = project.findUnit(selectedName);
			setSource(linkedTransfo);
		}
	}

	final void showSource()
	{
		// Shows the fuel unit's window, or a message when none is linked.
		if (linkedTransfo != null) linkedTransfo.setVisible(true);
		else JOptionPane.showMessageDialog(this, Resources.strings.getString("imp_aff_trsf"));
	}

	protected final void closedSystemToggled()
	{
		if (ready)
		{
			// When closedSystemButton is selected, the constraint choices are shown. Otherwise
			// fixedPressureLabel replaces them.
			if (closedSystemButton.isSelected())
			{
				contentArea.add(setPressureButton);
				contentArea.remove(fixedPressureLabel);
				contentArea.add(setVolumeButton);
				contentArea.add(setTempButton);
			}
			else
			{
				contentArea.remove(setPressureButton);
				contentArea.add(fixedPressureLabel);
				contentArea.remove(setVolumeButton);
				contentArea.remove(setTempButton);
			}
			repaint();
		}
	}

	protected final void openSystemToggled()
	{
		if (ready)
		{
			// This is the reverse of closedSystemToggled: an open system hides the constraint choices.
			if (openSystemButton.isSelected())
			{
				contentArea.remove(setPressureButton);
				contentArea.add(fixedPressureLabel);
				contentArea.remove(setVolumeButton);
				contentArea.remove(setTempButton);
			}
			else
			{
				contentArea.add(setPressureButton);
				contentArea.remove(fixedPressureLabel);
				contentArea.add(setVolumeButton);
				contentArea.add(setTempButton);
			}
			repaint();
		}
	}

	public final void resolveSource()
	{
		// Links the unit named by the saved source token. linkedTransfo is set in either mode, but
		// setSource runs only when premixMode is false.
		linkedTransfo = project.findUnit(sourceName);
		if (!premixMode) setSource(linkedTransfo);
	}

	public final void setSource(ProcessUnit unit)
	{
		// null is ignored. Linking a fuel unit clears both premix boxes, observes its outlet and
		// adds that outlet as the "fuel" point, or shows a message naming the unit when it has no
		// outlet.
		if (unit != null)
		{
			fuelSourceField.setText(unit.displayName);
			linkedTransfo = unit;
			chaTypeBox.setSelected(false);
			premixBox.setSelected(false);
			if (unit.outlet != null)
			{
				unit.outlet.addObserver(this);
				addPoint(unit.outlet, "fuel", "true");
			}
			else
			{
				String message = Resources.strings.getString("mess_53");
				message = new StringBuffer(String.valueOf(message)).append(unit.displayName).toString();
				JOptionPane.showMessageDialog(this, new StringBuffer(String.valueOf(message)).append(Resources.
				    strings.getString("mess_54")).
				    toString());
			}
		}
	}

	protected double getNegWork()
	{
		// The work with its sign reversed.
		return -work;
	}

	public final void parseParameters(String params)
	{
		// After the base part, the tokens come in the order saveParameters writes them: lambda, T,
		// dissociation, then the optional ones.
		super.parseParameters(params);
		combustionRatio = rg.util.Util.toDouble(
		    rg.util.Util.extractValue(tokenizer.
		    nextToken()),
		    rg.util.Util.numberFormat);
		lambdaField.setRounded(combustionRatio, 5);
		// T is stored in kelvin, and the field shows it minus the unit offset.
		temperature = rg.util.Util.toDouble(
		    rg.util.Util.extractValue(tokenizer.
		    nextToken()),
		    rg.util.Util.numberFormat);
		tempField.setRounded(temperature - rg.util.Util.temperatureOffset, 5);
		dissociationEnabled = rg.util.Util.toBoolean(
		        rg.util.Util.extractValue(tokenizer.nextToken()));
		dissociationBox.setSelected(dissociationEnabled);
		// Every later token is optional. When it is absent, the current value or default stays.
		if (tokenizer.hasMoreTokens())
		{
			premixMode = rg.util.Util.toBoolean(
			        rg.util.Util.extractValue(tokenizer.nextToken()));
			chaTypeBox.setSelected(premixMode);
		}
		// Only the name is stored here; resolveSource links the unit.
		if (tokenizer.hasMoreTokens()) sourceName = rg.util.Util.extractValue(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens())
		{
			efficiencyField.setRounded(rg.util.Util.toDouble(
			    rg.util.Util.extractValue(
			    tokenizer.nextToken()),
			    rg.util.Util.numberFormat), 5);
		}
		if (tokenizer.hasMoreTokens())
		{
			formationEnthalpy = rg.util.Util.toDouble(
			    rg.util.Util.extractValue(
			    tokenizer.nextToken()),
			    rg.util.Util.numberFormat);
			hf0Field.setRounded(formationEnthalpy, 5);
		}
		if (tokenizer.hasMoreTokens())
		{
			coefficientA = rg.util.Util.toDouble(
			    rg.util.Util.extractValue(
			    tokenizer.nextToken()),
			    rg.util.Util.numberFormat);
			aField.setRounded(coefficientA, 5);
		}
		if (tokenizer.hasMoreTokens())
		{
			quenchingTemp = rg.util.Util.toDouble(
			    rg.util.Util.extractValue(
			    tokenizer.nextToken()),
			    rg.util.Util.numberFormat);
			// Stored in K like T, shown without the unit offset.
			quenchField.setRounded(quenchingTemp - rg.util.Util.temperatureOffset, 5);
		}
		if (tokenizer.hasMoreTokens())
		{
			dissociationDegree = rg.util.Util.toDouble(
			    rg.util.Util.extractValue(
			    tokenizer.nextToken()),
			    rg.util.Util.numberFormat);
			dissociationField.setRounded(dissociationDegree, 5);
		}
		if (tokenizer.hasMoreTokens())
		{
			// A stored true means "calculate lambda", so calculateT is its negation.
			calculateT = !rg.util.Util.toBoolean(
			        rg.util.Util.extractValue(tokenizer.nextToken()));
			calcLambdaButton.setSelected(!calculateT);
			calcTButton.setSelected(calculateT);
		}
		if (tokenizer.hasMoreTokens())
		{
			// A stored true means "by the user", so byInletPoint is its negation.
			byInletPoint = !rg.util.Util.toBoolean(
			        rg.util.Util.extractValue(tokenizer.nextToken()));
			byInletButton.setSelected(byInletPoint);
			byUserButton.setSelected(!byInletPoint);
		}
		if (tokenizer.hasMoreTokens()) setVolume =
		    rg.util.Util.toBoolean(
		        rg.util.Util.extractValue(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens())
		{
			setPressure = rg.util.Util.toBoolean(
			        rg.util.Util.extractValue(
			        tokenizer.nextToken()));
			// setTemperature is derived only when the setPressure token is present, and is true
			// when neither other flag is set.
			setTemperature = !setVolume && !setPressure;
		}
		// Only the flags that are true select a button, and the group clears the others.
		if (setVolume) setVolumeButton.setSelected(setVolume);
		if (setPressure) setPressureButton.setSelected(setPressure);
		if (setTemperature) setTempButton.setSelected(setTemperature);
		if (tokenizer.hasMoreTokens())
		{
			boolean b = rg.util.Util.toBoolean(
			        rg.util.Util.extractValue(
			        tokenizer.nextToken()));
			fuelFlowButton.setSelected(b);
		}
		// The ksi mode selects premixBox. Otherwise the label reads lambda and calcLambdaButton is
		// put back in the panel.
		if (premixMode && coefficientA == 0.0 && formationEnthalpy == 0.0)
		{
			premixBox.setSelected(true);
		}
		else
		{
			lambdaLabel.setText("lambda");
			contentArea.add(calcLambdaButton);
		}
		if (tokenizer.hasMoreTokens()) typeField.selectType(
		    rg.util.Util.extractValue(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) flowLinked = rg.util.Util.toBoolean(
		        rg.util.Util.extractValue(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) flowLinkName = rg.util.Util.extractValue(
		        tokenizer.nextToken());
		if (tokenizer.hasMoreTokens()) secondFlowLinked = rg.util.Util.toBoolean(
		        rg.util.Util.extractValue(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) secondFlowLinkName = rg.util.Util.extractValue(
		        tokenizer.nextToken());
		if (tokenizer.hasMoreTokens()) powerBox.setSelected(
		        rg.util.Util.toBoolean(
		        rg.util.Util.extractValue(tokenizer.nextToken())));
	}

	/**
	The unit's calculation, as the project and the calculate button start it		*/
	public void Calculate()
	{
		// computeCombustion does all the work, from resetState through computeProducts.
		computeCombustion();
	}

	/**
	The parameter line: the base part, then the tokens parseParameters reads, in its order	*/
	public String saveParameters()
	{
		// Temperatures are written in kelvin (field + offset), so parseParameters can take the
		// offset off again. calcLambda and byUser are read back negated, into calculateT and
		// byInletPoint.
		Locale f = rg.util.Util.numberFormat;
		double offset = rg.util.Util.temperatureOffset;
		return super.saveParameters()
		    + "\tlambda=" + rg.util.Util.format(lambdaField.getValue(), 10, f)
		    + "\tT=" + rg.util.Util.format(tempField.getValue() + offset, 10, f)
		    + "\tdissociation=" + dissociationBox.isSelected()
		    + "\tpremix=" + chaTypeBox.isSelected()
		    + "\tsource=" + (linkedTransfo != null ? linkedTransfo.getName() : sourceName)
		    + "\tchamberEfficiency=" + rg.util.Util.format(efficiencyField.getValue(), 10, f)
		    + "\thf0=" + rg.util.Util.format(hf0Field.getValue(), 10, f)
		    + "\ta=" + rg.util.Util.format(aField.getValue(), 10, f)
		    + "\tquenchT=" + rg.util.Util.format(quenchField.getValue() + offset, 10, f)
		    + "\tdissociationDegree=" + rg.util.Util.format(dissociationField.getValue(), 10, f)
		    + "\tcalcLambda=" + calcLambdaButton.isSelected()
		    + "\tbyUser=" + byUserButton.isSelected()
		    + "\tsetVolume=" + setVolumeButton.isSelected()
		    + "\tsetPressure=" + setPressureButton.isSelected()
		    + "\tfuelFlow=" + fuelFlowButton.isSelected()
		    + "\ttype=" + typeField.type
		    + "\tflowLinked=" + flowLinked
		    + "\tflowLink=" + flowLinkName
		    + "\tsecondFlowLinked=" + secondFlowLinked
		    + "\tsecondFlowLink=" + secondFlowLinkName
		    + "\tpower=" + powerBox.isSelected();
	}

	protected final double getHeatInput()
	{
		// Heat input, heatFlow / eta. Example: heatFlow -900 and eta 0.9 give -1000.
		double eta = efficiencyField.getValue();
		return heatFlow / eta;
	}


}
