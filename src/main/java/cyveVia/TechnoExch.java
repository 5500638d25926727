package cyveVia;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rg.corps.Corps;

/**
 * One fluid side of an exchanger design: its points and fluid, its geometry (hydraulic diameter,
 * length, flow section), the transport properties at a state, Re, Pr, h, and the side's pressure
 * drop and fluid load. The correlation is a FlowConfig chosen by code or class name.
 */
public class TechnoExch {

	static final String[] CONFIGS = { "FlowConfig", "CondConfig", "EvapConfig", "EvapPlateForsterG" };

	public JPanel JPanel1 = new JPanel();
	public JLabel displayLabel = new JLabel("pressure factor");
	public JTextField display_value = new JTextField("1");
	/** hydraulic diameter (m), length (m), flow section (m2) */
	public JTextField Dh_value = new JTextField("0.02"), L_value = new JTextField("10"), Ac_value = new JTextField("0.05");
	/** regular pressure drop (bar, display) and sum of singular loss coefficients */
	public JTextField dP_value = new JTextField("0"), dP_Sing_value = new JTextField("0");

	public PointThopt amont, aval;
	public CorpsThopt corps;
	public TechnoHx tHx;
	/** other owner with zone areas; unused here */
	public TechnoHx tTc;
	public FlowConfig fc;
	FlowConfig fcDP;
	/** project process of this side */
	String processName = "";
	/** the side changes phase between its inlet and outlet */
	boolean phaseChange;

	public boolean diph;
	public double G, mu, lambda, Nu, Re, Pr, Cpx, sigma, ro_g, ro_l, mu_g, mu_l, h;
	/** density at the last state, and homogeneous two-phase mean density */
	double ro, ro_m;

	public TechnoExch(TechnoHx tHx) {
		this.tHx = tHx;
		fc = new FlowConfig(this);
		JPanel1.add(Dh_value);
		JPanel1.add(L_value);
		JPanel1.add(Ac_value);
	}

	void bind(String processName, PointThopt amont, PointThopt aval) {
		this.processName = processName;
		this.amont = amont;
		this.aval = aval;
		corps = amont.corps;
	}

	/** The FlowConfig whose code or class name is name (the tube correlation when none). */
	FlowConfig makeConfig(String name) {
		for (int i = 0; i < CONFIGS.length; i++) {
			try {
				Class c = Class.forName("cyveVia." + CONFIGS[i]);
				FlowConfig f = (FlowConfig) c.getConstructor().newInstance();
				if (f.getCode().equals(name) || CONFIGS[i].equals(name))
					return (FlowConfig) c.getConstructor(TechnoExch.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
			}
		}
		return new FlowConfig(this);
	}

	public void setConfig(String name) {
		fc = makeConfig(name);
	}

	public void setDPConfig(String name) {
		fcDP = makeConfig(name);
	}

	/** Conductivity, viscosity, cp, density at (T, P, x), and the saturation properties. */
	public void initLambdaMu(double T, double P, double x) {
		Corps c = corps.lecorps;
		// two-phase (0 < x < 1): the liquid's properties, the basis of the liquid-only coefficient
		double xp = x < 1 ? 0. : 1., s = x < 1 ? -1. : 1.;
		lambda = c.getConductivity(T, P, xp);
		mu = c.getViscosity(T, P, xp);
		ro = 1. / TechnoDesign.volume(c, T, P, x);
		// cp of the phase xp selects, on its side of the saturation line (one-sided 1 K step)
		double Ta = phaseChange && x > 0 && x < 1 ? c.getSatTemperature(P, xp) : T;
		Cpx = s * (TechnoDesign.enthalpy(c, Ta + s, P, xp) - TechnoDesign.enthalpy(c, Ta, P, xp));
		if (phaseChange) {
			double Tl = c.getSatTemperature(P, 0.), Tv = c.getSatTemperature(P, 1.);
			ro_l = 1. / TechnoDesign.volume(c, Tl, P, 0.);
			ro_g = 1. / TechnoDesign.volume(c, Tv, P, 1.);
			mu_l = c.getViscosity(Tl, P, 0.);
			mu_g = c.getViscosity(Tv, P, 1.);
			sigma = c.getSurfaceTension(Tl);
		}
	}

	/** Mass flow of the side (kg/s). */
	public double getFlow() {
		Vector v = tHx.proj.getProperties(new String[] { "process", processName });
		return ((Double) v.elementAt(3)).doubleValue();
	}

	public double getG() {
		return getFlow() / Util.lit_d(Ac_value.getText());
	}

	public void calcG() {
		G = getG();
	}

	public void calcRe() {
		G = getG();
		Re = G * Util.lit_d(Dh_value.getText()) / mu;
	}

	public double getRe() {
		calcRe();
		return Re;
	}

	/** Pr with cp in kJ/kg/K; a zero cp takes the property cp. */
	public void calcPr(double Cp) {
		if (Cp <= 0 || Double.isInfinite(Cp))
			Cp = Cpx;
		Pr = mu * Cp * 1000. / lambda;
	}

	public double getPr() {
		return mu * Cpx * 1000. / lambda;
	}

	public double getPrCpx() {
		return getPr();
	}

	public void calcH() {
		h = Nu * lambda / Util.lit_d(Dh_value.getText());
	}

	/**
	 * Nusselt number and h (W/m2/K) of the side at (T, P, x), cp the zone's heat capacity;
	 * unusedFlag is ignored (the callers pass false).
	 */
	public void calcNusselt(double T, double P, double x, double Cp, boolean calcDP, boolean unusedFlag) {
		initLambdaMu(T, P, x);
		calcG();
		calcPr(Cp);
		calcRe();
		Nu = fc.calcNu(P);
		calcH();
		if (calcDP)
			getPressureDrop();
	}

	static double clamp(double x) {
		return Math.max(0., Math.min(1., x));
	}

	/**
	 * Pressure drop of the side (bar): the pressure-drop correlation at the mean state (two-phase:
	 * homogeneous mean density over the quality range), times its pressure factor, plus the
	 * singular losses sum(zeta) G^2/(2 rho). Shown in dP_value.
	 */
	public double getPressureDrop() {
		amont.getProperties();
		aval.getProperties();
		FlowConfig f = fcDP == null ? fc : fcDP;
		double dp;
		if (phaseChange) {
			Corps c = corps.lecorps;
			double P = amont.P;
			double Vl = TechnoDesign.volume(c, c.getSatTemperature(P, 0.), P, 0.);
			double Vv = TechnoDesign.volume(c, c.getSatTemperature(P, 1.), P, 1.);
			initLambdaMu(c.getSatTemperature(P, 0.), P, 0.);
			diph = true;
			f.calcMeanDensity(Vl, Vv, clamp(aval.X), clamp(amont.X));
			dp = f.calcDP();
		} else {
			initLambdaMu((amont.T + aval.T) / 2., amont.P, amont.X);
			diph = false;
			dp = f.calcDP();
		}
		dp *= f.getPressFactor();
		dP_value.setText(Util.aff_d(dp, 5));
		double Gs = getG();
		return dp + Util.lit_d(dP_Sing_value.getText()) * Gs * Gs / 2. / ro / 1.e5;
	}

	/**
	 * Mass of fluid held on the side (kg): volume Ac L, shared among the zones as the areas of the
	 * exchanger, at the liquid, homogeneous two-phase and vapour densities.
	 */
	public double getFluidLoad() {
		amont.getProperties();
		aval.getProperties();
		double vol = Util.lit_d(Ac_value.getText()) * Util.lit_d(L_value.getText());
		Corps c = corps.lecorps;
		if (!phaseChange || tHx.A <= 0)
			return vol / TechnoDesign.volume(c, (amont.T + aval.T) / 2., amont.P, amont.X);
		double P = amont.P;
		double Vl = TechnoDesign.volume(c, c.getSatTemperature(P, 0.), P, 0.);
		double Vv = TechnoDesign.volume(c, c.getSatTemperature(P, 1.), P, 1.);
		double xm = (clamp(amont.X) + clamp(aval.X)) / 2.;
		return vol * (tHx.Al / Vl + tHx.Alv / (Vl + xm * (Vv - Vl)) + tHx.Av / Vv) / tHx.A;
	}

	/**
	 * Reads the side parameters: Dh, L, Ac, dPsing, fc (code or class name), dpc, caract (the
	 * correlation's own string), separated by ';' or tabs.
	 */
	public void readCompParameters(String ligne_data) {
		StringTokenizer st = new StringTokenizer(ligne_data, ";\t");
		String caract = null;
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			int i = s.indexOf('=');
			if (i < 0)
				continue;
			String key = s.substring(0, i), value = s.substring(i + 1);
			if (key.equals("Dh"))
				Dh_value.setText(value);
			else if (key.equals("L"))
				L_value.setText(value);
			else if (key.equals("Ac"))
				Ac_value.setText(value);
			else if (key.equals("dPsing"))
				dP_Sing_value.setText(value);
			else if (key.equals("fc"))
				setConfig(value);
			else if (key.equals("dpc"))
				setDPConfig(value);
			else if (key.equals("caract"))
				caract = value;
		}
		if (caract != null)
			fc.readCaract(caract);
	}

	/** The side parameters in the form readCompParameters reads (no tab, no '#'). */
	public String saveCompParameters() {
		return "Dh=" + Dh_value.getText() + ";L=" + L_value.getText() + ";Ac=" + Ac_value.getText() + ";dPsing="
				+ dP_Sing_value.getText() + ";fc=" + fc.getCode() + (fcDP == null ? "" : ";dpc=" + fcDP.getCode())
				+ ";caract=" + fc.saveCaract();
	}
}
