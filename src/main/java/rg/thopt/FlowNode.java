package rg.thopt;

/** A node on a unit's flow: the unit it belongs to and the flow through it. */
public class FlowNode extends Resources {

    public ProcessUnit mainUnit;
    public double flowRate;

    /** The node's own calculation; subclasses do it. */
    public void compute() {
    }
}
