package rg.corps;

/** Told by CorpsSelector which substance name the user chose. */
public interface CorpsSelectionListener {

    void corpsSelected(String name);
}
