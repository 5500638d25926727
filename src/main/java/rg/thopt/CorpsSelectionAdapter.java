package rg.thopt;

/** Gives the substance chosen in the selector to the point screen. */
public class CorpsSelectionAdapter implements rg.corps.CorpsSelectionListener {

    private final PointFrame f;

    public CorpsSelectionAdapter(PointFrame f) {
        this.f = f;
    }

    public void corpsSelected(String name) {
        f.gasName = name;
    }
}
