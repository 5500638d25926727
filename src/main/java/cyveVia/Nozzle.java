/*
 * Computes the outlet state and velocity of an adiabatic nozzle from its inlet point and three
 * user fields, then writes that state to the downstream point. calculateProcess reloads the fields
 * each run, estimates gamma at the inlet, takes the outlet pressure as the larger of the external
 * and critical values, and applies the isentropic efficiency to the enthalpy drop;
 * readCompParameters and saveCompParameters carry the three input fields through the project file.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Adiabatic nozzle. The gas expands from the inlet point to the external pressure, or to the
 * critical pressure when the nozzle is choked: Pout = max(Pext, P0 (2/(gamma+1))^(gamma/(gamma-1))),
 * P0 the stagnation pressure. h_out = h_in - eta_s (h_in - h_s(s_in, Pout)) and
 * C_out = sqrt(2000 (h_in + C_in^2/2000 - h_out)) (h in kJ/kg, C in m/s).
 */
public class Nozzle extends ExtProcess {

	JLabel JLabel1 = new JLabel();
	JTextField pExt_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField eta_s_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField cIn_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField pOut_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField cOut_value = new JTextField();

	double Pext, eta_s, Cin, Cout, Pout;

	public Nozzle() {
		super();
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 400, 200);
		JLabel1.setText("external pressure (bar)");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 0, 164, 24);
		JPanel1.add(pExt_value);
		pExt_value.setBounds(164, 0, 124, 24);
		pExt_value.setText("1.01325");
		JLabel2.setText("isentropic efficiency");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 30, 164, 24);
		JPanel1.add(eta_s_value);
		eta_s_value.setBounds(164, 30, 124, 24);
		eta_s_value.setText("1");
		JLabel3.setText("inlet velocity (m/s)");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 60, 164, 24);
		JPanel1.add(cIn_value);
		cIn_value.setBounds(164, 60, 124, 24);
		cIn_value.setText("0");
		JLabel4.setText("outlet pressure (bar)");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 90, 164, 24);
		JPanel1.add(pOut_value);
		pOut_value.setBounds(164, 90, 124, 24);
		pOut_value.setEditable(false);
		JLabel5.setText("outlet velocity (m/s)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 120, 164, 24);
		JPanel1.add(cOut_value);
		cOut_value.setBounds(164, 120, 124, 24);
		cOut_value.setEditable(false);
		type = getType();
		thermoCouplerTypes = new String[0];
	}

	public String getType() {
		return "nozzle";
	}

	public String getClassDescription() {
		return "adiabatic nozzle model, choked at the critical pressure";
	}

	/**
	 * The field is written too, since calculateProcess reloads Pext from it.
	 */
	public void setExternalPressure(double P) {
		Pext = P;
		pExt_value.setText(Util.aff_d(P, 5));
	}

	public double getOutletVelocity() {
		return Cout;
	}

	public void calculateProcess() {
		Vector vProp = proj.getProperties(new String[] {"process", tfe.getCompName()});
		getPointProperties((String) vProp.elementAt(1));
		// Inlet values are copied before Tpoint, Ppoint and Xpoint are overwritten with the outlet
		// state.
		double Tin = Tpoint, Pin = Ppoint, Hin = Hpoint, Sin = Spoint;
		Pext = Util.lit_d(pExt_value.getText());
		eta_s = Util.lit_d(eta_s_value.getText());
		Cin = Util.lit_d(cIn_value.getText());

		// gamma from cp = dh/dT at the inlet and r = 8.314/M
		double cp = lecorps.CalcPropCorps(Tin + 0.5, Pin, 1.)[0] - lecorps.CalcPropCorps(Tin - 0.5, Pin, 1.)[0];
		getSubstProperties(nomCorps);
		double r = 8.314 / Msubst;
		double gamma = cp / (cp - r);
		double beta = gamma / (gamma - 1.);
		// Stagnation temperature adds the kinetic energy Cin^2/2000 kJ/kg over cp; P0 then follows
		// the isentropic relation.
		double T0 = Tin + Cin * Cin / 2000. / cp;
		double P0 = Pin * Math.pow(T0 / Tin, beta);
		// With gamma 1.4, beta is 3.5 and the critical ratio (2/2.4)^3.5 is about 0.528: a
		// stagnation pressure of 2 bar gives 1.057 bar, above 1.01325, so the nozzle is choked
		// there.
		Pout = Math.max(Pext, P0 * Math.pow(2. / (gamma + 1.), beta));

		// Isentropic end state at the inlet entropy and outlet pressure; eta_s of 1 makes H equal
		// Hs.
		double Ts = lecorps.getT_from_sP(Sin, Pout);
		double Hs = lecorps.CalcPropCorps(Ts, Pout, 1.)[0];
		double H = Hin - eta_s * (Hin - Hs);
		Tpoint = lecorps.getT_from_hP(H, Pout);
		getSubstProperties(nomCorps);
		Xpoint = Xsubst;
		Ppoint = Pout;
		// The enthalpy drop in kJ/kg times 2000 gives m2/s2, so a 100 kJ/kg drop from rest gives
		// about 447 m/s; the max keeps the root defined when H exceeds Hin.
		Cout = Math.sqrt(Math.max(2000. * (Hin - H) + Cin * Cin, 0.));

		tfe.setupPointAval(getProperties());
		pOut_value.setText(Util.aff_d(Pout, 5));
		cOut_value.setText(Util.aff_d(Cout, 2));
	}

	/**
	 * A key missing from the line leaves its field unchanged.
	 */
	public void readCompParameters(String line) {
		String v = Util.extr_value(line, "pExt_value");
		if (v != null) pExt_value.setText(v);
		v = Util.extr_value(line, "eta_s_value");
		if (v != null) eta_s_value.setText(v);
		v = Util.extr_value(line, "cIn_value");
		if (v != null) cIn_value.setText(v);
	}

	public String saveCompParameters() {
		return "pExt_value=" + pExt_value.getText() + tab + "eta_s_value=" + eta_s_value.getText() + tab
				+ "cIn_value=" + cIn_value.getText() + tab;
	}
}
