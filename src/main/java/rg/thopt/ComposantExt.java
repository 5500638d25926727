package rg.thopt;

import java.util.Vector;

/**
 * A host of a cyveVia plug-in (TransfoExterne for an external process, the node window for an
 * external mixer or divider): its component name and the energy types the plug-in reports.
 */
public interface ComposantExt {

    String getCompName();

    /** [String process, Double e1 useful, Double e2 purchased, Double e3 other] (kW). */
    void updateProcess(Vector energyTypes);
}
