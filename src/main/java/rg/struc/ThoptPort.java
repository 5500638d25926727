package rg.struc;

import org.tigris.gef.graph.presentation.NetPort;

/**
 * A port of a diagram node: the project point (component) it stands for and that point's fluid.
 * An outgoing port is a node's out port; its edges lead to the in ports of the next nodes.
 */
public class ThoptPort extends NetPort {

	String componentName;
	String fluidName;
	boolean outgoing;
	Object linkData;

	public ThoptPort(String componentName, String fluidName, boolean outgoing) {
		this.componentName = componentName;
		this.fluidName = fluidName;
		this.outgoing = outgoing;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getFluidName() {
		return fluidName;
	}

	public void setFluidName(String fluidName) {
		this.fluidName = fluidName;
	}

	public Object getLinkData() {
		return linkData;
	}
}
