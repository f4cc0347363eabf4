/*
 * Converts color strings to Android color ints. It adds a missing '#' and rotates eight-digit
 * RRGGBBAA values into Android's AARRGGBB order before Color.parseColor; input that cannot be
 * parsed yields the caller's default, which is white for the one-argument overload.
 */
package org.vp.android.apps.search.common.helpers;

import android.graphics.Color;

public class ColorHelper {
    private final static String _TAG = ColorHelper.class.getName();
    public static int parseColor( String colorString ){
        return parseColor( colorString, Color.WHITE);
    }

    /**
     * colorString must be non-null, since startsWith is called on it directly.
     */
    public static int parseColor( String colorString, int defaultValue ) {
        String adjustedColorString = colorString;
        if( !colorString.startsWith("#")) {
            adjustedColorString = "#" + colorString;
        }
        // Length 9 means '#' plus eight digits; for example, "FF000080" becomes "#FF000080", then
        // "#80FF0000".
        if( adjustedColorString.length() == 9 ){
            adjustedColorString = "#" + translateiOSColor( adjustedColorString.substring(1, adjustedColorString.length()) );
        }
        // The default survives only when parseColor throws.
        int color = defaultValue;
        try {
            color = Color.parseColor(adjustedColorString);
        }
        catch( IllegalArgumentException iae ){
            VPLog.w(_TAG, "Could not parse color: " + iae.toString());
        }
        return color;
    }

    // Moves the trailing two characters (alpha) to the front: RRGGBBAA -> AARRGGBB
    private static String translateiOSColor(String color){
        // Strings of two characters or fewer are returned unchanged.
        if(!StringHelper.isStringValid(color) || color.length() <= 2){
            VPLog.w(_TAG, "Could not translate iOS color " + color );
            return color;
        }
        String translatedColor = color.substring( color.length() - 2 ) + color.substring(0, color.length() - 2);
        return translatedColor;
    }
}
