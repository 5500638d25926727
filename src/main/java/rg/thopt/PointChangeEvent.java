package rg.thopt;

import java.util.EventObject;

/** A point has changed; the source is the point. */
public class PointChangeEvent extends EventObject {
    public PointChangeEvent(PointFrame source) {
        super(source);
    }
}
