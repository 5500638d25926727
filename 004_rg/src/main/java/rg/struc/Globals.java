package rg.struc;

import javax.swing.JFrame;

import rg.thopt.Projet;

/** The program's shared objects. */
public class Globals {
    public static Projet project;
    public static JFrame mainFrame;
}
