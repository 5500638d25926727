package rg.thopt;

/** A connection place of an element's screen. */
public class Valve {
    public Resources owner;

    public Valve(Resources owner) {
        this.owner = owner;
    }
}
