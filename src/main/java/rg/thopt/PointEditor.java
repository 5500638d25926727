package rg.thopt;

/** The editor part of a point screen. */
public class PointEditor {
    public PointFrame point;

    public PointEditor(PointFrame point) {
        this.point = point;
    }
}
