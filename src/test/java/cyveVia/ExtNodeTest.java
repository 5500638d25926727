package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rg.thopt.ExternalNode;
import rg.thopt.PointFrame;
import rg.thopt.Projet;

/** External nodes through examples/nodes.prj, then the EHT modes and the refusals. */
class ExtNodeTest {

    Projet p;

    @BeforeEach
    void load() throws Exception {
        p = Projet.load("examples/nodes.prj");
        p.calcThopt();
    }

    PointFrame pt(String name) {
        return p.findPoint(name);
    }

    double m(String process) {
        return (Double) p.getProperties(new String[] {"process", process}).elementAt(3);
    }

    ExternalNode node(String name) {
        for (Object e : p.elements) {
            if (e instanceof ExternalNode && ((ExternalNode) e).getName().equals(name)) {
                return (ExternalNode) e;
            }
        }
        return null;
    }

    @Test
    void coolingTowerBalances() {
        double qWater = m("water return") * (pt("water tower in").enthalpy - pt("water tower out").enthalpy);
        double qAir = m("air exhaust") * (pt("air tower out").enthalpy - pt("air tower in").enthalpy);
        assertEquals(qWater, qAir, 1e-3);
        // Q = eps Cmin (Tw - Ta), the air the smaller capacity
        double ca = m("air feed") * (pt("air tower out").enthalpy - pt("air tower in").enthalpy)
            / (pt("air tower out").temperature - pt("air tower in").temperature);
        assertEquals(0.7 * ca * 20, qAir, 0.5);
        assertEquals(m("water feed") + m("air feed"), m("tower link"), 1e-9);
    }

    @Test
    void electrolyserModesAndBalances() throws Exception {
        EHT e = (EHT) node("electrolyser").ext;
        // alpha 0.5, 30 mol/s in at xH2 0.2, 3.2 kWh/Nm3: 9 mol/s split, dH 2325.4 kW, Q 111.4 kW
        assertEquals(30, Util.lit_d(e.debitmol_value.getText()), 1e-3);
        assertEquals(2325.4, e.deltaH, 0.1);
        assertEquals(111.4, e.Q, 0.1);
        assertEquals(m("steam feed"), m("H2 out") + m("O2 out"), 1e-9);
        assertEquals(4.5 * 31.9988 / 1000, m("O2 out"), 1e-9);
        assertEquals(e.deltaH, node("electrolyser").energyTypes[1], 1e-9);
        assertEquals(1 - e.Q / e.deltaH, e.etaExer, 1e-12);
        // electric input = reaction (241.8 kJ/mol at 298 K) + sensible heat, to 2 %
        double sens = m("H2 out") * pt("H2 side").enthalpy + m("O2 out") * pt("O2 side").enthalpy - m("steam feed") * pt("EHT in").enthalpy;
        assertEquals(9 * 241.83 + sens, e.deltaH, 0.02 * e.deltaH);
        assertEquals(0.5, Util.molarComp(pt("H2 side").corps.getGasComposition(), "H2"), 1e-9);
        // mode 2: the power gives alpha back
        e.bMode2.setSelected(true);
        e.deltaH_value.setText("2325.394");
        p.calcThopt();
        assertEquals(0.5, e.alpha, 1e-5);
        // mode 3: T and alpha given, the outlet comes out at that T
        e.bMode3.setSelected(true);
        e.Tout_value.setText("950");
        e.alpha_value.setText("0.6");
        p.calcThopt();
        assertEquals(950, pt("H2 side").temperature - 273.15, 0.01);
        assertEquals(0.6, Util.molarComp(pt("H2 side").corps.getGasComposition(), "H2"), 1e-9);
        // parameters saved by the plug-in and read back
        Path f = Files.createTempFile("nodes", ".prj");
        p.save(f.toString());
        assertTrue(Files.readString(f).contains("extnode\telectrolyser\tcyveVia.EHT\tsteam feed\tH2 out\tO2 out\talpha_value=0.6"));
        assertTrue(((EHT) ((ExternalNode) Projet.load(f.toString()).processWindows.lastElement()).ext).bMode3.isSelected());
    }

    /** Runs the calculation, closing (and returning the text of) the dialogs it opens. */
    String calcClosingDialogs() {
        StringBuilder seen = new StringBuilder();
        Thread t = new Thread(() -> {
            Window last = null;
            while (!Thread.interrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        if (w == last) { // showing since the last pass: its modal loop runs (closed earlier, it may hang)
                            seen.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                            w.dispose();
                        }
                        last = w;
                    }
                }
                java.util.concurrent.locks.LockSupport.parkNanos(50_000_000);
            }
        });
        t.setDaemon(true);
        t.start();
        p.calcThopt();
        t.interrupt();
        return seen.toString();
    }

    @Test
    void wrongStructuresRefused() throws Exception {
        // the electrolyser's O2 branch carrying N2; the tower outlet with one branch
        p = Projet.load("examples/nodes.prj");
        pt("O2 side").corps = p.substance("N2");
        node("tower outlet").units.removeElementAt(1);
        double o2 = m("O2 out");
        String msg = calcClosingDialogs();
        assertTrue(msg.contains("Error on at least one of the branch substances"), msg);
        assertTrue(msg.contains("outlet does not have 2 branches"), msg);
        assertFalse(((EHT) node("electrolyser").ext).isBuilt);
        assertEquals(o2, m("O2 out"), 0);
    }
}
