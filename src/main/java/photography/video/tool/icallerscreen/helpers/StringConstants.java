/*
 * Holds three public constant strings for use elsewhere; nothing in this file reads them.
 */
package photography.video.tool.icallerscreen.helpers;

public class StringConstants
{
    public static final String FIRST_CONSTANT = "hec";

    public static final String SECOND_CONSTANT = "CXL";

    public static final String THIRD_CONSTANT = "dun";
}
