package rg.util;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JOptionPane;

/** A modal choice among names. */
public final class ListDialog {

    private ListDialog() {
    }

    /** The chosen item's text, or null on cancel. */
    public static String choose(Component parent, String title, Vector items) {
        Object o = JOptionPane.showInputDialog(parent, title, title, JOptionPane.QUESTION_MESSAGE,
                null, items.toArray(), items.isEmpty() ? null : items.elementAt(0));
        return o == null ? null : o.toString();
    }
}
