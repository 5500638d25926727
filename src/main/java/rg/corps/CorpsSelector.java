/*
 * Presents a list of substance names in a dialog, modal or not as the caller asks. A double click
 * or OK passes the selected name to the registered listener. OK, Cancel and a double click all
 * close the dialog.
 */
package rg.corps;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Modal list of the substances: OK or a double click hands the chosen name to the listener. */
public class CorpsSelector extends JDialog {

    private final JList list;
    private CorpsSelectionListener listener;

    /** substances holds Corps (or names); the fourth flag is not used. */
    public CorpsSelector(Frame owner, String title, boolean modal, boolean showAll, Vector substances) {
        super(owner, title, modal);
        Vector names = new Vector();
        for (int i = 0; i < substances.size(); i++) {
            Object o = substances.elementAt(i);
            // Corps entries show their nom and anything else shows its string form, so a null
            // entry appears as "null".
            names.addElement(o instanceof Corps ? ((Corps) o).nom : String.valueOf(o));
        }
        list = new JList(names);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click count of two or more triggers choose, while single clicks only move the
                // selection.
                if (e.getClickCount() >= 2) {
                    choose();
                }
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> choose());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(260, 320);
        setLocationRelativeTo(owner);
    }

    public void setSelectionListener(CorpsSelectionListener listener) {
        this.listener = listener;
    }

    private void choose() {
        Object o = list.getSelectedValue();
        // With nothing selected or no listener set, the dialog still closes without notifying
        // anyone. The String cast holds because the list model is built only from strings.
        if (o != null && listener != null) {
            listener.corpsSelected((String) o);
        }
        dispose();
    }
}
