/*
 * Builds lookupKey once, when the class is first initialized, by appending four literal pieces in
 * order.
 */
package photography.video.tool.icallerscreen.json;

import photography.video.tool.icallerscreen.helpers.StringConstants;

public class KeyConstants {
    public static final String prefixMarker = "W";
    public static final String lookupKey;

    static {
        StringBuilder builder = new StringBuilder().append("n");
        // The two StringConstants objects are thrown away; the result comes only from the appended
        // pieces.
        new StringConstants();
        StringBuilder builder1 = builder.append("hec").append("r");
        new StringConstants();
        lookupKey = builder1.append("dun").toString();
    }
}
