package rg.util;

/** An element of a project (a point, a process unit...). */
public interface ProjectVariable {
}
