package rg.struc;

import javax.swing.table.AbstractTableModel;

/** The exergy balance table: it reads the frame's table data and column names on every call. */
class ExergyBalanceTableModel extends AbstractTableModel {

	private final ExergyBalanceFrame frame;

	ExergyBalanceTableModel(ExergyBalanceFrame frame) {
		this.frame = frame;
	}

	public int getRowCount() {
		return frame.tableData.length;
	}

	public int getColumnCount() {
		return 7;
	}

	public Object getValueAt(int row, int column) {
		return frame.tableData[row][column];
	}

	public String getColumnName(int column) {
		return (String) frame.columnNames[column];
	}
}
