package rg.thopt;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

import rg.util.ProjectVariable;

/**
 * Base window of the project elements (points, process units, process windows): the label
 * bundles, the element's name and project, and the state shared by its screens.
 */
public class Resources extends JFrame implements ProjectVariable {

    public static ResourceBundle labels = ResourceBundle.getBundle("rg.thopt.labels");
    public static ResourceBundle commonLabels = ResourceBundle.getBundle("rg.thopt.commonLabels");
    /** The combustion unit's texts and messages (Transfo). */
    public static ResourceBundle strings = labels, messages = commonLabels;
    /** Labels of the process units (Throttle, TransfoExterne and their panels). */
    public static ResourceBundle bundle = ResourceBundle.getBundle("rg.thopt.bundle");

    public ProjetDemo project;
    public String pointName = "";
    public boolean calcPending;
    public boolean modified;
    public StringTokenizer tokenizer;
    public Object[] entry;
    public boolean openSystemFlag = true;
    public String mark = "\n";
    public boolean removed;
    public String typeName = "";
    public String pointLabelText = "";
    public Inlet[] pointInlets;
    public Port[] pointPorts;
    public Valve[] pointValves;
    public PointEditor[] pointEditors = new PointEditor[1];
    /** Entries {target, key, value}: the objects this element depends on. */
    public Vector dependencies = new Vector();

    public Resources() {
    }

    public String getName() {
        return pointName;
    }

    /** The element's own calculation; subclasses do it. */
    public void Calculate() {
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void addDependency(Object target, String key, String value) {
        dependencies.addElement(new Object[] {target, key, value});
    }

    public void removeDependency(Object target, String key) {
        for (int i = 0; i < dependencies.size(); i++) {
            Object[] d = (Object[]) dependencies.elementAt(i);
            if (d[0] == target && d[1].equals(key)) {
                dependencies.removeElementAt(i);
                return;
            }
        }
    }
}
