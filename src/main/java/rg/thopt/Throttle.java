/*
 * Models a throttling unit as a dialog. The constructors build its labels, inlets, ports and
 * valves, wire the given outlet into the project, and read any saved parameters. `solve` does an
 * isenthalpic expansion down to the outlet pressure, stores the power and propagates the new
 * outlet state. `computeDerivatives` returns a seven-entry rate vector in which only the moisture
 * balance and the outlet term are nonzero.
 */
package rg.thopt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JOptionPane;

import rg.util.Util;

public class Throttle extends ProcessUnit {
	
	public Throttle() {
		getContentPane().setLayout(null);
		
		setTitle("Throttle"); //$NON-NLS-1$
		addWindowListener(new ThrottleWindowAdapter(this));
		
		setTitle(Resources.bundle.getString("laminage")); //$NON-NLS-1$
		label = Resources.bundle.getString("laminage"); //$NON-NLS-1$
		titleLabel.setText(label);
		unitName = "Throttle"; //$NON-NLS-1$
		
		// Each inlet, port and valve is built with this unit as its owner, giving two inlets, four
		// ports and four valves.
		inlets = new Inlet[2];
		for (int i = 0; i < 2; i++)
			inlets[i] = new Inlet(this);
		
		ports = new Port[4];
		for (int i = 0; i < 4; i++)
			ports[i] = new Port(this);
		
		valves = new Valve[4];
		for (int i = 0; i < 4; i++)
			valves[i] = new Valve(this);
	}

	public Throttle(String name, ProjetDemo projet, Outlet input, Outlet output, String carac) {
		// The shorter constructor runs first, so `initialize` and the inlet and outlet links exist
		// before `loadParams` reads the remaining fields.
		this(name, projet, input, output);
		loadParams(carac);
	}
	
	public Throttle(String name, ProjetDemo projet, Outlet input, Outlet output) {
		this();
		initialize(name, projet);
		hasParams = true;
		setInlet(input);
		setOutlet(output);
	}
	
	public Throttle(ProjetDemo projet) {
		this();
		this.project = projet;
		nameField.setText(""); //$NON-NLS-1$
		valueField.setText(""); //$NON-NLS-1$
	}

	public final double[] computeDerivatives(String[] inputpoints) {
		// Index 1 is inlet minus outlet moisture flow and index 6 is the negated outlet term.
		// Every other entry stays zero.
		double[] derivatives = new double[7];
		
		flowRate();
		// The outlet is refreshed before `outletTerm` and `computeHumidity` read it.
		outlet.refresh();
		double dy6dt = outletTerm();
		
		double t4 = outlet.temperature;
		double m4dot = flowRate()*outlet.computeHumidity();
		
		double m5dot = flowRate()*inlet.computeHumidity();
		
		derivatives[0] = 0.;
		// With a flow of 2, inlet humidity 0.01 and outlet humidity 0.008, this gives 0.02 - 0.016
		// = 0.004.
		derivatives[1] = m5dot-m4dot;
		derivatives[2] = 0.;
		derivatives[3] = 0.;
		derivatives[4] = 0.;
		derivatives[5] = 0.;
		derivatives[6] = -dy6dt;
		
		return derivatives;
	}
	
	public final void setOutlet(Outlet output) {
		outlet = output;
		// A null outlet is stored, but no listener, role or link is set for it.
		if (output != null) {
			updateListeners();
			output.register(this, "outlet"); //$NON-NLS-1$
			addListener(output);
			output.setRole(this, "process", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			linkPoint(output, "inverse", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			output.attach(this);
		}
	}

	final void connectOutlet(Outlet output, boolean setplaces) {
		if (output != null) {
			addListener(output);
			output.setRole(this, "process", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			output.detach(this);
			attachPoint(output, "outlet point"); //$NON-NLS-1$
			output.attach(this);
			linkPoint(output, "outlet point", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			removeListener(output);
			output.clearRole(this, "process"); //$NON-NLS-1$
		}
	}

	public final void loadParams(String carac) {
		super.loadParams(carac);
		// Each field is read only while tokens remain, so a short string leaves the later fields
		// at their current values.
		if (tokenizer.hasMoreTokens()) parameterField.setValue(Util.parse(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) firstOptionEnabled = Util.isTrue(Util.parse(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) firstOptionValue = Util.parse(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens()) secondOptionEnabled = Util.isTrue(Util.parse(tokenizer.nextToken()));
		if (tokenizer.hasMoreTokens()) secondOptionValue = Util.parse(tokenizer.nextToken());
		if (tokenizer.hasMoreTokens())
        	optionCheckBox.setSelected(Util.isTrue(Util.parse(tokenizer.nextToken())));
	}
	
	// positionner le dialogue lorsqu'il devient visible
	public void setVisible(boolean visible) {
		if (visible) setLocation(50, 50);
		super.setVisible(visible);
	}

	public void addNotify() {
		// enregistrer la taille du dialogue avant la `peer notification`
		Dimension size = getSize();

		// The size is saved first because the insets are known only once the peer exists. The
		// `packed` flag limits the resize to the first call.
		super.addNotify();

		if (packed) return;
			
		// ajuster la taille du dialogue d`après la taille de bordure
		Insets insets = getInsets();
		setSize(
			insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height
		);
		
		// déplacer les composantes comme il convient
		Component comps[] = getContentPane().getComponents();
		for (int i = 0; i < comps.length; i++) {
			Point p = comps[i].getLocation();
			p.translate(insets.left, insets.top);
			comps[i].setLocation(p);
		}
		
		packed = true;
	}
	
	private boolean packed = false;

	/**
	 * Effectuer le calcul des performances du <code>Throttle</code>.
	 */
	final void solve() {
		setTitle(Resources.bundle.getString("laminage") + " - " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
		setEnabledState(true);
		solved = false;
	
		// Only an expansion is solved. If the outlet pressure is above the inlet pressure, the
		// state is left as it was and a message is shown.
		if (outlet.pressure <= inlet.pressure) {
			// détente isenthalpique jusqu'à la pression de sortie
			double temperature = outlet.computeTemperature(inlet.enthalpy, outlet.pressure);
			outlet.setState(outlet.pressure, temperature, outlet.quality);
			
			// With a rate of 2 and entropy going from 1.2 to 1.5, power is 0.6.
			power = rate*(outlet.entropy-inlet.entropy);
			
			outlet.setEditable(true);
			outlet.propagate();
			
			project.addObserver(this);
		} else 
			JOptionPane.showMessageDialog(this, Resources.bundle.getString("mess_229")); //$NON-NLS-1$
	}
}
