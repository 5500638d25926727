/*
 * Builds a window that tabulates an exergy balance over the component description frames held in
 * Globals, and can export it as tab-separated text. The constructor places buttons, a label and a
 * table at fixed positions and hands the frame to listener objects. recalculate walks
 * Globals.componentFrames and fills two parallel row lists: one with display strings and one with
 * plain numbers. It then fills in each row's share of total irreversibility, groups the rows by
 * component type, appends a "global" row, and copies the display rows into tableData.
 * exportBalance writes visibleRawRows and the T0 line to a file, and handleTableClick looks up a
 * component frame by the name in a tableData row; both see only what the last recalculate left.
 */
package rg.struc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import rg.thopt.Projet;
import rg.thopt.ProjetDemo;
import rg.util.Util;

public final class ExergyBalanceFrame extends JFrame {

	/**
	 * Every label, title and column name comes from this bundle; a missing key makes getString
	 * throw a MissingResourceException, which stops the constructor.
	 */
	static private ResourceBundle bundle = ResourceBundle.getBundle(Util.bundleName, Util.locale);
	private ProjetDemo project;
	/**
	 * rows and rawRows are parallel: the same index in each describes the same component, but rows
	 * may hold percentages and parentheses while rawRows holds locale-formatted numbers.
	 */
	private Vector rows;
	private Vector rawRows;
	/**
	 * The rows reordered by component type with the global row at the end; visibleRawRows is its
	 * raw counterpart, in the same order.
	 */
	private Vector visibleRows;
	private Vector visibleRawRows = new Vector(); // empty until recalculate: an early export writes no rows
	/**
	 * Reused as a scratch count: first of kept component rows, then of visible rows, and in export
	 * of visibleRawRows.
	 */
	private int rowCount;
	/**
	 * Display values, one array of seven per visible row, index for index with columnNames; it
	 * starts with zero rows, so the table is empty until recalculate runs.
	 */
	protected Object[][] tableData;
	protected Object[] columnNames;
	private TableModel tableModel;
	protected JScrollPane scrollPane;
	private JTableHeader tableHeader;
	protected JTable table;
	private String columnSeparator;
	private String lineSeparator;
	JButton quitButton;
	JButton exportButton;
	JButton computeButton;
	private JLabel t0Label;
	/**
	 * Set by addNotify so that the inset adjustment is applied to the frame only once.
	 */
	private boolean layoutDone;

	static {
		ResourceBundle.getBundle(Util.bundleName, Util.locale);
	}

	public ExergyBalanceFrame() {

		String s = System.getProperty("os.name");
		columnSeparator = "\t";
		lineSeparator = "\n";
		quitButton = new JButton();
		exportButton = new JButton();
		computeButton = new JButton();
		t0Label = new JLabel();
		layoutDone = false;
		tableData = new Object[0][7];

		// With no layout manager, each child keeps the bounds set below, and addNotify later
		// shifts them by the frame insets.
		getContentPane().setLayout(null);
		// Taken as the content size; addNotify enlarges the frame by its insets.
		setSize(780,439);// W, H
		setVisible(false);

		// Quit button
		quitButton.setText("Quit");
		quitButton.setActionCommand("connexions");
		getContentPane().add(quitButton);
		quitButton.setForeground(Color.black);
		quitButton.setBounds(600, 365, 80, 36);

		// Export button
		exportButton.setText("Export");
		exportButton.setActionCommand("connexions");
		getContentPane().add(exportButton);
		exportButton.setForeground(Color.black);
		exportButton.setBounds(440, 0, 100, 36);

		// Label T0
		t0Label.setBounds(600, 0, 100, 24);
		t0Label.setText("T0 = ");
		getContentPane().add(t0Label);

		// Compute button
		computeButton.setText("Calculer");
		computeButton.setActionCommand("Calculer");
		getContentPane().add(computeButton);
		computeButton.setBounds(0, 0, 320, 36);

		// Window listener (close)
		addWindowListener(new ExergyBalanceWindowListener(this));

		// Action listeners
		ExergyBalanceActionListener button = new ExergyBalanceActionListener(this);
		quitButton.addActionListener(button);
		exportButton.addActionListener(button);
		ExergyBalanceMouseListener mouse = new ExergyBalanceMouseListener(this);
		computeButton.addActionListener(button);

		// Internationalisation
		quitButton.setText(bundle.getString("Quitter"));
		exportButton.setText(bundle.getString("Exporter"));
		computeButton.setText(bundle.getString("Calculer"));
		setTitle(bundle.getString("proj_exer_balance"));

		// Column names
		rows = new Vector();
		rawRows = new Vector();
		// Index order shared by every row array: 0 name, 1 resource, 2 product, 3 exergy
		// efficiency, 4 irreversibility, 5 share of total irreversibility, 6 component type.
		columnNames = new Object[7];
		columnNames[0] = bundle.getString("composant");
		columnNames[1] = bundle.getString("Resource");
		columnNames[2] = bundle.getString("Product");
		columnNames[3] = bundle.getString("exer_eff");
		columnNames[4] = bundle.getString("irrev");
		columnNames[5] = bundle.getString("%total");
		columnNames[6] = bundle.getString("settings");
		tableModel = new ExergyBalanceTableModel(this);
		table = new JTable(tableModel);
		tableHeader = table.getTableHeader();
		scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(400, 200));
		getContentPane().add(scrollPane);
		// Placed below the button row, which occupies y from 0 to 36.
		scrollPane.setBounds(0, 50, 750, 300);
		scrollPane.setBackground(getBackground());
		table.setBounds(0, 50, 750, 290);

		// Mouse listeners
		this.addMouseListener(mouse);
		table.addMouseListener(mouse);
		tableHeader.addMouseListener(mouse);

		DiagramModel diagramModel = Globals.diagramModel;
		Globals.editor.executeCmd(new RefreshCmd(), null);
		Globals.editor.executeCmd(new RefreshCmd(), null);

		// ComponentListener
		addComponentListener(new ExergyBalanceComponentListener(this));
	}

	/**
	 * exportBalance reads project, so export relies on the frame being built through this
	 * constructor.
	 */
	public ExergyBalanceFrame(Projet p3Opt) {
		this();
		project = p3Opt;
	}

	/**
	 * Each time the frame is shown it is moved back to (50, 50).
	 */
	public final void setVisible(boolean visible) {
		if (visible) {
			setLocation(50, 50);
		}
		super.setVisible(visible);
	}

	public final void addNotify() {
		// The size is read before the peer exists, because insets are only known after
		// super.addNotify.
		Dimension dimension = getSize();
		super.addNotify();
		if (layoutDone) {
			return;
		}
		// For example, with insets left 4, right 4, top 30 and bottom 4, the 780 x 439 frame
		// becomes 788 x 473, and the compute button moves from (0, 0) to (4, 30).
		Insets insets = getInsets();
		setSize(insets.left + insets.right + dimension.width,
				insets.top + insets.bottom + dimension.height);
		Component[] components = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		layoutDone = true;
	}

	final void handleTableClick(MouseEvent mouseevent) {
		// lorsqu'on double-clique sur une ligne, la fenêtre du composant associé est affichée.
		Object source = mouseevent.getSource();
		// Only double clicks on the table act; the name in column 0 of the selected row is looked
		// up, and if no frame is found, or no row is selected, nothing is shown.
		if (mouseevent.getClickCount() >= 2) {
			if (source == table) {
				int j = table.getSelectedRow();
				Window window;
				if (j >= 0 && (window = Globals.findComponentFrame((String) tableData[j][0])) != null) {
					window.show();
				}
			}
		}
	}

	final void exportBalance() {
		// Verification du fichier projet
		String s = project.getFilePath();
		// Any project path that contains "demo" anywhere blocks export; the English text is used
		// when the bundle lacks the key.
		if (s.contains("demo")) {
			String f1 = "This feature is not available in the demo version.";
			try{f1 =	bundle.getString("not_avail_demo");} //Internationalisation
			catch (MissingResourceException e) {}
			JOptionPane.showMessageDialog(this, f1);
			return;
		}

		String selectionBuffer = "Saving the exergy balance";
		// The dialog starts in the res folder of the install directory.
		FileDialog f = new FileDialog(this, selectionBuffer, FileDialog.SAVE);
		String resDirectory = new StringBuffer(String.valueOf(Util.installDir)).append(
				File.separator).append("res").append(File.separator).toString();
		f.setDirectory(resDirectory);
		f.show();
		StringBuffer filename = new StringBuffer();
		String name = f.getFile();
		String directory = f.getDirectory();

		if (name != null) {
			filename.append(name);
			File file = new File(directory, filename.toString());
			try (OutputStreamWriter outputstreamwriter = new FileWriter(file)) { // closed however the text ends
				String text = new String();
				text = new StringBuffer("Exergy balance").append(lineSeparator).append(
						lineSeparator).toString();
				// en-têtes des colonnes
				for (int j = 0; j < 7; j++) { // all 7 names, as each row writes 7 fields
					// Each of the seven names is followed by a tab, so the header line ends with a
					// tab before the newline.
					text = new StringBuffer(String.valueOf(text)).append(
							columnNames[j]).append(
							columnSeparator).toString();
				}
				text = new StringBuffer(String.valueOf(text)).append(
						lineSeparator).toString();
				// nombre de lignes
				rowCount = visibleRawRows.size();
				// lignes du bilan
				for (int i = 1; i < rowCount + 1; i++) {
					Object[] row = (Object[]) visibleRawRows.elementAt(i - 1);
					text = new StringBuffer(String.valueOf(text)).append(
							(String) row[0]).append(
							columnSeparator).toString();
					// Columns 1 to 5 are rewritten as rounded numbers; column 0 (name) and column
					// 6 (type) are copied as they are.
					for (int j = 1; j < 6; j++) {
						String v = (String) row[j];
						// "n.a." (for example, the global efficiency when no resource exergy was
						// counted) is written verbatim.
						if (!v.equals("n.a.")) {
							// Parentheses mark components disconnected from the main process; in
							// raw rows they appear on the share column.
							if (v.startsWith("(")) {
								v = v.substring(1, v.length() - 1); // on enlève les parenthèses
							}
							if (v.indexOf("%") == -1) { // valeur
								// on arrondit le nombre avant de l'écrire, comme sur l'affichage
								text = new StringBuffer(String.valueOf(text)).append(
										Util.formatRounded(Util.parseDouble(v, Util.locale), 8, Util.locale, false)).append(
										columnSeparator).toString();
							} else {
								// The last two characters are dropped before parsing, and the
								// number is divided by 100, so a percentage read as 25 is written
								// as 0.25.
								String v2 = v.substring(0, v.length() - 2); // on enlève la fin contenant le %
								double v3 = Util.parseNumber(v2) / 100.; // pourcentage traduit en multiplicateur

								// on arrondit le nombre avant de l'écrire, comme sur l'affichage
								text = new StringBuffer(String.valueOf(text)).append(
										Util.formatRounded(v3, 8, Util.locale, false)).append(
										columnSeparator).toString();
							}
						} else {
							text = new StringBuffer(String.valueOf(text)).append(
									v).append(
									columnSeparator).toString();
						}
					}
					text = new StringBuffer(String.valueOf(text)).append(
							(String) row[6]).append(
							lineSeparator).toString();
				}
				// T0 is written in kelvin whatever unit the label uses.
				text = new StringBuffer(String.valueOf(text)).append("T0 = ").append(Util.t0).append(" K").append(lineSeparator).toString();
				// écriture dans le fichier
				outputstreamwriter.write(text.toCharArray(), 0, text.length());
				outputstreamwriter.flush();
				outputstreamwriter.close();
			} catch (Exception exception) {
				System.out.println(exception);
				// Any failure in building or writing the text is only printed and shown; the file
				// may be missing or partly written.
				JOptionPane.showMessageDialog(this, exception.toString()); // the file is not (wholly) written
			}
		}
	}

	final void recalculate() {
		// The wait cursor is put back to the default cursor only when the method reaches its end.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// In Celsius the label shows Util.t0 minus Util.ZERO_CELSIUS.
		if (Util.temperatureUnit.equals("K")) {
			t0Label.setText(new StringBuffer(
					"T0 = ").append(Util.t0).append(" K").toString());
		} else {
			t0Label.setText(new StringBuffer(
					"T0 = ").append(Util.formatDouble(Util.t0-Util.ZERO_CELSIUS)).append(" \u00b0C").toString());
		}
		rows = new Vector();
		rawRows = new Vector();
		// DecimalFormat multiplies by 100, so 0.1234567 is shown as "12.3457%".
		NumberFormat percentage = new DecimalFormat("#0.0000%");
		double totalIrrev = 0.0D;
		double totalExergy = 0.0D;
		Vector allTypes = new Vector();
		for (int i = 0; i < Globals.componentFrames.size(); i++) {
			ComponentDescriptionFrame componentFrame;
			// Null entries and divider nodes are skipped; a frame adds a row or totals only if it
			// is still upToDate after refresh.
			if ((componentFrame = (ComponentDescriptionFrame) Globals.componentFrames.elementAt(i)) != null) {
				// divider nodes are skipped
				if (!(componentFrame.node instanceof DividerNode)) {
					Object[] someValues = new Object[7];
					Object[] someValuesRaw = new Object[7];
					someValues[0] = componentFrame.getName();
					someValuesRaw[0] = componentFrame.getName();
					double resource = 0.0D;
					double product = 0.0D;
					double work = 0.0D;
					componentFrame.refresh();
					if (componentFrame.upToDate) { //if results are up-to-date
						// For example, field values 100 and 20 with factors 1 and 0.5, plus 5 in
						// the third field, give 100 + 10 + 5 = 115.
						resource = (componentFrame.resourceField1.getValue() * componentFrame.resourceFactor1) + (componentFrame.resourceField2.getValue() * componentFrame.resourceFactor2) + componentFrame.resourceField3.getValue();
						product = componentFrame.productField1.getValue() + componentFrame.productField2.getValue();
						someValues[1] = Util.formatNumber(resource, 3, Util.locale);
						someValuesRaw[1] = Util.formatNumber(resource, 3, Util.locale);
						componentFrame.productField1.getValue(); componentFrame.resourceField1.getValue();
						
						if (componentFrame.transferCheck.isSelected() && componentFrame.transferKind.equals("reductor") && componentFrame.resourceField3.getValue() == 0.) {
							work = componentFrame.productField2.getValue();
						}
						if (componentFrame.componentType.equals("compr")) {//compressor
							work = componentFrame.resourceField1.getValue();
						}
						if (componentFrame.node.isProcessUnit && !componentFrame.componentType.equals("loss")) {//process unit without "loss"
							work = componentFrame.productField2.getValue();
						}
						someValues[2] = Util.formatNumber(product, 3, Util.locale);
						someValuesRaw[2] = Util.formatNumber(product, 3, Util.locale);
						someValues[3] = Util.formatNumber(componentFrame.efficiencyField.getValue(), 5, Util.locale);
						someValuesRaw[3] = Util.formatNumber(componentFrame.efficiencyField.getValue(), 5, Util.locale);
						// Only the display row shows the efficiency as a percentage, so 0.85
						// becomes "85.0000%"; zero keeps the number format, and the raw row keeps
						// the 5-digit number.
						if (componentFrame.efficiencyField.getValue() != 0.0) {someValues[3] = percentage.format(componentFrame.efficiencyField.getValue());}
							someValues[4] = Util.formatNumber(componentFrame.irreversibilityField.getValue(), 3, Util.locale);
							someValuesRaw[4] = Util.formatNumber(componentFrame.irreversibilityField.getValue(), 3, Util.locale);
						// Only the display value gets parentheses; the share loop below recognises
						// disconnected rows by them.
						if (componentFrame.disconnectedCheck.isSelected()) { //for components disconnected from the main process
							someValues[4] = new StringBuffer("(").append((String) someValues[4]).append(")").toString(); 
						}
						// Summed for every up-to-date component, before the check on whether its
						// row is kept.
						totalIrrev = totalIrrev + componentFrame.irreversibilityField.getValue();
						// Placeholder; the share is filled in once totalIrrev is complete (it stays 0
						// when no component has any irreversibility).
						someValues[5] = "0";
						someValuesRaw[5] = "0";
						someValues[6] = componentFrame.componentType;
						someValuesRaw[6] = componentFrame.componentType;
						// Distinct non-empty types, collected to order the rows by group later.
						if (!componentFrame.componentType.equals("") && !allTypes.contains(componentFrame.componentType)) {
							allTypes.addElement(componentFrame.componentType);
						}
						// A component whose four values are all zero gets no row.
						if (Math.abs(resource) + Math.abs(product) + Math.abs(componentFrame.efficiencyField.getValue()) + Math.abs(componentFrame.irreversibilityField.getValue()) > 0.0D) { // only rows with a nonzero value
							rows.addElement(someValues);
							rawRows.addElement(someValuesRaw);
						}
						// Resource exergy is counted if the component is an extensor transfer with
						// positive resource; otherwise always when its node countsAsResource;
						// otherwise only when the node is not excluded, the resource is positive,
						// and the node is not a mixer. This applies even to components that got no
						// row.
						if (componentFrame.transferCheck.isSelected() && resource > 0.0 && componentFrame.transferKind.equals("extensor")) {
							totalExergy = totalExergy + resource;
						} else {
							if (componentFrame.node.countsAsResource) { 
								totalExergy = totalExergy + resource;
							} else {
								if (componentFrame.node.excludedFromResources) { 	
								} else {
									if (resource > 0. && !(componentFrame.node instanceof MixerNode)) {
										totalExergy = totalExergy + resource;
									}
								}
							}
						}
					}
				}
			}
		}
		rowCount = rows.size();
		// Skipped entirely when totalIrrev is zero, so every share stays "0". Otherwise, with
		// irreversibility 30 and a total of 120, the raw share is 0.25 and the display share is
		// "25.0000%".
		for (int i = 0; totalIrrev != 0.0 && i < rowCount; i++) {
			Object[] row = (Object[]) rows.elementAt(i);
			Object[] rawRow = (Object[]) rawRows.elementAt(i);
			String v;
			v = (String) row[4];
			// A parenthesized irreversibility marks a disconnected component; its share keeps the
			// parentheses in both rows.
			if (v.startsWith("(")) {
				String v2 = v.substring(1, v.length() - 1);
				row[5] = new StringBuffer("(").append(Util.formatNumber(Util.parseDouble(v2,Util.locale)/totalIrrev,3,Util.locale)).append(")").toString();
				rawRow[5] = new StringBuffer("(").append(Util.formatNumber(Util.parseDouble(v2,Util.locale)/totalIrrev,3,Util.locale)).append(")").toString();
				if (Util.parseDouble(v2,Util.locale) != 0.0) {row[5] = new StringBuffer("(").append(percentage.format((Util.parseDouble(v2,Util.locale)/totalIrrev))).append(")").toString();}
			} else {
				row[5] = Util.formatNumber(Util.parseDouble(v,Util.locale)/totalIrrev,3,Util.locale);
				rawRow[5] = Util.formatNumber(Util.parseDouble(v,Util.locale)/totalIrrev,3,Util.locale);
				if (Util.parseDouble(v,Util.locale) != 0.0) {row[5] = percentage.format((Util.parseDouble(v,Util.locale)/totalIrrev));}
			}
			rows.setElementAt(row, i);
			rawRows.setElementAt(rawRow, i);
		}
		// The extra "" entry makes rows with an empty type appear as one more group; rows are
		// emitted group by group in the order Util.sortStrings returns, keeping their order within
		// a group.
		String[] types = new String[allTypes.size() + 1];
		for (int i = 0; i < allTypes.size(); i++) {
			types[i] = (String) allTypes.elementAt(i);
		}
		types[allTypes.size()] = "";
		String[] sortedTypes = Util.sortStrings(types);
		visibleRows = new Vector();
		visibleRawRows = new Vector();
		for (int i = 0; i < allTypes.size() + 1; i++) {
			for (int j = 0; j < rowCount; j++) {
				Object[] row = (Object[]) rows.elementAt(j);
				Object[] rawRow = (Object[]) rawRows.elementAt(j);
				String type = (String) row[6];
				if (sortedTypes[i].equals(type)) {
					visibleRows.addElement(row);
					visibleRawRows.addElement(rawRow);
				}
			}
		}
		// For example, totalExergy 200 and totalIrrev 50 give product 150 and efficiency 1 -
		// 50/200 = 0.75, shown as "75.0000%"; the share column is "1".
		Object[] globalRow = new Object[7];
		Object[] globalRawRow = new Object[7];
		globalRow[0] = "global";
		globalRawRow[0] = "global";
		globalRow[1] = Util.formatNumber(totalExergy,3,Util.locale);
		globalRawRow[1] = Util.formatNumber(totalExergy,3,Util.locale);
		double totalProduct = totalExergy - totalIrrev;
		globalRow[2] = Util.formatNumber(totalProduct,3,Util.locale);
		globalRawRow[2] = Util.formatNumber(totalProduct,3,Util.locale);
		// With no resource exergy counted, the ratio is not computed, and efficiency is "n.a.".
		if (totalExergy != 0.0) {
			double efficiency = 1. - (totalIrrev/totalExergy);
			globalRow[3] = Util.formatNumber(efficiency,3,Util.locale);
			globalRawRow[3] = Util.formatNumber(efficiency,3,Util.locale);
			if (efficiency != 0.) {globalRow[3] = percentage.format(efficiency);}
		} else {
			globalRow[3] = "n.a.";
			globalRawRow[3] = "n.a.";
		}
		globalRow[4] = Util.formatNumber(totalIrrev,3,Util.locale);
		globalRawRow[4] = Util.formatNumber(totalIrrev,3,Util.locale);
		globalRow[5] = "1";
		globalRawRow[5] = "1";
		globalRow[6] = "";
		globalRawRow[6] = "";
		visibleRows.addElement(globalRow);
		visibleRawRows.addElement(globalRawRow);
		rowCount = visibleRows.size();
		// Rebuilt on every call; it holds at least the global row, so after a recalculate the
		// table is never empty.
		tableData = new Object[rowCount][7];
		for (int i = 1; i < rowCount + 1; i++) {
			Object[] row = (Object[]) visibleRows.elementAt(i - 1);
			tableData[i - 1][0] = row[0];
			tableData[i - 1][1] = row[1];
			tableData[i - 1][2] = row[2];
			tableData[i - 1][3] = row[3];
			tableData[i - 1][4] = row[4];
			tableData[i - 1][5] = row[5];
			tableData[i - 1][6] = row[6];
		}
		// The table must be revalidated and repainted to show the new tableData.
		table.revalidate();
		repaint();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
