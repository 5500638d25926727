package rg.thopt;

/** An element told when a point it uses changes. */
public interface Connectable {
    void pointChanged(PointChangeEvent e);
}
