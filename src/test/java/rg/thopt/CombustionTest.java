package rg.thopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rg.corps.Gas;

/** The combustion jobs through examples/combustion.prj as Main loads it, then the rules under them. */
class CombustionTest {

    /** Air: O2 needed by CH4 (2 mol) over its O2 fraction, times M_air / M_CH4: kg air per kg CH4. */
    static final double AIR_PER_FUEL = 2 / 0.2095 * 28.96573 / 16.04246;

    Projet p;
    /** The messages shown, closed by a watcher so that the calculation goes on. */
    final Vector<Object> messages = new Vector<>();
    volatile boolean watching = true;

    @BeforeEach
    void load() throws Exception {
        Thread watcher = new Thread(() -> {
            Window last = null;
            while (watching) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        if (w == last) { // showing since the last pass: its modal loop runs (closed earlier, it may hang)
                            messages.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                            w.dispose();
                        }
                        last = w;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        p = Projet.load("examples/combustion.prj");
        p.calcThopt();
    }

    @AfterEach
    void stop() {
        watching = false;
    }

    Transfo unit(String name) {
        return (Transfo) p.findUnit(name);
    }

    double fraction(PointFrame pt, String species) {
        Gas g = (Gas) pt.corps;
        int i = rg.util.Util.indexOf(g.componentNames, species);
        return i < 0 ? 0 : g.moleFractions[i];
    }

    @Test
    void lambdaGivenGivesTheAdiabaticFlameTemperature() {
        PointFrame flue = p.findPoint("flue A");
        assertEquals(2327, flue.temperature, 5); // CH4 in air at lambda 1 from 300 K, no dissociation
        double air = 2 / 0.2095; // moles of air per mole of CH4; CH4 + 2 O2 -> CO2 + 2 H2O keeps the moles
        assertEquals((1 + air * 0.0004) / (air + 1), fraction(flue, "CO2"), 1e-9);
        assertEquals(0, fraction(flue, "O2"), 1e-9);
        assertEquals(flue.temperature - 273.15, unit("burner").tempField.getValue(), 1e-6);
    }

    @Test
    void temperatureGivenGivesLambda() {
        assertEquals(1500, p.findPoint("flue B").temperature, 1e-9);
        double lambda = unit("furnace").lambdaField.getValue();
        assertEquals(1.96, lambda, 0.02);
        // O2 left: (lambda - 1) * 2 per mole of CH4, in 1 + 2 + lambda * 2 / 0.2095 - 2 moles of products
        assertEquals((lambda - 1) * 2 / (1 + lambda * 2 / 0.2095), fraction(p.findPoint("flue B"), "O2"), 1e-4);
    }

    @Test
    void aDriverSetsTheOutletTemperature() {
        p.updateprocess("furnace", "Combustion", true, false, false, 0, true, 1400);
        assertEquals(1400, p.findPoint("flue B").temperature, 1e-9);
        assertTrue(unit("furnace").lambdaField.getValue() > 2.1); // more air to reach a lower T
    }

    @Test
    void linkedFuelUnitGetsItsFlow() {
        Transfo t = unit("gas burner");
        assertEquals(1 / (1.2 * AIR_PER_FUEL), p.findUnit("methane supply").rate, 1e-4);
        assertEquals(1 + 1 / (1.2 * AIR_PER_FUEL), t.rate, 1e-4);
        assertEquals(2071, p.findPoint("flue C").temperature, 5);
        // the flue gas carries its water as the outlet's humidity ratio
        PointFrame flue = p.findPoint("flue C");
        double x = flue.corps instanceof Gas ? ((Gas) flue.corps).fractions[1] : 0;
        assertEquals(x / (1 - x), flue.humidityRatio, 1e-9);
    }

    @Test
    void lambdaFromTheFuelFlow() {
        unit("gas burner").fuelFlowButton.setSelected(true);
        p.findUnit("methane supply").rateField.setValue(0.05);
        p.calcThopt();
        assertEquals(1 / 0.05 / AIR_PER_FUEL, unit("gas burner").lambdaField.getValue(), 1e-3);
        assertEquals(0.05, p.findUnit("methane supply").rate, 1e-9);
    }

    @Test
    void premixBurnsTheGivenFraction() {
        PointFrame flue = p.findPoint("flue D");
        assertEquals("ksi", unit("premix burner").lambdaLabel.getText());
        // half of the 5 % CH4 burns: 0.025 CO2, 0.05 H2O, 0.025 CH4 left, 0.15 O2; as many moles as before
        assertEquals(0.025, fraction(flue, "CO2"), 1e-9);
        assertEquals(0.025, fraction(flue, "CH4"), 1e-9);
        assertEquals(0.15, fraction(flue, "O2"), 1e-9);
        assertTrue(flue.temperature > 900 && flue.temperature < 960, "T " + flue.temperature);
    }

    @Test
    void exergyFlowsOfTheGasBurner() {
        double[] x = unit("gas burner").computeExergyFlows(new String[0]);
        assertEquals(0, x[0] + x[1] + x[2] + x[3], 0);
        // CH4: about 51.8 MJ/kg of chemical exergy, three quarters of it left in the hot flue gas
        assertEquals(x[4] / x[5] - x[4], x[6], 1e-6);
        assertEquals(51840 * p.findUnit("methane supply").rate, x[4] + x[6], 60);
        assertEquals(0.78, x[5], 0.03);
    }

    @Test
    void saveAndReopenGiveTheSameParameters(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        Path f = dir.resolve("c.prj");
        p.save(f.toString());
        Projet q = Projet.load(f.toString());
        q.calcThopt();
        for (String n : new String[] {"burner", "furnace", "gas burner", "premix burner"}) {
            assertEquals(p.write(p.findUnit(n)), q.write(q.findUnit(n)));
        }
        assertTrue(Files.readString(f).contains("\tsource=methane supply\t"));
    }

    @Test
    void lambdaBelowOneRefusedWhenFoundBurntShortWhenGiven() throws Exception {
        Transfo t = unit("furnace");
        t.tempField.setValue(2600 - 273.15);
        t.Calculate();
        assertEquals(1, messages.size());
        assertEquals(Resources.strings.getString("mess_238"), messages.get(0));
        assertEquals(1.96, t.lambdaField.getValue(), 0.02);
        // a given lambda below 1 burns with too little O2: the H to H2O, 1.6 - 1 mol O2 for the C, so 0.8 mol CO
        Transfo b = unit("burner");
        b.lambdaField.setValue(0.8);
        b.Calculate();
        PointFrame flue = p.findPoint("flue A");
        assertEquals(0, fraction(flue, "O2") + fraction(flue, "H2"), 1e-12);
        assertEquals(0.8, fraction(flue, "CO") / (fraction(flue, "CO") + fraction(flue, "CO2")), 0.01); // the air's CO2 too
        assertEquals(1 - 0.8 * 282990 / 802310, b.combustionEffField.getValue(), 1e-4);
        assertEquals(1, messages.size());
    }

    /** No fuel unit for a unit not premixed, or no gas in the fuel unit's inlet or in the inlet: a message each, no crash. */
    @Test
    void noFuelUnitOrNoGasIsToldNotCrashed() {
        double fuel = p.findUnit("methane supply").rate;
        Transfo b = unit("burner");
        b.chaTypeBox.setSelected(false);
        b.Calculate();
        assertTrue(messages.get(0).toString().startsWith(Resources.strings.getString("mess_53")));
        b.chaTypeBox.setSelected(true);
        for (String[] s : new String[][] {{"methane", "gas burner"}, {"air", "burner"}}) {
            PointFrame pt = p.findPoint(s[0]);
            pt.substanceField.setText("water");
            pt.substanceField.postActionEvent();
            messages.clear();
            unit(s[1]).Calculate();
            assertTrue(messages.get(0).toString().contains("\"water\""), s[1] + ": " + messages);
        }
        assertEquals(fuel, p.findUnit("methane supply").rate); // nothing burnt: no fuel flow handed on (NaN)
    }

    @Test
    void dissociationFrozenAtTheQuenchTemperature() {
        Transfo t = unit("burner");
        t.dissociationBox.setSelected(true);
        t.dissociationField.setValue(0.05);
        t.quenchField.setValue(1800 - 273.15);
        t.Calculate();
        PointFrame flue = p.findPoint("flue A");
        // 5 % of the CO2 goes to CO; the H2O share follows from the equilibrium constant at 1800 K
        assertEquals(0.05, fraction(flue, "CO") / (fraction(flue, "CO") + fraction(flue, "CO2")), 1e-9);
        double k = Math.exp(2.788358 - 1976.4727 / 1800 - 1.178703954E06 / 1800 / 1800);
        assertEquals(0.05 / (0.05 + k * 0.95), fraction(flue, "H2") / (fraction(flue, "H2") + fraction(flue, "H2O")), 1e-9);
        assertEquals(1 - (0.05 * 282990 + 0.05 / (0.05 + k * 0.95) * 2 * 241820) / 802310, t.combustionEffField.getValue(), 1e-4);
        assertTrue(flue.temperature < 2327 - 30, "T " + flue.temperature);
    }

    @Test
    void closedSystemAtSetVolumeAndAtSetPressure() {
        Transfo t = unit("burner");
        PointFrame air = p.findPoint("air"), flue = p.findPoint("flue A");
        t.closedSystemButton.setSelected(true);
        t.setVolumeButton.setSelected(true);
        t.Calculate();
        // constant volume: no work, u balance; hotter than the open system, p from the ideal gas
        assertEquals(air.specificVolume, flue.specificVolume, 1e-9);
        assertEquals(8.314 / flue.molarMass * flue.temperature / flue.specificVolume / 100, flue.pressure, 1e-9);
        assertEquals(2828, flue.temperature, 10);
        double uHot = flue.internalEnergy;
        t.setPressureButton.setSelected(true);
        t.Calculate();
        // constant pressure: the work p dv is taken from u, which is nearly the open system's h balance
        assertEquals(air.pressure, flue.pressure, 1e-9);
        assertEquals(2320, flue.temperature, 15);
        assertEquals(100 * flue.pressure * (flue.specificVolume - air.specificVolume), t.work / t.rate, 1);
        t.setTempButton.setSelected(true);
        t.Calculate();
        // constant temperature: the outlet stays at the inlet T and expands; its work is the u it would have
        // had at constant volume less its u at the inlet T (to the 2 % of the mean molar mass of the expansion)
        assertEquals(air.temperature, flue.temperature, 1e-9);
        assertEquals(8.314 / flue.molarMass * flue.temperature / flue.specificVolume / 100, flue.pressure, 1e-9);
        assertEquals(uHot - flue.internalEnergy, t.work / t.rate, 0.03 * (uHot - flue.internalEnergy));
    }
}
