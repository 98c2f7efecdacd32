/*
 * Drives the settings screens under Robolectric and checks what they write to the shared "pref"
 * file. One test toggles the callback-dialog switches and expects the incoming and missed choices
 * to clear each other, both on screen and in the stored flags. The other follows the home screen's
 * Quick messages entry to the message editor, types a text into a slot's input dialog and expects
 * it in that slot's view and preference.
 */
package photography.video.tool.icallerscreen.other;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.pref_keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photography.video.tool.icallerscreen.Screens.nextScreen;
import static photography.video.tool.icallerscreen.Screens.tap;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. The name "pref" must match the file the screens write, or every
     * preference assertion below would only read its default.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", 0);

    @Test
    public void incomingAndMissedCallbackDialogsExcludeEachOther() {
        CBDialog_SettingsActivity screen = Robolectric.buildActivity(CBDialog_SettingsActivity.class).setup().get();
        CompoundButton in = (CompoundButton) screen.findViewById(R.id.switch_incoming);
        CompoundButton out = (CompoundButton) screen.findViewById(R.id.switch_outgoing);
        CompoundButton missed = (CompoundButton) screen.findViewById(R.id.switch_missed);
        // Before anything is stored, the screen starts with incoming and outgoing on and missed
        // off.
        assertTrue(in.isChecked());
        assertTrue(out.isChecked());
        assertFalse(missed.isChecked());

        // Turning missed on must turn incoming off. Each default passed to getBoolean is the
        // opposite of the expected value, so a key that was never written fails the assertion
        // instead of passing by accident.
        missed.performClick();
        assertFalse(in.isChecked());
        assertTrue(pref.getBoolean(pref_keys.callback_dialog_missed, false));
        assertFalse(pref.getBoolean(pref_keys.callback_dialog_in, true));

        // Outgoing goes from on to off first, then incoming back on, which must clear missed
        // again. The last check shows that the outgoing change was stored as false.
        out.performClick();
        in.performClick();
        assertFalse(missed.isChecked());
        assertTrue(pref.getBoolean(pref_keys.callback_dialog_in, false));
        assertFalse(pref.getBoolean(pref_keys.callback_dialog_missed, true));
        assertFalse(pref.getBoolean(pref_keys.callback_dialog_out, true));
    }

    @Test
    public void aQuickMessageTypedInTheDialogIsShownAndKept() throws Exception {
        // The home screen is used only to check that tapping "Quick messages" starts the editor.
        // Robolectric records started activities without creating them, so the editor is then
        // built on its own.
        CallScreenSettingsActivity home = Robolectric.buildActivity(CallScreenSettingsActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), "Quick messages");
        assertEquals(Edite_msg_text.class.getName(), nextScreen(home));
        Edite_msg_text screen = Robolectric.buildActivity(Edite_msg_text.class).setup().get();
        assertEquals("Message", screen.getSupportActionBar().getTitle());

        // Tapping the second slot shows a MaterialDialog with an input field, taken here as the
        // latest dialog shown.
        screen.findViewById(R.id.lout_setmsg2).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Call you back soon");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Drains the main looper so work posted by the positive button runs before the view and
        // the preference are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Call you back soon", ((TextView) screen.findViewById(R.id.txt2)).getText().toString());
        // The text is stored under the slot's number as the key, "2" here, while the first slot's
        // view keeps its "0".
        assertEquals("Call you back soon", pref.getString("2", null));
        assertEquals("0", ((TextView) screen.findViewById(R.id.txt1)).getText().toString());
    }
}
