/*
 * Checks the process units and the heat exchanger that Projet solves, and the property vectors it
 * reports for them. A project is built either from tab-separated lines passed to read or by
 * loading an example file, and calcThopt must run before any point state is read. The computed
 * states are compared with ideal reference values (an isentropic state from a separately loaded
 * air substance, the counterflow effectiveness formula), and the fixed indices of the
 * getProperties vectors are pinned. updateprocess and updateHx then change a unit's settings and
 * re-solve, so later assertions depend on that order.
 */
package rg.thopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import rg.corps.Corps;

/** The rules the drivers rest on in Projet: process types, heat exchanger, vector layouts, flows. */
class DriversHostTest {

    /**
     * Unboxes entry i of a property vector; a String entry at that index would throw
     * ClassCastException.
     */
    static double d(Vector v, int i) {
        return (Double) v.elementAt(i);
    }

    @Test
    void compressionExpansionIsentropicEfficiencyAndFlowsCarried() {
        Projet p = new Projet();
        // Each line is one project element: points a1 to a4, and three units that join them. Only
        // c sets its own flow (setFlow=true), so e gets the flow of 2 that c carries on, and
        // "closed" is solved as a closed system (open=false).
        for (String l : new String[] {"point\ta1\tair\t27\t1\t1\t0\t0\t0\topen=true\tcalc_pT=true",
            "point\ta2\tair\t200\t5\t1\t0\t0\t0\topen=true\tcalc_pT=true", "point\ta3\tair\t27\t1\t1\t0\t0\t0\topen=true\tcalc_pT=true",
            "point\ta4\tair\t200\t5\t1\t0\t0\t0\topen=true\tcalc_pT=true",
            "Compression\tc\ta1\ta2\trate=2\teta=0.8\tsetFlow=true", "Expansion\te\ta2\ta3\trate=1\teta=0.9",
            "Compression\tclosed\ta1\ta4\trate=2\topen=false\teta=0.8"}) {
            p.read(l);
        }
        p.calcThopt();
        Outlet a1 = p.findPoint("a1"), a2 = p.findPoint("a2"), a3 = p.findPoint("a3"), a4 = p.findPoint("a4");
        Corps c = new rg.corps.CorpsLoader().load("air", true);
        // Isentropic reference state: the temperature at a1's entropy and 5 bar. A compressor
        // efficiency of 0.8 divides the ideal rise, so an ideal 100 kJ/kg becomes an actual 125
        // kJ/kg.
        c.CalcPropCorps(c.getT_from_sP(a1.entropy, 5), 5, 1);
        assertEquals((c.H - a1.enthalpy) / 0.8, a2.enthalpy - a1.enthalpy, 1e-3);
        assertEquals((c.U - a1.internalEnergy) / 0.8, a4.internalEnergy - a1.internalEnergy, 1e-3); // closed: on u
        // For the expansion the efficiency multiplies the ideal drop: 0.9 times the isentropic Δh
        // from a2 down to 1 bar.
        c.CalcPropCorps(c.getT_from_sP(a2.entropy, 1), 1, 1);
        assertEquals(0.9 * (c.H - a2.enthalpy), a3.enthalpy - a2.enthalpy, 1e-3);
        // Process vector layout used here: 0 is the type name, 3 the mass flow, 4 the power (flow
        // times Δh, or Δu for a closed unit), and 11 the efficiency.
        Vector ve = p.getProperties(new String[] {"process", "e"});
        assertEquals("Expansion", ve.elementAt(0));
        assertEquals(2., d(ve, 3), 1e-12); // the compression's flow carried on
        assertEquals(2. * (a3.enthalpy - a2.enthalpy), d(ve, 4), 1e-9);
        assertEquals(0.9, d(ve, 11), 1e-12);
        assertEquals(2. * (a4.internalEnergy - a1.internalEnergy), d(p.getProperties(new String[] {"process", "closed"}), 4), 1e-9);
        p.updateprocess("e", "Expansion", true, true, true, 3., true, 0.8); // imposes its own flow from now on
        p.calcThopt();
        // After the update, power = 3 × 0.8 × the isentropic Δh, using the new flow and
        // efficiency.
        assertEquals(3. * 0.8 * (c.H - a2.enthalpy), d(p.getProperties(new String[] {"process", "e"}), 4), 1e-3);
        assertTrue(p.write(p.unit("e")).endsWith("setFlow=true\teta=0.8"));
        assertEquals("type=Compression\tname=c", p.getEditorComponentList()[0]);
    }

    @Test
    void heatExchangerBalanceEffectivenessAndLayouts() throws Exception {
        Projet p = Projet.load("examples/airexchanger.prj");
        p.calcThopt();
        HeatExchanger hx = p.heatExchanger("Exchanger");
        Outlet ai = p.findPoint("air inlet"), ao = p.findPoint("air outlet"), wi = p.findPoint("water inlet"), wo = p.findPoint("water outlet");
        // The water and air sides must carry equal and opposite enthalpy flows. The air outlet is
        // the unknown found from this balance.
        assertEquals(0.5 * (wo.enthalpy - wi.enthalpy), 2. * (ai.enthalpy - ao.enthalpy), 1e-5); // air outlet by the balance
        assertEquals(-hx.Q, d(p.getProperties(new String[] {"process", "air"}), 4), 1e-5);
        // The capacity rates come from Q over each side's temperature change (40 K on the water
        // side). R = Cmin/Cmax and NTU = UA/Cmin, with air as Cmin.
        double ch = hx.Q / (ai.temperature - ao.temperature), cc = hx.Q / 40., r = ch / cc, ntu = hx.UA / ch;
        // counterflow: epsilon = (1 - exp(-NTU (1 - R))) / (1 - R exp(-NTU (1 - R))), the air side Cmin here
        assertTrue(ch < cc);
        assertEquals((1 - Math.exp(-ntu * (1 - r))) / (1 - r * Math.exp(-ntu * (1 - r))), hx.epsilon, 1e-9);
        // The same effectiveness, as Q over the largest possible Q: Cmin times (air inlet T −
        // water inlet T).
        assertEquals(hx.Q / ch / (ai.temperature - wi.temperature), hx.epsilon, 1e-9);
        assertEquals(Math.min(ai.temperature - wo.temperature, ao.temperature - wi.temperature), hx.DTmin, 1e-9);
        // Exchanger vector: 0 is the hot side's unit, 1 the cold side's unit, and 15 is UA.
        Vector v = p.getProperties(new String[] {"heatEx", "Exchanger"});
        assertEquals("air", v.elementAt(0));
        assertEquals("water", v.elementAt(1));
        assertEquals(hx.UA, d(v, 15), 1e-12);
        // A new water flow of 0.6 is set, then the exchanger is re-solved. Q must then match both
        // sides at their flows, 0.6 for water and 2 for air.
        p.updateprocess("water", "Exchange", false, true, true, 0.6, false, 0.);
        p.updateHx("Exchanger", true, false, 0, false, 0, false, 0);
        assertEquals(hx.Q, 0.6 * (wo.enthalpy - wi.enthalpy), 1e-5);
        assertEquals(hx.Q / 2., ai.enthalpy - ao.enthalpy, 1e-5);
        p.updateHx("Exchanger", true, true, 7.5, false, 0, false, 0);
        assertEquals(7.5, d(p.getProperties(new String[] {"heatEx", "Exchanger"}), 15), 0);
        // An unknown exchanger name still gives the full 20-entry layout, with empty strings in
        // it.
        Vector none = p.getProperties(new String[] {"heatEx", "none"});
        assertEquals(20, none.size());
        assertEquals("", none.elementAt(1));
        // Project vector: 0 is the flow unit and 2 is the reference temperature T0.
        Vector pr = p.getProperties(new String[] {"project", ""});
        assertEquals("kg/s", pr.elementAt(0));
        assertEquals(rg.util.Util.T0, d(pr, 2), 0);
        assertEquals("Exchanger\tair\twater\tcalc=hot", p.getHxList()[0]);
    }
}
