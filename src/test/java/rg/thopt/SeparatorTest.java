/*
 * Runs the separator from examples/separator.prj, whose inlet flow of 2 is split into a liquid and
 * a vapour branch unit. After loading and calcThopt, each test reads the branch rates and states,
 * or changes the efficiency or inlet state and calls Calculate again. Refused cases are checked
 * through the dialog message that UnitsTest.messageOf captures on a second thread.
 */
package rg.thopt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The separator through the program as Main joins it: load examples/separator.prj, calculate, read the branches. */
class SeparatorTest {

    Projet p;
    SeparatorNode sep;

    @BeforeEach
    void load() throws Exception {
        p = Projet.load("examples/separator.prj");
        p.calcThopt();
        // The separator is taken as the first process window of the loaded project.
        sep = (SeparatorNode) p.processWindows.elementAt(0);
    }

    ProcessUnit branch(int i) {
        // Each entry of units is an Object array whose first element is the branch unit (0 liquid,
        // 1 vapour).
        return (ProcessUnit) ((Object[]) sep.units.elementAt(i))[0];
    }

    @Test
    void splitsTheThrottledFlowIntoLiquidAndVapour() {
        PointFrame liquid = p.findPoint("liquid"), vapour = p.findPoint("vapour");
        // The inlet is at quality 0.3 with a flow of 2, and the two branches share it as 1.26 +
        // 0.74.
        assertEquals(0.3, sep.unit.outlet.quality, 1e-6);
        assertEquals(1.26, branch(0).rate, 1e-6);
        assertEquals(0.74, branch(1).rate, 1e-6);
        assertEquals(0.811, vapour.quality, 1e-3);
        assertEquals(0, liquid.quality);
        // h from (p, T, x) again: the two branches carry the inlet's enthalpy flow
        assertEquals(2 * sep.unit.outlet.enthalpy, 1.26 * liquid.enthalpy + 0.74 * vapour.enthalpy, 1e-3);
        assertEquals("vapour valve", sep.rows[1][0]);
        assertEquals("0.74", sep.rows[1][1]);
        assertEquals("120.21", sep.rows[1][2]);
        // the branch units (throttles to 1 bar) go on from the new split
        assertEquals(vapour.enthalpy, branch(1).outlet.enthalpy, 1e-6);
        assertEquals(1, branch(1).outlet.pressure);
    }

    @Test
    void efficiencyOneAndSnappedQualities() {
        // At efficiency 1 the vapour branch takes exactly 2 × 0.3 = 0.6 as saturated vapour,
        // leaving 1.4 as liquid.
        sep.efficiencyField.showValue(1, 8);
        sep.Calculate();
        assertEquals(1.4, branch(0).rate, 1e-6);
        assertEquals(0.6, branch(1).rate, 1e-6);
        assertEquals(1, branch(1).inlet.quality);
        Outlet in = sep.unit.outlet;
        sep.efficiencyField.showValue(0, 8);
        // An inlet quality within 5e-5 of 1 is snapped to 1, so the whole flow of 2 goes to the
        // vapour branch at quality 1. Near 0 it is snapped to 0.
        in.setState(2, in.temperature, 0.99995);
        sep.Calculate();
        assertEquals(1, branch(1).inlet.quality);
        assertEquals(2, branch(1).rate, 1e-9);
        in.setState(2, in.temperature, 0.00005);
        sep.Calculate();
        assertEquals(0, branch(1).inlet.quality);
    }

    /** A refused efficiency: Calculate gives its message, and the main list still draws its rows. */
    @Test
    void refusedEfficiencyLeavesTheMainListUsable() throws Exception {
        sep.efficiencyField.setText("1.5");
        // The message is the efficiency label followed by its allowed range.
        assertEquals(Resources.bundle.getString("efficacite") + ": 0.0 ... 1.0", UnitsTest.messageOf(sep::Calculate));
        Main m = new Main(p, "examples/separator.prj");
        // The timeout makes a hang while drawing a row fail the test instead of blocking it.
        javax.swing.JLabel row = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(5),
                () -> (javax.swing.JLabel) m.list.getCellRenderer().getListCellRendererComponent(m.list, sep, 0, false, false));
        assertEquals("SeparatorNode   " + sep.getName(), row.getText());
        m.dispose();
    }

    /** Refused: an inlet quality not strictly between 0 and 1, no branch at quality 0. */
    @Test
    void messagesWhenNoSplitCanBeMade() throws Exception {
        Outlet in = sep.unit.outlet;
        // Quality 1 at 2 bar is refused. A liquid branch at quality 0.5 is refused with a second
        // message.
        in.setState(2, in.temperature, 1);
        assertEquals(Resources.bundle.getString("mess_130"), UnitsTest.messageOf(sep::Calculate));
        in.setState(2, in.temperature, 0.3);
        p.findPoint("liquid").quality = 0.5;
        assertEquals(Resources.bundle.getString("mess_131a"), UnitsTest.messageOf(sep::Calculate));
    }

    @Test
    void efficiencySavedAndMissingOnLoad() throws Exception {
        Path f = Files.createTempFile("sep", ".prj");
        sep.efficiencyField.showValue(0.85, 8);
        p.save(f.toString());
        SeparatorNode again = (SeparatorNode) Projet.load(f.toString()).processWindows.elementAt(0);
        assertEquals(0.85, again.efficiencyField.getValue(), 1e-12);
        assertEquals("SeparatorNode\tseparator\tvalve\tliquid valve\tvapour valve\t0.85", p.write(sep));
        // The definition line has no efficiency field, so the default of 1 applies, and two
        // branches are built.
        SeparatorNode none = new SeparatorNode("s", p, "valve\tliquid valve\tvapour valve", "s\tvalve\tliquid valve\tvapour valve");
        assertEquals(1, none.efficiencyField.getValue());
        assertEquals(2, none.units.size());
    }
}
