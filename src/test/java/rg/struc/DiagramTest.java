/*
 * Tests the diagram model and its exergy balance window on examples/diagram.prj. Before each
 * check, open loads the project as the main program does, replacing the global project and diagram
 * model, and an ExergyBalanceFrame is built and shown; cell and row read its table text. The
 * checks press Compute and verify the table's sums and known values, open components from the
 * diagram or the table, and turn diagram nodes into project units. They also change a port's fluid
 * through a confirmation dialog and export the table. Dialogs opened on a worker thread are
 * located with shown and find and answered from the test thread.
 */
package rg.struc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rg.thopt.ProcessUnit;
import rg.thopt.Projet;
import rg.thopt.Throttle;
import rg.util.Util;

/** The diagram and its exergy balance through examples/diagram.prj, loaded as Main loads it. */
class DiagramTest {

    /**
     * Set by open; the combustion check replaces it while balance still refers to the earlier
     * project.
     */
    Projet p;
    ExergyBalanceFrame balance;

    /** Loads and calculates a project as Main does. */
    void open(String file) throws Exception {
        p = Projet.load(file);
        // The globals are replaced before calcThopt, and the diagram model is built from the
        // freshly loaded project.
        Globals.project = p;
        Globals.diagramModel = new DiagramModel(p);
        p.calcThopt();
    }

    @BeforeEach
    void load() throws Exception {
        open("examples/diagram.prj");
        balance = new ExergyBalanceFrame(p);
        balance.setVisible(true);
    }

    double cell(int row, int col) {
        // Parentheses are stripped, so "(12.5)" reads as 12.5. A trailing % is divided by 100, so
        // "59.1%" gives 0.591; Util.locale sets the decimal separator.
        String s = ((String) balance.tableData[row][col]).replace("(", "").replace(")", "");
        return s.endsWith("%") ? Util.parseDouble(s.substring(0, s.length() - 1), Util.locale) / 100
                : Util.parseDouble(s, Util.locale);
    }

    /**
     * Returns the first row whose name column equals name, or -1.
     */
    int row(String name) {
        for (int i = 0; i < balance.tableData.length; i++) {
            if (balance.tableData[i][0].equals(name)) return i;
        }
        return -1;
    }

    @Test
    void balanceTableIsConsistent() {
        balance.computeButton.doClick();
        // grouped by type ("", compr, loss), global last
        assertEquals(List.of("turbine", "heater", "valve", "global"),
                List.of(balance.tableData[0][0], balance.tableData[1][0], balance.tableData[2][0], balance.tableData[3][0]));
        // In every row, resource minus product equals irreversibility (columns 1, 2 and 4) within
        // 2e-3. The three component shares in column 5 add up to 1.
        double shares = 0;
        for (int i = 0; i < 4; i++) {
            assertEquals(cell(i, 1) - cell(i, 2), cell(i, 4), 2e-3);
            if (i < 3) shares += cell(i, 5);
        }
        assertEquals(1, shares, 1e-3);
        // heater: 200 kW of work in; throttle 4 -> 2 bar: I = m T0 r ln 2
        assertEquals(200, cell(1, 1), 1e-3);
        // 288.15 × 0.28706 × ln 2 ≈ 57.33, the valve's irreversibility exported as 57.328 below.
        assertEquals(288.15 * 0.28706 * Math.log(2), cell(2, 4), 0.1);
        // only the heater's resource is a plant resource (valve and turbine are "excluded")
        assertEquals(200, cell(3, 1), 1e-3);
        // The global efficiency is 1 − irreversibility/200.
        assertEquals(1 - cell(3, 4) / 200, cell(3, 3), 1e-4);
    }

    @Test
    void nodesListedOpenedAndMappedToUnits(@TempDir Path dir) throws Exception {
        assertEquals(3, Globals.diagramModel.nodes.size());
        // The valve node is written as a tab-separated diagram line naming its node class, unit
        // type, ports and fluids, and tags.
        assertTrue(p.write(Globals.diagramModel.nodes.elementAt(1)).startsWith("diagram\tvalve\tThoptNode\tThrottle\tvalve\tb\tair\tc\tair\tloss excluded"));
        // Opening the node must show the component frame named valve.
        p.open(Globals.diagramModel.nodes.elementAt(1));
        assertTrue(Globals.findComponentFrame("valve").isVisible());
        // the diagram-to-project step finds the units by name and creates the missing one
        ProcessUnit valve = p.findTransfer("valve");
        // A Throttle "bypass" from b to d and a TransfoExterne "booster" from d to e in N2 are
        // added as diagram lines.
        p.read("diagram\tbypass\tThoptNode\tThrottle\tbypass\tb\tair\td\tair");
        p.read("diagram\tbooster\tThoptNode\tTransfoExterne\tbooster\td\tair\te\tN2");
        // The model is rebuilt so it contains the new nodes before updateProject turns them into
        // units.
        Globals.diagramModel = new DiagramModel(p);
        Globals.diagramModel.updateProject(p);
        // The existing valve is kept as the same object; the bypass is created as a Throttle whose
        // outlet is point d.
        assertSame(valve, p.findTransfer("valve"));
        ProcessUnit bypass = p.findTransfer("bypass");
        assertTrue(bypass instanceof Throttle);
        assertSame(p.findPoint("d"), bypass.outlet);
        // a type with no unit class of its own: a plain unit, to a new point of the port's fluid
        assertEquals("N2", p.findPoint("e").corps.nom);
        assertEquals("TransfoExterne\tbooster\td\te\trate=1", p.write(p.findTransfer("booster")));
        p.save(dir.resolve("d.prj").toString()); // and read back as such a unit
        // After save and reload, the booster writes the same line.
        assertEquals(p.write(p.findTransfer("booster")), p.write(Projet.load(dir.resolve("d.prj").toString()).findTransfer("booster")));
        balance.computeButton.doClick();
        balance.quitButton.doClick();
        // Quit must hide the window.
        assertFalse(balance.isVisible());
    }

    @Test
    void doubleClickOnARowOpensItsComponent() {
        balance.computeButton.doClick();
        assertFalse(Globals.findComponentFrame("turbine").isVisible());
        balance.table.setRowSelectionInterval(0, 0);
        // A click with count 2 at (5, 5) on the selected first row (turbine) must open its
        // component frame.
        balance.table.dispatchEvent(new java.awt.event.MouseEvent(balance.table,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        assertTrue(Globals.findComponentFrame("turbine").isVisible());
    }

    @Test
    void otherFluidOnAPortChangesThePointOnConfirmation() throws Exception {
        FigThopt fig = (FigThopt) Globals.diagramModel.nodes.elementAt(1);
        ThoptNode valve = (ThoptNode) fig.getOwner(), turbine = (ThoptNode) ((FigThopt) Globals.diagramModel.nodes.elementAt(2)).getOwner();
        valve.outPort.setFluidName("N2");
        // findOrCreateTransfer blocks in a confirmation dialog, so it runs on its own thread. The
        // test thread finds the dialog and clicks OK on the event thread.
        Thread t = new Thread(() -> fig.findOrCreateTransfer(valve, p));
        t.start();
        javax.swing.JButton ok = find(shown(javax.swing.JDialog.class));
        javax.swing.SwingUtilities.invokeAndWait(ok::doClick);
        // join waits at most 10 s, so a dialog that never closes does not hang the run.
        t.join(10000);
        assertEquals("N2", p.findPoint("c").corps.nom);
        // After confirmation, the turbine's inlet port is renamed to the new fluid while its
        // outlet stays air.
        assertEquals("N2", turbine.inPort.getFluidName()); // the edge's other end is renamed
        assertEquals("air", turbine.outPort.getFluidName());
    }

    @Test
    void combustionNodeTakesTheUnitsOwnExergyFlows() throws Exception {
        // The combustion project replaces the diagram project; balance is not used in this check.
        open("examples/combustion.prj");
        ComponentDescriptionFrame f = (ComponentDescriptionFrame) Globals.findComponentFrame("gas burner");
        f.refresh();
        // Index 4 of the returned flows is compared with the product field and index 6 with the
        // irreversibility; index 5 must stay below 1.
        double[] x = ((rg.thopt.Transfo) p.findTransfer("gas burner")).computeExergyFlows(null);
        assertEquals(x[4], f.productField1.getValue(), 1e-6);
        assertEquals(x[6], f.irreversibilityField.getValue(), 1e-3);
        assertTrue(x[6] > 0 && x[5] < 1);
    }

    /** A unit that only cools its stream: its exergy loss is its resource and its irreversibility, its product 0. */
    @Test
    void coolingUnitHasNoProduct() {
        // A point f and a TransfoExterne cooler from d to f are added, and the model is rebuilt,
        // applied and recalculated before the frame is read.
        p.read("point\tf\tair\t27\t1\t0\t0\t0\t0\topen=true\tcalc_pT=true");
        p.read("diagram\tcooler\tThoptNode\tTransfoExterne\tcooler\td\tair\tf\tair");
        Globals.diagramModel = new DiagramModel(p);
        Globals.diagramModel.updateProject(p);
        p.calcThopt();
        ComponentDescriptionFrame f = (ComponentDescriptionFrame) Globals.findComponentFrame("cooler");
        f.refresh();
        // loss = flow × (exergy in − exergy out); it must exceed 10.
        double loss = f.flowField.getValue() * (f.exInField.getValue() - f.exOutField.getValue());
        assertTrue(loss > 10);
        assertEquals(loss, f.resourceField2.getValue(), 1e-6);
        assertEquals(0, f.productField2.getValue());
        assertEquals(loss, f.irreversibilityField.getValue(), 1e-6);
    }

    /** The first window of that kind shown within 10 s (by a dialog another thread opened). */
    static <W extends Window> W shown(Class<W> kind) throws InterruptedException {
        // Polls every window up to 100 times, sleeping 100 ms after each pass. It returns the
        // first showing instance of kind, or null after about 10 s.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) return kind.cast(w);
            }
        }
        return null;
    }

    /**
     * Depth-first search for a JButton labelled OK. A container whose subtree holds one is
     * searched twice: once to test and once to return.
     */
    static javax.swing.JButton find(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JButton && "OK".equals(((javax.swing.JButton) k).getText())) return (javax.swing.JButton) k;
            if (k instanceof java.awt.Container && find((java.awt.Container) k) != null) return find((java.awt.Container) k);
        }
        return null;
    }

    @Test
    void mixerExcludedDividerSkipped() {
        balance.computeButton.doClick();
        // Global resource and irreversibility are kept from before the extra nodes are added.
        double resource = cell(row("global"), 1), irrev = cell(row("global"), 4);
        for (String kind : new String[] {"MixerNode", "DividerNode"}) {
            // Mixer and divider figures are built from diagram lines that reuse the valve's
            // Throttle and points, and a component frame is registered for each.
            FigThopt fig = DiagramModel.readNode(("diagram\t" + kind + "\t" + kind + "\tThrottle\tvalve\tb\tair\tc\tair").split("\t"));
            Globals.componentFrames.addElement(new ComponentDescriptionFrame(kind, (ThoptNode) fig.getOwner()));
        }
        balance.computeButton.doClick();
        // The divider gets no row, and the mixer row takes the valve's resource. The global
        // resource is unchanged, and the global irreversibility grows by the mixer's.
        assertEquals(-1, row("DividerNode"));
        int mixer = row("MixerNode");
        assertEquals(cell(row("valve"), 1), cell(mixer, 1), 1e-9);
        assertEquals(resource, cell(row("global"), 1), 1e-9);
        assertEquals(irrev + cell(mixer, 4), cell(row("global"), 4), 2e-3);
    }

    @Test
    void exportWritesTheTable(@TempDir Path dir) throws Exception {
        balance.computeButton.doClick();
        // exportBalance shows a FileDialog on its worker thread. Setting the directory and file
        // and then hiding the dialog lets the export continue with that choice.
        Thread t = new Thread(balance::exportBalance);
        t.start();
        FileDialog d = shown(FileDialog.class);
        d.setDirectory(dir.toString());
        d.setFile("balance.txt");
        d.setVisible(false);
        t.join(10000);
        List<String> lines = Files.readAllLines(dir.resolve("balance.txt"));
        assertEquals("Exergy balance", lines.get(0));
        assertEquals("Component\tResource\tProduct\tExergy efficiency\tIrreversibility\t% of total\tType\t", lines.get(2));
        // The valve row reads: resource 57.328, product 0, efficiency 0, irreversibility 57.328,
        // share 0.591, type loss.
        assertEquals(List.of("valve", "57.328", "0", "0", "57.328", "0.591", "loss"), List.of(lines.get(5).split("\t")));
        // In the global row, efficiency is 102.934/200 ≈ 0.515 and irreversibility is 200 −
        // 102.934 = 97.066.
        assertEquals("global\t200\t102.934\t0.515\t97.066\t1\t", lines.get(6));
        assertEquals("T0 = 288.15 K", lines.get(7));
        // findComponentFrame returns null for a name with no frame.
        assertNull(Globals.findComponentFrame("none"));
    }

    /** A project whose file path holds "demo" is told so and writes nothing. */
    @Test
    void exportRefusedOnADemoPath(@TempDir Path dir) throws Exception {
        // The copy's path holds "demo"; after the message is shown and disposed, the directory
        // must contain only that copy.
        Path demo = Files.copy(Path.of("examples/diagram.prj"), dir.resolve("demo.prj"));
        balance = new ExergyBalanceFrame(Projet.load(demo.toString()));
        Thread t = new Thread(balance::exportBalance);
        t.start();
        javax.swing.JDialog d = shown(javax.swing.JDialog.class);
        assertEquals("This feature is not available in the demo version.",
                ((javax.swing.JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        d.dispose();
        t.join(10000);
        assertEquals(List.of(demo), Files.list(dir).toList());
    }
}
