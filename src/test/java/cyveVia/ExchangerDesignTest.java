package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import rg.thopt.HeatExchanger;
import rg.thopt.Projet;

/** The exchanger drivers and designs on the examples, then the correlations and epsilon-NTU. */
class ExchangerDesignTest {

    static Object pilot(Projet p) {
        for (Object e : p.elements) {
            if (e instanceof ExtPilot) {
                p.open(e);
                return e;
            }
        }
        return null;
    }

    static Projet load(String f) throws Exception {
        Projet p = Projet.load(f);
        p.calcThopt();
        return p;
    }

    @Test
    void airExchangerDriverAreaFollowsTheFlow() throws Exception {
        Projet p = load("examples/airexchanger.prj");
        AirExchangerDriver d = (AirExchangerDriver) pilot(p);
        d.bInitialSettings_actionPerformed(null);
        double ua = Util.lit_d(d.UAech_value.getText()), u = Util.lit_d(d.U_value.getText()), a = Util.lit_d(d.AcalculatedEch_value.getText());
        assertEquals(p.heatExchanger("Exchanger").UA, ua, 1e-4);
        assertEquals(1000. * ua / u, a, 1e-2 * a);
        assertTrue(d.technoExchanger.techc.getPressureDrop() > 0 && d.technoExchanger.techf.getPressureDrop() > 0);
        p.updateprocess("water", "Exchange", false, true, true, 0.8, false, 0.);
        p.calcThopt();
        d.bInitialSettings_actionPerformed(null);
        assertTrue(Util.lit_d(d.UAech_value.getText()) > ua && Util.lit_d(d.AcalculatedEch_value.getText()) > a);
        // a saved design handed over by the host: area and side parameters, bound to the exchanger
        d.transferTechnoData("compType=HeatEx\tcomponent=Exchanger\tADesign_value=20\nDh=0.03;L=5;Ac=0.04;dPsing=1;fc=tube\nDh=0.01;L=5;Ac=0.01;dPsing=0;fc=tube");
        assertEquals(20., Util.lit_d(d.AdesignEch_value.getText()), 0);
        assertEquals("0.03", d.technoExchanger.techc.Dh_value.getText());
        assertSame(d.technoExchanger, p.technoDesigns.get("Exchanger"));
        d.dispose();
    }

    @Test
    void evaporatorCondenserZonesAndSettingsKeptBySave() throws Exception {
        Projet p = load("examples/orc.prj");
        EvaporatorExchangerDriver d = (EvaporatorExchangerDriver) pilot(p);
        d.bInitialSettings_actionPerformed(null);
        TechnoHx ev = d.technoExchanger, co = d.technoCondenser;
        // the propane is heated as a liquid, boils, then is superheated; the vapour is cooled then condensed
        assertTrue(ev.Al > 0 && ev.Alv > 0 && ev.Av > 0 && co.Alv > 0 && co.Av > 0);
        assertEquals(ev.A, ev.Al + ev.Alv + ev.Av, 1e-9 * ev.A);
        assertEquals(ev.A, Util.lit_d(d.AcalculatedEch_value.getText()), 1e-3);
        assertTrue(ev.DTmin > 0 && ev.DTmin < p.heatExchanger("Exchanger").DTmin); // the pinch is inside
        assertTrue(ev.techf.getPressureDrop() > 0 && ev.techf.getFluidLoad() > 0 && co.techc.getPressureDrop() > 0);
        ev.techf.Dh_value.setText("0.015");
        Path f = Files.createTempFile("orc", ".prj");
        p.save(f.toString());
        d.dispose();
        Projet q = load(f.toString());
        EvaporatorExchangerDriver e = (EvaporatorExchangerDriver) pilot(q);
        assertEquals("0.015", e.technoExchanger.techf.Dh_value.getText());
        e.bInitialSettings_actionPerformed(null);
        assertNotEquals(ev.A, e.technoExchanger.A);
        e.dispose();
        Files.delete(f);
    }

    @Test
    void steamGeneratorDesignsWithAndWithoutPressureDrops() throws Exception {
        Projet p = load("examples/steamgenerator.prj");
        TechnoHx t = p.heatExchanger("GV").techno;
        assertTrue(t instanceof TechnoCSG && t.Al > 0 && t.Alv > 0 && t.techc.getPressureDrop() > 0);
        assertEquals(64. / 3000., t.getFrictionFactor(3000.001), 1e-6); // the transition starts at the laminar value
        Path f = Files.createTempFile("sg", ".prj");
        Files.writeString(f, Files.readString(Path.of("examples/steamgenerator.prj")).replace("techno=TechnoCSG", "techno=TechnoCSG_sansDP"));
        Projet q = load(f.toString());
        HeatExchanger hx = q.heatExchanger("GV");
        assertTrue(hx.techno.getClass() == TechnoCSG_sansDP.class && hx.techno.A > 0 && hx.techno.Alv > 0);
        TechnoCSG_sansDP s = (TechnoCSG_sansDP) hx.techno;
        assertTrue(s.Ulv > s.Ul, s.Ulv + " " + s.Ul); // boiling (each side its own correlation) above the economiser
        double[] el = Util.epsi_NUT(s.mCpfl, s.mCpc, s.UAl); // the economiser's UA gives back its own duty
        assertEquals(s.mCpfl * (s.Tfl - s.Tfe), el[0] * el[1] * (s.Tcl - s.Tfe), 1e-6 * s.mCpfl * (s.Tfl - s.Tfe));
        q.save(f.toString());
        assertSame(TechnoCSG_sansDP.class, load(f.toString()).heatExchanger("GV").techno.getClass());
        Files.delete(f);
    }

    @Test
    void correlationBranchesAndEpsilonNtu() throws Exception {
        Projet p = load("examples/orc.prj");
        EvaporatorExchangerDriver d = (EvaporatorExchangerDriver) pilot(p);
        d.bInitialSettings_actionPerformed(null);
        TechnoExch c = d.technoCondenser.techc, e = d.technoExchanger.techf;
        double P = c.amont.P, T = c.corps.lecorps.getSatTemperature(P, 0.);
        c.diph = false; // single phase: Dittus-Boelter on the liquid
        c.calcNusselt(T - 1, P, 0., 0., false, false);
        assertEquals(0.023 * Math.pow(c.getRe(), 0.8) * Math.pow(c.getPr(), 0.4), c.Nu, 1e-9 * c.Nu);
        double liquid = c.Nu;
        c.diph = true; // condensation (Shah): above the liquid-only value
        c.calcNusselt(T, P, 0.5, 0., false, false);
        assertTrue(c.fc instanceof CondConfig && c.Nu > liquid);
        e.diph = true; // boiling: Gungor-Winterton ("evap"), then Forster-Geist on a plate, first from the geometry, then from the flux
        double Pe = e.amont.P, Te = e.corps.lecorps.getSatTemperature(Pe, 0.);
        e.calcNusselt(Te, Pe, 0.5, 0., false, false);
        assertTrue(e.fc instanceof EvapConfig && e.Nu > 0);
        d.technoExchanger.setNutCorrel("Forster Geist");
        d.technoExchanger.firstIteration = true;
        e.diph = true;
        e.calcNusselt(Te, Pe, 0.5, 0., false, false);
        double fg0 = e.Nu;
        d.technoExchanger.makeDesign();
        e.diph = true;
        e.calcNusselt(Te, Pe, 0.5, 0., false, false);
        assertTrue(e.fc instanceof EvapPlateForsterG && fg0 > 0 && e.Nu > 0 && e.Nu != fg0);
        assertEquals(64. / 3000., e.fc.getFrictionFactor(3000.001), 1e-6); // the transition starts at the laminar value
        double whole = e.Nu; // the propane enters as a liquid: the mean over qualities 0 to 1
        e.amont.X = 0.5; // a side entering half vaporised: over 0.5 to 1, more of it in the dry zone
        e.diph = true;
        e.calcNusselt(Te, Pe, 0.5, 0., false, false);
        assertNotEquals(whole, e.Nu, 1e-6 * whole);
        // epsilon-NTU of a counterflow exchanger, both ways, and with one side boiling (R = 0)
        double[] r = Util.epsi_NUT(2., 3., 4.);
        assertEquals(4., 2. * Util.NUT_epsi(r[0], 2. / 3.), 1e-9);
        assertEquals(1 - Math.exp(-2.), Util.epsi_NUT(2., Double.POSITIVE_INFINITY, 4.)[0], 1e-12);
        d.dispose();
    }

    @Test
    void condensingDropAndShortBoilingRange() throws Exception {
        Projet p = load("examples/orc.prj");
        EvaporatorExchangerDriver d = (EvaporatorExchangerDriver) pilot(p);
        d.bInitialSettings_actionPerformed(null);
        TechnoHx co = d.technoCondenser;
        TechnoExch c = co.techc, e = d.technoExchanger.techf;
        co.Al = co.Av = 0; // all condensing: the two-phase drop is the liquid-only drop times a multiplier above 1
        co.Alv = co.A;
        double dp = ((CondConfig) c.fc).calcDPdiffMeanHEM();
        c.initLambdaMu(c.corps.lecorps.getSatTemperature(c.aval.P, 0.) - 0.1, c.aval.P, 0.);
        assertTrue(dp > c.fc.calcDP(1. / c.ro), "" + dp);
        e.amont.X = 0.5; // boiling from 0.5 to 0.505 (Gungor-Winterton): the mean over the range is not 0
        e.aval.X = 0.505;
        e.diph = true;
        double Pe = e.amont.P;
        e.calcNusselt(e.corps.lecorps.getSatTemperature(Pe, 0.), Pe, 0.5, 0., false, false);
        assertTrue(e.Nu > 0);
        d.dispose();
    }
}
