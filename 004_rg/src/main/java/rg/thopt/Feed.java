package rg.thopt;

/**
 * A flow-source unit (for example a fuel or air supply): it gives its outlet point's flow. A
 * combustion unit hands its fuel flow on to it.
 */
public class Feed extends ProcessUnit {

    public Feed(String name, ProjetDemo project, Outlet inlet, Outlet outlet, String params) {
        initialize(name, project);
        setTitle(name);
        combustionLabel.setText(name);
        setSourcePoint(inlet);
        setTarget(outlet);
        parseParameters(params);
        setSize(260, 400);
    }
}
