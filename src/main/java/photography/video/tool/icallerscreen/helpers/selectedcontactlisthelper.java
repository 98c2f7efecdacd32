package photography.video.tool.icallerscreen.helpers;

/**
 * One contact number offered for the block list: the contact's id and the number.
 */
public class selectedcontactlisthelper {
    String id, number;

    public selectedcontactlisthelper(String id, String number) {
        this.id = id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
