package rg.thopt;

/** A process window on a unit's inlet. */
public class InletProcessWindow extends ProcessWindow {
}
