package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;

/**
 * Outlet divider of the indirect cooling tower: it holds the tower setting and computes it. The
 * water and air branches are those found by the inlet mixer (IndirectCoolingTowerInlet) that
 * shares its link process. The process water stays in the coil, so the flows and compositions
 * are kept and the heat is found from the effectiveness:
 * Q = eps * min(Cwater, Cair) * (Twater,in - Tair,in), Cx = flow * dh/dT (kW/K);
 * hwater,out = hwater,in - Q/mwater and hair,out = hair,in + Q/mair.
 */
public class IndirectCoolingTowerOutlet extends ExtDivider {

	JLabel JLabel1 = new JLabel();
	JTextField eps_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField Q_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField Tw_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField Ta_value = new JTextField();

	double eps, Q;

	public IndirectCoolingTowerOutlet() {
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 600, 150);
		JLabel1.setText("effectiveness");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 0, 200, 24);
		JPanel1.add(eps_value);
		eps_value.setBounds(200, 0, 100, 24);
		eps_value.setText("0.7");
		JLabel2.setText("heat removed (kW)");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 30, 200, 24);
		JPanel1.add(Q_value);
		Q_value.setBounds(200, 30, 100, 24);
		Q_value.setEditable(false);
		JLabel3.setText("water outlet temperature (°C)");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 60, 200, 24);
		JPanel1.add(Tw_value);
		Tw_value.setBounds(200, 60, 100, 24);
		Tw_value.setEditable(false);
		JLabel4.setText("air outlet temperature (°C)");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 90, 200, 24);
		JPanel1.add(Ta_value);
		Ta_value.setBounds(200, 90, 100, 24);
		Ta_value.setEditable(false);
		type = getType();
		thermoCouplerTypes = new String[0];
	}

	public String getType() {
		return "indirect cooling tower outlet";
	}

	public String getCompType() {
		return "indirect cooling tower outlet";
	}

	public String getClassDescription() {
		return "indirect cooling tower\noutlet divider: effectiveness model of the water-air exchange";
	}

	public void init() {
		getDividerStructure();
	}

	/** The inlet mixer on the same link process, or null. */
	IndirectCoolingTowerInlet findInlet() {
		Vector vExt = proj.getExternalClassInstances();
		for (int i = 0; i < vExt.size(); i++) {
			Object[] entry = (Object[]) vExt.elementAt(i);
			if ("node".equals(entry[0]) && "indirect cooling tower inlet".equals(entry[3]) && mainProcess.equals(entry[4]))
				return (IndirectCoolingTowerInlet) entry[1];
		}
		return null;
	}

	public void calculateProcess() {
		getDividerStructure();
		IndirectCoolingTowerInlet inlet = findInlet();
		isBuilt = inlet != null && inlet.isBuilt && nBranches == 2;
		if (!isBuilt) {
			JOptionPane.showMessageDialog(de, "The indirect cooling tower inlet node is missing or not built,"
					+ " or the outlet does not have 2 branches");
			return;
		}
		eps = Util.lit_d(eps_value.getText());

		// inlet states: the downstream points of the inlet mixer's branches
		double mw = flowOf(inlet.waterProcess);
		getPointProperties(inlet.waterPoint);
		double Tw = Tpoint, Pw = Ppoint, Hw = Hpoint;
		Corps water = lecorps;
		double Cw = mw * (water.CalcPropCorps(Tw + 0.5, Pw, 0.)[0] - water.CalcPropCorps(Tw - 0.5, Pw, 0.)[0]);
		double ma = flowOf(inlet.airProcess);
		getPointProperties(inlet.airPoint);
		double Ta = Tpoint, Pa = Ppoint, Ha = Hpoint;
		Corps air = lecorps;
		double Ca = ma * (air.CalcPropCorps(Ta + 0.5, Pa, 1.)[0] - air.CalcPropCorps(Ta - 0.5, Pa, 1.)[0]);

		Q = eps * Math.min(Cw, Ca) * (Tw - Ta);
		double TwOut = water.getT_from_hP(Hw - Q / mw, Pw);
		double xwOut = water.getQuality()[0];
		double TaOut = air.getT_from_hP(Ha + Q / ma, Pa);

		// outlet branches: the gas mixture one is the air
		vTransfo = new Vector[nBranches + 1];
		vPoints = new Vector[nBranches + 1];
		for (int j = 0; j < nBranches; j++) {
			String point = (String) proj.getProperties(new String[] {"process", nomBranche[j]}).elementAt(1);
			getPointProperties(point);
			getSubstProperties(nomCorps);
			if (typeSubst == 4)
				setupVector(nomBranche[j], point, j, ma, TaOut, Pa, 1.);
			else
				setupVector(nomBranche[j], point, j, mw, TwOut, Pw, xwOut);
		}
		String linkPoint = (String) proj.getProperties(new String[] {"process", mainProcess}).elementAt(2);
		getPointProperties(linkPoint);
		setupVector(mainProcess, linkPoint, nBranches, mw + ma, Tpoint, Ppoint, Xpoint);
		updateDivider(vTransfo, vPoints, Tpoint, Hpoint);

		Q_value.setText(Util.aff_d(Q, 3));
		Tw_value.setText(Util.aff_d(TwOut - 273.15, 2));
		Ta_value.setText(Util.aff_d(TaOut - 273.15, 2));
	}

	double flowOf(String process) {
		return ((Double) proj.getProperties(new String[] {"process", process}).elementAt(3)).doubleValue();
	}

	public void readCompParameters(String line) {
		String v = Util.extr_value(line, "eps_value");
		if (v != null) eps_value.setText(v);
	}

	public String saveCompParameters() {
		return "eps_value=" + eps_value.getText() + tab;
	}
}
