// Stand-in for the colour picker library's ColorPickerPreference (not served here): its colour text helpers.
package net.margaritov.preference.colorpicker;

import android.graphics.Color;

public class ColorPickerPreference {

    /**
     * "#AARRGGBB" or "#RRGGBB" (the # may be left out) to a colour.
     */
    public static int convertToColorInt(String argb) throws IllegalArgumentException {
        String hex = argb.startsWith("#") ? argb.substring(1) : argb;
        if (hex.length() == 6) {
            hex = "FF" + hex;
        }
        if (hex.length() != 8) {
            throw new IllegalArgumentException("Unknown color: " + argb);
        }
        return (int) Long.parseLong(hex, 16);
    }

    /**
     * A colour to "#AARRGGBB".
     */
    public static String convertToARGB(int color) {
        return String.format("#%02X%02X%02X%02X",
                Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }
}
