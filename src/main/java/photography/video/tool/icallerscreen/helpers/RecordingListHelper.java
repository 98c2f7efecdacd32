/*
 * Holds one recording's path, name, date, time, type and orgname as strings, set by the
 * constructor and read through getters.
 */
package photography.video.tool.icallerscreen.helpers;

public class RecordingListHelper {
    String Path,name,date,time,type,orgname;
    long dt;

    public RecordingListHelper(String path, String name, String date, String time,String type,String orgname) {
        Path = path;
        this.name = name;
        this.date = date;
        this.time = time;
        this.type = type;
        this.orgname=orgname;
    }

    public String getPath() {
        return Path;
    }

    public String gettype() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getOrgname() {
        return orgname;
    }
}
