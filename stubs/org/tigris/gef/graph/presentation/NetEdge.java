/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.graph.presentation;

/** A link from a source port to a destination port; it registers itself with both. */
public class NetEdge {

	private final NetPort sourcePort;
	private final NetPort destPort;

	public NetEdge(NetPort sourcePort, NetPort destPort) {
		this.sourcePort = sourcePort;
		this.destPort = destPort;
		sourcePort.getEdges().addElement(this);
		destPort.getEdges().addElement(this);
	}

	public Object getSourcePort() {
		return sourcePort;
	}

	public Object getDestPort() {
		return destPort;
	}
}
