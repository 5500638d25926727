package rg.util;

/** An object that observes a point. */
public interface PointObserver {
}
