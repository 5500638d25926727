/*
 * Stores a double beside the text it last showed or accepted, and getValue parses the field only
 * when its text differs from that string. A value set in code therefore keeps full precision
 * however its display is rounded. When input is bad, the label and range from setRange or
 * setMinimum make up the message, and the previous value is kept.
 */
package rg.util;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A text field holding a double. It keeps the exact value last set, so getValue returns it
 * unless the user has edited the text.
 */
public class DoubleChamp extends JTextField {

    private double value;
    private String shown = "";
    private String label = "";
    private double min = -Double.MAX_VALUE;
    private double max = Double.MAX_VALUE;

    public DoubleChamp() {
    }

    public double getValue() {
        String text = getText();
        // Unedited text returns the stored value: after setValue(1.0/3), the field shows rounded
        // text but getValue returns the exact 1/3.
        if (!text.equals(shown)) {
            try {
                double v = Util.parseDouble(text, Util.userFormat);
                // When a value is rejected, shown stays stale, so each later call parses and warns
                // again until the text is fixed.
                if (v < min || v > max) {
                    JOptionPane.showMessageDialog(this, label + ": " + min + " ... " + max);
                } else {
                    value = v;
                    shown = text;
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, label + ": " + text);
            }
        }
        return value;
    }

    public void setValue(double v) {
        showValue(v, 10);
    }

    public void showValue(double v, int digits) {
        value = v;
        shown = Util.format(v, digits, Util.userFormat);
        setText(shown);
    }

    public void setRounded(double v, int digits) {
        showValue(v, digits);
    }

    public void setRange(String name, double min, double max) {
        this.label = name;
        this.min = min;
        this.max = max;
    }

    public void setMinimum(String name, double min) {
        this.label = name;
        this.min = min;
    }
}
