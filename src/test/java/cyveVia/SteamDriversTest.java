/*
 * Runs the steam drivers the way the program does. load reads and calculates an example and makes
 * it the global project; driver opens the first ExtPilot element through the project. Each check
 * sets inputs, runs Initial settings and a calculation, and compares the driver's displayed
 * results with the project's points and units. The refrigeration and turbojet classes reuse load
 * and driver. Other checks save and reload driver settings, exercise the turbine flow law both
 * ways, and drive the bisection and MINPACK least-squares solvers on small functions.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import optimization.Lmdif_fcn;
import optimization.Minpack2_f77;

import org.junit.jupiter.api.Test;

import rg.thopt.Outlet;
import rg.thopt.Projet;

/** The steam drivers through the program as Main joins it: load the example, open the driver as the menu does. */
class SteamDriversTest {

    /**
     * Globals.project is replaced before calcThopt, so each load discards the project from the
     * previous call.
     */
    static Projet load(String file) throws Exception {
        Projet p = Projet.load(file);
        rg.struc.Globals.project = p;
        p.calcThopt();
        return p;
    }

    /** The project's driver, opened as the main window's menu entry does. */
    @SuppressWarnings("unchecked")
    static <D extends ExtPilot> D driver(Projet p) {
        for (Object e : p.elements) {
            if (e instanceof ExtPilot) {
                p.open(e); // the menu entry
                return (D) e;
            }
        }
        return null;
    }

    /**
     * Index 15 of a heat exchanger's property vector is compared below with the drivers' UA
     * values.
     */
    static double ua(Projet p, String hx) {
        return (Double) p.getProperties(new String[] {"heatEx", hx}).elementAt(15);
    }

    @Test
    void simplePlantOffDesignWarmerRiver() throws Exception {
        Projet p = load("examples/steamplant.prj");
        SimpleSteamPlantDriver d = (SimpleSteamPlantDriver) driver(p);
        d.bInitialSettings_actionPerformed(null);
        // The river temperature is typed as 25 before Calculate, moving the plant off design.
        d.Teau_value.setText("25");
        d.bCalculate_actionPerformed(null);
        Outlet out = p.findPoint("1");
        assertTrue(out.pressure > 0.08 && out.pressure < 0.09, "Pcond " + out.pressure);
        // Point 1 must sit 2 K below the saturation temperature at its own pressure, taken at
        // quality 1.
        assertEquals(d.condDownstream.lecorps.getSatTemperature(out.pressure, 1.) - 2, out.temperature, 1e-6);
        // the project's condenser, recalculated from the points, carries the UA the driver closed on
        assertEquals(Util.lit_d(d.UAcond_value.getText()), ua(p, "condenser"), 0.005 * ua(p, "condenser"));
        assertTrue(Util.lit_d(d.eff_value.getText()) < 0.33, d.eff_value.getText()); // 0.338 at the design point
        d.dispose();
    }

    @Test
    void steamCycleFourUnknownsOnDesignAreas() throws Exception {
        Projet p = load("examples/steamcycle.prj");
        PiloteVapeurSimple d = (PiloteVapeurSimple) driver(p);
        d.bInitialSettings_actionPerformed(null);
        d.Teau_value.setText("25");
        d.jcheckReInitialize.setSelected(true); // starts from the condensing temperature shifted by the river's change
        d.calculatePilot();
        String prec = d.algorithmResults.getText();
        // The residual is the number after the first colon of the results text and must be below
        // 0.01.
        assertTrue(Util.lit_d(prec.substring(prec.indexOf(':') + 1)) < 0.01, prec);
        assertEquals(198.65, d.technoCond.A, 0.2);
        assertEquals(168.32, d.technoChaudiere.A, 0.5); // the project is left at the solution, not at a trial
        assertEquals(d.technoChaudiere.A, Util.lit_d(d.AcalculatedChaudiere_value.getText()), 1e-3); // and shows its area
        assertTrue(p.findPoint("1").pressure > 0.08, "Pcond");
        // The solved mass flow must be written back into the turbine process, as entry 3.
        assertEquals(d.massFlow, (Double) p.getProperties(new String[] {"process", "turbine"}).elementAt(3), 1e-9);
        d.dispose();
    }

    @Test
    void steamGeneratorLowerFeedFlow() throws Exception {
        Projet p = load("examples/pwr_steamgenerator.prj");
        PiloteGV_REP d = (PiloteGV_REP) driver(p);
        d.bInitialSettings_actionPerformed(null);
        assertEquals(345, d.technoChaudiere.A, 0.5); // the design area saved with the project
        // With the feed flow lowered to 95, the area must stay at its design value of 345.
        d.massFlow_value.setText("95");
        d.calculatePilot();
        assertEquals(345, d.technoChaudiere.A, 0.01);
        Outlet steam = p.findPoint("sortie vapeur");
        // 273.15 + 301 is 301 °C in kelvin.
        assertTrue(steam.temperature > 273.15 + 301, "hotter steam than the 300 C design " + steam.temperature);
        assertEquals(95, d.getProcessFlow("GV"), 1e-9);
        // The driver's UA must match the project's GV exchanger within 0.1 %.
        assertEquals(d.UAevap, ua(p, "GV"), 1e-3 * d.UAevap);
        d.dispose();
    }

    @Test
    void settingsSavedAndRestored() throws Exception {
        // Each row holds an example and the parameter keys read from its saved string; each value
        // must be positive and restored within 1e-9 relative.
        String[][] keys = {{"steamplant", "Kh", "UAcond", "DeltaHboiler"}, {"steamcycle", "Kh", "UAcond", "AdesignCond"},
            {"pwr_steamgenerator", "UAevap", "AdesignChaudiere", "mCpRefrigChaudiere"}};
        for (String[] k : keys) {
            String ex = k[0];
            Projet p = load("examples/" + ex + ".prj");
            ExtPilot d = driver(p);
            // Initial settings is called by reflection because d is typed as ExtPilot. Null is
            // cast to Object so invoke receives one null argument, not a null varargs array.
            d.getClass().getDeclaredMethod("bInitialSettings_actionPerformed", java.awt.event.ActionEvent.class).invoke(d,
                (Object) null);
            String saved = d.saveCompParameters();
            Path f = Files.createTempFile(ex, ".prj");
            p.save(f.toString());
            // The first driver is disposed before the saved file is loaded.
            d.dispose();
            Projet q = load(f.toString());
            ExtPilot e = driver(q);
            String restored = e.saveCompParameters();
            for (int i = 1; i < k.length; i++) {
                double v = Util.lit_d(Util.extr_value(saved, k[i]));
                assertTrue(v > 0, ex + " " + k[i]);
                assertEquals(v, Util.lit_d(Util.extr_value(restored, k[i])), 1e-9 * v, ex + " " + k[i]);
            }
            // nutCorr sits in a nested block whose name depends on the example; extr_value3
            // extracts that block first.
            String block = ex.equals("pwr_steamgenerator") ? "technoChaudiere" : "technoCond";
            assertEquals(Util.extr_value(Util.extr_value3(saved, block), "nutCorr"), Util.extr_value(Util.extr_value3(restored, block), "nutCorr"));
            e.dispose();
        }
    }

    @Test
    void stodolaBothWays() throws Exception {
        Projet p = load("examples/steamplant.prj");
        TechnoTurb t = new TechnoTurb(p, "turbine", new PointThopt(p, "3b"), new PointThopt(p, "4"));
        double kh = t.getStodolaConstant(); // from the process flow, 10 kg/s
        // kh = m / √((Pin² − Pout²)/Tin): 10 / √((3600 − 0.0025)/723.15) ≈ 10 / 2.2312 ≈ 4.482.
        assertEquals(10 / Math.sqrt((60. * 60 - 0.05 * 0.05) / 723.15), kh, 1e-9);
        assertEquals(10, t.getMassFlow(), 1e-9);
        assertEquals(60, t.getTurbineInletPressure(10), 1e-9);
        // Solving for Pin at twice the flow: √(0.0025 + 723.15 × 400 / kh²) ≈ √14400 = 120, so
        // doubling the flow doubles the inlet pressure here.
        assertEquals(Math.sqrt(0.05 * 0.05 + 723.15 * 4 * 100 / kh / kh), t.getTurbineInletPressure(20), 1e-9);
        TechnoMultiStageTurb m = new TechnoMultiStageTurb(p, "turbine", new PointThopt(p, "3b"), new PointThopt(p, "4"));
        // getStodolaConstant is called first; getMassFlow then returns the same 10 as the single
        // turbine.
        m.getStodolaConstant();
        assertEquals(10, m.getMassFlow(), 1e-9);
    }

    @Test
    void dichotomyBracketAndSolverCodes() {
        Inversable sq = (x, param, f) -> x * x;
        // On [2, 3], x² stays above 2, so there is no bracket and 0 is returned.
        assertEquals(0., Util.dicho_T(sq, 2., 0., "", 2., 3., 1e-6)); // same sign at both ends: no root
        // On [0, 3], x² crosses 2 at √2 ≈ 1.414, found within the wide tolerance.
        double r = Util.dicho_T(sq, 2., 0., "", 0., 3., 0.1); // wide tolerance on x, residual within it too
        assertEquals(Math.sqrt(2), r, 0.05);
        assertTrue(Math.abs(r * r - 2) <= 0.1);
        // The linear system x1 + x2 = 3, x1 − x2 = 1 has the solution (2, 1). Arrays are indexed
        // from 1, so index 0 is unused.
        Lmdif_fcn lin = (m, n, x, fvec, iflag) -> {
            fvec[1] = x[1] + x[2] - 3;
            fvec[2] = x[1] - x[2] - 1;
        };
        double[] x = {0, 0, 0}, fvec = new double[3];
        int[] info = new int[2];
        Minpack2_f77.lmdif2_f77(lin, 2, 2, x, fvec, 1e-10, 1e-9, info);
        // info[1] holds the return code; MINPACK codes 1 to 4 mean convergence.
        assertTrue(info[1] >= 1 && info[1] <= 4, "converged: " + info[1]);
        assertEquals(2, x[1], 1e-8);
        assertEquals(1, x[2], 1e-8);
        Minpack2_f77.lmdif2_f77(lin, 1, 2, x, fvec, 1e-10, 1e-9, info); // fewer equations than unknowns
        // With one equation for two unknowns, the input is rejected with code 0.
        assertEquals(0, info[1]);
    }
}
