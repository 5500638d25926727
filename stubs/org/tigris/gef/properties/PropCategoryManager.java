/*
 * Stand-in: a small working replacement for the diagram framework, which no package registry
 * serves. Own code, written from its callers (rg.struc); only the members they call. It keeps the
 * figures' state and draws nothing.
 */
package org.tigris.gef.properties;

/** Sorts figure properties into categories for a property sheet. */
public class PropCategoryManager {

	/** The stand-in has no property sheet, so there is nothing to file the property under. */
	public static void categorizeProperty(String category, String property) {
	}
}
