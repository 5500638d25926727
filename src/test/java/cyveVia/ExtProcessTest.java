/*
 * Tests the external process plug-ins of a project file. Before each test the project is loaded
 * and calculated afresh, so mode switches made by one test never reach another. Each test finds a
 * plug-in instance by its name, checks the points it produced against hand-computed balances, then
 * selects another mode or edits a field, recalculates and checks again. Recalculating is needed
 * after each change, since the fields and buttons are read only by calcThopt.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rg.thopt.PointFrame;
import rg.thopt.Projet;

/** External processes through examples/plugins.prj, then their modes. */
class ExtProcessTest {

    Projet p;

    @BeforeEach
    void load() throws Exception {
        p = Projet.load("examples/plugins.prj");
        p.calcThopt();
    }

    /**
     * Each entry is an Object array holding the instance at index 1 and its name at index 2; gives
     * null when no name matches.
     */
    ExtProcess ext(String name) {
        for (Object o : p.getExternalClassInstances()) {
            if (((Object[]) o)[2].equals(name)) {
                return (ExtProcess) ((Object[]) o)[1];
            }
        }
        return null;
    }

    PointFrame pt(String name) {
        return p.findPoint(name);
    }

    /**
     * Element 4 of a process's properties is its energy; element 3, read elsewhere, is its flow.
     */
    double energy(String process) {
        return (Double) p.getProperties(new String[] {"process", process}).elementAt(4);
    }

    @Test
    void diffuserBothModesAndMach() throws Exception {
        Diffuser d = (Diffuser) ext("diffuser");
        // imposed pressure: isentropic outlet, velocity from the total-enthalpy balance
        assertEquals(1.3, pt("air out").pressure, 1e-9);
        assertEquals(310.6, pt("air out").temperature, 0.1);
        double cOut = Util.lit_d(d.cOut_value.getText());
        assertEquals(132.0, cOut, 0.3);
        // Total enthalpy is conserved with kinetic energy in kJ/kg as c*c/2000: the inlet's 250
        // m/s adds 31.25, and an outlet of 132 m/s keeps 8.71.
        assertEquals(pt("air in").enthalpy + 250 * 250 / 2000., pt("air out").enthalpy + cOut * cOut / 2000., 0.01);
        // outlet pressure from the outlet velocity (eta 0.9)
        d.calcP.setSelected(true);
        d.eta_s_value.setText("0.9");
        d.cOut_value.setText("10");
        // With calcP selected, the outlet velocity and efficiency are inputs and the pressure
        // becomes the result.
        p.calcThopt();
        assertEquals(1.3828, pt("air out").pressure, 0.003);
        assertEquals(pt("air in").enthalpy + 250 * 250 / 2000., pt("air out").enthalpy + 10 * 10 / 2000., 0.01);
        // the inlet speed for a Mach number: Ma sqrt(gamma r T)
        assertEquals(0.8 * Math.sqrt(1.4 * 287.0 * 288.15), d.getSpeed(0.8, 288.15, 1), 0.5);
        // parameters saved with the plug-in's own writer, read back by class name
        Path f = Files.createTempFile("plugins", ".prj");
        p.save(f.toString());
        assertTrue(Files.readString(f).contains("type=cyveVia.Diffuser\tpOut_value="));
        Projet q = Projet.load(f.toString());
        q.calcThopt();
        // Checks that the reloaded parameters reproduce the same outlet pressure, not just that
        // the text was written.
        assertEquals(pt("air out").pressure, q.findPoint("air out").pressure, 1e-4);
    }

    @Test
    void solarConcentratorOutletThenFlow() {
        PointFrame in = pt("water in"), out = pt("water out");
        double tm = (in.temperature + out.temperature) / 2 - 283.15;
        // The collector gain in kW: the per-area balance with tm the mean water temperature above
        // 283.15 K, times 10, divided by 1000; the 0.05 flow times the enthalpy rise must match
        // it.
        double q = (0.8 * 1200 - (0.7 + 0.02 * tm) * tm) * 10 / 1000;
        assertEquals(q, 0.05 * (out.enthalpy - in.enthalpy), 0.01);
        assertEquals(0.05 * (out.enthalpy - in.enthalpy), energy("solar collector"), 1e-3);
        // second mode: the flow that a known outlet state takes, sent to the project
        SolarConcentrator s = (SolarConcentrator) ext("solar collector");
        s.calcSc.setSelected(true);
        out.setState(3, 363.15, 0);
        p.calcThopt();
        tm = (in.temperature + 363.15) / 2 - 283.15;
        q = (0.8 * 1200 - (0.7 + 0.02 * tm) * tm) * 10 / 1000;
        // In this mode the outlet is fixed at 363.15 K and the flow is the result: the same gain
        // divided by the enthalpy rise.
        assertEquals(q / (out.enthalpy - in.enthalpy), (Double) p.getProperties(new String[] {"process", "solar collector"}).elementAt(3), 1e-6);
    }

    @Test
    void closedCycleConcentratorAreaAndExergy() {
        PointFrame in = pt("gas in"), out = pt("gas out");
        double tm = (in.temperature + out.temperature) / 2 - 293.15;
        double q = (0.8 * 1000 - (0.1 + 0.001 * tm) * tm) * 10 / 1000;
        assertEquals(q, 0.02 * (out.internalEnergy - in.internalEnergy), 0.005);
        assertEquals(q, energy("stirling collector"), 0.005);
        // At constant volume an ideal gas keeps P/T fixed, so both ratios agree.
        assertEquals(out.temperature / in.temperature, out.pressure / in.pressure, 1e-3); // heated at constant volume
        SolarConcentratorCC c = (SolarConcentratorCC) ext("stirling collector");
        // 1 * 10 * (1 - 288.15 / 5800) is about 9.50.
        assertEquals(1000 / 1e3 * 10 * (1 - 288.15 / 5800), c.xqPlus, 1e-9);
        assertEquals(c.xqPlus - c.deltaXhProduct, c.deltaXhi, 1e-9);
        // collector area for a known outlet: Sc = flow du / q, Sa keeps the concentration
        c.calcSc.setSelected(true);
        out.setState(out.pressure, 800, 1);
        p.calcThopt();
        tm = (in.temperature + 800) / 2 - 293.15;
        double sc = 0.02 * (out.internalEnergy - in.internalEnergy) / ((0.8 * 1000 - (0.1 + 0.001 * tm) * tm) / 1000);
        assertEquals(sc, Util.lit_d(c.Sc_value.getText()), 0.01);
        assertEquals(sc / 250, Util.lit_d(c.Sa_value.getText()), 0.01);
    }

    @Test
    void nozzleChokedAndNot() {
        Nozzle n = (Nozzle) ext("nozzle");
        PointFrame in = pt("nozzle in"), out = pt("nozzle out");
        // 3 bar into 1 bar: choked, the outlet at the critical pressure (isentropic: the speed of sound)
        assertTrue(out.pressure > 1.5 && out.pressure < 1.65);
        // The velocity comes from the isentropic-or-not enthalpy drop in kJ/kg, hence the factor
        // 2000.
        assertEquals(Math.sqrt(2000 * (in.enthalpy - out.enthalpy)), n.getOutletVelocity(), 1e-6);
        n.eta_s_value.setText("1");
        p.calcThopt();
        double gamma = out.cpField.getValue() / out.corps.Cv;
        // With efficiency 1 the choked outlet runs at the local speed of sound, checked to 3 m/s.
        assertEquals(Math.sqrt(gamma * 287.0 * out.temperature), n.getOutletVelocity(), 3);
        // 2.5 bar lies above the critical pressure, so the flow is no longer choked and the outlet
        // takes the external pressure.
        n.setExternalPressure(2.5);
        p.calcThopt();
        assertEquals(2.5, out.pressure, 1e-9);
        assertEquals(Math.sqrt(2000 * (in.enthalpy - out.enthalpy)), n.getOutletVelocity(), 1e-6);
    }
}
