package rg.util;

import java.awt.Component;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Shared settings (units, number formats, dead state) and small numeric and dialog helpers.
 */
public final class Util {

    /** Dead-state temperature in K. */
    public static double T0 = 288.15;
    /** Temperatures are kept in K; the display shows T - tempOffset in tempUnit. */
    public static double tempOffset = 273.15;
    public static String tempUnit = "°C";
    /** Number format of the project file and of the screens. */
    public static Locale fileFormat = Locale.US;
    public static Locale userFormat = Locale.US;

    private Util() {
    }

    public static double parseDouble(String s, Locale locale) {
        DecimalFormatSymbols sy = DecimalFormatSymbols.getInstance(locale);
        String t = s.trim().replace(String.valueOf(sy.getGroupingSeparator()), "");
        return Double.parseDouble(t.replace(sy.getDecimalSeparator(), '.'));
    }

    public static boolean parseBoolean(String s) {
        return "true".equals(s.trim());
    }

    /** The text after the first '='. */
    public static String extractValue(String s) {
        return s.substring(s.indexOf('=') + 1);
    }

    // --- used by Throttle and SourceSinkPanel (parameter tokens, key=value lines) ---
    /** The number of a saved token, "key=value" or a bare value; true and false give 1 and 0. */
    public static double parse(String token) {
        String v = extractValue(token).trim();
        return v.equals("true") ? 1. : v.equals("false") ? 0. : toDouble(v);
    }

    public static boolean isTrue(double v) {
        return v != 0.;
    }

    /** The value of key=value in a tab-separated text, or null. */
    public static String findValue(String data, String key) {
        for (String f : data.split("\t")) {
            if (f.startsWith(key + "=")) {
                return f.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** A number in the file format or as a field shows it (',' or '.'). */
    public static double toDouble(String s) {
        return Double.parseDouble(s.trim().replace(',', '.'));
    }

    public static String toText(double v) {
        return format(v, 10, fileFormat);
    }

    public static String format(double value, int digits, Locale locale) {
        NumberFormat nf = NumberFormat.getInstance(locale);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(digits);
        return nf.format(value);
    }

    public static boolean confirm(Component parent, String yesText, String noText, String title,
                                  String message) {
        Object[] options = {yesText, noText};
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 0;
    }

    /**
     * Bisection of f.f_dicho(x, param, channel) = target on [lo, hi]; channel is handed on as is.
     */
    public static double dichotomy(Inversable f, double target, double param, String channel,
                                   double lo, double hi, double tol) {
        double fLo = f.f_dicho(lo, param, channel) - target;
        for (int i = 0; i < 200 && hi - lo > tol; i++) {
            double mid = 0.5 * (lo + hi);
            double fMid = f.f_dicho(mid, param, channel) - target;
            if ((fMid < 0) == (fLo < 0)) {
                lo = mid;
                fLo = fMid;
            } else {
                hi = mid;
            }
        }
        return 0.5 * (lo + hi);
    }
}
