package cyveVia;

import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Design ("techno") of a project heat exchanger, counterflow. The exchanger is cut into zones where
 * either side starts or ends a phase change; each zone's UA comes from its end temperatures by the
 * epsilon-NTU relation (the zones share the project exchanger's UA in these proportions when it has
 * one), its U from the two sides' h (FlowConfig correlations) and the wall e/lambda, and its area
 * from UA/U. Side c is the hot side, side f the cold side.
 */
public class TechnoHx extends TechnoDesign {

	public TechnoExch techc, techf;
	public CorpsThopt corps;
	public String type = "heat exchanger";
	public String nutCorrelationName, pdcCorrelationName;

	/** UA in kW/K, U in W/m2/K, areas in m2 (total, liquid, two-phase, vapour zones) */
	public double UA, U, A, Al, Alv, Av;
	/** cold-side pressure in the boiling zone (bar), zone heat fluxes (W/m2), latent heat (kJ/kg) */
	public double P_fl, qlv, ql, Lf;
	/** hot: inlet, after the vapour zone, after the two-phase zone, outlet; cold: inlet, bubble, dew, outlet */
	public double Tce, Tcv, Tcl, Tcs, Tfe, Tfl, Tfv, Tfs;
	public double mc, mf, mCpc, mCpcv, mCpcl, mCpclv, mCpfv, mCpfl, mCpflv;
	public double DTmin, hc, hf;
	public boolean firstIteration = true, debug;

	public JTextField ADesign_value = new JTextField("0"), A_value = new JTextField("0");
	/** wall thickness over conductivity (m2 K/W) */
	public JTextField eLambda_value = new JTextField("0.00005");
	public JLabel JLabel6 = new JLabel("A (m2)");
	public JLabel JLabhvc = new JLabel(), JLabhvf = new JLabel(), JLabhlc = new JLabel(), JLabhlf = new JLabel();
	public String hvc, hvf, hlc, hlf, hlvc, hlvf;
	public ResourceBundle resIntTh_fr = rg.thopt.ComponentType.resIntTh_fr;

	public TechnoHx() {
		techc = new TechnoExch(this);
		techf = new TechnoExch(this);
		compType = "HeatEx";
		nutCorrelationName = pdcCorrelationName = phaseSide().fc.getCode();
	}

	/** The exchanger's sides are read from the project: heatEx [0] hot and [1] cold processes. */
	public TechnoHx(Projet proj, String hxName) {
		this();
		Vector v = proj.getProperties(new String[] { "heatEx", hxName });
		Vector vc = proj.getProperties(new String[] { "process", (String) v.elementAt(0) });
		Vector vf = proj.getProperties(new String[] { "process", (String) v.elementAt(1) });
		bind(proj, hxName, new PointThopt(proj, (String) vc.elementAt(1)), new PointThopt(proj, (String) vc.elementAt(2)),
				new PointThopt(proj, (String) vf.elementAt(1)), new PointThopt(proj, (String) vf.elementAt(2)));
	}

	public TechnoHx(Projet proj, String hxName, PointThopt amontHot, PointThopt avalHot, PointThopt amontCold,
			PointThopt avalCold) {
		this();
		bind(proj, hxName, amontHot, avalHot, amontCold, avalCold);
	}

	void bind(Projet proj, String hxName, PointThopt amontHot, PointThopt avalHot, PointThopt amontCold,
			PointThopt avalCold) {
		this.proj = proj;
		compName = hxName;
		Vector v = proj.getProperties(new String[] { "heatEx", hxName });
		techc.bind((String) v.elementAt(0), amontHot, avalHot);
		techf.bind((String) v.elementAt(1), amontCold, avalCold);
	}

	/** The side whose correlation setNutCorrel and setPdcCorrel choose: the cold side. */
	TechnoExch phaseSide() {
		return techf;
	}

	public void setNutCorrel(String name) {
		nutCorrelationName = name;
		phaseSide().setConfig(name);
	}

	public void setPdcCorrel(String name) {
		pdcCorrelationName = name;
		phaseSide().setDPConfig(name);
	}

	/** Reads both sides' points, flows and temperatures. */
	void resetPoints() {
		techc.amont.getProperties();
		techc.aval.getProperties();
		techf.amont.getProperties();
		techf.aval.getProperties();
		techc.phaseChange = techc.amont.X != techc.aval.X;
		techf.phaseChange = techf.amont.X != techf.aval.X;
		mc = techc.getFlow();
		mf = techf.getFlow();
		Tce = techc.amont.T;
		Tcs = techc.aval.T;
		Tfe = techf.amont.T;
		Tfs = techf.aval.T;
		P_fl = techf.amont.P;
		mCpc = mc * (techc.amont.H - techc.aval.H) / (Tce - Tcs);
	}

	/** Saturated liquid and vapour enthalpies of a side at its inlet pressure. */
	static double[] satH(TechnoExch te) {
		Corps c = te.corps.lecorps;
		double P = te.amont.P;
		return new double[] { enthalpy(c, c.getSatTemperature(P, 0.), P, 0.), enthalpy(c, c.getSatTemperature(P, 1.), P, 1.) };
	}

	/**
	 * Sizes the exchanger from the current point states: zones cut at the saturation enthalpies of
	 * the sides that change phase; in each zone epsilon from the end temperatures, UA = NTU Cmin,
	 * U from the sides' h, area = 1000 UA / U.
	 */
	public void makeDesign() {
		resetPoints();
		double Hci = techc.amont.H, Hco = techc.aval.H, Hfi = techf.amont.H, Hfo = techf.aval.H;
		double Pc = techc.amont.P, Pf = techf.amont.P;
		double Q = mc * (Hci - Hco);
		double[] sc = techc.phaseChange ? satH(techc) : null;
		double[] sf = techf.phaseChange ? satH(techf) : null;
		// cuts in heat released by the hot side from its inlet; the cold side runs counterflow
		TreeSet cuts = new TreeSet();
		cuts.add(Double.valueOf(0.));
		cuts.add(Double.valueOf(Q));
		for (int i = 0; i < 2; i++) {
			if (sc != null && (sc[i] - Hco) * (sc[i] - Hci) < 0)
				cuts.add(Double.valueOf(Q * (Hci - sc[i]) / (Hci - Hco)));
			if (sf != null && (sf[i] - Hfi) * (sf[i] - Hfo) < 0)
				cuts.add(Double.valueOf(Q * (Hfo - sf[i]) / (Hfo - Hfi)));
		}
		Corps cc = techc.corps.lecorps, cf = techf.corps.lecorps;
		if (sc != null) {
			Tcv = cc.getSatTemperature(Pc, 1.);
			Tcl = cc.getSatTemperature(Pc, 0.);
			Lf = sc[1] - sc[0];
		}
		if (sf != null) {
			Tfl = cf.getSatTemperature(Pf, 0.);
			Tfv = cf.getSatTemperature(Pf, 1.);
			Lf = sf[1] - sf[0];
		}
		UA = A = Al = Alv = Av = 0.;
		double Ql = 0, Qlv = 0;
		DTmin = Double.MAX_VALUE;
		Double[] q = (Double[]) cuts.toArray(new Double[0]);
		for (int i = 0; i < q.length - 1; i++) {
			double qa = q[i].doubleValue(), qb = q[i + 1].doubleValue(), Qz = qb - qa;
			double hca = Hci - qa / Q * (Hci - Hco), hcb = Hci - qb / Q * (Hci - Hco);
			double hfa = Hfo - qa / Q * (Hfo - Hfi), hfb = Hfo - qb / Q * (Hfo - Hfi);
			double Tha = cc.getT_from_hP(hca, Pc), Thb = cc.getT_from_hP(hcb, Pc);
			double Tfa = cf.getT_from_hP(hfa, Pf), Tfb = cf.getT_from_hP(hfb, Pf);
			DTmin = Math.min(DTmin, Math.min(Tha - Tfa, Thb - Tfb));
			if (Qz <= 1.e-9 * Q)
				continue;
			double Ch = Math.abs(Tha - Thb) < 1.e-6 ? Double.POSITIVE_INFINITY : Qz / (Tha - Thb);
			double Cf = Math.abs(Tfa - Tfb) < 1.e-6 ? Double.POSITIVE_INFINITY : Qz / (Tfa - Tfb);
			double Cmin = Math.min(Ch, Cf), R = Cmin / Math.max(Ch, Cf);
			double UAz = Cmin * Util.NUT_epsi(Qz / Cmin / (Tha - Tfb), R);
			// zone quality of each side at its mean enthalpy
			double xc = sc == null ? techc.amont.X : TechnoExch.clamp(((hca + hcb) / 2. - sc[0]) / (sc[1] - sc[0]));
			double xf = sf == null ? techf.amont.X : TechnoExch.clamp(((hfa + hfb) / 2. - sf[0]) / (sf[1] - sf[0]));
			techc.diph = sc != null && xc > 0 && xc < 1;
			techf.diph = sf != null && xf > 0 && xf < 1;
			calcNusselt((Tha + Thb) / 2., Pc, xc, Ch / mc, false, techc);
			calcNusselt((Tfa + Tfb) / 2., Pf, xf, Cf / mf, false, techf);
			double Az = 1000. * UAz / get_U();
			UA += UAz;
			A += Az;
			double x = sf != null ? xf : (sc != null ? xc : techf.amont.X);
			if (x <= 0) {
				Al += Az;
				Ql += Qz;
			} else if (x >= 1)
				Av += Az;
			else {
				Alv += Az;
				Qlv += Qz;
			}
		}
		scaleToProjectUA();
		if (Alv > 0)
			qlv = Qlv * 1000. / Alv;
		if (Al > 0)
			ql = Ql * 1000. / Al;
		U = 1000. * UA / A;
		ADesign_value.setText(Util.aff_d(A, 4));
		techc.getPressureDrop();
		techf.getPressureDrop();
		firstIteration = false;
	}

	/** UA of the project exchanger (heatEx element 15), 0 when it has none. */
	double projectUA() {
		Vector v = proj.getProperties(new String[] { "heatEx", compName });
		return v.size() > 15 ? ((Double) v.elementAt(15)).doubleValue() : 0.;
	}

	/** Takes the project's UA as the design UA, the zones keeping their shares (areas scale with it). */
	void scaleToProjectUA() {
		double UAp = projectUA();
		if (UAp > 0) {
			double k = UAp / UA;
			UA = UAp;
			A *= k;
			Al *= k;
			Alv *= k;
			Av *= k;
		}
	}

	/** Overall U (W/m2/K) of the last design. */
	public double getU() {
		return U;
	}

	/** U (W/m2/K) from the sides' h and the wall e/lambda; keeps hc and hf. */
	public double get_U() {
		hc = techc.h;
		hf = techf.h;
		return 1. / (1. / hc + Util.lit_d(eLambda_value.getText()) + 1. / hf);
	}

	/** h of one side at (T, P, x), Cp the zone heat capacity per kg. */
	public void calcNusselt(double T, double P, double x, double Cp, boolean calcDP, TechnoExch te) {
		te.calcNusselt(T, P, x, Cp, calcDP, false);
	}

	/** U of the vapour zone of the cold side (hot Tce..Tcv, cold Tfv..Tfs). */
	public double getUv(double xc, double xf) {
		techf.diph = false;
		calcNusselt((Tce + Tcv) / 2., techc.amont.P, xc, mCpcv / mc, false, techc);
		calcNusselt((Tfs + Tfv) / 2., techf.amont.P, xf, mCpfv / mf, false, techf);
		return get_U();
	}

	/** U of the two-phase zone of the cold side (hot Tcv..Tcl, cold boiling at Tfl..Tfv). */
	public double getUlv(double xc, double xf) {
		techf.diph = true;
		// each side's own correlation: a design's calcNusselt hook is its liquid-zone one (TechnoCSG_sansDP)
		techc.calcNusselt((Tcv + Tcl) / 2., techc.amont.P, xc, mCpclv / mc, false, false);
		techf.calcNusselt((Tfl + Tfv) / 2., techf.amont.P, 0.5, 0., false, false);
		techf.diph = false;
		return get_U();
	}

	/** Darcy friction factor: the tube correlation's (Blasius, 64/Re in laminar flow). */
	public double getFrictionFactor(double Re) {
		return new FlowConfig().getFrictionFactor(Re);
	}

	public String saveSpecificParams() {
		return "";
	}

	public void readSpecificParams(String ligne_data) {
	}

	/** Correlations, wall, each side's parameters (hot, cold), then the class's own ones; no '#'. */
	public String saveCaract() {
		return "nutCorr=" + nutCorrelationName + "\tpdcCorr=" + pdcCorrelationName + "\teLambda="
				+ eLambda_value.getText() + "\tA_value=" + A_value.getText() + "\thot=" + techc.saveCompParameters()
				+ "\tcold=" + techf.saveCompParameters() + saveSpecificParams();
	}

	public void readCaract(String ligne_data) {
		String value = Util.extr_value(ligne_data, "nutCorr");
		if (value != null)
			setNutCorrel(value);
		value = Util.extr_value(ligne_data, "pdcCorr");
		if (value != null)
			setPdcCorrel(value);
		value = Util.extr_value(ligne_data, "eLambda");
		if (value != null)
			eLambda_value.setText(value);
		value = Util.extr_value(ligne_data, "A_value");
		if (value != null)
			A_value.setText(value);
		value = Util.extr_value(ligne_data, "hot");
		if (value != null)
			techc.readCompParameters(value);
		value = Util.extr_value(ligne_data, "cold");
		if (value != null)
			techf.readCompParameters(value);
		readSpecificParams(ligne_data);
	}
}
