package photography.video.tool.icallerscreen.service;

/**
 * The caller screen of a call going out: the same screen as IncomingCallscreen without the answer
 * button; it closes on "close_out", "IDLE_OUT" or "close_main".
 */
public class OutgoingCallscreen extends IncomingCallscreen {

    @Override
    protected String direction() {
        return "out";
    }
}
