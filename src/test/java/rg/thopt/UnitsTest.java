package rg.thopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The throttle and the power source or sink through examples/units.prj, loaded as Main does. */
class UnitsTest {

    Projet p;

    @BeforeEach
    void load() throws Exception {
        p = Projet.load("examples/units.prj");
        p.calcThopt();
    }

    ProcessUnit unit(String name) {
        for (Object e : p.processUnits) {
            if (((ProcessUnit) e).getName().equals(name)) {
                return (ProcessUnit) e;
            }
        }
        return null;
    }

    /** Ideal gas: h depends on T only, so T is kept; the stored term is m R/M ln(p_in/p_out). */
    @Test
    void throttleExpandsAGas() {
        assertEquals(p.findPoint("a1").temperature, p.findPoint("a2").temperature, 1e-6);
        assertEquals(1.0 * 8.314 / 28.966 * Math.log(10), unit("gas valve").power, 2e-3);
    }

    /** Saturated liquid at 10 bar to 1 bar: T_sat(1 bar), x = (h - h')/(h'' - h'). */
    @Test
    void throttleToATwoPhaseOutlet() {
        Outlet in = p.findPoint("w1"), out = p.findPoint("w2");
        assertEquals(in.enthalpy, out.enthalpy, 1e-6);
        assertEquals(372.756, out.temperature, 1e-3);
        assertEquals((762.68 - 417.44) / 2257.4, out.quality, 1e-3);
        assertEquals(2 * (out.entropy - in.entropy), unit("water valve").power, 1e-12);
        assertTrue(unit("water valve").power > 0);
    }

    /** The message of the dialog the call shows; the call runs on its own thread until the dialog is closed. */
    static Object messageOf(Runnable call) throws Exception {
        Thread t = new Thread(call);
        t.start();
        Object m = PointsTest.answer(null);
        t.join();
        return m;
    }

    @Test
    void higherOutletPressureIsRefused() throws Exception {
        Outlet out = p.findPoint("a2");
        out.setState(20, 300, 1);
        double h = out.enthalpy;
        assertEquals(Resources.bundle.getString("mess_229"), messageOf(((Throttle) unit("gas valve"))::solve));
        assertEquals(h, out.enthalpy, 0);
        assertEquals(20, out.pressure, 0);
    }

    /** h_out = h_in + W/m at the outlet pressure (0.9 bar), with the flow carried from the valve. */
    @Test
    void sourceAddsPowerOverFlow() {
        assertEquals(2, unit("heater").rate, 0);
        assertEquals(p.findPoint("w2").enthalpy + 1000 / 2., p.findPoint("w3").enthalpy, 1e-6);
        assertEquals(0.9, p.findPoint("w3").pressure, 0);
    }

    @Test
    void saveAndReopenKeepTheParameters(@TempDir Path dir) throws Exception {
        unit("gas valve").loadParams("gas valve\ta1\ta2\trate=3\tparameter=5\toption1=true\toption1Value=2\toption2=true\toption2Value=4\tcheck=true");
        String f = dir.resolve("u.prj").toString();
        p.save(f);
        Projet q = Projet.load(f);
        for (String n : new String[] {"water valve", "gas valve", "heater"}) {
            ProcessUnit u = unit(n);
            assertEquals(p.write(u), q.write(q.processUnits.elementAt(p.processUnits.indexOf(u))));
        }
        assertEquals("Throttle\tgas valve\ta1\ta2\trate=3\tparameter=5\toption1=true\toption1Value=2\toption2=true\toption2Value=4\tcheck=true", p.write(unit("gas valve")));
        assertTrue(p.write(unit("heater")).endsWith("rate=2\ttype=SourceSink\tPower_value=1000\tcompRef=evaporator\t"));
    }

    /** Trailing parameters left out keep their values. */
    @Test
    void missingTrailingParameters() {
        ProcessUnit t = unit("gas valve");
        t.loadParams("gas valve\ta1\ta2\trate=3\tparameter=5\toption1=true");
        assertEquals(3, t.rate, 0);
        assertEquals(5, t.parameterField.getValue(), 0);
        assertTrue(t.firstOptionEnabled);
        assertEquals(false, t.secondOptionEnabled || t.optionCheckBox.isSelected());
        ComponentType c = ((TransfoExterne) unit("heater")).component;
        c.readCaract("compRef=boiler\t");
        assertEquals("Power_value=1000\tcompRef=boiler\t", c.saveCaract());
    }
}
