/*
 * Lets the user view and edit four short text messages stored in the "pref" SharedPreferences
 * under the keys "1" to "4". onCreate binds four rows and four labels, fills the labels from
 * preferences, and gives each row a click handler that calls showInputDialog with that row's
 * stored text and key. The dialog blurs the window, saves the submitted text through
 * SavePreferences, then calls refresh so every label rereads preferences; dismissing the dialog
 * removes the blur. The back key and the toolbar home arrow both close the screen with the same
 * slide animation.
 */
package photography.video.tool.icallerscreen.other;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Themehelper;

public class Edite_msg_text extends AppCompatActivity {

    /**
     * Clickable rows; each one opens the editor for the key with the same digit.
     */
    RelativeLayout _Rel_setmsg1, _Rel_setmsg2, _Rel_setmsg3, _Rel_setmsg4;
    /**
     * Labels that show the stored value for keys "1" to "4", in that order.
     */
    TextView _Text1,_Text2,_Text3,_Text4;
    Toolbar toolbar;

    /**
     * commit writes to storage before returning, so the refresh call that follows each save reads
     * the new value.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        // A key that was never saved returns "0", so before any edit every label shows "0" and the
        // dialog is prefilled with "0".
        String data = sharedPreferences.getString(key, "0");
        return data;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after the back handling so it replaces the default exit animation
        // of this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_msg_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Message");
        _Rel_setmsg1 = (RelativeLayout) findViewById(R.id.lout_setmsg1);
        _Rel_setmsg2 = (RelativeLayout) findViewById(R.id.lout_setmsg2);
        _Rel_setmsg3 = (RelativeLayout) findViewById(R.id.lout_setmsg3);
        _Rel_setmsg4 = (RelativeLayout) findViewById(R.id.lout_setmsg4);

        _Text1 = (TextView) findViewById(R.id.txt1);
        _Text2 = (TextView) findViewById(R.id.txt2);
        _Text3 = (TextView) findViewById(R.id.txt3);
        _Text4 = (TextView) findViewById(R.id.txt4);

        // The labels are filled only here and in refresh; nothing else updates them.
        _Text1.setText(getpreferences("1"));
        _Text2.setText(getpreferences("2"));
        _Text3.setText(getpreferences("3"));
        _Text4.setText(getpreferences("4"));

        // Logs the value of key "1" at error level each time the screen is created.
        Log.e("msg",getpreferences("1"));


        // The preference is read when the row is clicked, so the dialog always starts with the
        // latest saved text, not the text from onCreate.
        _Rel_setmsg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(getpreferences("1"), "1");
            }
        });
        _Rel_setmsg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(getpreferences("2"),"2");
            }
        });
        _Rel_setmsg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(getpreferences("3"),"3");
            }
        });
        _Rel_setmsg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog(getpreferences("4"),"4");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate goes through the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rereads all four keys, not only the one just edited.
     */
    public void refresh() {
        _Text1.setText(getpreferences("1"));
        _Text2.setText(getpreferences("2"));
        _Text3.setText(getpreferences("3"));
        _Text4.setText(getpreferences("4"));
    }

    /**
     * currentText is both the prefilled input and the value saved back when the input is empty;
     * key picks the preference to overwrite.
     */
    public void showInputDialog(final String currentText, final String key) {

        // Blur the screen behind the dialog; removed again when the dialog is dismissed
        Blurry.with(Edite_msg_text.this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) getWindow().getDecorView().getRootView());
        // Input must be 2 to 50 characters, and the false flag passed to input disallows empty
        // text.
        new MaterialDialog.Builder(Edite_msg_text.this)
                .title(R.string.input)
                .content(R.string.input_content)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(2, 50)
                .positiveColor(Color.parseColor(Themehelper.text_color[0]))
                .negativeColor(Color.parseColor(Themehelper.text_color[0]))
                .contentColor(Color.parseColor("#3FBF55"))
                .positiveText(R.string.submit)
                .input("Enter your text here", currentText, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Shows the submitted text as a short toast before it is saved.
                        Toast.makeText(getApplicationContext(), input.toString(), Toast.LENGTH_SHORT).show();
                        // On empty input the old text is written back and submit is disabled; for
                        // example, if key "2" holds "Busy", an empty entry saves "Busy" again.
                        if (input.toString().equalsIgnoreCase("")) {
                            dialog.setContent("I told you not to blank!");
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                            SavePreferences("" + key, currentText);
                            refresh();
                        } else {
                            dialog.setContent(R.string.input_content);
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                            SavePreferences("" + key, input.toString());
                            refresh();
                        }
                    }
                }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Removes the blur overlay added at the start of showInputDialog, whether the
                // dialog was submitted or cancelled.
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

}
