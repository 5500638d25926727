package rg.struc;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;

import rg.thopt.Projet;

/** The program's shared objects. */
public class Globals {
    public static Projet project;
    public static JFrame mainFrame;
    /** The diagram read from the project file. */
    public static DiagramModel diagramModel;
    public static DiagramEditor editor = new DiagramEditor();
    /** The ComponentDescriptionFrames of the diagram's nodes. */
    public static Vector componentFrames = new Vector();

    /** The first component frame of that name, else null. */
    public static Window findComponentFrame(String name) {
        for (int i = 0; i < componentFrames.size(); i++) {
            Window w = (Window) componentFrames.elementAt(i);
            if (w.getName().equals(name)) {
                return w;
            }
        }
        return null;
    }
}
