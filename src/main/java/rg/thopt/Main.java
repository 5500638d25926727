/*
 * Starts the program and shows the project window. main loads the project file named by the first
 * argument, stores the project, a diagram model and the window in Globals, calculates the project
 * once, and only then shows the window. The window lists the project's elements, labelled through
 * kindAndName, and opens an element's screen on a double click. Its single menu calculates, saves
 * to the same file, updates the diagram, opens the exergy balance, and has one item for each
 * driver.
 */
package rg.thopt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rg.struc.Globals;

/**
 * The start: reads the project file (args[0]), calculates it once and shows the main window,
 * the list of the project's elements; a double click opens an element's screen.
 */
public class Main extends JFrame {

    final Projet project;
    final String file;
    final DefaultListModel<Object> model = new DefaultListModel<>();
    final JList<Object> list = new JList<>(model);

    /**
     * Globals are filled before calcThopt runs, and the window becomes visible only after that
     * first calculation.
     */
    public static void main(String[] args) throws IOException {
        Projet project = Projet.load(args[0]);
        Globals.project = project;
        Globals.diagramModel = new rg.struc.DiagramModel(project);
        Main main = new Main(project, args[0]);
        Globals.mainFrame = main;
        project.calcThopt();
        main.setVisible(true);
    }

    public Main(Projet project, String file) {
        this.project = project;
        this.file = file;
        setTitle(project.getName());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value,
                    int index, boolean selected, boolean focus) {
                // A label with no tab shows its whole text as the kind and an empty name; for
                // example "point\tP1" is drawn as "point   P1".
                String[] f = kindAndName(value).split("\t");
                return super.getListCellRendererComponent(l, f[0] + "   " + (f.length > 1 ? f[1] : ""),
                        index, selected, focus);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The click count is checked so that a single click only selects, and the null
                // check skips clicks on an empty list.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    project.open(list.getSelectedValue());
                }
            }
        });
        getContentPane().add(new JScrollPane(list));
        JMenu menu = new JMenu(Resources.labels.getString("projet"));
        JMenuItem calc = new JMenuItem(Resources.labels.getString("Calculer"));
        calc.addActionListener(e -> project.calcThopt());
        menu.add(calc);
        JMenuItem save = new JMenuItem(Resources.labels.getString("Sauver"));
        // Saving writes back to the path the program was started with; an IOException is shown in
        // a dialog rather than thrown.
        save.addActionListener(e -> {
            try {
                project.save(file);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.toString());
            }
        });
        menu.add(save);
        JMenuItem diagram = new JMenuItem(Resources.labels.getString("diagramme_projet"));
        diagram.addActionListener(e -> Globals.diagramModel.updateProject(project));
        menu.add(diagram);
        JMenuItem balance = new JMenuItem(Resources.labels.getString("proj_exer_balance"));
        balance.addActionListener(e -> new rg.struc.ExergyBalanceFrame(project).setVisible(true));
        menu.add(balance);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        for (int i = 0; i < project.elements.size(); i++) { // one entry per driver of the project
            Object d = project.elements.elementAt(i);
            if (d instanceof cyveVia.ExtPilot) {
                JMenuItem item = new JMenuItem(d.getClass().getSimpleName());
                item.addActionListener(e -> project.open(d));
                menu.add(item);
            }
        }
        setJMenuBar(bar);
        setSize(400, 500);
        refreshList();
    }

    /** The element's kind and name as its line starts, read from no field (a refused value would show its message at each draw). */
    String kindAndName(Object e) {
        // Drivers are labelled with their full class name, while their menu items use the simple
        // name.
        if (e instanceof cyveVia.ExtPilot) {
            return "driver\t" + e.getClass().getName();
        }
        if (!(e instanceof Resources)) {
            // Elements that are not Resources are labelled with the first two tab fields of the
            // line the project writes for them.
            return project.write(e);
        }
        // The order matters: a point is labelled "point", a process unit by its unitName, an
        // external node by "extnode", and anything else by its class's simple name.
        String kind = e instanceof Outlet ? "point" : e instanceof ProcessUnit ? ((ProcessUnit) e).unitName
                : e instanceof ExternalNode ? "extnode" : e.getClass().getSimpleName();
        return kind + "\t" + ((Resources) e).getName();
    }

    public void refreshList() {
        // The list is rebuilt from the project's elements in their order, so it must be called
        // again whenever elements are added or removed.
        model.clear();
        for (int i = 0; i < project.elements.size(); i++) {
            model.addElement(project.elements.elementAt(i));
        }
    }
}
