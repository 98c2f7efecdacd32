/*
 * Holds parallel color and drawable tables as public static arrays. Every table with several
 * entries has 13 of them, so any index from 0 to 12 is valid in each. setting_back_color,
 * delete_text_color and textdrawable_color hold a single entry, so only index 0 is in range for
 * them. Colors are hex strings: six digits give RGB, while eight digits, as in "#80ffffff", put an
 * alpha byte first.
 */
package photography.video.tool.icallerscreen.helpers;

import photography.video.tool.icallerscreen.R;

public class Themehelper {
    public static String[] back_color={"#ffffff","#000000","#D5B74D","#5AC8FA","#ff2c55","#795548","#EF6C00","#ffffff","#ffffff","#ffffff"
            ,"#ffffff","#ffffff","#ffffff"};

    /**
     * This table holds drawable resource ids rather than color strings. Only index 1 differs from
     * the rest, using searchbox_black.
     */
    public static int search_box[]={R.drawable.searchbox,R.drawable.searchbox_black,R.drawable.searchbox,R.drawable.searchbox,R.drawable.searchbox
            ,R.drawable.searchbox,R.drawable.searchbox,R.drawable.searchbox,R.drawable.searchbox,R.drawable.searchbox
            ,R.drawable.searchbox,R.drawable.searchbox,R.drawable.searchbox};

    public static String[] search_back={"#c9c8cd","#ffffff","#BEA54A","#50B1DD","#B72743","#613D37","#CF5E00","#CAC9CF","#CAC9CF","#CAC9CF"
            ,"#CAC9CF","#CAC9CF","#CAC9CF"};

    public static String[] search_hint_color={"#CAC9CF","#EAEAEA","#CAC9CF","#EAEAEA","#CAC9CF","#CAC9CF","#CAC9CF","#CAC9CF","#CAC9CF","#CAC9CF"
            ,"#CAC9CF","#CAC9CF","#CAC9CF"};

    public static String[] search_text_color={"#929292","#ffffff","#024741","#929292","#929292","#929292","#929292","#929292","#929292","#929292"
        ,"#929292","#929292","#929292"};

    /**
     * Single-entry table: any index above 0 throws ArrayIndexOutOfBoundsException.
     */
    public static String[] setting_back_color={"#e9e8ec"};

    public static String[] icon_color={"#929292","#929292","#024741","#E3E1F0","#E3E1F0","#ffffff","#ffffff","#929292","#26A69A","#43A047"
            ,"#FFC107","#795548","#607D8B"};

    public static String[] icon_select_color={"#0079FF","#0079FF","#0079FF","#0079FF","#0079FF","#2196F3","#0079FF","#0079FF","#0079FF","#0079FF"
            ,"#0079FF","#0079FF","#0079FF"};

    /**
     * An entry of "#80ffffff" is white with an alpha of 0x80, which is about half opacity.
     */
    public static String[] setting_icon_color={"#00796B","#80ffffff","#024741","#80ffffff","#80ffffff","#80ffffff","#80ffffff","#d4d4d4","#d4d4d4","#d4d4d4"
            ,"#d4d4d4","#d4d4d4","#d4d4d4"};

    public static String[] text_color={"#4A4A4A","#ffffff","#024741","#ffffff","#ffffff","#ffffff","#ffffff","#4A4A4A","#4A4A4A","#4A4A4A"
            ,"#4A4A4A","#4A4A4A","#4A4A4A"};

    public static String[] saparator={"#d4d4d4","#80ffffff","#024741","#80ffffff","#80ffffff","#80ffffff","#80ffffff","#d4d4d4","#d4d4d4","#d4d4d4"
            ,"#d4d4d4","#d4d4d4","#d4d4d4"};

    /**
     * Single-entry table, like setting_back_color: only index 0 is in range.
     */
    public static String[] delete_text_color={"#FD6651"};

    /**
     * Single-entry table: only index 0 is in range.
     */
    public static String[] textdrawable_color={"#C8C8C8"};

    public static String[] info_icon_color={"#007aff","#1EA8FF","#0079FF","#0079FF","#E4AAB5","#2196F3","#0079FF","#1EA8FF","#1EA8FF","#1EA8FF"
            ,"#1EA8FF","#1EA8FF","#1EA8FF"};

    public static String[] info_text_color={"#007aff","#1EA8FF","#0079FF","#0079FF","#E4AAB5","#2196F3","#0079FF","#1EA8FF","#1EA8FF","#1EA8FF"
            ,"#1EA8FF","#1EA8FF","#1EA8FF"};

    public static String[] pref_category_textcolor={"#009688","#009688","#009688","#0079FF","#ffffff","#ffffff","#ffffff","#009688","#009688","#009688"
            ,"#009688","#009688","#009688"};
}
