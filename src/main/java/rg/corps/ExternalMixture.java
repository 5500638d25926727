package rg.corps;

/**
 * A substance computed by an external-mixture plug-in (a cyveVia.ExternalMixture such as
 * H2OLiBrMixture or CTPlib), loaded by class name. Its CalcPropCorps(T, p, x) returns
 * {H, V, Cv, quality, U, S}; the saturation functions, inversions and phase compositions are the
 * plug-in's. M and the range Tmini..Tmaxi come from its getMolarWeights()
 * ([M, M_1..M_n, Tmini, Tmaxi, Pmaxi]).
 */
public class ExternalMixture extends Corps {

    /** The plug-in instance. */
    public final cyveVia.ExternalMixture ext;

    /** Loads "cyveVia." + name (a class name, with or without the package), else the default cyveVia.H2OLiBrMixture. */
    public ExternalMixture(String name) throws CorpsException {
        Object o;
        try {
            o = Class.forName("cyveVia." + name.substring(name.lastIndexOf('.') + 1)).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            try {
                o = Class.forName("cyveVia.H2OLiBrMixture").getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e2) {
                throw new CorpsException("external mixture " + name + " cannot be loaded: " + e2);
            }
        }
        if (!(o instanceof cyveVia.ExternalMixture)) {
            throw new CorpsException(name + " is not an external mixture");
        }
        ext = (cyveVia.ExternalMixture) o;
        nom = name;
        type_corps = "ext";
        typeCorps = 6;
        isMixture = true;
        limits();
    }

    /** M, Tmini, Tmaxi and the component names from the plug-in (they change with the composition). */
    private void limits() {
        double[] mw = ext.getMolarWeights();
        if (mw != null && mw.length >= 4) {
            M = mw[0];
            Tmini = mw[mw.length - 3];
            Tmaxi = mw[mw.length - 2];
        }
        String[] c = ext instanceof cyveVia.ExtSubstance ? ((cyveVia.ExtSubstance) ext).components : null;
        vGazComp.removeAllElements();
        for (int i = 0; c != null && i < c.length; i++) {
            vGazComp.addElement(c[i]);
        }
    }

    public double[] CalcPropCorps(double T, double p, double x) {
        double[] r = keepState(T, p, ext.CalcPropCorps(T, p, x));
        limits();
        return r;
    }

    public double getSatPressure(double T, double x) {
        return ext.getSatPressure(T, x);
    }

    public double getSatTemperature(double p, double x) {
        return ext.getSatTemperature(p, x);
    }

    /** The quality the plug-in's last inversion found (its X[0]), else the current one. */
    private double foundQuality() {
        double[] q = ext instanceof cyveVia.ExtSubstance ? ((cyveVia.ExtSubstance) ext).X : null;
        return q != null && q.length > 0 ? q[0] : xx;
    }

    public double getT_from_hP(double h, double p) {
        double t = ext.getT_from_hP(h, p);
        CalcPropCorps(t, p, foundQuality());
        return t;
    }

    public double getT_from_sP(double s, double p) {
        double t = ext.getT_from_sP(s, p);
        CalcPropCorps(t, p, foundQuality());
        return t;
    }

    public double getP_from_sT(double s, double T) {
        double p = ext.getP_from_sT(s, T);
        CalcPropCorps(T, p, foundQuality());
        return p;
    }

    public double[] getSatComp(double T, double p, int phase) {
        return ext.getSatComp(T, p, phase);
    }

    public boolean isMolarFraction() {
        return ext.isMolarFraction();
    }

    /** Hands the fractions to the plug-in's updateComp(system, fractType, fractions); fractType 0 molar, 1 mass. */
    public void updateSubstComp(String[] names, double[] moleFractions, double[] massFractions) {
        String syst = ext instanceof cyveVia.ExtSubstance ? ((cyveVia.ExtSubstance) ext).selectedSyst : null;
        ext.updateComp(syst != null ? syst : nom, moleFractions != null ? 0.0 : 1.0,
                       moleFractions != null ? moleFractions : massFractions);
        if (T > 0) {
            CalcPropCorps(T, P, xx); // the state (and M) of the new composition
        }
        limits();
    }
}
