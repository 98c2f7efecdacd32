/*
 * Holds one block list row as three strings: a row id, a contact id and a number. The constructor
 * sets them and getters read them.
 */
package photography.video.tool.icallerscreen.helpers;

public class blocklisthelper {
    String id,contact_id,number;

    public blocklisthelper(String id, String contact_id, String number) {
        this.id = id;
        this.contact_id = contact_id;
        this.number = number;
    }

    public String getContact_id() {
        return contact_id;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
