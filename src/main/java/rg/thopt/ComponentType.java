package rg.thopt;

import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base of the panels a TransfoExterne hosts: the panel calculates the host's outlet and reads and
 * writes its own parameters (tab-terminated key=value pairs).
 */
public abstract class ComponentType extends JPanel {

    public static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("rg.thopt.bundle");

    /** The host. */
    protected TransfoExterne tfe;
    protected String tab = "\t";

    public abstract String getType();

    public abstract void calcProcess();

    public abstract void readCaract(String carac);

    public abstract String saveCaract();
}
