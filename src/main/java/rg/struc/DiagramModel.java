package rg.struc;

import java.util.Vector;

import org.tigris.gef.graph.presentation.NetEdge;

import rg.thopt.Projet;

/**
 * The diagram of a project: its nodes (FigThopt figures owned by ThoptNodes), read from and
 * written to the project file, one line a node:
 * {@code diagram<TAB>node name<TAB>node class<TAB>unit type<TAB>unit name<TAB>in point<TAB>in fluid
 * <TAB>out point<TAB>out fluid[<TAB>settings]}. The node class is ThoptNode, TPNode, MixerNode or
 * DividerNode; settings are words separated by spaces: {@code compr} or {@code loss} (the
 * component type of the exergy balance), {@code resource} (counts as a resource whatever its
 * sign) and {@code excluded} (never counts as a resource).
 */
public class DiagramModel {

	/** The FigThopt of every node, in project order. */
	public Vector nodes = new Vector();

	/** The node of a diagram line (split on tabs). */
	public static FigThopt readNode(String[] f) {
		ThoptNode node;
		switch (f[2]) {
			case "TPNode":
				node = new TPNode();
				break;
			case "MixerNode":
				node = new MixerNode();
				break;
			case "DividerNode":
				node = new DividerNode();
				break;
			default:
				node = new ThoptNode();
		}
		node.typeName = f[3];
		node.transferName = f[4];
		node.inPort = new ThoptPort(f[5], f[6], false);
		node.outPort = new ThoptPort(f[7], f[8], true);
		node.settings = f.length > 9 ? f[9].trim() : "";
		node.isProcessUnit = !node.transferName.isEmpty();
		node.countsAsResource = (" " + node.settings + " ").contains(" resource ");
		node.excludedFromResources = (" " + node.settings + " ").contains(" excluded ");
		FigThopt fig = new FigThopt();
		fig.setOwner(node);
		fig.setNodeName(f[1]);
		fig.setOutlet(f[7]);
		return fig;
	}

	/** The node's line in the project file. */
	public static String writeNode(FigThopt fig) {
		ThoptNode node = (ThoptNode) fig.getOwner();
		return "diagram\t" + fig.getNodeName() + "\t" + node.getClass().getSimpleName() + "\t"
				+ node.typeName + "\t" + node.transferName + "\t" + node.inPort.componentName + "\t"
				+ node.inPort.fluidName + "\t" + node.outPort.componentName + "\t"
				+ node.outPort.fluidName + "\t" + node.settings;
	}

	/**
	 * The diagram of the project's node elements. A node's out port is linked by an edge to the in
	 * port of every node that starts at the same point, and each node gets its component
	 * description frame (the frames of a former project are dropped).
	 */
	public DiagramModel(Projet projet) {
		for (int i = 0; i < projet.elements.size(); i++) {
			if (projet.elements.elementAt(i) instanceof FigThopt) {
				nodes.addElement(projet.elements.elementAt(i));
			}
		}
		Globals.componentFrames.removeAllElements();
		for (int i = 0; i < nodes.size(); i++) {
			FigThopt fig = (FigThopt) nodes.elementAt(i);
			ThoptNode node = (ThoptNode) fig.getOwner();
			for (int j = 0; j < nodes.size(); j++) {
				ThoptNode next = (ThoptNode) ((FigThopt) nodes.elementAt(j)).getOwner();
				if (next.inPort.componentName.equals(node.outPort.componentName)) {
					new NetEdge(node.outPort, next.inPort);
				}
			}
			Globals.componentFrames.addElement(new ComponentDescriptionFrame(fig.getNodeName(), node));
		}
	}

	/** The diagram-to-project step: every transfer node is found or created in the project. */
	public void updateProject(Projet projet) {
		for (int i = 0; i < nodes.size(); i++) {
			FigThopt fig = (FigThopt) nodes.elementAt(i);
			ThoptNode node = (ThoptNode) fig.getOwner();
			if (node.isProcessUnit) {
				fig.findOrCreateTransfer(node, projet);
			}
		}
		projet.refresh();
	}
}
