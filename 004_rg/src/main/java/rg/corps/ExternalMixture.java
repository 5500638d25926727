package rg.corps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A substance computed by an external-mixture plug-in (a cyveVia class such as H2OLiBrMixture or
 * CTPlib), loaded by class name and called by reflection. Its CalcPropCorps(T, p, x) returns
 * {H, V, Cv, quality, U, S}; the saturation functions and inversions are the plug-in's.
 */
public class ExternalMixture extends Corps {

    /** The plug-in instance. */
    public final Object ext;

    /** Loads "cyveVia." + name, else the default cyveVia.H2OLiBrMixture. */
    public ExternalMixture(String name) throws CorpsException {
        Object o;
        try {
            o = Class.forName("cyveVia." + name).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            try {
                o = Class.forName("cyveVia.H2OLiBrMixture").getDeclaredConstructor().newInstance();
            } catch (Exception | LinkageError e2) {
                throw new CorpsException("external mixture " + name + " cannot be loaded: " + e2);
            }
        }
        ext = o;
        nom = name;
        type_corps = "ext";
        typeCorps = 6;
        isMixture = true;
        M = number("M", 29.0);
        Tmini = number("Tmini", Tmini);
        Tmaxi = number("Tmaxi", Tmaxi);
        Object c = field("components");
        if (c instanceof String[]) {
            for (String s : (String[]) c) {
                vGazComp.addElement(s);
            }
        }
    }

    private Object field(String name) {
        for (Class<?> k = ext.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(ext);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not declared here: look in the superclass
            }
        }
        return null;
    }

    private double number(String name, double otherwise) {
        Object v = field(name);
        return v instanceof Number ? ((Number) v).doubleValue() : otherwise;
    }

    /** Calls the plug-in's public method of that name and argument count. */
    public Object call(String method, Object... args) {
        for (Method m : ext.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(ext, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable t = e.getCause();
                    throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(ext.getClass().getName() + " has no " + method);
    }

    public double[] CalcPropCorps(double T, double p, double x) {
        double[] r = (double[]) call("CalcPropCorps", T, p, x);
        this.T = T;
        P = p;
        H = r[0];
        V = r[1];
        Cv = r[2];
        xx = r[3];
        U = r[4];
        S = r[5];
        return new double[] {H, V, Cv, xx, U, S};
    }

    public double getSatPressure(double T, double x) {
        return ((Number) call("getSatPressure", T, x)).doubleValue();
    }

    public double getSatTemperature(double p, double x) {
        return ((Number) call("getSatTemperature", p, x)).doubleValue();
    }

    public double getT_from_hP(double h, double p) {
        double t = ((Number) call("getT_from_hP", h, p)).doubleValue();
        CalcPropCorps(t, p, xx);
        return t;
    }

    public double getT_from_sP(double s, double p) {
        double t = ((Number) call("getT_from_sP", s, p)).doubleValue();
        CalcPropCorps(t, p, xx);
        return t;
    }

    public double getP_from_sT(double s, double T) {
        double p = ((Number) call("getP_from_sT", s, T)).doubleValue();
        CalcPropCorps(T, p, xx);
        return p;
    }

    public double[] getSatComp(double T, double p, int phase) {
        return (double[]) call("getSatComp", T, p, phase);
    }

    public boolean isMolarFraction() {
        return (Boolean) call("isMolarFraction");
    }

    /** Hands the fractions to the plug-in's updateComp(system, fractType, fractions); fractType 0 molar, 1 mass. */
    public void updateSubstComp(String[] names, double[] moleFractions, double[] massFractions) {
        Object syst = field("selectedSyst");
        call("updateComp", syst != null ? syst : nom, moleFractions != null ? 0.0 : 1.0,
             moleFractions != null ? moleFractions : massFractions);
    }
}
