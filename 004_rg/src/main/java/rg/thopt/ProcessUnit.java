package rg.thopt;

import rg.util.PointObserver;

/** A process unit: it takes its inlet point to its outlet point. */
public class ProcessUnit extends Resources implements Connectable, PointObserver {

    public Outlet inlet;
    public Outlet outlet;

    public void pointChanged(PointChangeEvent e) {
    }
}
