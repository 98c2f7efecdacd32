package photography.video.tool.icallerscreen.other;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.pref_keys;

/**
 * The activity is its own View.OnClickListener, so one onClick method serves every row and button
 * registered in onCreate. The layout must contain every id that onCreate looks up: findViewById
 * returns null for a missing id, and the first setter or setOnClickListener call on it would
 * throw.
 */
public class ContactFullInfo extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tappable rows of the screen. onClick tells them apart by view id, not by field, so a row
     * added here also needs a setOnClickListener call in onCreate and a branch in onClick.
     */
    RelativeLayout _Rel_main, _Rel_main1, _Rel_fav, _Rel_call, _Rel_helper, _Rel_rootView
            , _Rel_msg, _Rel_wapp, _Rel_direct_call, _Rel_direct_mail, _Rel_email, _Rel_share_loc, _Rel_wapp_detail, _Rel_block, _Rel_back;
    ImageView _IMG, _IMG_isfav, _IMG_back, _IMG_callc1, _IMG_msgc1, _IMG_wapp, _IMG_msgc, _IMG_callc;
    TextView _Text_name, _Text_num, _Text_type, _Text_addtofav, _Text_sndmsg, _Text_sharecon, _Text_copy, _Text_delete, _Text_edit;
    TextView _Text_allcon, _Text_notes, _Text_wapp, _Text_msgc, _Text_callc, _Text_mail, _Text_loc, _Text_block, _Text_email, _Text_wapp_number;
    String _type_phone;
    /**
     * These final int fields are initialised with constants, so Java treats them as constant
     * variables and the switch in ActionSheetDialog_multinumber can use them as case labels.
     * Callers pass one of them to pick what a tapped number does.
     */
    final int _ACTION_CALL = 0, _ACTION_MESSAGE = 1, _ACTION_SHARE = 2, _ACTION_COPY = 3, _ACTION_WAPP = 4, _ACTION_SHARE_LOC = 5, _ACTION_BLOCK = 6;
    /**
     * The numbers exactly as the provider stores them, in query order, with exact duplicates
     * dropped by getPhoneNumbers. onCreate normalises these into _Val. Only the favourite check
     * reads this list directly.
     */
    ArrayList<String> _Phno = new ArrayList<String>();
    Intent contactIntent;
    private TextDrawable.Builder _mDrawableBuilder;
    View _view_setting, _view_setting2, _view_setting8, _view_setting4, _view_setting5, _view_setting10, _view_setting6, _view_setting7, _view_setting9;
    ImageView _IMG_call_sim1;
    /**
     * _img_string holds the photo URI as text, or the text "null" when the contact has no photo.
     * _con_id holds the lookup key from the "lookup" extra, not a numeric id; it keys the provider
     * queries, the favourite update, the delete and the contact_id column of a block row.
     * _block_id and _block_no are set by checkblocklist or by the block sheet, and the unblock
     * branch in onClick reads _block_id.
     */
    String _img_string, _block_id, _block_no, _con_id;
    /**
     * _SIM_NAME has exactly two slots, which become the two rows of the SIM chooser, in slot
     * order. The loops that fill it from subscriptions run inside try blocks whose catch resets
     * both labels to "SIM 1" and "SIM 2". _StringItems holds the rows of the last number sheet and
     * is rebuilt each time that sheet opens.
     */
    String[] _SIM_NAME = new String[2], _StringItems;
    /**
     * Numbers with dashes and spaces stripped and duplicates removed, in order of first
     * appearance. Almost every action reads this list. Its size picks between the chooser sheet
     * (more than one entry) and a direct action (exactly one).
     */
    List<String> _Val = new ArrayList<String>();
    /**
     * Numbers found in com.whatsapp raw contacts, with their "Message " prefix removed.
     * getWhatsAppNumbers fills it, and the WhatsApp branches of onClick and
     * ActionSheetDialog_multinumber read it.
     */
    List<String> _Wapp_number = new ArrayList<String>();
    /** The GPS listener of the location share, which onDestroy removes. */
    LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_full_info);
        // Builds the rectangular letter tile shown in place of the photo when the contact has
        // none.
        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder()
                .rect();
        _Text_name = (TextView) findViewById(R.id.name);
        _Text_num = (TextView) findViewById(R.id.num);
        _Text_type = (TextView) findViewById(R.id.type);
        _IMG = (ImageView) findViewById(R.id.img);
        _IMG_back = (ImageView) findViewById(R.id.back);
        _IMG_callc1 = (ImageView) findViewById(R.id.img_callc);
        _IMG_msgc1 = (ImageView) findViewById(R.id.img_msg);
        _IMG_wapp = (ImageView) findViewById(R.id.img_wapp);
        _IMG_call_sim1 = (ImageView) findViewById(R.id.img_call_sim1);
        _Text_addtofav = (TextView) findViewById(R.id.addtofav);
        _Text_sndmsg = (TextView) findViewById(R.id.sndmsg);
        _Text_sharecon = (TextView) findViewById(R.id.sharecon);
        _Text_allcon = (TextView) findViewById(R.id.allcon);
        _Text_notes = (TextView) findViewById(R.id.notes);
        _Text_callc = (TextView) findViewById(R.id.txt_call);
        _Text_msgc = (TextView) findViewById(R.id.txt_msgc);
        _Text_wapp = (TextView) findViewById(R.id.txt_wapp);
        _Text_mail = (TextView) findViewById(R.id.txt_mail);
        _Text_loc = (TextView) findViewById(R.id.shareloc);
        _Text_block = (TextView) findViewById(R.id.block);
        _Text_delete = (TextView) findViewById(R.id.delete);
        _Text_edit = (TextView) findViewById(R.id.edit);
        // _Rel_main is found from the window's decor view rather than with findViewById. It is the
        // view passed to the constructor of every ActionSheetDialog in this class.
        _Rel_main = (RelativeLayout) ViewFindUtils.find(getWindow().getDecorView(), R.id.lout_main);
        _Rel_main1 = (RelativeLayout) findViewById(R.id.main);
        _Rel_fav = (RelativeLayout) findViewById(R.id.lout_fav);
        _Rel_call = (RelativeLayout) findViewById(R.id.lyout_call);
        _Rel_rootView = (RelativeLayout) findViewById(R.id.activity_contact_full_info);
        _Rel_helper = (RelativeLayout) findViewById(R.id.lyout_helper);
        _Rel_direct_call = (RelativeLayout) findViewById(R.id.lyout_callc);
        _Rel_msg = (RelativeLayout) findViewById(R.id.lyout_msg);
        _Rel_wapp = (RelativeLayout) findViewById(R.id.lyout_wapp);
        _Rel_email = (RelativeLayout) findViewById(R.id.lyout_email);
        _Rel_direct_mail = (RelativeLayout) findViewById(R.id.lyout_mail);
        _Rel_share_loc = (RelativeLayout) findViewById(R.id.lout_share_loc);
        _Rel_wapp_detail = (RelativeLayout) findViewById(R.id.lyout_wapp_detail);
        _Rel_block = (RelativeLayout) findViewById(R.id.lyout_block);
        _Rel_back = (RelativeLayout) findViewById(R.id.lyout_back);
        _IMG_isfav = (ImageView) findViewById(R.id.isfav);
        _Text_copy = (TextView) findViewById(R.id.copy);
        _Text_email = (TextView) findViewById(R.id.txt_email);
        _Text_wapp_number = (TextView) findViewById(R.id.txt_wapp_number);
        _IMG_callc = (ImageView) findViewById(R.id.callc);
        _IMG_msgc = (ImageView) findViewById(R.id.msgc);
        _view_setting = findViewById(R.id.view_setting);
        _view_setting2 = findViewById(R.id.view_setting2);
        _view_setting8 = findViewById(R.id.view_setting8);
        _view_setting4 = findViewById(R.id.view_setting4);
        _view_setting5 = findViewById(R.id.view_setting5);
        _view_setting10 = findViewById(R.id.view_setting10);
        _view_setting6 = findViewById(R.id.view_setting6);
        _view_setting7 = findViewById(R.id.view_setting7);
        _view_setting9 = findViewById(R.id.view_setting9);
        // onCreate needs both extras. "lookup" keys every provider query, and "name" supplies the
        // title and the first letter of the fallback tile, so an empty name would make charAt(0)
        // throw.
        contactIntent = getIntent();
        _Text_name.setText(contactIntent.getStringExtra("name"));
        _con_id = contactIntent.getStringExtra("lookup");
        _Phno = getPhoneNumbers(_con_id);
        boolean is_fav = false;
        // The type label comes from the first phone row of the contact only. With several numbers
        // of different types, the screen still shows one label.
        _type_phone = getContactPhone(contactIntent.getStringExtra("lookup"));
        // getPhotoUri returns null when no row carries a photo. String.valueOf(null) gives the
        // four-letter text "null", so that text is what the photo branch below tests for.
        if (String.valueOf(getPhotoUri(_con_id)) == "")
            _img_string = null;
        else
            _img_string = String.valueOf(getPhotoUri(_con_id));

        // The starred lookup uses only the first stored number. A contact that is starred under a
        // different number form can still show as not a favourite.
        if (_Phno != null && _Phno.size() > 0) {
            is_fav = fromFavourites(getApplicationContext(), _Phno.get(0));
        }
        // Each number is normalised before it is deduplicated. Example: " 555-01 00 " loses its
        // dash, giving " 55501 00 ", is trimmed to "55501 00", and loses its space, giving
        // "5550100". "555 0100" normalises to the same text, so it is added only once.
        if (_Phno.size() != 0 && _Phno != null) {
            for (int i = 0; i < _Phno.size(); i++) {
                String val = _Phno.get(i).replace("-", "").trim();
                String num = val.replace(" ", "");
                int count = num.length();
                if (!_Val.contains(num))
                    _Val.add(num);
            }
            // The numbers are joined with <br> and rendered through Html.fromHtml, so each one
            // sits on its own line. When _Val has exactly one entry, _Text_num's text equals that
            // number, which is why the single-number branches of onClick read the number back from
            // this view.
            _Text_num.setText(Html.fromHtml(TextUtils.join("<br>", _Val.toArray())));
        } else
            _Text_num.setText("No number");

        // A starred contact shows the star icon and hides the add-to-favourites row, so it can't
        // be starred a second time from this screen.
        if (is_fav) {
            _IMG_isfav.setVisibility(View.VISIBLE);
            _Rel_fav.setVisibility(View.GONE);
        }
        // checkblocklist also stores the matching row's id in _block_id. That lets an unblock tap
        // made right after opening the screen delete the correct tblblock row.
        if (checkblocklist(_Val)) {
            _Text_block.setText("Unblock this Caller");
        }
        // The tile shows the first character of the name, coloured with the first colour of
        // Themehelper.textdrawable_color.
        if (_img_string.equalsIgnoreCase("null")) {
            _IMG.setImageDrawable(_mDrawableBuilder.build(String.valueOf(contactIntent.getStringExtra("name").charAt(0)),
                    Color.parseColor(Themehelper.textdrawable_color[0])));
        } else {

            try {
                // The full-size photo is decoded, then clipped to a circle by roundbmp. If
                // decoding throws, the exception is only printed and the ImageView keeps whatever
                // the layout gave it.
                _IMG.setImageBitmap(roundbmp(MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(_img_string))));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (_type_phone != null) {
            // The provider's type label is shown in lower case. When the contact has no phone
            // rows, getContactPhone returns null and the text falls back to "mobile".
            _Text_type.setText(_type_phone.toString().toLowerCase());
        } else
            _Text_type.setText("mobile");
        _Rel_call.setOnClickListener(this);
        _IMG_msgc.setOnClickListener(this);
        _Text_addtofav.setOnClickListener(this);
        _Text_sndmsg.setOnClickListener(this);
        _Text_sharecon.setOnClickListener(this);
        _Rel_main1.setOnClickListener(this);
        _Text_delete.setOnClickListener(this);
        _Text_edit.setOnClickListener(this);
        _Text_copy.setOnClickListener(this);
        _Rel_direct_call.setOnClickListener(this);
        _Rel_msg.setOnClickListener(this);
        _Rel_wapp.setOnClickListener(this);
        _Rel_direct_mail.setOnClickListener(this);
        _Rel_share_loc.setOnClickListener(this);
        _Rel_email.setOnClickListener(this);
        _Rel_wapp_detail.setOnClickListener(this);
        _Rel_block.setOnClickListener(this);
        _Rel_back.setOnClickListener(this);
        _IMG_call_sim1.setOnClickListener(this);
        _IMG_callc.setOnClickListener(this);


        // setdialertheme tints the call button with the plain callc icon. It runs before the SIM
        // check below, so on a dual-SIM device the SIM-specific icons set later are the ones that
        // stay.
        setdialertheme(new View[]{_view_setting, _view_setting2, _view_setting8, _view_setting4, _view_setting5, _view_setting10, _view_setting6, _view_setting7, _view_setting9},
                new TextView[]{_Text_allcon, _Text_edit, _Text_num, _Text_sndmsg, _Text_sharecon, _Text_copy, _Text_addtofav, _Text_wapp, _Text_msgc, _Text_callc, _Text_mail, _Text_loc, _Text_email, _Text_block});

        // getEMAIL shows or hides the e-mail rows and enables or greys the mail action.
        getEMAIL(_con_id);
        // com.whatsapp numbers are matched by the display-name text shown on screen, not by lookup
        // key. Two contacts with the same name therefore see each other's numbers.
        getWhatsAppNumbers(_Text_name.getText().toString());
        try {
            // Any exception while reading the SIM state lands in the catch below, which falls back
            // to the single-SIM layout.
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
            String imsiSIM1 = telephonyInfo.getImsiSIM1();
            String imsiSIM2 = telephonyInfo.getImsiSIM2();


            boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

            boolean isDualSIM = telephonyInfo.isDualSIM();

            Log.i("isDualSIM", " IME1 : " + imsiSIM1 +
                    "\n IME2 : " + imsiSIM2 +
                    "\n IS DUAL SIM : " + isDualSIM +
                    "\n IS SIM1 READY : " + isSIM1Ready +
                    "\n IS SIM2 READY : " + isSIM2Ready + "\n");

            // When both SIMs are usable, _IMG_call_sim1 becomes the SIM 1 button and _IMG_callc
            // becomes the SIM 2 button. Elsewhere the visibility of _IMG_call_sim1 serves as the
            // dual-SIM flag: onClick and the number sheet read it to decide which slot a call
            // uses.
            if (isDualSIM && isSIM2Ready) {
                _IMG_call_sim1.setVisibility(View.VISIBLE);
                _IMG_call_sim1.setImageBitmap(getdrawables(0, R.drawable.ic_call_sim1));
                _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.ic_call_sim2));


            } else {
                _IMG_call_sim1.setVisibility(View.GONE);
                _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));
            }
        } catch (Exception e) {
            _IMG_call_sim1.setVisibility(View.GONE);
            _IMG_callc.setImageBitmap(getdrawables(0, R.drawable.callc));
        }

    }

    /**
     * Lists the numbers for one action and runs that action on the tapped number. module only
     * matters for calls: 0 (from the callc button) calls on slot 0 directly when the SIM 1 button
     * is hidden and otherwise goes through checksim; 1 always goes through checksim, which can
     * open a second sheet for choosing the SIM.
     */
    private void ActionSheetDialog_multinumber(final String title, final int _ACTION, final int module) {
        if (_Val != null) {
            // The sheet rows are built from the action's numbers (the WhatsApp numbers for
            // WhatsApp, else _Val) in the same order, so a tapped position indexes that list
            // directly. Any filtering or sorting of _StringItems must be applied to it as well.
            final List<String> numbers = _ACTION == _ACTION_WAPP ? _Wapp_number : _Val;
            _StringItems = new String[numbers.size()];
            _StringItems = numbers.toArray(_StringItems);
            // The blur is drawn over the window's root view and removed only in the dismiss
            // listener below. Every sheet in this class pairs the two this way, so a new sheet
            // that skips the listener would leave the screen blurred.
            Blurry.with(this)
                    .radius(25)
                    .sampling(2)
                    .onto((ViewGroup) getWindow().getDecorView().getRootView());

            final ActionSheetDialog sheet = new ActionSheetDialog(this, _StringItems, _Rel_main);
            sheet.title(title);
            sheet.cancelText("Cancel");
            sheet.isTitleShow(true).show();
            sheet.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap acts only when the row text differs from the title. Rows hold numbers,
                    // so in practice every row tap proceeds, and the sheet stays open only when
                    // the guard fails.
                    if (!_StringItems[position].equalsIgnoreCase(title)) {
                        String number = numbers.get(position);
                        switch (_ACTION) {
                            case _ACTION_CALL:

                                // Without CALL_PHONE this tap only asks for the permission, with
                                // request code 1, and places no call; the user has to tap again
                                // once it is granted.
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                                } else {


                                    if (module == 0) {
                                        // A visible SIM 1 button means both SIMs are usable, so
                                        // checksim offers the SIM chooser. Otherwise the call goes
                                        // to slot 0, but only if TelephonyInfo reports SIM 1 as
                                        // ready.
                                        if (_IMG_call_sim1.getVisibility() == View.VISIBLE) {
                                            checksim(number);
                                        } else {
                                            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                                            if (telephonyInfo.isSIM1Ready()) {
                                                makecall(0, number);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        checksim(number);
                                    }
                                }
                                break;
                            case _ACTION_MESSAGE:
                                try {
                                    // Uri.fromParts places the number in the scheme-specific part
                                    // and encodes it, so separators in the number don't break the
                                    // sms: URI. A device with no app for it throws, and the catch
                                    // turns that into a toast.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case _ACTION_SHARE:
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                                // The shared text is the contact name and the chosen number on two
                                // lines.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, contactIntent.getStringExtra("name") + "\n" + number);
                                startActivity(Intent.createChooser(sendIntent, "iCallScreen pro"));
                                break;
                            case _ACTION_COPY:
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The label "copy" is only the clip's description; the clip's text
                                // is the chosen number, already stripped of dashes and spaces.
                                ClipData clip = ClipData.newPlainText("copy", number);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
                                break;
                            case _ACTION_WAPP:
                                callwapp(number);
                                break;
                            case _ACTION_BLOCK:
                                ActionSheetDialog_block(number);
                                break;

                        }
                        // The sheet is dismissed only after the action has run, and that dismiss
                        // is what triggers removal of the blur.
                        sheet.dismiss();
                    }
                }
            });
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes to the same "pref" file that getpreferences reads. commit() writes synchronously and
     * returns only after the write.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * If com.whatsapp is installed, opens a chat with the number through an ACTION_SENDTO smsto:
     * intent bound to that package, adding "sms_body" and "chat" extras. Otherwise it shows a
     * toast and opens the store page for that package through a market: details URI.
     */
    private void callwapp(String phone) {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.setPackage("com.whatsapp");
            intent.putExtra("sms_body", "The text goes here");
            intent.putExtra("chat", true);
            startActivity(intent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Installation is tested by asking PackageManager for the package info: NameNotFoundException
     * means the package is absent, and any other outcome counts as installed.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;

    }

    /**
     * Shows the first e-mail address of the contact. The loop with moveToFirst and an
     * unconditional break runs its body once. With no e-mail rows, the detail row is hidden, the
     * direct-mail row is disabled, and its icon and text are greyed.
     */
    private void getEMAIL(String lookupKey) {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.LOOKUP_KEY + " = ?", new String[]{lookupKey}, null);
        Log.e("EMAIL...", cursor.getCount() + "");
        if (cursor.getCount() > 0) {
            while (cursor.moveToFirst()) {
                String emailIdOfContact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                Log.e("emailIdOfContact...", emailIdOfContact);

                // The e-mail type is read for the log only and is not shown on screen.
                String emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)) + "";
                Log.e("emailType...", emailType);

                _Text_email.setText(emailIdOfContact);
                _Rel_email.setVisibility(View.VISIBLE);
                _Rel_direct_mail.setEnabled(true);
                break;
            }
        } else {
            _Rel_email.setVisibility(View.GONE);
            _Rel_direct_mail.setEnabled(false);
            ImageView mail_img = (ImageView) findViewById(R.id.img_mail);
            mail_img.setImageResource(R.drawable.ic_desable_mail);
            _Text_mail.setTextColor(Color.parseColor(Themehelper.setting_back_color[0]));
        }
        cursor.close();
    }

    /**
     * Places a call to element. On a dual-SIM device with SIM 2 ready, it fills _SIM_NAME from the
     * active subscriptions and shows the SIM chooser; otherwise it fires ACTION_CALL with no slot
     * extra. Any exception in the SIM probe leads to the same plain call. The plain call starts
     * only when CALL_PHONE is already granted; without it, nothing happens and no request is made.
     */
    private void checksim(final String element) {
        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
            boolean isDualSIM = telephonyInfo.isDualSIM();
            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
            if (isDualSIM && isSIM2Ready) {
                try {
                    List<SubscriptionInfo> subscriptionInfo = null;
                    // The subscription list needs API 22 (LOLLIPOP_MR1). On older devices it stays
                    // null, the labels are left as they were, and ActionSheetDialog_call supplies
                    // the defaults.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        subscriptionInfo = ((SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).getActiveSubscriptionInfoList();
                    }
                    if (subscriptionInfo != null && subscriptionInfo.size() > 0) {
                        for (int i = 0; i < subscriptionInfo.size(); i++) {
                            SubscriptionInfo info1 = subscriptionInfo.get(i);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                Log.i("carrierName", "" + info1.getCarrierName().toString());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                Log.i("mobileNo", "" + info1.getNumber());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                // Labels follow list position, not the subscription's own slot
                                // index. Example: a carrier name "Carrier" at position 0 gives the
                                // label "SIM 1 Carrier".
                                _SIM_NAME[i] = "SIM " + (i + 1) + " " + info1.getCarrierName().toString();
                            }
                        }
                    }
                    // The chooser opens whether or not any carrier names were found, because
                    // ActionSheetDialog_call fills in default labels itself.
                    ActionSheetDialog_call(element);

                } catch (Exception ex) {
                    _SIM_NAME[0] = "SIM 1";
                    _SIM_NAME[1] = "SIM 2";
                    ActionSheetDialog_call(element);
                }

            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + element));
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }

        } catch (Exception exx) {
            Log.e("errrr", "" + exx);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + element));
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }

        }
    }

    /**
     * The tapped row position is passed to makecall as the slot index: row 0 calls on slot 0, row
     * 1 on slot 1. If either label is still null, both are reset. Example: when only position 0
     * was filled, both rows read "SIM 1" and "SIM 2" again. _SIM_NAME keeps its values for later
     * calls.
     */
    private void ActionSheetDialog_call(final String number) {
        if (_SIM_NAME[0] == null || _SIM_NAME[1] == null) {
            _SIM_NAME[0] = "SIM 1";
            _SIM_NAME[1] = "SIM 2";
        }

        Blurry.with(ContactFullInfo.this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) ContactFullInfo.this.getWindow().getDecorView().getRootView());

        final ActionSheetDialog sheet = new ActionSheetDialog(this, _SIM_NAME, _Rel_main);
        // The SIM chooser has no title and no cancel text set, so it shows just the two SIM rows.
        sheet.isTitleShow(false).show();
        sheet.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int int_pos, long id) {


                makecall(int_pos, number);
                sheet.dismiss();
            }
        });
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Blurry.delete((ViewGroup) ContactFullInfo.this.getWindow().getDecorView().getRootView());
            }
        });

    }

    /**
     * Crops the bitmap to a circle inside a canvas that is 14 px wider and 13 px taller. Example:
     * for a 200x100 bitmap the output is 214x113, the circle has radius min(50,100)=50 and centre
     * (104,54), and the bitmap is drawn at (4,4). SRC_IN keeps bitmap pixels only where the circle
     * was filled, and the area outside stays transparent from drawARGB(0,0,0,0).
     */
    private Bitmap roundbmp(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = Math.min(height / 2, width / 2);
        Bitmap output = Bitmap.createBitmap(width + 14, height + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(output);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);
        // SRC_IN must be set after the circle is drawn and before the bitmap: the circle acts as
        // the mask, and the bitmap shows only where that mask is already opaque.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 4, 4, p);
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1);
        c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);
        return output;
    }

    /**
     * Each branch follows the same rule: with more than one entry in _Val the number sheet opens,
     * otherwise the action uses the single number. Branches that read _Text_num rely on its text
     * equalling that single number.
     */
    @Override
    @SuppressLint("ShowToast")
    public void onClick(View v) {
        // On a dual-SIM layout this button carries the SIM 2 icon, so it calls on slot 1; on a
        // single-SIM layout it calls on slot 0. When the SIM is not ready, the call is still
        // attempted with _Val.get(0), and only an exception produces the network toast. With no
        // numbers, nothing happens.
        if (v.getId() == R.id.callc) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for call", _ACTION_CALL, 0);
            } else if (_Val.size() != 0) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                } else {
                    if (_IMG_call_sim1.getVisibility() == View.VISIBLE) {
                        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                        if (telephonyInfo.isSIM2Ready()) {

                            makecall(1, _Text_num.getText().toString());
                        } else {
                            try {
                                makecall(1, _Val.get(0));
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                        if (telephonyInfo.isSIM1Ready()) {
                            makecall(0, _Text_num.getText().toString());
                        } else {
                            try {
                                makecall(0, _Val.get(0));
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.lyout_call) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for call", _ACTION_CALL, 1);
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                } else {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());

                    try {
                        Boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                        if (telephonyInfo.isDualSIM() && isSIM2Ready) {
                            try {
                                List<SubscriptionInfo> subscriptionInfo = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    subscriptionInfo = ((SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).getActiveSubscriptionInfoList();

                                }
                                if (subscriptionInfo != null && subscriptionInfo.size() > 0) {

                                    for (int i = 0; i < subscriptionInfo.size(); i++) {
                                        SubscriptionInfo info1 = subscriptionInfo.get(i);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("carrierName", "" + info1.getCarrierName().toString());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("mobileNo", "" + info1.getNumber());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            _SIM_NAME[i] = "SIM " + (i + 1) + " " + info1.getCarrierName().toString();
                                        }
                                    }
                                }
                                // The first number goes to the chooser, and the slot the user taps
                                // is passed on to makecall.
                                ActionSheetDialog_call(_Val.get(0));

                            } catch (Exception ex) {
                                _SIM_NAME[0] = "SIM 1";
                                _SIM_NAME[1] = "SIM 2";
                                ActionSheetDialog_call(_Val.get(0));
                            }
                        } else {
                            if (telephonyInfo.isSIM1Ready()) {
                                makecall(0, _Val.get(0));
                            } else {
                                try {
                                    makecall(0, _Val.get(0));
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception exx) {
                        Log.e("errrr", "" + exx);
                        if (telephonyInfo.isSIM1Ready()) {
                            makecall(0, _Val.get(0));
                        } else {
                            Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

        } else if (v.getId() == R.id.img_call_sim1) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for call", _ACTION_CALL, 1);
            } else if (_Val.size() != 0) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                } else {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
                    if (telephonyInfo.isSIM1Ready()) {
                        makecall(0, _Text_num.getText().toString());
                    } else {
                        try {
                            makecall(0, _Val.get(0));
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.addtofav) {
            // Starring is offered for the first number only, and the star is applied to the whole
            // contact through its lookup key.
            if (_Val.size() != 0) {
                ActionSheetDialogNoTitle(_Val.get(0));
            }
        } else if (v.getId() == R.id.sndmsg) {
            // A single number is messaged by the text of _Text_num. With no numbers, that text is
            // "No number" and goes into the sms: URI as it is.
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for message", _ACTION_MESSAGE, 0);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();

                }
            }
        } else if (v.getId() == R.id.sharecon) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for share", _ACTION_SHARE, 0);
            } else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, contactIntent.getStringExtra("name") + "\n" + _Text_num.getText().toString());
                startActivity(Intent.createChooser(sendIntent, "iCallScreen pro"));
            }
        } else if (v.getId() == R.id.main) {
            // clicks on the main layout do nothing
        } else if (v.getId() == R.id.delete) {
            // Opens the delete confirmation; the delete itself and the closing of the screen
            // happen in that sheet's item listener.
            ActionSheetDialogNoTitleDelete();
        } else if (v.getId() == R.id.edit) {
            try {
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                // The editor is opened on the contact _ID that getcontactID finds by looking up
                // the first number, not on the lookup key. With no numbers, _Val.get(0) throws and
                // the catch shows the toast. When the lookup finds nothing, the id is "0".
                editIntent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(getcontactID(_Val.get(0)))));
                startActivity(editIntent);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Contact can't edit", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.msgc) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for message", _ACTION_MESSAGE, 0);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();

                }
            }
        } else if (v.getId() == R.id.copy) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for copy", _ACTION_COPY, 0);
            } else {
                if (_Val.size() != 0 && _Val != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The replace is a no-op here, since onCreate already stripped spaces from
                    // every entry of _Val.
                    ClipData clip = ClipData.newPlainText("copy", _Val.get(0).replace(" ", ""));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Number copied", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.lyout_callc) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for call", _ACTION_CALL, 1);
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

                } else {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());

                    try {
                        Boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                        if (telephonyInfo.isDualSIM() && isSIM2Ready) {
                            try {
                                List<SubscriptionInfo> subscriptionInfo = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    subscriptionInfo = ((SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).getActiveSubscriptionInfoList();

                                }
                                if (subscriptionInfo != null && subscriptionInfo.size() > 0) {

                                    for (int i = 0; i < subscriptionInfo.size(); i++) {
                                        SubscriptionInfo info1 = subscriptionInfo.get(i);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("carrierName", "" + info1.getCarrierName().toString());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            Log.i("mobileNo", "" + info1.getNumber());
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            _SIM_NAME[i] = "SIM " + (i + 1) + " " + info1.getCarrierName().toString();
                                        }
                                    }
                                }
                                ActionSheetDialog_call(_Val.get(0));

                            } catch (NoSuchMethodError ex) {
                                _SIM_NAME[0] = "SIM 1";
                                _SIM_NAME[1] = "SIM 2";
                                ActionSheetDialog_call(_Val.get(0));
                            } catch (Exception ex) {
                                _SIM_NAME[0] = "SIM 1";
                                _SIM_NAME[1] = "SIM 2";
                                ActionSheetDialog_call(_Val.get(0));
                            }
                        } else {
                            // CALL_PHONE was already checked at the top of this branch, so the
                            // call intent is started directly.
                            if (telephonyInfo.isSIM1Ready()) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                startActivity(callIntent);
                            } else {
                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                                    startActivity(callIntent);
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception exx) {
                        Log.e("errrr", "" + exx);
                        if (telephonyInfo.isSIM1Ready()) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + _Val.get(0)));
                            startActivity(callIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Mobile network not available", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        } else if (v.getId() == R.id.lyout_msg) {
            if (_Val.size() > 1) {
                ActionSheetDialog_multinumber("Select number for message", _ACTION_MESSAGE, 0);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", _Text_num.getText().toString(), null));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();

                }
            }
        } else if (v.getId() == R.id.lyout_wapp) {
            // A single com.whatsapp number is read back from _Text_wapp_number, whose text is then
            // exactly that number. getWhatsAppNumbers disables this row when it finds no numbers,
            // and a disabled view does not deliver clicks.
            if (_Wapp_number.size() > 1) {
                ActionSheetDialog_multinumber("Select whatsapp number", _ACTION_WAPP, 0);
            } else {
                callwapp(_Text_wapp_number.getText().toString());
            }
        } else if (v.getId() == R.id.lyout_mail) {
            // Opens a chooser of mail apps for a mailto: intent addressed to the shown e-mail. The
            // same intent is built for both mail rows.
            Intent Email = new Intent(Intent.ACTION_SENDTO);
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{_Text_email.getText().toString()});
            Email.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(Email, "Select Your Email App:"));
        } else if (v.getId() == R.id.lyout_email) {
            Intent Email = new Intent(Intent.ACTION_SENDTO);
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{_Text_email.getText().toString()});
            Email.setData(Uri.parse("mailto:"));
            startActivity(Intent.createChooser(Email, "Select Your Email App:"));
        } else if (v.getId() == R.id.lout_share_loc) {
            // Sharing needs ACCESS_FINE_LOCATION; without it this tap only asks for the
            // permission, with request code 1.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            } else {
                LocationManager lm = (LocationManager) getSystemService(ContactFullInfo.this.LOCATION_SERVICE);
                Boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                Boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Both the GPS and the network provider must be enabled. If either is off, the
                // settings dialog opens and nothing is shared.
                if (gps_enabled && network_enabled) {
                    // One listener serves every share, and onDestroy ends its GPS request.
                    if (locationListener == null) locationListener = new LocationListener() {

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        @Override
                        public void onLocationChanged(Location location) {
                        }
                    };
                    String locationProvider = LocationManager.GPS_PROVIDER;
                    // The listener ignores its callbacks; the request exists to make the GPS
                    // provider produce fixes, which the passive provider's last known location can
                    // then return. Registering the same listener again replaces its earlier
                    // request instead of adding a second one.
                    lm.requestLocationUpdates(locationProvider, 2000, 10, locationListener);
                    Location lastLocation = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    // With no fix cached yet, the user gets a toast and can try again once GPS has
                    // produced one.
                    if (lastLocation == null) {
                        Toast.makeText(this, "Unable to send location try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Shares a maps query link built from the latitude and longitude of the last
                    // known fix.
                    String link = "http://maps.google.com/?q=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));

                } else {
                    showSettingsAlert();
                }
            }
        } else if (v.getId() == R.id.lyout_wapp_detail) {
            if (_Wapp_number.size() > 1) {
                ActionSheetDialog_multinumber("Select whatsapp number", _ACTION_WAPP, 0);
            } else {
                callwapp(_Text_wapp_number.getText().toString());
            }
        } else if (v.getId() == R.id.lyout_block) {
            // The label text holds the block state: any text other than "Block this Caller" means
            // blocked. Unblocking deletes the tblblock row whose id is in _block_id, so that field
            // has to be set by checkblocklist or by the block sheet before this tap.
            if (!_Text_block.getText().toString().equalsIgnoreCase("Block this Caller")) {
                DataBase dataBase = new DataBase(getApplicationContext());
                dataBase.open();
                Boolean statuse = dataBase.delete_block("tblblock", "id = " + _block_id, null);
                dataBase.close();
                if (statuse) {
                    Toast.makeText(getApplicationContext(), "Removed from blocklist", Toast.LENGTH_SHORT).show();
                    _Text_block.setText("Block this Caller");
                } else {
                    Toast.makeText(getApplicationContext(), "Remove failed!", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (_Val.size() > 1) {
                    ActionSheetDialog_multinumber("Select number for block", _ACTION_BLOCK, 0);
                } else {
                    if (_Val.size() != 0) {
                        // The trimmed first number is stored as the block row's number.
                        ActionSheetDialog_block(_Val.get(0).trim());
                    }
                }
            }
        } else if (v.getId() == R.id.lyout_back) {
            // Same as onBackPressed: closes the screen with the slide-right animation.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Confirms and records a block of phone_number. The sheet's single "Block Contact" row differs
     * from the title, so tapping it always runs the insert.
     */
    private void ActionSheetDialog_block(final String phone_number) {
        if (_Val != null) {

            final String[] stringItems = {"Block Contact"};
            Blurry.with(this)
                    .radius(25)
                    .sampling(2)
                    .onto((ViewGroup) getWindow().getDecorView().getRootView());

            final ActionSheetDialog sheet = new ActionSheetDialog(this, stringItems, _Rel_main);
            sheet.titleTextColor(Color.parseColor("#ff0000"));
            sheet.title("You will not receive phone calls from people on the block list.");
            sheet.titleHeight(60);
            sheet.cancelText("Cancel");
            sheet.isTitleShow(true).show();
            sheet.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!stringItems[position].equalsIgnoreCase("You will not receive phone calls from people on the block list.")) {
                        ContentValues contentValues = new ContentValues();


                        // contact_id stores the lookup key, not a numeric contact id.
                        contentValues.put("contact_id", _con_id);
                        contentValues.put("number", phone_number);
                        DataBase dataBase = new DataBase(getApplicationContext());
                        dataBase.open();
                        dataBase.insert("tblblock", contentValues);
                        _block_no = phone_number;
                        // The new row's id is read back by number, so that an unblock in the same
                        // session knows which row to delete. If the number already had rows, the
                        // first row returned supplies the id.
                        Cursor cursor = dataBase.select("tblblock", new String[]{"id"},
                                "number" + "=?", new String[]{phone_number}
                        );
                        if (cursor.getCount() != 0 && cursor != null) {
                            cursor.moveToFirst();
                            _block_id = cursor.getString(cursor.getColumnIndex("id"));
                        }
                        cursor.close();
                        dataBase.close();
                        Toast.makeText(getApplicationContext(), "Number blocked", Toast.LENGTH_SHORT).show();
                        _Text_block.setText("Unblock this Caller");
                        sheet.dismiss();
                    }
                }
            });
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places a call on the given SIM slot, passing the slot as an extra keyed
     * "com.android.phone.extra.slot". The number is Uri.encode'd, so characters such as '#' or '+'
     * reach the tel: URI as data rather than as URI syntax. Without CALL_PHONE it only asks for
     * the permission and places no call.
     */
    private void makecall(int slot, String number) {
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.putExtra("com.android.phone.extra.slot", slot);
        dialIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ContactFullInfo.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);

        } else {
            startActivity(dialIntent);
        }
    }

    /**
     * Returns true when any tblblock row matches any of the given numbers, and records that row's
     * id in _block_id and the matching number in _block_no. Rows are compared with
     * PhoneNumberUtils.compare, which tolerates formatting differences, rather than by exact text.
     * The cursor and the database are closed on each return path.
     */
    private Boolean checkblocklist(List<String> phno_val) {
        DataBase dataBase = new DataBase(getApplicationContext());
        dataBase.open();
        Cursor cursor = dataBase.fetchAll("tblblock");
        String phone_number, id;

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                // Rows are scanned in cursor order, and the first match ends the scan, so only one
                // block row is tracked even if several match.
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("id"));
                    phone_number = cursor.getString(cursor.getColumnIndex("number"));

                    for (int i = 0; i < phno_val.size(); i++) {

                        if (PhoneNumberUtils.compare(phone_number, phno_val.get(i))) {
                            _block_no = phno_val.get(i).trim();
                            _block_id = id;
                            cursor.close();
                            dataBase.close();
                            return true;
                        }
                    }
                }
            } else {
                cursor.close();
                dataBase.close();
                return false;
            }
        } else {
            dataBase.close();
            return false;
        }
        cursor.close();
        dataBase.close();
        return false;
    }

    /**
     * Asks for confirmation before deleting the contact. The "cancel" text is set after show(),
     * while the red title colour has no effect because the title is hidden.
     */
    private void ActionSheetDialogNoTitleDelete() {
        final String[] stringItems = {"Delete Contact"};

        Blurry.with(this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) getWindow().getDecorView().getRootView());

        final ActionSheetDialog sheet = new ActionSheetDialog(this, stringItems, _Rel_main);
        sheet.titleTextColor(Color.parseColor("#ff0000"));
        sheet.isTitleShow(false).show();
        sheet.cancelText("cancel");
        sheet.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity finishes after any row tap, whether or not the contact was deleted;
                // a failed delete says so first.
                if (stringItems[position].equalsIgnoreCase("Delete Contact")) {
                    deleteContactById(_con_id);
                }
                sheet.dismiss();
                ContactFullInfo.this.finish();
            }
        });
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Deletes the contact through a CONTENT_LOOKUP_URI built from the lookup key alone. A failure
     * thrown by the provider becomes a toast; the caller still closes the screen afterwards.
     */
    private void deleteContactById(String contactid) {
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                    contactid);
            getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
            Toast.makeText(getApplicationContext(), "Contact can't delete", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers to star the contact. Its single row reads "<type>   <number>", and the type may be
     * the text "null" when getContactPhone found no type. Tapping it sets STARRED to 1 on the
     * Contacts rows with this lookup key and then closes the screen.
     */
    private void ActionSheetDialogNoTitle(final String phone_number) {
        if (_Val != null) {

            final String[] stringItems = {_type_phone + "   " + phone_number};
            Blurry.with(this)
                    .radius(25)
                    .sampling(2)
                    .onto((ViewGroup) getWindow().getDecorView().getRootView());

            final ActionSheetDialog sheet = new ActionSheetDialog(this, stringItems, _Rel_main);
            sheet.title("Add to Favourites");
            sheet.cancelText("Cancel");
            sheet.isTitleShow(true).show();
            sheet.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!stringItems[position].equalsIgnoreCase("Add to Favourites")) {
                        ContentValues values = new ContentValues();
                        String idd = _con_id;
                        String[] params = new String[]{idd};
                        values.put(ContactsContract.RawContacts.STARRED, 1);
                        // RawContacts.STARRED and Contacts.STARRED name the same "starred" column,
                        // so the value applies to the Contacts table being updated.
                        ContactFullInfo.this.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts.LOOKUP_KEY + "= ?", params);
                        sheet.dismiss();
                        ContactFullInfo.this.onBackPressed();
                    }
                }
            });
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Number not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the drawable, converts it to a bitmap and tints it with the chosen
     * Themehelper.info_icon_color entry. Every caller passes pos 0.
     */
    private Bitmap getdrawables(int pos, int iddrawable) {
        Drawable draw = getResources().getDrawable(iddrawable);
        String colors = getpreferences(pref_keys.infotext_color);
        Bitmap bitmap_x = Util.convertDrawableToBitmap(draw);
        return Util.changeImageColor(bitmap_x, Color.parseColor(Themehelper.info_icon_color[pos]));
    }

    /**
     * Colours the screen from the first entry of each Themehelper colour array. The dialer_theme
     * preference must hold an integer string: the default "0" parses, while other text would make
     * Integer.parseInt throw.
     */
    private void setdialertheme(View[] ViewB, TextView[] _TextColor) {
        String theme = getpreferences(pref_keys.dialer_theme);
        int pos = Integer.parseInt(theme);

        _Text_name.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Text_type.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        TextView _Text_type1 = (TextView) findViewById(R.id.email_type);
        _Text_type1.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _Rel_main1.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Rel_helper.setBackgroundColor(Color.TRANSPARENT);
        _Rel_rootView.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Text_delete.setTextColor(Color.parseColor(Themehelper.delete_text_color[0]));


        // Each view in ViewB is a separator line and gets the separator colour.
        for (View _view : ViewB) {
            _view.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));
        }
        // The two arrays are matched by index: the back icon goes to _IMG_back and the call icon
        // to _IMG_callc.
        int[] id_image = {R.drawable.backfinish, R.drawable.callc};
        ImageView[] if_image = {_IMG_back, _IMG_callc};
        int s = id_image.length;
        for (int i = 0; i < s; i++) {
            if_image[i].setImageBitmap(getdrawables(0, id_image[i]));
        }
        for (TextView _Colortext : _TextColor) {
            _Colortext.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));
        }
    }

    /**
     * Closes with the reverse slide animation instead of the default transition. The favourite
     * sheet also calls this to close the screen.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Ends the GPS update request made by the location share, so it does not continue after
        // the activity is gone.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }


    /**
     * Returns true when any contact row found by a phone lookup of number, with an exact NUMBER
     * match, is starred. Example: if the number belongs to two contacts and one of them is
     * starred, the result is true. Any exception is logged and the result stays false.
     */
    public static boolean fromFavourites(final Context applicationContext, final String number) {
        boolean result = false;

        try {
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup.STARRED};
            Cursor res = applicationContext.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number)), projection, ContactsContract.PhoneLookup.NUMBER + "=?",
                    new String[]{number}, null);

            if (res.moveToFirst()) {
                while (!res.isAfterLast()) {
                    int contactId = res.getInt(res.getColumnIndex(ContactsContract.PhoneLookup.STARRED));
                    if (contactId == 1) {
                        // Column 0 is STARRED, the only column in the projection, so this prints
                        // 1.
                        System.out.println("OUTPUT: " + res.getInt(0));

                        result = true;
                        break;
                    }
                    res.moveToNext();
                }
            }
            res.close();
        } catch (SQLiteException e) {
            Log.i("", "" + e);
        } catch (Exception e) {
            Log.i("", "" + e);
        }

        return result;
    }

    // getting photos
    public String getPhotoUri(String lookup_id) {
        String photos = null;
        if (lookup_id != null) {
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI}, ContactsContract.Data.LOOKUP_KEY + "=?", new String[]{lookup_id}, null);
            while (cursor.moveToNext()) {
                photos = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                String thumb_photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                photos = photos != null ? photos : thumb_photo;
            }
            cursor.close();
        }
        return photos;
    }

    /**
     * Collects the contact's phone numbers in provider order, dropping exact duplicates only: "555
     * 0100" and "5550100" both stay here and are merged later by onCreate's normalisation. All
     * rows belong to one contact, so sorting by display name leaves their order to the provider.
     */
    private ArrayList<String> getPhoneNumbers(String lookup) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?", new String[]{lookup},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (!numbers.contains(number)) {
                numbers.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
        }
        cursor.close();
        return numbers;
    }

    //getting number type
    public String getContactPhone(String lookup) {
        String type = null;
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?", new String[]{lookup}, null);
        if (phones.moveToFirst()) {
            type = getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))));

        }
        phones.close();
        return type;
    }

    /**
     * Looks up a contact _ID by phone number. When several contacts share the number, the last row
     * read wins; with no match or a null cursor it returns "0".
     */
    private String getcontactID(String pno) {
        String id = null;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(pno)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                null,
                null,
                null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        } else {
            id = null;
        }
        if (id == null) {
            id = "0";
        }
        return id;
    }

    /**
     * Reads a string from the "pref" file, with "0" for a missing key, so callers that parse the
     * value as an int get 0 by default.
     */
    private String getpreferences(String pref_key) {
        SharedPreferences appprefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        String def_string = "0";
        return appprefs.getString(pref_key, def_string);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers to open the system location settings. Nothing is retried on return; the user has to
     * tap the share row again.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS Not Enabled");

        // Setting Dialog Message
        alertDialog.setMessage("Do you wants to turn On GPS");

        // On pressing Settings button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Finds raw contacts of account type "com.whatsapp" whose primary display name equals name,
     * then reads DATA3 of their profile data rows. Only values starting with "Message " are
     * collected, with that text removed: "Message +1 555 0100" becomes "+1 555 0100". The list is
     * cleared first, so calling this again does not duplicate numbers.
     */
    public void getWhatsAppNumbers(String name) {
        _Wapp_number.clear();
        Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ? AND " + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[]{"com.whatsapp", name}, null);
        while (cursor.moveToNext()) {
            String rawid = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
            Cursor numbers = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Contactables.DATA3},
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.RawContacts.Entity.RAW_CONTACT_ID + " = ? ",
                    new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile", rawid}, null);
            while (numbers.moveToNext()) {
                String number = numbers.getString(0);
                if (!TextUtils.isEmpty(number)) {
                    if (number.startsWith("Message ")) {
                        _Wapp_number.add(number.replace("Message ", ""));

                    }
                    // Any non-empty profile row, even one without the prefix, shows the detail row
                    // and refreshes its text. The text is rebuilt after each row, so it ends up
                    // holding the whole list joined by line breaks.
                    _Text_wapp_number.setText(Html.fromHtml(TextUtils.join("<br>", _Wapp_number.toArray())));
                    _Rel_wapp_detail.setVisibility(View.VISIBLE);
                    Log.e("whatsapp", String.format("%s - %s", name, number));
                }
            }
            numbers.close();
        }
        cursor.close();
        // With no numbers, the action row is disabled, and its icon and text are greyed to match.
        if (_Wapp_number.size() == 0) {
            _Rel_wapp.setEnabled(false);
            ImageView wapp_img = (ImageView) findViewById(R.id.img_wapp);
            wapp_img.setImageResource(R.drawable.ic_des_wapp);
            _Text_wapp.setTextColor(Color.parseColor(Themehelper.setting_back_color[0]));
        }
    }

    /**
     * Row adapter for a list of numbers. As an inner class, it can call the activity's
     * startActivity and getApplicationContext from its click listener. getItem returns the
     * position itself, not the number.
     */
    public class Adapter_phno extends BaseAdapter {

        private Context context;
        private List<String> phno = new ArrayList<String>();
        int action;
        String color;


        public Adapter_phno(Context context, List<String> phno, int action, String color) {
            this.context = context;
            this.phno = phno;
            this.action = action;
            this.color = color;

        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return phno != null ? phno.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, and the recycled view passed in is not read.
            View vi = mInflater.inflate(R.layout.phnolist_item, null);
            final ViewHolderItem holder = new ViewHolderItem();
            holder.messageImage = (ImageView) vi.findViewById(R.id.img_msg);
            holder.callImage = (ImageView) vi.findViewById(R.id.img_call);
            holder.phoneText = (TextView) vi.findViewById(R.id.txt_ph);
            vi.setTag(holder);

            holder.phoneText.setText(phno.get(i));
            holder.messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The message icon sends to the number shown in its own row, read back
                        // from the row's text view.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", holder.phoneText.getText().toString(), null));
                        startActivity(intent);

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return vi;

        }

        class ViewHolderItem {

            TextView phoneText;
            ImageView messageImage;
            ImageView callImage;

        }


    }

}
