package rg.thopt;

/** A connection place of an element's screen. */
public class Port {
    public Resources owner;

    public Port(Resources owner) {
        this.owner = owner;
    }
}
