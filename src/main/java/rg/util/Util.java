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

    // --- used by Transfo: the same settings under the names it reads, and its helpers ---
    public static double temperatureOffset = tempOffset;
    public static String temperatureUnit = tempUnit;
    public static Locale numberFormat = fileFormat;
    /** Reference of the exergy balance (read, not used in the calculations). */
    public static double exergyReference = 0.0;

    public static double toDouble(String s, Locale locale) {
        return parseDouble(s, locale);
    }

    public static boolean toBoolean(String s) {
        return parseBoolean(s);
    }

    /** Lenient: the leading number of s, 0 when there is none ("H4" gives 0, "2H6" gives 2). */
    public static double parseDouble(String s, Locale locale, boolean showError) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[+-]?\\d+([.,]\\d+)?").matcher(s.trim());
        return m.find() ? parseDouble(m.group().replace(',', '.'), Locale.US) : 0.0;
    }

    /** Index of s in a (by equals), or -1. */
    public static int indexOf(String[] a, String s) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(s)) return i;
        }
        return -1;
    }

    /** T (K) in [lo, hi] where the gas's molar internal energy ("ugaz", J/mol) equals target. */
    public static double solveTemperature(rg.corps.Substance gas, double target, double p,
                                          String channel, double lo, double hi, double tol) {
        for (int i = 0; i < 200 && hi - lo > tol; i++) {
            double mid = 0.5 * (lo + hi);
            if (gas.internalEnergy(mid) < target) lo = mid;
            else hi = mid;
        }
        return 0.5 * (lo + hi);
    }

    // --- used by SeparatorNode: the same settings under the names it reads ---
    public static final double ZERO_CELSIUS = 273.15;
    public static Locale FILE_FORMAT = fileFormat;
    public static Locale DISPLAY_FORMAT = userFormat;

    public static double parseFormatted(String s, Locale locale) {
        return parseDouble(s, locale);
    }

    // ---- diagram and exergy balance (rg.struc): the same settings under the names it reads ----
    public static double t0 = T0;
    /** Labels and messages of rg.struc (no class has this name). */
    public static String bundleName = "rg.struc.diagram";
    public static Locale locale = userFormat;
    public static Locale interfaceLocale = userFormat;
    public static String installDir = System.getProperty("user.dir");

    /** No grouping and no exponent, so parseDouble(s, locale) reads it back. */
    public static String formatNumber(double value, int digits, Locale locale) {
        return format(value, digits, locale);
    }

    public static String formatRounded(double value, int digits, Locale locale, boolean grouping) {
        NumberFormat nf = NumberFormat.getInstance(locale);
        nf.setGroupingUsed(grouping);
        nf.setMaximumFractionDigits(digits);
        return nf.format(value);
    }

    public static double parseNumber(String s) {
        return parseDouble(s, locale);
    }

    public static String formatDouble(double value) {
        return format(value, 2, userFormat);
    }

    /** A sorted copy. */
    public static String[] sortStrings(String[] s) {
        String[] sorted = s.clone();
        java.util.Arrays.sort(sorted);
        return sorted;
    }
}
