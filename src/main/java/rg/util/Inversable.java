package rg.util;

/** A function that Util.dichotomy can invert; channel names which function is meant. */
public interface Inversable {
    double f_dicho(double x, double param, String channel);
}
