package rg.thopt;

import rg.util.PointObserver;

/** A process unit: it takes its inlet point to its outlet point. */
public class ProcessUnit extends Resources implements Connectable, PointObserver {

    public Outlet inlet;
    public Outlet outlet;

    public void pointChanged(PointChangeEvent e) {
    }

    // ---- diagram (rg.struc.FigThopt): relink the unit's ends, keep the diagram's link data ----
    public Object linkData;

    public void setLinkData(Object linkData) {
        this.linkData = linkData;
    }

    public void unlinkUpstream() {
        if (inlet != null) {
            inlet.removeObserver(this);
        }
        inlet = null;
    }

    public void linkUpstream(Outlet p) {
        inlet = p;
        p.addObserver(this, "inlet");
    }

    public void unlinkDownstream() {
        if (outlet != null) {
            outlet.removeObserver(this);
        }
        outlet = null;
    }

    public void linkDownstream(Outlet p) {
        outlet = p;
        p.addObserver(this, "outlet");
    }
}
