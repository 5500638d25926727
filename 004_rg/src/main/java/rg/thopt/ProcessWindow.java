package rg.thopt;

/** A node window attached to a process unit. */
public class ProcessWindow extends Resources {
    public ProcessUnit unit;
}
