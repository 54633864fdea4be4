package format;

/** Formatting of the values the speedometer shows. */
public final class SpeedFormatter {
    private SpeedFormatter() {
    }

    /** The value rounded to one decimal place, as the distance is shown. */
    public static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
