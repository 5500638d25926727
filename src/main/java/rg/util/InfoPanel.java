package rg.util;

import javax.swing.JPanel;

/** A panel holding the point's info token of the project file. */
public class InfoPanel extends JPanel {

    private String token = "";

    public InfoPanel() {
    }

    public void parse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
