/*
 * Holds ten public static string fields of opaque text. None is final, so any code can reassign
 * them. frthumb, imbngr and imfrgr hold equal values but are separate fields, so changing one
 * leaves the others as they were.
 */
package photography.video.tool.icallerscreen.json;

/**
 * Declares only static fields and no methods, so it is used through the class name, not through
 * instances.
 */
public class EncodedImageTokens {
    public static String coordgr ="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbic6dmC7rw3r8s4tB1h3nRozo3D21JV1FZWocPjuQFKZw==";
    public static String cropgr ="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbi2ctNeyGICkPfRikpLgSSTZ4QomHY5hM3W+j1vz6qC4g==";
    public static String ctgr="6u3P1WKrz0RskIWSeklIZsQeEKacPmwCkkhJdoupDi7VoufLmSqPiqFisPJGyPwB+t0M13ySWTIlOkj+rguoDg==";
    public static String frkgr="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbjnZpuaUipJQkw44MhJU4Jho6BE2gGx75fgWO8UITS87Q==";
    public static String frthumb="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    public static String imbngr="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    public static String imctgr="6u3P1WKrz0RskIWSeklIZsQeEKacPmwCkkhJdoupDi64zdpneUKAk3bftKLkGrAg";
    public static String imfrgr="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbh/Slgs1F6itYWke6m8k1va";
    public static String lykgr="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbjpiO4qZ6NJvhhYNcd9/PTwNQjO/GR2A00Rgw+DHNzs4g==";
    public static String vpgr="6u3P1WKrz0RskIWSeklIZnGwlP0ckoOiiHeH8d81fbiNCg8aArLTOC8u5KmtVorOiLMtDvaX3PuqTNlN68m9qw==";

}
