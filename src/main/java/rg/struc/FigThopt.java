package rg.struc;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigCircle;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.properties.PropCategoryManager;

import rg.corps.Corps;
import rg.thopt.Projet;
import rg.thopt.ProjetDemo;
import rg.thopt.Outlet;
import rg.thopt.ProcessUnit;
import rg.util.Util;

/**
 * Diagram node figure with a highlight circle, an editable name text and an editable outlet text.
 */
public class FigThopt extends FigNode {

	FigCircle circle;
	EditableFigText outletText;
	NameFigText nameText;
	Fig fillFig;
	Fig fillFigExtra;
	Fig iconFig;
	Fig shadowFig;
	Fig borderFig;
	Fig labelFig;
	boolean selectable;
	boolean hoverEnabled;
	private String nameCache;
	protected boolean selected;
	boolean dirty;
	boolean locked;
	protected static ResourceBundle messages = ResourceBundle.getBundle(
			Util.bundleName, Util.interfaceLocale);

	static {
		PropCategoryManager.categorizeProperty("Text", "name");
		PropCategoryManager.categorizeProperty("Text", "outlet");
	}

	public FigThopt() {
		selectable = true;
		hoverEnabled = true;
		selected = false;
		dirty = false;
		locked = false;
		// Circle centred on the node origin, 10 pixels across.
		circle = new FigCircle(-5, -5, 10, 10, Color.magenta, Color.white);
		nameText = new NameFigText(0, 32, 0, 10);
		nameText.setLineWidth(0);
		nameText.setJustification(2);
		nameText.setEditable(true);

		outletText = new EditableFigText(22, -30, 0, 10);
		outletText.setLineWidth(0);
		outletText.setJustification(0);
		outletText.setEditable(true);

		addFig(circle); // the highlight circle is part of the figure
		fillFig = circle; // its only filled part: applyFillColor needs it (no subclass sets it)
		addFig(nameText);
		addFig(outletText);
	}

	/**
	 * The name is read from the text each time, so edits made in the label are seen by openEditor.
	 */
	public final String getNodeName() {
		nameCache = nameText.getText();
		return nameCache;
	}

	public final void setNodeName(String s) {
		nameText.setText(s);
		nameCache = s;
	}

	public final void setOutlet(String s) {
		outletText.setText(s);
	}

	public void applyFillColor(Color color) {
		fillFig.setFillColor(color);
		if (fillFigExtra != null) {
			fillFigExtra.setFillColor(color);
		}
	}

	public String getTipString(MouseEvent mouseevent) {
		return ((ThoptNode) getOwner()).getTypeName();
	}


	/**
	 * Does nothing, so selection changes leave the figure's look unchanged.
	 */
	public void setSelectedState(boolean flag) {
	}

	public boolean isResizable() {
		return false;
	}

	/**
	 * Presses are passed to the name text only inside its bounds, edges included. The cached name
	 * is cleared on every press.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		int x = mouseevent.getX();
		int y = mouseevent.getY();

		Rectangle r1 = nameText.getBounds();
		if (x >= r1.x && x <= r1.x + r1.width && y >= r1.y
				&& y <= r1.y + r1.height) {
			nameText.mousePressed(mouseevent);
		}

		nameCache = null;
	}

	public void mouseClicked(MouseEvent mouseevent) {
		// Any multiple click opens the component editor.
		if (mouseevent.getClickCount() > 1) {
			openEditor(false);
		}
	}

	/*
	 * Called on a double click on the node: the component description
	 * frame is shown, and created first if it does not exist yet.
	 */
	public void openEditor(boolean fromIO) {
		getOwner();
		Projet projet = Globals.project;
		ComponentDescriptionFrame descriptionFrame = null;
		for (int i = 0; i < Globals.componentFrames.size(); i++) {
			ComponentDescriptionFrame frame = (ComponentDescriptionFrame) Globals.componentFrames
					.elementAt(i);
			if (frame.getName().equals(getNodeName())) {
				descriptionFrame = frame;
				frame.show();
				break;
			}
		}
		if (descriptionFrame == null) {
			descriptionFrame = new ComponentDescriptionFrame(getNodeName(),
					(ThoptNode) getOwner());
			Globals.componentFrames.addElement(descriptionFrame);// The description frames are
															// kept.
			descriptionFrame.show();
		}
	}

	/**
	 * The transfer is looked up by name. Both ends are resolved first, even when the transfer
	 * exists, which may create or recalculate outlets. A new transfer copies the link data of the
	 * out port. An existing transfer of the same type is relinked only at the ends that changed.
	 * If the type differs, a message is shown and the transfer is returned untouched.
	 */
	public ProcessUnit findOrCreateTransfer(ThoptNode node,
			Projet projet) {
		ProcessUnit processunit = projet.findTransfer(node.getTransferName());
		Outlet inlet = resolveComponent(node.inPort);
		Outlet outlet = resolveComponent(node.outPort);
		if (processunit == null) {

			processunit = projet.createTransfer(node.getTypeName(),
					projet, true, node.getTransferName(), inlet,
					outlet);
			processunit.setLinkData(node.outPort.getLinkData());
		} else {
			String type = node.getTypeName();
			// Transfers drawn as TPNode are stored with the localized exchange type, not the
			// node's type name.
			if (node instanceof TPNode) {
				type = messages.getString("\u00e9change");
			}
			// the unit's type is its unitName (a Window's getType() is no String)
			if (processunit.unitName.equals(type)) {
				// If the transfer now connects other components,
				// it is rebound.
				if (processunit.inlet != inlet) {
					// on supprime le lien envoyant le flux vers
					// processunit
					processunit.unlinkUpstream();
					// on établit le lien actuel (sensible à la
					// réorientation du transfert)
					processunit.linkUpstream(inlet);
				}
				if (processunit.outlet != outlet) {
					// on supprime le lien envoyant le flux depuis
					// processunit
					processunit.unlinkDownstream();
					// on établit le lien actuel (sensible à la
					// réorientation du transfert)
					processunit.linkDownstream(outlet);
				}
			} else {
				String message = new StringBuffer(String.valueOf(messages
						.getString("transfo_existe"))).append(
						node.getTransferName()).append(
						messages.getString("et_type")).append(
						processunit.unitName).toString();
				JOptionPane.showMessageDialog(Globals.mainFrame, message);
			}
		}
		return processunit;
	}

	/**
	 * Finds the outlet named by the port, or creates it with the port's fluid. If it exists with
	 * another fluid, the user is asked to confirm. On confirmation the outlet's fluid is changed
	 * and the fluid name on every connected port is replaced. On cancel the outlet keeps its
	 * fluid. The outlet is always recalculated and redisplayed.
	 */
	protected final Outlet resolveComponent(ThoptPort port) {
		Outlet  outlet = null;
		ProjetDemo p3Opt = Globals.project;
		String nom_destination = port.getComponentName();
		String corps_destination = port.getFluidName();
		outlet = p3Opt.findOutlet(nom_destination);// d'abord on suppose qu'il existe dans le projet
		Corps corps = p3Opt.findCorps(corps_destination);
		if (outlet == null) {// s'il n'existe pas,
			outlet = p3Opt.createOutlet(nom_destination,
					corps, null);
		} else { // s'il y est
			// ... est-ce que l'on a le même fluide ?
			if (!outlet.corps.nom.equals(corps_destination)) {
				// ... non, ce n'est pas le même
				StringBuffer message = new StringBuffer(messages
						.getString("mess_311"));
				message.append(outlet.getName()).append(
										messages.getString("mess_311a"));
				message.append(outlet.corps.nom);
				message
						.append(messages.getString("mess_311b")).append(
								corps_destination).append(
								messages.getString("mess_311c")).toString();

				boolean boolconfirm = Util.confirm(
						Globals.mainFrame, messages.getString("mess_312"),
						messages.getString("Annuler"),
						messages
								.getString("ATTENTION"),
						message.toString());
				if (boolconfirm) {
					// alors on change le fluide du component
					outlet = ProjetDemo.changeFluid(
							outlet, corps);
					// puis on remplace le nom de fluide des connexions
					// attachées au port
					renameConnectedPorts(port, corps_destination);
				}
			}
		}
		// on calcule l'outlet
		outlet.Calculate();
		outlet.updateDisplay();
		return outlet;
	}

	/**
	 * For an outgoing port the destination end of each edge is renamed, otherwise the source end.
	 */
	private static void renameConnectedPorts(ThoptPort port,
			String nom) {
		if (port.outgoing) {
			Vector liens = port.getEdges();
			for (int i = 0; i < liens.size(); i++) {
				NetEdge lien = (NetEdge) liens.elementAt(i);
				ThoptPort destPort = (ThoptPort) lien.getDestPort();
				destPort.setFluidName(nom);
			}
		} else {
			Vector liens = port.getEdges();
			for (int i = 0; i < liens.size(); i++) {
				NetEdge lien = (NetEdge) liens.elementAt(i);
				ThoptPort sourcePort = (ThoptPort) lien.getSourcePort();
				sourcePort.setFluidName(nom);
			}
		}
	}

	/**
	 * startTrans and endTrans bracket the change so the figure is redrawn as a whole.
	 */
	public final void hideHighlight() {
		startTrans();
		circle.setLineWidth(0);
		circle.setFilled(false);
		endTrans();
	}

	public final void showHighlight() {
		startTrans();
		circle.setLineWidth(1);
		circle.setFilled(true);
		endTrans();
	}

	public void mouseEntered(MouseEvent mouseevent) {
		showHighlight();
	}

	public void mouseExited(MouseEvent mouseevent) {
		// The highlight is always shown on entering, but removed on exit only when hover is
		// enabled.
		if (hoverEnabled) {
			hideHighlight();
		}
	}

}
