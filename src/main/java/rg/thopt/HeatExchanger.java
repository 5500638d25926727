package rg.thopt;

import javax.swing.JTextArea;

import rg.util.Util;

/**
 * A heat exchanger pairing two processes, the hot side and the cold side (counterflow). The side
 * named by calc= (hot or cold, the side the driver does not set) gets its outlet from the energy
 * balance Q = flow x |dh| of the other side; then UA, the effectiveness and DTmin follow from the
 * four temperatures. Line: name, hot process, cold process, calc=hot|cold, and optionally
 * techno=<design class of cyveVia, e.g. TechnoCSG> followed by the design's own fields: the design
 * is created (once the project holds the exchanger) and sized at each calculation.
 */
public class HeatExchanger extends Resources {

    public ProcessUnit hot, cold;
    /** The hot side's outlet is the one calculated (else the cold side's). */
    public boolean calcHot;
    /** Heat exchanged (kW), UA (kW/K), effectiveness, smallest temperature difference (K). */
    public double Q, UA, epsilon, DTmin;
    JTextArea text = new JTextArea();
    /** The design of the file's techno= class (null until the first calculation), and its saved fields. */
    public cyveVia.TechnoHx techno;
    String technoClass, technoSettings;

    public HeatExchanger(String name, ProjetDemo projet, ProcessUnit hot, ProcessUnit cold, String carac) {
        pointName = name;
        project = projet;
        this.hot = hot;
        this.cold = cold;
        calcHot = "hot".equals(Util.findValue(carac, "calc"));
        technoClass = Util.findValue(carac, "techno");
        technoSettings = technoClass == null ? "" : carac.substring(Math.min(carac.length(), carac.indexOf("techno=") + 8 + technoClass.length()));
        text.setEditable(false);
        getContentPane().add(text);
        setTitle(name);
        setSize(460, 220);
    }

    public String save() {
        return getName() + "\t" + hot.getName() + "\t" + cold.getName() + "\tcalc=" + (calcHot ? "hot" : "cold")
            + (technoClass == null ? "" : "\ttechno=" + technoClass + "\t" + (techno == null ? technoSettings : techno.saveCaract()));
    }

    public void Calculate() {
        ProcessUnit set = calcHot ? cold : hot, calc = calcHot ? hot : cold;
        Q = Math.abs(set.flowRate() * (set.outlet.enthalpy - set.inlet.enthalpy));
        Outlet o = calc.outlet;
        double h = calc.inlet.enthalpy + (calcHot ? -Q : Q) / calc.flowRate();
        o.setState(o.pressure, o.invEnthalpyT(h, o.pressure), o.quality);
        o.updateListeners();
        double thi = hot.inlet.temperature, tho = hot.outlet.temperature;
        double tci = cold.inlet.temperature, tco = cold.outlet.temperature;
        // capacity rates Q / dT, infinite for a side at constant temperature (phase change)
        double ch = thi - tho > 1e-6 ? Q / (thi - tho) : Double.POSITIVE_INFINITY;
        double cc = tco - tci > 1e-6 ? Q / (tco - tci) : Double.POSITIVE_INFINITY;
        double cmin = Math.min(ch, cc), r = cmin / Math.max(ch, cc);
        epsilon = Q / (cmin * (thi - tci));
        double ntu = Math.abs(1 - r) > 1e-9 ? Math.log((1 - r * epsilon) / (1 - epsilon)) / (1 - r) : epsilon / (1 - epsilon);
        UA = ntu * cmin;
        DTmin = Math.min(thi - tco, tho - tci);
        if (technoClass != null && techno == null) {
            try {
                techno = (cyveVia.TechnoHx) Class.forName("cyveVia." + technoClass).getConstructor(Projet.class, String.class)
                    .newInstance(project, getName());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(technoClass, e);
            }
            techno.readCaract(technoSettings);
        }
        if (techno != null) {
            techno.makeDesign();
        }
    }

    /** The plain screen: the sides and the results. */
    public void setVisible(boolean b) {
        if (b) {
            text.setText(" " + hot.getName() + "  ->  " + cold.getName() + "\n Q (kW) " + Util.format(Q, 4, Util.userFormat)
                + "\n UA (kW/K) " + Util.format(UA, 4, Util.userFormat) + "\n epsilon " + Util.format(epsilon, 4, Util.userFormat)
                + "\n DTmin (K) " + Util.format(DTmin, 3, Util.userFormat) + "\n calc " + (calcHot ? "hot" : "cold")
                + (techno == null ? "" : "\n design " + technoClass + ": A (m2) " + Util.format(techno.A, 4, Util.userFormat)
                + ", U (W/(m2 K)) " + Util.format(techno.getU(), 4, Util.userFormat) + "\n   DTmin (K) " + Util.format(techno.DTmin, 3, Util.userFormat)
                + "\n   zones liquid, two-phase, vapour (m2) " + Util.format(techno.Al, 4, Util.userFormat) + ", "
                + Util.format(techno.Alv, 4, Util.userFormat) + ", " + Util.format(techno.Av, 4, Util.userFormat)
                + "\n   pressure drops hot, cold (bar) " + techno.techc.dP_value.getText() + ", " + techno.techf.dP_value.getText()));
        }
        super.setVisible(b);
    }
}
