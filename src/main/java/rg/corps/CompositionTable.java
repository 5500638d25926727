package rg.corps;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Compositions of the bodies, shared by all instances: name -> Vector {String begin, String end,
 * then one "component;molar fraction;mass fraction" String per component}.
 */
public class CompositionTable {

    public static Hashtable compositions = new Hashtable();

    public CompositionTable() {
    }

    /** Rewrites the composition of a body from mole fractions (mass fractions from the gas table, else equal). */
    public void update(String nom, String begin, String end, String[] names, double[] fractions) {
        double[] m = new double[names.length];
        double mm = 0;
        for (int i = 0; i < names.length; i++) {
            double[] d = Gas.species(names[i]);
            m[i] = d != null ? d[0] : 1.0;
            mm += fractions[i] * m[i];
        }
        Vector v = new Vector();
        v.addElement(begin);
        v.addElement(end);
        for (int i = 0; i < names.length; i++) {
            v.addElement(names[i] + ";" + fractions[i] + ";" + fractions[i] * m[i] / mm);
        }
        compositions.put(nom, v);
    }
}
