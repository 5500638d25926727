/*
 * Tests the external substance plug-ins, a LiBr-water solution and CTPlib pure fluids and
 * mixtures, through a project file. Each test loads and calculates the project itself, checks
 * point properties against reference values, and saves and reloads to see the substance line
 * written and read back. Further tests run each inversion (T from h and P, T from s and P, P from
 * s and T) against the direct property call, and cover the failure paths: a system the library
 * cannot build, and saturation asked above the critical point.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import rg.corps.ExternalMixture;
import rg.thopt.PointFrame;
import rg.thopt.Projet;

/** External substances through examples/plugins.prj (LiBr-water, CTPlib), then their rules. */
class ExtSubstanceTest {

    static Projet load() throws Exception {
        Projet p = Projet.load("examples/plugins.prj");
        p.calcThopt();
        return p;
    }

    @Test
    void librSolutionPoints() throws Exception {
        Projet p = load();
        PointFrame a = p.findPoint("libr1");
        assertEquals(81.99, a.enthalpy, 0.01);
        assertEquals(6.5299e-4, a.specificVolume, 1e-8);
        // Tsat imposed: the solution boils at 0.021127 bar at 40 C
        assertEquals(313.15, p.findPoint("libr2").temperature, 1e-3);
        // saved and read back
        Path f = Files.createTempFile("plugins", ".prj");
        p.save(f.toString());
        assertTrue(Files.readString(f).contains("extsubst\tLiBr50\tcyveVia.H2OLiBrMixture\tLiBr-H2O\tmass\t0.5"));
        // The reloaded substance must give the same enthalpy directly, without calculating the
        // project.
        assertEquals(81.99, ((ExternalMixture) Projet.load(f.toString()).findSubstance("LiBr50")).CalcPropCorps(313.15, 1, 0)[0], 0.01);
    }

    @Test
    void ctpPureAndMixturePoints() throws Exception {
        Projet p = load();
        PointFrame c = p.findPoint("co2sat");
        assertEquals(34.85, c.pressure, 0.3); // CO2 psat at 0 C
        assertEquals(0.3, c.corps.xx, 1e-9);
        PointFrame m = p.findPoint("ng1");
        assertTrue(m.corps.xx > 0.05 && m.corps.xx < 0.95, "two-phase");
        // phase compositions (3 components), given by the separator's ext path to its branches: balances
        double[] liq = m.corps.getSatComp(220, 20, 0), vap = m.corps.getSatComp(220, 20, 1);
        assertEquals(1, liq[0] + liq[1] + liq[2], 1e-6);
        assertTrue(vap[0] > 0.5 && liq[0] < 0.5 && vap[2] < liq[2]);
        // The separator hands the vapour composition to the substance of its vapour branch, so
        // both must agree.
        assertEquals(vap[1], ((ExtSubstance) ((ExternalMixture) p.findSubstance("ng vapour CTP")).ext).fract_mol[1], 1e-9);
        double ml = m(p, "ng liquid valve"), mv = m(p, "ng vapour valve");
        // The feed flow is 1, so the vapour branch flow equals the quality and the two branch
        // flows add to 1.
        assertEquals(m.corps.xx, mv, 1e-6);
        assertEquals(1, ml + mv, 1e-9);
        assertEquals(p.findPoint("ng flash").enthalpy, ml * p.findPoint("ng liq").enthalpy + mv * p.findPoint("ng vap").enthalpy, 0.1);
    }

    /** Inside the two-phase envelope (bubble 48.2, dew 13.3 bar at -60 C) the flash finds both phases. */
    @Test
    void ctpFlashInsideTheEnvelope() throws Exception {
        Projet p = load();
        // Text lines in the project file format add a substance and a point without a file.
        p.read("extsubst\tng2\tcyveVia.CTPlib\tCH4+C2H6\tmolar\t0.7\t0.3");
        p.read("point\tng2pt\tng2\t-60\t20\t0\t0\t0\t0\topen=true\tcalc_pT=true");
        p.calcThopt();
        PointFrame a = p.findPoint("ng2pt");
        assertEquals(0.0297, a.specificVolume, 1e-4);
        assertEquals(0.766, a.corps.xx, 1e-3);
    }

    static double m(Projet p, String process) {
        return (Double) p.getProperties(new String[] {"process", process}).elementAt(3);
    }

    @Test
    void inversionsAgainstDirectFunctions() throws Exception {
        Projet p = load();
        ExternalMixture l = (ExternalMixture) p.findSubstance("LiBr50"), c = (ExternalMixture) p.findSubstance("CO2 CTP");
        double[] r = l.CalcPropCorps(353.15, 0.2, 0);
        assertEquals(169.96, r[0], 0.01);
        assertEquals(353.15, l.getT_from_hP(r[0], 0.2), 1e-5);
        assertEquals(353.15, l.getT_from_sP(r[5], 0.2), 1e-5);
        assertEquals(353.15, l.getSatTemperature(l.getSatPressure(353.15, 0), 0), 1e-3);
        // CO2: two-phase (the inversion finds the quality) and superheated
        double ps = c.getSatPressure(263.15, 0);
        r = c.CalcPropCorps(263.15, ps, 0.6);
        assertEquals(263.15, c.getT_from_hP(r[0], ps), 1e-3);
        // The two-phase inversion sets the quality on the substance as a side effect, here back to
        // the 0.6 used to compute h.
        assertEquals(0.6, c.xx, 1e-4);
        r = c.CalcPropCorps(350, 20, 1);
        assertEquals(350, c.getT_from_sP(r[5], 20), 1e-3);
        assertEquals(r[0], c.H, 1e-3);
        assertEquals(20, c.getP_from_sT(r[5], 350), 1e-4);
        assertEquals(20, ((CTPlib) c.ext).getP_from_hT(c.H, 350), 1e-4); // bar, as every pressure of CTPlib
        c.ext.updateComp("CO2+N2", 0, new double[] {0.5, 0.5}); // a new system
        c.CalcPropCorps(300, 10, 0);
        // Equimolar CO2 and N2 gives (44.01 + 28.01) / 2, about 36.01 g/mol.
        assertEquals(36.012, c.M, 1e-3);
    }

    /** A mixture-file system that the library cannot build: the property call says so (it gave h = v = 0). */
    @Test
    void ctpSystemTheLibraryCannotBuild() throws Exception {
        ExternalMixture m = new ExternalMixture("CTPlib");
        CTPlib c = (CTPlib) m.ext;
        Path mix = Files.createTempFile("ctp", ".mix");
        Files.writeString(mix, "R134a;;R134a\n");
        c.mixtureFileName = mix.toString();
        c.getMixtures();
        c.updateComp("R134a", 0, new double[] {1});
        // The mixture file defines a system the library cannot build; the property call must throw
        // instead of returning zeros.
        assertThrows(IllegalStateException.class, () -> m.CalcPropCorps(300, 10, 0));
        Files.delete(mix);
    }

    @Test
    void aboveTheCriticalPointNoSaturation() throws Exception {
        ExternalMixture c = (ExternalMixture) load().findSubstance("CO2 CTP");
        // MonoPhaseException inside: CTPlib falls back to 1 bar and 300 K
        assertEquals(1, c.getSatPressure(320, 0), 0);
        assertEquals(300, c.getSatTemperature(100, 0), 0);
    }
}
