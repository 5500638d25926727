package rg.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks the user for a line of text. */
public final class InputDialog {

    private InputDialog() {
    }

    /** @return the text typed, or null on cancel. */
    public static String ask(Component parent, String prompt, String initial) {
        return JOptionPane.showInputDialog(parent, prompt, initial);
    }
}
