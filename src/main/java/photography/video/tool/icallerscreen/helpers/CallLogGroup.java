/*
 * Represents a run of call log rows that share one number and call type, as built by
 * GetAllrecentitems. COUNT starts at 1 for a single row. When rows merge, setCOUNT raises the
 * count and set_ID replaces _ID with the comma-joined ids of the merged rows, such as "9,8".
 */
package photography.video.tool.icallerscreen.helpers;

import java.io.Serializable;

public class CallLogGroup implements Serializable {

    String _ID,NUMBER,DATE,TYPE,CACHED_NUMBER_TYPE;
    int COUNT;

    public CallLogGroup(String _ID, String NUMBER, String DATE, String TYPE, String CACHED_NUMBER_TYPE, int COUNT) {
        this._ID = _ID;
        this.NUMBER = NUMBER;
        this.DATE = DATE;
        this.TYPE = TYPE;
        this.CACHED_NUMBER_TYPE = CACHED_NUMBER_TYPE;
        this.COUNT = COUNT;
    }

    public String get_ID() {
        return _ID;
    }

    public String getNUMBER() {
        return NUMBER;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getDATE() {
        return DATE;
    }

    public String getCACHED_NUMBER_TYPE() {
        return CACHED_NUMBER_TYPE;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }
}
