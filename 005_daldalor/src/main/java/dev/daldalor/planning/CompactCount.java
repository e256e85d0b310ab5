package dev.daldalor.planning;

/** Short counts for the pinned HUD: 999, 1.2k, 15k, 1M. */
public final class CompactCount {
    private CompactCount() {}

    public static String format(long value) {
        if (value < 1_000) return Long.toString(value);
        return value < 1_000_000 ? scaled(value, 1_000, "k") : scaled(value, 1_000_000, "M");
    }

    /** One decimal below ten units, rounded down (999,999 stays 999k), none from ten up. */
    private static String scaled(long value, long unit, String suffix) {
        long tenths = value / (unit / 10);
        if (tenths >= 100) return value / unit + suffix;
        return tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + suffix;
    }
}
