package rg.thopt;

/** A process window on a unit's outlet. */
public class OutletLinkWindow extends ProcessWindow {
}
