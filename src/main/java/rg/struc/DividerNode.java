package rg.struc;

/** A divider node: it only splits a stream, and the exergy balance skips it. */
public class DividerNode extends ThoptNode {
}
