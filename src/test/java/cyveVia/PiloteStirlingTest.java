/*
 * Checks the Stirling driver's energy balance against the project it is opened on. The example is
 * loaded and calculated, the main window is built, and every menu item titled "PiloteStirling" is
 * clicked before Calculate runs. The driver's work, heat and efficiency fields are compared with
 * the project's process energies. The project is then saved to a temporary file and reloaded, to
 * check the driver line and that only one external instance comes back.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import rg.thopt.Main;
import rg.thopt.Projet;

/** The Stirling driver's energy balance, opened from the main window's menu of examples/stirling.prj. */
class PiloteStirlingTest {

    /**
     * Reads index 4 of a process's property vector, which the assertions use as its energy; a
     * non-Double entry fails with ClassCastException.
     */
    static double energy(Projet p, String process) {
        return (Double) p.getProperties(new String[] {"process", process}).elementAt(4);
    }

    /**
     * Returns the first PiloteStirling among the project's elements, or null when there is none.
     */
    static PiloteStirling pilot(Projet p) {
        for (Object e : p.elements) {
            if (e instanceof PiloteStirling) {
                return (PiloteStirling) e;
            }
        }
        return null;
    }

    @Test
    void energyBalanceFromTheMenuAndSettingsKeptBySave() throws Exception {
        Projet p = Projet.load("examples/stirling.prj");
        p.calcThopt();
        Main main = new Main(p, "examples/stirling.prj");
        JMenu menu = main.getJMenuBar().getMenu(0);
        PiloteStirling ps = pilot(p);
        // getItem returns null for separators, hence the null check before reading the text.
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && "PiloteStirling".equals(menu.getItem(i).getText())) {
                menu.getItem(i).doClick();
            }
        }
        // The menu click must have shown and built the driver and set its collector before
        // Calculate can run.
        assertTrue(ps.isVisible() && ps.isBuilt && ps.collector != null);
        ps.bCalculate_actionPerformed(null);
        double tc = Util.lit_d(ps.tauCompr_value.getText()), te = Util.lit_d(ps.tauExpan_value.getText());
        double solar = Util.lit_d(ps.solarHeat_value.getText()), cooling = Util.lit_d(ps.extCooling_value.getText());
        assertEquals(energy(p, "compression"), tc, 1e-3);
        assertEquals(energy(p, "expansion"), te, 1e-3);
        assertEquals(energy(p, "solar collector"), solar, 1e-3);
        // Compression work is positive and expansion negative and larger in magnitude: tc = 2 and
        // te = -5 give a net output of 3.
        assertTrue(tc > 0 && te < 0 && -(tc + te) > 0);
        // Efficiency is net work over solar heat: with tc = 2, te = -5 and solar = 10 it is 0.3.
        assertEquals(-(te + tc) / solar, Util.lit_d(ps.eta_value.getText()), 1e-3);
        // the closing term is the heat the cycle's cooler takes out (closed system: flow x du)
        assertEquals(energy(p, "cooler"), cooling, 2e-3);
        ps.dispose();
        main.dispose();

        Path f = Files.createTempFile("stirling", ".prj");
        p.save(f.toString());
        // The driver must be saved as a tab-separated "driver" line with its class name and an
        // empty parameter field.
        assertTrue(Files.readString(f).contains("driver\tcyveVia.PiloteStirling\t\n"));
        Projet q = Projet.load(f.toString());
        q.calcThopt();
        assertTrue(pilot(q) != null && q.write(pilot(q)).equals("driver\tcyveVia.PiloteStirling\t"));
        // Loading must create exactly one external class instance, so the driver is not
        // duplicated.
        Vector v = q.getExternalClassInstances();
        assertEquals(1, v.size());
        Files.delete(f);
    }
}
