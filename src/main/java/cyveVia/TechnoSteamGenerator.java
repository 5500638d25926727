package cyveVia;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Steam generator design: a single-phase hot (primary) side heats the cold (secondary) side through
 * three zones, liquid (economiser), boiling and vapour. Zone UA from epsilon-NTU (scaled to the
 * project exchanger's UA when it has one); zone U from the hooks calcNuUlf (liquid zone, with
 * subcooled boiling in subclasses), getUlv and getUv; pressure drops with getFrictionFactor.
 * A_value holds the exponent of the boiling term (p_dbExp).
 */
public class TechnoSteamGenerator extends TechnoHx {

	/** cold inlet and vapour-zone pressures, hot inlet pressure, saturation pressure (bar); hot inlet T (K) */
	public double P_fe, P_fv, Pc_inlet, Psat, Tc_inlet;

	public TechnoSteamGenerator() {
		super();
		init();
	}

	public TechnoSteamGenerator(Projet proj, String hxName) {
		super(proj, hxName);
		init();
	}

	public TechnoSteamGenerator(Projet proj, String hxName, PointThopt amontHot, PointThopt avalHot,
			PointThopt amontCold, PointThopt avalCold) {
		super(proj, hxName, amontHot, avalHot, amontCold, avalCold);
		init();
	}

	private void init() {
		A_value.setText("1");
		JLabel6.setText("p_dbExp");
		setNutCorrel("evap");
	}

	/** Nusselt number of the cold side in the liquid zone at pressure P: the tube correlation. */
	public double calcNuUlf(double P) {
		techf.diph = false;
		techf.initLambdaMu((Tfe + Tfl) / 2., P, 0.);
		return techf.fc.calcNuTube();
	}

	public void makeDesign() {
		resetPoints();
		techf.phaseChange = true;
		Tc_inlet = Tce;
		Pc_inlet = techc.amont.P;
		P_fe = techf.amont.P;
		P_fv = techf.aval.P;
		Psat = P_fe;
		Corps c = techf.corps.lecorps;
		Tfl = c.getSatTemperature(Psat, 0.);
		Tfv = c.getSatTemperature(Psat, 1.);
		double hl = enthalpy(c, Tfl, Psat, 0.), hv = enthalpy(c, Tfv, Psat, 1.);
		Lf = hv - hl;
		double Hfe = techf.amont.H, Hfs = techf.aval.H;
		double Qcold = mf * (Hfs - Hfe);
		// no economiser or superheater zone when the inlet or outlet sits on the saturation line
		double Ql = Tfe < Tfl - 1.e-3 ? mf * (hl - Hfe) : 0.;
		double Qv = Tfs > Tfv + 1.e-3 ? mf * (Hfs - hv) : 0.;
		double Qlv = Qcold - Ql - Qv;
		mCpc = Qcold / (Tc_inlet - Tcs);
		mCpcv = mCpcl = mCpclv = mCpc;
		mCpfv = Qv > 0 ? Qv / (Tfs - Tfv) : 0.;
		mCpfl = Ql > 0 ? Ql / (Tfl - Tfe) : 0.;
		mCpflv = Qlv;
		Tcv = Tc_inlet - Qv / mCpc;
		Tcl = Tcv - Qlv / mCpc;
		DTmin = Math.min(Math.min(Tc_inlet - Tfs, Tcv - Tfv), Math.min(Tcl - Tfl, Tcs - Tfe));
		double UAv = Qv > 0 ? zoneUA(Qv, mCpc, mCpfv, Tc_inlet - Tfv) : 0.;
		double UAlv = zoneUA(Qlv, mCpc, Double.POSITIVE_INFINITY, Tcv - Tfl);
		double UAl = Ql > 0 ? zoneUA(Ql, mCpc, mCpfl, Tcl - Tfe) : 0.;
		UA = UAv + UAlv + UAl;
		double Uv = Qv > 0 ? getUv(1., 1.) : 1.;
		double Ulv = getUlv(techc.amont.X, 0.5);
		double Ul = 1.;
		if (Ql > 0) {
			calcNusselt((Tcl + Tcs) / 2., Pc_inlet, techc.amont.X, mCpcl / mc, false, techc);
			techf.Nu = calcNuUlf(P_fe);
			techf.calcH();
			Ul = get_U();
		}
		Av = 1000. * UAv / Uv;
		Alv = 1000. * UAlv / Ulv;
		Al = 1000. * UAl / Ul;
		A = Av + Alv + Al;
		scaleToProjectUA();
		U = 1000. * UA / A;
		qlv = Qlv * 1000. / Alv;
		ql = Al > 0 ? Ql * 1000. / Al : ql;
		ADesign_value.setText(Util.aff_d(A, 4));
		calcPressureDrop(techc);
		calcPressureDrop(techf);
		firstIteration = false;
	}

	/** UA of a counterflow zone of duty Q between capacity rates Ch and Cf, DTin the inlet difference. */
	static double zoneUA(double Q, double Ch, double Cf, double DTin) {
		double Cmin = Math.min(Ch, Cf);
		return Cmin * Util.NUT_epsi(Q / Cmin / DTin, Cmin / Math.max(Ch, Cf));
	}

	/** Darcy pressure drop of a side at its mean state with getFrictionFactor, plus singular losses. */
	double calcPressureDrop(TechnoExch te) {
		te.diph = false;
		te.initLambdaMu((te.amont.T + te.aval.T) / 2., te.amont.P, te.amont.X);
		double G = te.getG();
		double dp = getFrictionFactor(te.getRe()) * Util.lit_d(te.L_value.getText())
				/ Util.lit_d(te.Dh_value.getText()) * G * G / 2. / te.ro / 1.e5;
		te.dP_value.setText(Util.aff_d(dp, 5));
		return dp + Util.lit_d(te.dP_Sing_value.getText()) * G * G / 2. / te.ro / 1.e5;
	}
}
