/*
 * Exercises the two refrigeration drivers on the example projects. Each run loads and calculates a
 * project, opens the driver through SteamDriversTest.load and driver, runs Initial settings and
 * then calculatePilot. The driver's results are checked against the project's process values.
 * warmerWater changes an input and recalculates; the driver must then be reinitialised and
 * recalculated before its new results are compared with the saved ones. Other checks save and
 * reload the settings, and test the mapped and volumetric compressor laws and a condenser's
 * per-zone charge on standalone objects.
 */
package cyveVia;

import static cyveVia.SteamDriversTest.driver;
import static cyveVia.SteamDriversTest.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import rg.corps.Corps;
import rg.thopt.Projet;

/** The refrigeration drivers through the example projects, as the program loads and opens them. */
class RefrigerationTest {

    /**
     * Returns entry i of a point's or process's property vector. Callers read index 2 of a point
     * as its temperature, and index 3 and 4 of a process as mass flow and energy.
     */
    static double value(Projet p, String kind, String name, int i) {
        return (Double) p.getProperties(new String[] {kind, name}).get(i);
    }

    /** The user raises the water inlet temperature by 3 K and recalculates the project. */
    static void warmerWater(Projet p) {
        // The new value is the current index-2 value plus 3, sent with the first flag true and the
        // other three flag/value pairs false and 0.
        p.updatePoint("water inlet", true, value(p, "point", "water inlet", 2) + 3, false, 0, false, 0, false, 0);
        // The project is recalculated so the points the driver reads next carry the change.
        p.calcThopt();
    }

    @Test
    void volumetricCompressorCycle() throws Exception {
        Projet p = load("examples/refrigeration.prj");
        RefrigDriverMinPack d = driver(p);
        // Initial settings runs first: it sets the compressor speed from the design flow checked
        // below.
        d.bInitialSettings_actionPerformed(null);
        // the speed found from the design flow gives that flow back by the compressor's law
        double ratio = d.amontCond.P / d.avalEvap.P;
        assertEquals(value(p, "process", "compressor", 3), d.technoCompr.getMassFlow(d.avalEvap.V, ratio), 1e-6);
        d.calculatePilot();
        double cop = Util.lit_d(d.COP_value.getText());
        // After the solve, both exchanger areas must equal their design areas within 0.1 %.
        assertEquals(d.AdesignEvap, d.technoEvap.A, 1e-3 * d.AdesignEvap);
        assertEquals(d.AdesignCond, d.technoCond.A, 1e-3 * d.AdesignCond);
        assertEquals(d.massFlow, d.technoCompr.getMassFlow(d.avalEvap.V, d.Pcond / d.Pevap), 1e-6);
        // COP is evaporation energy over compressor energy as the project computes them, so the
        // driver and the project must agree.
        assertEquals(value(p, "process", "evaporation", 4) / value(p, "process", "compressor", 4), cop, 1e-3);
        assertTrue(cop > 3 && cop < 6, "COP " + cop);
        double q = d.DeltaHevap, te = d.Tevap;
        warmerWater(p); // more cooling at a higher evaporation temperature (the condensation follows)
        // Initial settings must be repeated after the change, or the driver would start from the
        // old state.
        d.bInitialSettings_actionPerformed(null);
        d.calculatePilot();
        // Cooling must rise by more than 5 %, the evaporation temperature by more than 2 K, and
        // the COP must change.
        assertTrue(d.DeltaHevap > 1.05 * q && d.Tevap > te + 2 && Math.abs(Util.lit_d(d.COP_value.getText()) - cop) > 1e-3);
        d.dispose();
    }

    @Test
    void chargeBalanceAndMappedCompressorCycle() throws Exception {
        Projet p = load("examples/refrigeration-charge.prj");
        RefrigDriverChargeDynamicCompr d = driver(p);
        d.bInitialSettings_actionPerformed(null);
        d.calculatePilot();
        double cop = Util.lit_d(d.COP_value.getText());
        // The residual is taken by stripping every character except digits, '.', 'E' and '-'. For
        // example, "error = 3.2E-4" becomes "3.2E-4", which must be below 1e-2.
        assertTrue(Util.lit_d(d.algorithmResults.getText().replaceAll("[^0-9.E-]", "")) < 1e-2, d.algorithmResults.getText());
        // The calculated charge must match the target mTot within 1 %.
        assertEquals(d.mTot, Util.lit_d(d.mTotCalc_value.getText()), 0.01 * d.mTot);
        // The solved pressure ratio must equal the map's ratio at the solved flow within 1 %.
        assertEquals(1, d.amontCond.P / d.avalEvap.P / d.technoCompr.getPressureRatio(d.massFlow), 0.01);
        assertEquals(d.DeltaHevap / d.tauCompr, cop, 1e-3);
        assertTrue(cop > 3 && cop < 6, "COP " + cop);
        double q = d.DeltaHevap;
        warmerWater(p); // more cooling; the compressor's map, anchored again, runs at a higher flow
        d.bInitialSettings_actionPerformed(null);
        d.calculatePilot();
        assertTrue(d.DeltaHevap > 1.05 * q && Math.abs(Util.lit_d(d.COP_value.getText()) - cop) > 0.01, d.COP_value.getText());
        d.dispose();
    }

    @Test
    void settingsSavedAndRestored() throws Exception {
        for (String name : new String[] {"refrigeration", "refrigeration-charge"}) {
            Projet p = load("examples/" + name + ".prj");
            ExtPilot d = driver(p);
            // The cast picks the concrete driver type to reach its Initial settings action.
            if (d instanceof RefrigDriverMinPack) {
                ((RefrigDriverMinPack) d).bInitialSettings_actionPerformed(null);
            } else {
                ((RefrigDriverChargeDynamicCompr) d).bInitialSettings_actionPerformed(null);
            }
            d.calculatePilot();
            // The parameter string saved after calculation must come back unchanged from the
            // reloaded driver.
            String saved = d.saveCompParameters();
            File f = File.createTempFile(name, ".prj");
            p.save(f.getPath());
            ExtPilot e = driver(load(f.getPath()));
            assertEquals(saved, e.saveCompParameters());
            if (e instanceof RefrigDriverChargeDynamicCompr) { // the speed stays in rpm
                assertEquals(((RefrigDriverChargeDynamicCompr) d).Nref_value.getText(), ((RefrigDriverChargeDynamicCompr) e).Nref_value.getText());
            }
            d.dispose();
            e.dispose();
            f.delete();
        }
    }

    @Test
    void mapInterpolation() throws Exception {
        Projet p = load("examples/refrigeration-charge.prj");
        MappedTurboCompr c = new MappedTurboCompr(p, "compressor", new PointThopt(p, "1"), new PointThopt(p, "2"));
        // makeDesign runs before the speed is set; each setN is followed by setNparameters before
        // the map is read.
        c.makeDesign();
        double m0 = value(p, "process", "compressor", 3);
        assertEquals(30000, c.Nref);
        c.setN(1.0);
        c.setNparameters();
        assertEquals(4.0, c.getPressureRatio(m0), 1e-9); // a node of the speed line 1.0
        // At 1.05 times the design flow, the ratio is the mean of the neighbouring nodes: (4.0 +
        // 3.874) / 2 = 3.937.
        assertEquals((4.0 + 3.874) / 2, c.getPressureRatio(1.05 * m0), 1e-9); // between two nodes
        assertEquals(0.7794, c.getRisentr(1.0), 1e-9);
        // The inverse lookup gives back speed 1.0 from ratio 4.0 at the design flow.
        assertEquals(1.0, c.getNfromRpAndFlow(4.0, m0), 1e-9);
        c.setN(0.95); // halfway between the lines 0.9 and 1.0: nodes and values averaged
        c.setNparameters();
        // At N = 0.95 and 0.95 times the flow, the expected ratio is (3.43 + 4.0) / 2 = 3.715.
        assertEquals((3.43 + 4.0) / 2, c.getPressureRatio(0.95 * m0), 1e-9);
        assertEquals(0.95, c.getNfromRpAndFlow((3.43 + 4.0) / 2, 0.95 * m0), 1e-4); // read at a fixed flow
    }

    @Test
    void compressorFlowLawAndZoneCharges() throws Exception {
        Projet p = load("examples/refrigeration-charge.prj");
        VolumCompr v = new VolumCompr(p, "compressor", new PointThopt(p, "1"), new PointThopt(p, "2"));
        v.N_value.setText("1450");
        // The flow is N/60 × 0.0199 × (0.96 − 0.038 × ratio) / v. At 1450, v = 0.3 and ratio 4:
        // 24.167 × 0.0199 × 0.808 / 0.3 ≈ 1.295.
        assertEquals(1450 / 60. * 0.0199 * (0.96 - 0.038 * 4) / 0.3, v.getMassFlow(0.3, 4), 1e-12);
        // the condenser's refrigerant side (2 superheated in, 3 subcooled out), 0.01 m2 x 5 m
        TechnoHx hx = new TechnoCondensor(p, "condenser", new PointThopt(p, "2"), new PointThopt(p, "3"),
            new PointThopt(p, "air inlet"), new PointThopt(p, "air outlet"));
        // The geometry is given as semicolon-separated key=value pairs before makeDesign uses it.
        hx.techc.readCompParameters("Dh=0.01;L=5;Ac=0.01");
        hx.makeDesign();
        Corps c = hx.techc.corps.lecorps;
        // vol = 0.01 × 5 = 0.05, the section times the length given above.
        double P = value(p, "point", "2", 3), vol = 0.05;
        // vl and vv are the specific volumes of saturated liquid (quality 0) and saturated vapour
        // (quality 1) at point 2's pressure.
        double vl = TechnoDesign.volume(c, c.getSatTemperature(P, 0), P, 0), vv = TechnoDesign.volume(c, c.getSatTemperature(P, 1), P, 1);
        // Each row gives the liquid, two-phase and vapour area fractions and the expected charge:
        // volume over specific volume, with the two-phase zone at the mean of vl and vv.
        double[][] zones = {{1, 0, 0, vol / vl}, {0, 1, 0, vol / (vl + 0.5 * (vv - vl))}, {0, 0, 1, vol / vv}};
        for (double[] z : zones) { // liquid, two-phase (mean quality of 1 and 0), vapour
            // With A = 2 and each zone's area set to 2 × its fraction, the whole area lies in one
            // zone at a time.
            hx.A = 2;
            hx.Al = 2 * z[0];
            hx.Alv = 2 * z[1];
            hx.Av = 2 * z[2];
            assertEquals(z[3], hx.techc.getFluidLoad(), 1e-9 * z[3]);
        }
    }
}
