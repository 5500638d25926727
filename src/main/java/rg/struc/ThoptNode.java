package rg.struc;

/**
 * The model object of a diagram node (the owner of its FigThopt): the transfer (process unit) it
 * stands for, the unit's type name, its in and out ports, and the flags the exergy balance reads.
 */
public class ThoptNode {

	String typeName;
	String transferName;
	public ThoptPort inPort;
	public ThoptPort outPort;
	/** The node maps a process unit of the project. */
	public boolean isProcessUnit;
	/** Its resource enters the total resources whatever its sign. */
	public boolean countsAsResource;
	/** Its resource never enters the total resources (it comes from upstream). */
	public boolean excludedFromResources;
	/** The settings words of the node's line (see DiagramModel). */
	String settings = "";

	public String getTypeName() {
		return typeName;
	}

	public String getTransferName() {
		return transferName;
	}
}
