/*
 * Holds one call log row as nine strings, one for each call log column named by the fields, and
 * can be serialized. The constructor sets every field and the getters return them unchanged. There
 * are no setters, but the fields are package-private, so code in this package can still change
 * them.
 */
package photography.video.tool.icallerscreen.helpers;

import java.io.Serializable;

public class CallLogEntry implements Serializable{
    String _ID,NUMBER,DATE,DURATION,TYPE,CACHED_NUMBER_TYPE,CACHED_NAME,CACHED_NUMBER_LABEL,CACHED_PHOTO_ID;

    public CallLogEntry(String _ID, String NUMBER, String DATE, String DURATION, String TYPE, String CACHED_NUMBER_TYPE, String CACHED_NAME, String CACHED_NUMBER_LABEL, String CACHED_PHOTO_ID) {
        this._ID = _ID;
        this.NUMBER = NUMBER;
        this.DATE = DATE;
        this.DURATION = DURATION;
        this.TYPE = TYPE;
        this.CACHED_NUMBER_TYPE = CACHED_NUMBER_TYPE;
        this.CACHED_NAME = CACHED_NAME;
        this.CACHED_NUMBER_LABEL = CACHED_NUMBER_LABEL;
        this.CACHED_PHOTO_ID = CACHED_PHOTO_ID;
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

    public String getDURATION() {
        return DURATION;
    }

    public String getDATE() {
        return DATE;
    }

    public String getCACHED_PHOTO_ID() {
        return CACHED_PHOTO_ID;
    }

    public String getCACHED_NAME() {
        return CACHED_NAME;
    }

    public String getCACHED_NUMBER_LABEL() {
        return CACHED_NUMBER_LABEL;
    }

    public String getCACHED_NUMBER_TYPE() {
        return CACHED_NUMBER_TYPE;
    }
}
