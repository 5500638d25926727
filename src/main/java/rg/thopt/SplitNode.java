package rg.thopt;

/** A divider: its flowRate is the flow of the branch it feeds. */
public class SplitNode extends FlowNode {
}
