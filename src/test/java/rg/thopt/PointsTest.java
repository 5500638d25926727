/*
 * Exercises single thermodynamic points of examples/points.prj after load and calcThopt. Each test
 * drives a point's screen fields, buttons or radios, then reads back the state or saved text
 * against hand-derived values. Dialog-raising actions (duplicate, suppress, commitInputs) run on
 * their own thread while answer, on the test thread, finds the modal JOptionPane and closes it.
 * Some tests change the shared project, so each one starts from a freshly loaded copy.
 */
package rg.thopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The point jobs through the program as Main joins it: load examples/points.prj, calculate, read. */
class PointsTest {

    Projet p;

    @BeforeEach
    void load() throws Exception {
        p = Projet.load("examples/points.prj");
        p.calcThopt();
    }

    PointFrame pt(String name) {
        return p.findPoint(name);
    }

    /** A substance the project holds already, typed in a point's screen: the same instance, listed once. */
    @Test
    void substanceAlreadyHeldIsSharedNotListedAgain() {
        // The substance count is taken first so that a second copy of "air" added to the list
        // would be seen.
        int n = p.substances.size();
        pt("water1").substanceField.setText("air");
        pt("water1").substanceField.postActionEvent();
        assertTrue(pt("air1").corps == pt("water1").corps);
        assertEquals(n, p.substances.size());
    }

    @Test
    void newTemperatureGivesNewHAndS() {
        PointFrame a = pt("air1");
        // Ideal gas v = R T / (M p), with the divisor 100 being 1 bar in kPa: 8.314 × 293.15 /
        // 28.966 / 100 ≈ 0.841 m³/kg.
        assertEquals(8.314 * 293.15 / 28.966 / 100, a.specificVolume, 1e-3);
        assertEquals(1005, a.cpField.getValue(), 3);
        double h = a.enthalpy, s = a.entropy;
        a.temperatureField.setText("120");
        a.calculateButton.doClick();
        assertEquals(393.15, a.temperature, 1e-9);
        // Going from 20 °C to 120 °C with cp ≈ 1.008 gives Δh ≈ 100.8 kJ/kg and Δs ≈ 1.008
        // ln(393.15/293.15) ≈ 0.296 kJ/kg K.
        assertEquals(1.008 * 100, a.enthalpy - h, 0.5);
        assertEquals(1.008 * Math.log(393.15 / 293.15), a.entropy - s, 0.003);
    }

    @Test
    void gasMixtureAndLiquidWater() {
        // Mole-weighted molar mass: 14.439 + 1.503 + 1.401 ≈ 17.34 kg/kmol.
        assertEquals(0.9 * 16.043 + 0.05 * 30.069 + 0.05 * 28.013, pt("fuel1").molarMass, 0.01);
        assertEquals(84.4, pt("water1").enthalpy, 0.1);
        assertEquals(0.0010016, pt("water1").specificVolume, 1e-6);
    }

    @Test
    void steamFromPAndH() {
        PointFrame st = pt("steam1");
        assertEquals(3000, st.enthalpy, 1e-6);
        assertEquals(276.0, st.temperature - 273.15, 0.1);
    }

    @Test
    void saturationPressureImposed() {
        assertEquals(1.0142, pt("sat1").pressure, 1e-4);
        assertEquals(1.0, pt("sat1").quality, 1e-9);
    }

    @Test
    void closedSystemFromVAndT() {
        assertEquals(8.314 * 373.15 / 28.966 / 0.5 / 100, pt("closed1").pressure, 1e-3);
    }

    @Test
    void humidAirDewPointAndWetBulb() {
        PointFrame h = pt("humid1");
        h.setWButton.doClick();
        assertEquals(0.378, h.epsiField.getValue(), 1e-3);
        assertEquals(14.1, h.trField.getValue(), 0.1);
        assertEquals(19.6, h.tPrimeField.getValue(), 0.1);
        assertEquals(0.873, h.vField2.getValue(), 1e-3);
        h.epsiField.setText("0.5");
        h.setEpsiButton.doClick();
        // Humidity ratio from relative humidity: x = 0.622 φ ps / (p − φ ps). With φ = 0.5 and ps
        // = 0.04247 bar this gives ≈ 0.01331.
        assertEquals(0.622 * 0.5 * 0.04247 / (1.01325 - 0.5 * 0.04247), h.humidityField.getValue(), 1e-4);
    }

    @Test
    void saveAndLoadAgainKeepsPointsAndUnknownKinds(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        Path f = dir.resolve("p.prj");
        // A line of a kind the reader does not know must be kept as raw text and written back in
        // place, here last.
        p.read("unknownkind\tu1\t1\t2");
        p.save(f.toString());
        Projet q = Projet.load(f.toString());
        q.calcThopt();
        assertEquals(p.elements.size(), q.elements.size());
        assertEquals("unknownkind\tu1\t1\t2", q.elements.lastElement());
        for (String n : new String[] {"steam1", "closed1", "humid1", "sat1"}) {
            assertEquals(pt(n).enthalpy, q.findPoint(n).enthalpy, 1e-6, n);
            assertEquals(pt(n).pressure, q.findPoint(n).pressure, 1e-6, n);
        }
        // The file must open with the project line and its humidity flag, then the gas mixture
        // definition.
        assertTrue(Files.readString(f).startsWith("project\tpoints\twithHumidity=true\ngasmix\tfuel gas\tCH4\t0.9"));
    }

    /** Every known pair of the open and closed tabs gives back the state it was taken from. */
    @Test
    void inversionsOfEveryKnownPair() {
        for (String n : new String[] {"air1", "steam1", "water1"}) {
            PointFrame a = pt(n);
            double t = a.temperature, h = a.enthalpy, s = a.entropy, u = a.internalEnergy;
            for (javax.swing.JRadioButton r : new javax.swing.JRadioButton[] {a.hpKnownRadio, a.psKnownRadio}) {
                r.setSelected(true);
                // T is cleared to 0 before each recalculation, so the result can only come from
                // the pair the radio selects.
                a.temperatureField.setText("0");
                a.Calculate();
                assertEquals(t, a.temperature, 1e-6, n);
                assertEquals(h, a.enthalpy, 1e-5, n);
            }
            // Tab 1 holds the closed-system pairs (v with T, u or s).
            a.tabs.setSelectedIndex(1);
            for (javax.swing.JRadioButton r : new javax.swing.JRadioButton[] {a.vTKnownRadio, a.vuKnownRadio, a.vsKnownRadio}) {
                r.setSelected(true);
                a.Calculate();
                assertEquals(t, a.temperature, 1e-6, n);
                assertEquals(s, a.entropy, 1e-7, n);
                assertEquals(u, a.internalEnergy, 1e-5, n);
            }
        }
    }

    @Test
    void saturationTemperatureImposedWithOffset() {
        PointFrame w = pt("water1");
        w.tsatRadio.setSelected(true);
        w.pressureField.setText("10");
        w.dtsatField.setText("5");
        w.Calculate();
        // The temperature is the saturation temperature at 10 bar plus the 5 K offset, about
        // 179.88 + 5 °C.
        assertEquals(w.corps.Tsat_exact(10) + 5, w.temperature, 1e-9);
        assertEquals(179.88 + 5, w.temperature - 273.15, 0.02);
    }

    /** Answers the next dialog (its first option, or for an input dialog the text given); gives its message. */
    static Object answer(String text) throws Exception {
        // Polls about every 50 ms for up to 200 rounds; if no dialog shows in that time it returns
        // null.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()) {
                    Thread.sleep(200); // let its modal loop start: a dialog closed before that may hang
                    javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
                    pane.setInputValue(text);
                    // Setting the pane's value on the event thread closes the dialog: its first
                    // option, or 0 when the pane has no options. The method then waits until the
                    // window is hidden.
                    javax.swing.SwingUtilities.invokeAndWait(() -> pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : 0));
                    while (w.isShowing()) Thread.sleep(20);
                    return pane.getMessage();
                }
            }
        }
        return null;
    }

    /** Duplicate (confirmed, named) copies the substance, T and p; rename; Delete drops an unused point. */
    @Test
    void duplicateRenameAndDelete() throws Exception {
        PointFrame a = pt("air1");
        // duplicate blocks in modal dialogs, so it runs on its own thread. The first answer
        // confirms the copy and the second gives the name air2.
        Thread t = new Thread(a::duplicate);
        t.start();
        answer(null);
        answer("air2");
        t.join();
        Outlet c = p.findPoint("air2");
        assertEquals(a.corps, c.corps);
        assertEquals(a.temperature, c.temperature, 0);
        assertTrue(p.elements.contains(c));
        c.renamePoint("air3");
        assertEquals(c, p.findPoint("air3"));
        // suppress asks for a confirmation too, answered the same way.
        t = new Thread(c::suppress);
        t.start();
        answer(null);
        t.join();
        assertEquals(null, p.findPoint("air3"));
        assertEquals(false, p.elements.contains(c));
    }

    /** A two-phase state from p and h keeps the h typed; a rename onto a name the project holds is refused. */
    @Test
    void twoPhaseFromPAndHAndRefusedRename() throws Exception {
        PointFrame w = pt("water1");
        w.hpKnownRadio.setSelected(true);
        w.pressureField.setText("5");
        w.setEnthalpy(1500);
        w.Calculate();
        // At 5 bar an enthalpy of 1500 kJ/kg lies between h' and h'', so the state is two-phase
        // with x ≈ 0.408.
        assertEquals(0.4079, w.quality, 1e-4);
        assertEquals(1500, w.enthalpy, 1e-6);
        w.pointNameField.setText("steam1");
        // The refused rename shows a message, and the name field must fall back to water1 without
        // either point changing.
        Thread t = new Thread(w::commitInputs);
        t.start();
        assertEquals("A point exists with the name steam1", answer(null));
        t.join();
        assertEquals(w, p.findPoint("water1"));
        assertEquals("water1", w.pointNameField.getText());
        assertEquals(pt("steam1"), p.findPoint("steam1"));
    }

    @Test
    void pointUsedByAUnitIsInConflict() {
        // A bare unit with air1 as its inlet is enough to put that point in conflict, while water1
        // stays free.
        ProcessUnit unit = new ProcessUnit();
        unit.inlet = p.findPoint("air1");
        p.processUnits.addElement(unit);
        assertTrue(p.findPoint("air1").hasConflicts(false));
        assertEquals(false, p.findPoint("water1").hasConflicts(false));
    }
}
