package rg.thopt;

/** A connection place of an element's screen. */
public class Inlet {
    public Resources owner;

    public Inlet(Resources owner) {
        this.owner = owner;
    }
}
