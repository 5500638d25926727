package rg.struc;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import rg.thopt.Exchange;
import rg.thopt.ExergyComputable;
import rg.thopt.Outlet;
import rg.thopt.ProcessUnit;
import rg.thopt.Projet;
import rg.thopt.Transfo;
import rg.util.DoubleChamp;
import rg.util.Util;

/**
 * The exergy balance of one diagram component (kW), from the project's unit (its flow m) and
 * points (their exergy ex, PointFrame.computeExergy, dead state at Util.T0). The energy the unit
 * gives the stream, W = m (h_out - h_in), is taken as work. When W is positive and the stream
 * gains exergy, the work is the resource and the exergy gain the product. Otherwise the exergy
 * the stream gives up, m (ex_in - ex_out), is the resource and the work taken out (-W, if
 * positive; none for a unit that only exchanges heat) the product. Irreversibility = resource -
 * product, efficiency = product / resource.
 */
public class ComponentDescriptionFrame extends JFrame {

	static ResourceBundle bundle = ResourceBundle.getBundle(Util.bundleName, Util.locale);
	ThoptNode node;
	boolean upToDate;
	/** Work supplied to the stream. */
	DoubleChamp resourceField1 = new DoubleChamp();
	/** Exergy given up by the stream. */
	DoubleChamp resourceField2 = new DoubleChamp();
	/** Other resources (none computed here). */
	DoubleChamp resourceField3 = new DoubleChamp();
	double resourceFactor1 = 1;
	double resourceFactor2 = 1;
	/** Exergy gained by the stream. */
	DoubleChamp productField1 = new DoubleChamp();
	/** Work taken out of the stream. */
	DoubleChamp productField2 = new DoubleChamp();
	DoubleChamp efficiencyField = new DoubleChamp();
	DoubleChamp irreversibilityField = new DoubleChamp();
	JCheckBox transferCheck = new JCheckBox();
	String transferKind = "";
	JCheckBox disconnectedCheck = new JCheckBox();
	/** "compr", "loss" or "" from the node's settings. */
	String componentType = "";
	DoubleChamp flowField = new DoubleChamp();
	DoubleChamp exInField = new DoubleChamp();
	DoubleChamp exOutField = new DoubleChamp();

	public ComponentDescriptionFrame(String name, ThoptNode node) {
		setName(name);
		this.node = node;
		for (String w : node.settings.split(" ")) {
			if (w.equals("compr") || w.equals("loss")) {
				componentType = w;
			}
		}
		setTitle(name + " (" + node.getTypeName() + ")");
		getContentPane().setLayout(new GridLayout(0, 2, 6, 2));
		addRow(bundle.getString("debit"), flowField);
		addRow(bundle.getString("exergie_entree"), exInField);
		addRow(bundle.getString("exergie_sortie"), exOutField);
		addRow(bundle.getString("Resource") + " 1", resourceField1);
		addRow(bundle.getString("Resource") + " 2", resourceField2);
		addRow(bundle.getString("Resource") + " 3", resourceField3);
		addRow(bundle.getString("Product") + " 1", productField1);
		addRow(bundle.getString("Product") + " 2", productField2);
		addRow(bundle.getString("exer_eff"), efficiencyField);
		addRow(bundle.getString("irrev"), irreversibilityField);
		transferCheck.setText(bundle.getString("transfert"));
		disconnectedCheck.setText(bundle.getString("deconnecte"));
		getContentPane().add(transferCheck);
		getContentPane().add(disconnectedCheck);
		setSize(440, 360);
		setLocation(420, 40);
		// the balance is brought up to date each time the frame is shown
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent e) {
				refresh();
			}
		});
	}

	private void addRow(String label, DoubleChamp field) {
		getContentPane().add(new JLabel(label));
		getContentPane().add(field);
	}

	/** Recomputes the balance; it is up to date when the unit and both points are found. */
	public void refresh() {
		upToDate = false;
		Projet projet = Globals.project;
		ProcessUnit unit = projet.findTransfer(node.getTransferName());
		Outlet in = projet.findOutlet(node.inPort.getComponentName());
		Outlet out = projet.findOutlet(node.outPort.getComponentName());
		if (unit == null || in == null || out == null) {
			return;
		}
		double m = unit.flowRate();
		double exIn = in.computeExergy();
		double exOut = out.computeExergy();
		double work = m * (out.enthalpy - in.enthalpy);
		double resource;
		double product;
		if (unit instanceof Transfo && ((Transfo) unit).getLinkedTransfo() != null) {
			// A combustion unit offers its own balance: outlet exergy flow against fuel + inlet.
			double[] x = ((ExergyComputable) unit).computeExergyFlows(null);
			resource = x[4] + x[6];
			product = x[4];
			resourceField1.showValue(0, 6);
			resourceField2.showValue(resource, 6);
			productField1.showValue(product, 6);
			productField2.showValue(0, 6);
		} else if (work > 0 && exOut > exIn) {
			resource = work;
			product = m * (exOut - exIn);
			resourceField1.showValue(resource, 6);
			resourceField2.showValue(0, 6);
			productField1.showValue(product, 6);
			productField2.showValue(0, 6);
		} else {
			resource = m * (exIn - exOut);
			// a unit that only exchanges heat (an Exchange, a unit of no class of its own) gives off no work
			product = unit.getClass() == ProcessUnit.class || unit.getClass() == Exchange.class ? 0 : Math.max(-work, 0);
			resourceField1.showValue(0, 6);
			resourceField2.showValue(resource, 6);
			productField1.showValue(0, 6);
			productField2.showValue(product, 6);
		}
		resourceField3.showValue(0, 6);
		flowField.showValue(m, 6);
		exInField.showValue(exIn, 6);
		exOutField.showValue(exOut, 6);
		efficiencyField.showValue(resource != 0 ? product / resource : 0, 6);
		irreversibilityField.showValue(resource - product, 6);
		upToDate = true;
	}
}
