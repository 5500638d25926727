package rg.thopt;

/**
 * A flow-source unit (for example a fuel or air supply): it gives its outlet point's flow. A
 * combustion unit hands its fuel flow on to it.
 */
public class Feed extends ProcessUnit {

    public Feed(String name, ProjetDemo project, Outlet inlet, Outlet outlet, String params) {
        initialize(name, project);
        setTitle(name);
        titleLabel.setText(name);
        unitName = "Feed";
        setSourcePoint(inlet);
        setTarget(outlet);
        loadParams(params);
    }
}
