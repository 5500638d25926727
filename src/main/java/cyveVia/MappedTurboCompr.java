package cyveVia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rg.thopt.Projet;

/**
 * Turbo-compressor described by a map: speed lines of corrected relative speed
 * Nc = (N/Nref) sqrt(T0)/sqrt(T), each giving the pressure ratio and the isentropic efficiency
 * against the corrected relative flow q = (m sqrt(T)/P) / (m0 sqrt(T0)/P0), (m0, T0, P0) the
 * design suction state. Between speed lines and points the map is interpolated linearly (and
 * extrapolated along a line beyond its ends).
 *
 * Data file (text, found on the class path or as a file): a line "Nref=<rpm>", then for each speed
 * line a line "N=<Nc>" followed by lines "<q> <ratio> <eta>"; lines starting with '#' are comments.
 * Every speed line has the same number of points.
 */
public class MappedTurboCompr extends TechnoDesign {

	/** sqrt of the design suction temperature, reference speed (rpm) */
	public double racT0, Nref;
	public CompressorMap map = new CompressorMap();
	private String dataFile = "dataTurboCompr.txt", imageFile = "cartoComprRel.jpg";
	/** speed lines: corrected speeds, and per line q, ratio, eta */
	private double[] speeds;
	private double[][] q, ratio, eta;
	/** current speed line */
	private double[] curQ, curRatio, curEta;
	/** relative speed N/Nref and corrected relative speed */
	private double N, Nc;
	/** design suction state and flow */
	private double T0, P0, m0;

	public MappedTurboCompr(Projet proj, String name, PointThopt amont, PointThopt aval) {
		super(proj, name, "Compression", amont, aval);
	}

	/** Picture of the map, shown in a panel. */
	public class CompressorMap extends JPanel {
		JLabel picture = new JLabel();

		CompressorMap() {
			add(picture);
		}

		public void loadImage() {
			URL u = MappedTurboCompr.class.getResource("/" + imageFile);
			picture.setIcon(u != null ? new ImageIcon(u) : new ImageIcon(imageFile));
		}
	}

	public void setDataFile(String name) {
		dataFile = name;
	}

	public String getDataFile() {
		return dataFile;
	}

	public void setImageFile(String name) {
		imageFile = name;
	}

	public String getMapImage() {
		return imageFile;
	}

	/** Takes the current suction state and flow as design point, and reads the map. */
	public void makeDesign() {
		amont.getProperties();
		T0 = amont.T;
		P0 = amont.P;
		m0 = getFlow();
		setDesignValues();
		loadData();
	}

	/** Reference values of the corrected quantities, from the design point (the current state if none). */
	public void setDesignValues() {
		if (m0 == 0) {
			amont.getProperties();
			T0 = amont.T;
			P0 = amont.P;
			m0 = getFlow();
		}
		racT0 = Math.sqrt(T0);
		if (speeds == null)
			loadData();
	}

	void loadData() {
		Vector vN = new Vector(), vLines = new Vector();
		Vector line = null;
		try {
			InputStream in = MappedTurboCompr.class.getResourceAsStream("/" + dataFile);
			if (in == null)
				in = new FileInputStream(dataFile);
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String s;
			while ((s = r.readLine()) != null) {
				s = s.trim();
				if (s.length() == 0 || s.startsWith("#"))
					continue;
				if (s.startsWith("Nref="))
					Nref = Double.parseDouble(s.substring(5));
				else if (s.startsWith("N=")) {
					vN.addElement(Double.valueOf(s.substring(2)));
					line = new Vector();
					vLines.addElement(line);
				} else {
					String[] t = s.split("\\s+");
					line.addElement(new double[] { Double.parseDouble(t[0]), Double.parseDouble(t[1]),
							Double.parseDouble(t[2]) });
				}
			}
			r.close();
		} catch (IOException e) {
			throw new IllegalStateException("compressor map " + dataFile + ": " + e.getMessage());
		}
		int n = vN.size();
		speeds = new double[n];
		q = new double[n][];
		ratio = new double[n][];
		eta = new double[n][];
		for (int i = 0; i < n; i++) {
			speeds[i] = ((Double) vN.elementAt(i)).doubleValue();
			Vector l = (Vector) vLines.elementAt(i);
			q[i] = new double[l.size()];
			ratio[i] = new double[l.size()];
			eta[i] = new double[l.size()];
			for (int j = 0; j < l.size(); j++) {
				double[] p = (double[]) l.elementAt(j);
				q[i][j] = p[0];
				ratio[i][j] = p[1];
				eta[i][j] = p[2];
			}
		}
	}

	/** Linear interpolation of y(x) on increasing x, extrapolated from the end segments. */
	static double interp(double[] x, double[] y, double v) {
		int j = 1;
		while (j < x.length - 1 && v > x[j])
			j++;
		return y[j - 1] + (y[j] - y[j - 1]) * (v - x[j - 1]) / (x[j] - x[j - 1]);
	}

	/** Index i of the speed interval [speeds[i], speeds[i+1]] used for Nc (end intervals outside). */
	private int speedIndex(double n) {
		int i = 0;
		while (i < speeds.length - 2 && n > speeds[i + 1])
			i++;
		return i;
	}

	/** Corrected relative flow of a mass flow at the current suction state. */
	public double getRelativeFlow(double massFlow) {
		amont.getProperties();
		return massFlow * Math.sqrt(amont.T) / amont.P / (m0 * racT0 / P0);
	}

	/** Corrected relative speed at which the map gives this ratio at this flow; 0 when outside the map. */
	public double getNfromRpAndFlow(double Rp, double massFlow) {
		double qr = getRelativeFlow(massFlow);
		for (int i = 0; i < speeds.length - 1; i++) {
			double r1 = interp(q[i], ratio[i], qr), r2 = interp(q[i + 1], ratio[i + 1], qr);
			if ((Rp - r1) * (Rp - r2) <= 0 && r1 != r2)
				return speeds[i] + (speeds[i + 1] - speeds[i]) * (Rp - r1) / (r2 - r1);
		}
		return 0.;
	}

	/** Sets the relative speed N/Nref and the corrected speed at the current suction temperature. */
	public void setN(double relativeSpeed) {
		N = relativeSpeed;
		updateN();
	}

	/** Corrected speed after a change of suction temperature. */
	public void updateN() {
		amont.getProperties();
		Nc = N * racT0 / Math.sqrt(amont.T);
	}

	/** Builds the current speed line between the two map lines around Nc. */
	public void setNparameters() {
		int i = speedIndex(Nc);
		double w = (Nc - speeds[i]) / (speeds[i + 1] - speeds[i]);
		int n = q[i].length;
		curQ = new double[n];
		curRatio = new double[n];
		curEta = new double[n];
		for (int j = 0; j < n; j++) {
			curQ[j] = q[i][j] + w * (q[i + 1][j] - q[i][j]);
			curRatio[j] = ratio[i][j] + w * (ratio[i + 1][j] - ratio[i][j]);
			curEta[j] = eta[i][j] + w * (eta[i + 1][j] - eta[i][j]);
		}
	}

	/** Pressure ratio on the current speed line at this mass flow. */
	public double getPressureRatio(double massFlow) {
		return interp(curQ, curRatio, getRelativeFlow(massFlow));
	}

	/** Isentropic efficiency on the current speed line at this corrected relative flow. */
	public double getRisentr(double relativeFlow) {
		return interp(curQ, curEta, relativeFlow);
	}

	/** Warns when the operating point lies outside the map. */
	public void checkMapValidity() {
		double qr = getRelativeFlow(getFlow());
		if (Nc < speeds[0] || Nc > speeds[speeds.length - 1] || qr < curQ[0] || qr > curQ[curQ.length - 1])
			System.out.println("Warning: compressor operating point outside the map (Nc " + Util.aff_d(Nc, 3)
					+ ", relative flow " + Util.aff_d(qr, 3) + ")");
	}
}
