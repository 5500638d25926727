/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.graph.presentation;

import java.util.Vector;

/** A connection point of a diagram node; it knows the edges attached to it. */
public class NetPort {

	private final Vector<NetEdge> edges = new Vector<NetEdge>();

	/** The live list of attached edges (NetEdge adds itself on creation). */
	public Vector<NetEdge> getEdges() {
		return edges;
	}
}
