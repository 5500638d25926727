/*
 * Runs the turbojet off-design driver through the example project, then checks two component laws
 * directly. The driver runs are calculated at the design point, at another flight Mach number and
 * at a typed speed. Their thrust, fuel, temperatures and nozzle match are compared with the
 * project, and the speed is saved and restored. A nozzle is built on the project's points and
 * checked in choked, unchoked and ellipse modes. A generic compressor is checked for how its ratio
 * and efficiency move with flow and speed.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;

/** The turbojet driver through the program as Main joins it (examples/turbojet.prj), then its rules. */
class TurboJetTest {

    @Test
    void offDesignThrustAndConsumption() throws Exception {
        Projet p = SteamDriversTest.load("examples/turbojet.prj");
        TurboJetOffDesignDriver2 d = SteamDriversTest.driver(p);
        d.bInitialSettings_actionPerformed(null);
        d.calculatePilot(); // the design point: Mach 0.9 at 0.265 bar, 222.15 K, TIT 1200 C
        // The design-point speed and specific thrust are kept for comparison after the Mach
        // change.
        double n0 = d.rotationSpeed, thrust0 = Util.lit_d(d.thrust_value.getText());
        assertEquals(10000, n0, 20);
        assertTrue(thrust0 > 0.3 && thrust0 < 0.45, "specific thrust kN/(kg/s) " + thrust0);
        // f is the chamber's flow (entry 3) over the compressor flow minus 1, i.e. fuel per unit
        // of air. Divided by the specific thrust it gives the fuel shown; f = 0.02 and thrust 0.4
        // give 0.05.
        double f = (Double) p.getProperties(new String[] {"process", "combustion chamber"}).elementAt(3) / d.technoCompr.getFlow() - 1;
        assertEquals(f / thrust0, Util.lit_d(d.fuel_value.getText()), 2e-4);
        // 1473.15 K is 1200 °C, the turbine inlet temperature set for the design point.
        assertEquals(1473.15, p.findPoint("3").temperature, 1e-6);
        // The chamber has no pressure loss: points 2 and 3 have the same pressure.
        assertEquals(p.findPoint("2").pressure, p.findPoint("3").pressure, 1e-9);
        // The nozzle's constant at the turbine flow must match the driver's Kn within 3.
        assertEquals(d.Kn, d.technoNozzle.getStodolaConstant(d.turbineMassFlow), 3.); // the nozzle matched
        d.planeMach_value.setText("0.7"); // slower flight: less ram drag, the spool runs faster
        d.calculatePilot();
        assertTrue(d.rotationSpeed > n0 + 100, "N " + d.rotationSpeed);
        assertTrue(Util.lit_d(d.thrust_value.getText()) > thrust0 + 0.03, d.thrust_value.getText());
        Path file = Files.createTempFile("turbojet", ".prj");
        p.save(file.toString());
        d.dispose();
        TurboJetOffDesignDriver2 e = SteamDriversTest.driver(SteamDriversTest.load(file.toString()));
        assertEquals(d.rotationSpeed, e.rotationSpeed, 1e-9); // the settings saved and restored
        // The restored speed is shown in the Nref field, formatted by Util.aff_d with 4.
        assertEquals(Util.aff_d(d.rotationSpeed, 4), e.Nref_value.getText());
        e.dispose();
    }

    @Test
    void calculateAtTheTypedSpeed() throws Exception {
        Path file = Files.createTempFile("turbojet", ".prj"); // a project with no speed saved
        // Removing "rotationSpeed=10000" means the reloaded driver has no saved speed, so the
        // speed typed after Initial settings is the one used.
        Files.writeString(file, Files.readString(Path.of("examples/turbojet.prj")).replace("rotationSpeed=10000", ""));
        TurboJetOffDesignDriver2 d = SteamDriversTest.driver(SteamDriversTest.load(file.toString()));
        d.bInitialSettings_actionPerformed(null);
        d.Nref_value.setText("10000"); // the speed typed after Initial settings
        d.calculatePilot();
        assertEquals(10000, d.rotationSpeed, 20);
        assertEquals(0.372, Util.lit_d(d.thrust_value.getText()), 0.01);
        d.dispose();
    }

    @Test
    void nozzleChokedAndUnchoked() throws Exception {
        Projet p = SteamDriversTest.load("examples/turbojet.prj");
        PointThopt in = new PointThopt(p, "4"), out = new PointThopt(p, "5");
        TechnoNozzle n = new TechnoNozzle(p, "nozzle", in, out);
        // The critical pressure ratio is rc = (2/(γ+1))^(γ/(γ−1)), about 0.528 for γ = 1.4.
        double g = TechnoDesign.getGamma(in), rc = Math.pow(2 / (g + 1), g / (g - 1));
        n.CHOKED_NOZZLE = true;
        // The outlet is set to half the critical pressure, and update recomputes the outlet point
        // from it.
        out.P = 0.5 * rc * in.P;
        out.update(false, true, false);
        // When choked, the constant is m√T/P and does not depend on the outlet pressure.
        assertEquals(10 * Math.sqrt(in.T) / in.P, n.getStodolaConstant(10), 1e-9); // choked: m sqrt(T) / P
        out.P = 0.8 * in.P;
        out.update(false, true, false);
        // At a ratio of 0.8, above rc, the nozzle is unchoked. phi is the flow function at 0.8
        // over its value at rc, so the constant grows by 1/phi.
        double phi = TechnoNozzle.flowFunction(0.8, g) / TechnoNozzle.flowFunction(rc, g);
        assertTrue(phi < 1);
        assertEquals(10 * Math.sqrt(in.T) / in.P / phi, n.getStodolaConstant(10), 1e-9);
        n.CHOKED_NOZZLE = false; // the ellipse law
        // The ellipse law has the turbine's form, m / √((Pin² − Pout²)/Tin).
        assertEquals(10 / Math.sqrt((in.P * in.P - out.P * out.P) / in.T), n.getStodolaConstant(10), 1e-9);
    }

    @Test
    void compressorRatioLaw() throws Exception {
        Projet p = SteamDriversTest.load("examples/turbojet.prj");
        TechnoGenericTurboCompr c = new TechnoGenericTurboCompr(p, "compressor", new PointThopt(p, "1"), new PointThopt(p, "2"));
        c.Kc = 20;
        c.N = 10000;
        double rp = p.findPoint("2").pressure / p.findPoint("1").pressure;
        // getDiameter is called at flow 10 and ratio rp before the ratio law is read.
        assertTrue(c.getDiameter(10, rp) > 0);
        assertEquals(rp, c.getPressureRatio(10), 1e-6); // the design point on the characteristic
        assertTrue(c.getPressureRatio(12) < rp); // falls with the flow
        double eta = c.getRisentr(10); // the best efficiency at the design flow
        assertTrue(c.getRisentr(12) < eta && c.getRisentr(8) < eta);
        c.N = 11000;
        assertTrue(c.getPressureRatio(10) > rp); // rises with the speed
    }
}
