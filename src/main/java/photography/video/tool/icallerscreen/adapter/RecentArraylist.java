/*
 * Binds call entries to rows of a swipe-menu list. getView reads the CallLogGroup at a position,
 * resolves its number to a contact name through the phone lookup provider, and maps the stored
 * type code to a call-type word, which becomes "Rejected" when the entry's id is in the local
 * reject table. It also formats the call time as a clock time, "Yesterday" or a weekday name.
 * Rendering passes through shared instance fields: getView fills _holder and _callType and then
 * calls setdialertheme, which reads both, so that call must come after they are set for the same
 * row. Each row's info button rebuilds the same values for the tapped row and opens RecentFullInfo
 * with them as extras, and the delete button opens that row's swipe menu.
 */
package photography.video.tool.icallerscreen.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.database.DataBase;
import photography.video.tool.icallerscreen.helpers.CallLogGroup;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.other.RecentFullInfo;

/**
 * Relies on _ctx being an Activity, because every info listener casts it to start the details
 * screen and set a slide transition.
 */
public class RecentArraylist extends BaseAdapter {

    Context _ctx;
    /**
     * Holds the caller's list object itself rather than a copy, so getCount and getItem always
     * reflect whatever that list contains at the moment they are asked.
     */
    ArrayList<CallLogGroup> _allrecentlist;
    /**
     * Replaced by a fresh holder on every getView call and read later by setdialertheme, so it
     * only ever describes the row bound most recently.
     */
    ViewHolder _holder;

    /**
     * Scratch state shared by getView and all info listeners; each bind or info click overwrites
     * these, so they hold only the values of the last row or click processed.
     */
    String _callType, _phoneNumber, _title, _image_uri, _tp, _callDate, _calldate, _calldate1, _cllTp, _time, _callDayTime, _time1;
    long _daycnt, _seconds;
    int _type, _date;
    /**
     * Maps a clicked child view back to its list position, and opens the swipe menu for that
     * position.
     */
    SwipeMenuListView _mListView;
    /**
     * Static, so a single cursor slot is shared by every adapter instance and every getContactName
     * call; getContactName closes it after reading on the normal path.
     */
    static Cursor _cursor;
    /**
     * Static, so each constructor call overwrites it for all instances; a value of 1 hides the
     * delete button on every row bound afterwards.
     */
    static int _flag;

    public RecentArraylist(Context ctx, ArrayList<CallLogGroup> allrecentlist, int flag, SwipeMenuListView mListView) {
        this._ctx = ctx;
        this._allrecentlist = allrecentlist;
        this._mListView = mListView;
        this._flag = flag;
    }

    @Override
    public int getCount() {
        return _allrecentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return _allrecentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions and change when items are inserted
        // or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when the list supplies one; otherwise inflates the row
        // layout without attaching it to a parent.
        View v = convertView;

        LayoutInflater vi = (LayoutInflater) _ctx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {
            v = vi.inflate(R.layout.recent_list_data_format, null);
        }

        // A new holder is built and every child view is looked up again on each bind, since the
        // holder is never stored on the view as a tag.
        _holder = new ViewHolder();

        _holder.nameText = (TextView) v.findViewById(R.id.name);
        _holder.idText = (TextView) v.findViewById(R.id.id);
        _holder.mobileText = (TextView) v.findViewById(R.id.mob);
        _holder.typeTimeText = (TextView) v.findViewById(R.id.type_time);
        _holder.infoButton = (ImageView) v.findViewById(R.id.info);
        _holder.deleteButton = (ImageView) v.findViewById(R.id.delete);

        // Both branches set visibility explicitly so that a recycled view never keeps the delete
        // visibility from the row it showed before.
        if (_flag == 1)
            _holder.deleteButton.setVisibility(View.GONE);
        else
            _holder.deleteButton.setVisibility(View.VISIBLE);

        _holder.typeText = (TextView) v.findViewById(R.id.tp);
        // Forced visible on every bind for the same recycling reason.
        _holder.typeText.setVisibility(View.VISIBLE);

        _holder.contactTypeIcon = (ImageView) v.findViewById(R.id.img_con1);

        // Current instant; it is formatted to today's date text below and parsed back to get
        // today's midnight.
        Calendar cal = Calendar.getInstance();
        CallLogGroup sl = (CallLogGroup) _allrecentlist.get(position);

        _phoneNumber = sl.getNUMBER();

        // getContactName itself returns null on no match or failure, which is handled further
        // down; this catch covers a NullPointerException escaping the lookup and falls back to the
        // raw number.
        try {
            _title = getContactName(_ctx, _phoneNumber);
        } catch (NullPointerException nullEx) {
            _title = _phoneNumber;
        }

        _cllTp = sl.getTYPE();
        _callType = null;

        // A match in the reject table takes priority over the stored type: the code is forced to
        // "4" before the word is picked, so such an entry shows as "Rejected" whatever its
        // original type was.
        if (checkreject(sl.get_ID())) {
            _cllTp = "4";
        }

        // Codes "1" to "4" map to Incoming, Outgoing, Missed and Rejected, and any other code
        // becomes "Unknown"; setdialertheme picks the icon and the name color from this word.
        if (_cllTp.equals("1")) {
            _callType = "Incoming";
        } else if (_cllTp.equals("2")) {
            _callType = "Outgoing";
        } else if (_cllTp.equals("3")) {
            _callType = "Missed";
        } else if (_cllTp.equals("4")) {
            _callType = "Rejected";
        } else {
            _callType = "Unknown";
        }
        Log.i("callType", _cllTp + ":-" + _callType);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric cached type, so
        // either case labels the number "Unknown"; a numeric type is turned into its localized
        // phone label through the platform's type label resource.
        try {
            _type = Integer.parseInt(sl.getCACHED_NUMBER_TYPE());
            _tp = _ctx.getResources().getString(
                    Phone.getTypeLabelResource(_type));

        } catch (NumberFormatException e) {
            _tp = "Unknown";
        }
        // With no contact name, null or empty, the row shows the number as its title and the
        // number type becomes "Unknown"; the null test comes first so that equalsIgnoreCase is
        // never called on null.
        try {
            if ((_title == null)) {
                _title = _phoneNumber;
                _tp = "Unknown";
            } else if (_title.equalsIgnoreCase("")) {
                _title = _phoneNumber;
                _tp = "Unknown";
            }
        } catch (Exception b) {

        }

        // A title of "-1", compared ignoring case, becomes the "Unknown" title with "-" shown in
        // place of the number.
        if (_title.equalsIgnoreCase("-1")) {
            _title = "Unknown";
            _phoneNumber = "-";
            _tp = "Unknown";
        }
        // The stored date is epoch milliseconds held as text; the default label is 12-hour clock
        // time, so a call at 21:05 shows "09:05 PM".
        _callDate = sl.getDATE();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        _time = sdf.format(new Date(Long.valueOf(_callDate)));

        SimpleDateFormat sdfs1 = new SimpleDateFormat(
                "dd-MM-yyyy");
        SimpleDateFormat sdfs2 = new SimpleDateFormat(
                "dd-MMM-yyyy");
        // Call day as dd-MM-yyyy text; parsing it back further down yields midnight of that day,
        // which becomes d1.
        _calldate = sdfs1.format(new Date(Long.valueOf(_callDate)));
        SimpleDateFormat sdfs = new SimpleDateFormat(
                "dd-MM-yyyy");
        // Today's date as text; parsing it back into d2 gives today's midnight, so both ends of
        // the day count fall on whole days.
        String currentday = sdfs.format(cal.getTime());
        // d is the current instant; it serves as the start date only in the two catch branches.
        Date d = new Date();
        Date d1 = null;
        Date d2 = new Date();

        // Normally succeeds and falls through to the main day count further down; only when this
        // parse throws does the catch bind the whole row from d and d2 and return early.
        try {
            d2 = sdfs.parse(currentday);
        } catch (ParseException e1) {
            e1.printStackTrace();
            _daycnt = daysBetween(d, d2);

            if (_daycnt != 0) {
                if (_daycnt == 1) {
                    _time = "Yesterday";
                } else {
                    sdf = new SimpleDateFormat("EEEE");
                    _time = sdf.format(new Date(Long.parseLong(_callDate)));
                }
            }
            _holder.idText.setText(sl.get_ID());
            // A count above 1 appends it to the title, so a count of 3 shows the name followed by
            // " (3)".
            if (_allrecentlist.get(position).getCOUNT() > 1) {
                _holder.nameText.setText(_title + " " + "(" + _allrecentlist.get(position).getCOUNT() + "" + ")");
            } else {
                _holder.nameText.setText(_title);
            }
            _holder.mobileText.setText(_phoneNumber);
            _holder.typeText.setText(_tp.toLowerCase());
            _holder.typeTimeText.setText(_time);

            // The listener recomputes everything for the tapped row rather than reusing this
            // bind's values, because by click time the shared fields hold whichever row was bound
            // last.
            _holder.infoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is taken from the list view at click time, so the listener
                    // reads the item the tapped row shows at that moment.
                    _seconds = Long.parseLong(_allrecentlist.get(
                            _mListView.getPositionForView(v))
                            .getDATE());

                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "hh:mm a");
                    _time1 = sdf.format(new Date(_seconds));

                    SimpleDateFormat sdfs1 = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    SimpleDateFormat sdfs2 = new SimpleDateFormat(
                            "dd-MMM-yyyy");
                    // day gets the numeric-month form and day1 the form with the abbreviated month
                    // name, both from the same timestamp.
                    _calldate = sdfs1.format(new Date(_seconds));
                    _calldate1 = sdfs2.format(new Date(_seconds));

                    _cllTp = _allrecentlist.get(
                            _mListView.getPositionForView(v)).getTYPE();
                    _callType = null;

                    if (checkreject(_allrecentlist.get(_mListView.getPositionForView(v))
                            .get_ID())) {
                        _cllTp = "4";
                    }

                    if (_cllTp.equals("1")) {
                        _callType = "Incoming";
                    } else if (_cllTp.equals("2")) {
                        _callType = "Outgoing";
                    } else if (_cllTp.equals("3")) {
                        _callType = "Missed";
                    } else if (_cllTp.equals("4")) {
                        _callType = "Rejected";
                    } else {
                        _callType = "Unknown";
                    }
                    _phoneNumber = _allrecentlist.get(
                            _mListView.getPositionForView(v)).getNUMBER();

                    try {
                        _title = getContactName(_ctx, _phoneNumber);
                    } catch (NullPointerException nullEx) {
                        _title = _phoneNumber;
                    }

                    // Unlike the bind path, a null cached type here falls back to type 1 before
                    // the label lookup.
                    if (_allrecentlist.get(_mListView.getPositionForView(v))
                            .getCACHED_NUMBER_TYPE() != null) {
                        _type = Integer
                                .parseInt(_allrecentlist.get(
                                        _mListView.getPositionForView(v))
                                        .getCACHED_NUMBER_TYPE());
                    } else {
                        _type = 1;
                    }
                    _tp = _ctx.getResources().getString(
                            Phone.getTypeLabelResource(_type));


                    try {
                        if ((_title == null)) {
                            _title = _phoneNumber;
                            _tp = "Unknown";
                        } else if (_title.equalsIgnoreCase("")) {
                            _title = _phoneNumber;
                            _tp = "Unknown";
                        }
                    } catch (Exception b) {

                    }

                    if (_title.equalsIgnoreCase("-1")) {
                        _title = "Unknown";
                        _phoneNumber = "-";
                        _tp = "Unknown";
                    }

                    // Opens the details screen with id, name, number, both date forms and the
                    // number-type label as extras, then replaces the default transition with a
                    // slide in from the right.
                    Intent in = new Intent(_ctx, RecentFullInfo.class);
                    in.putExtra("id", _allrecentlist.get(
                            _mListView.getPositionForView(v)).get_ID());
                    in.putExtra("name", _title);
                    in.putExtra("num", _phoneNumber);
                    in.putExtra("day", _calldate);
                    in.putExtra("day1", _calldate1);
                    in.putExtra("contact_type", _tp);
                    Activity activity = (Activity) _ctx;
                    activity.startActivity(in);
                    activity.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });

            // Opens the swipe menu of the tapped row; any exception from the position lookup or
            // from the menu shows a short "Something went wrong" toast instead of propagating.
            _holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        _mListView.smoothOpenMenu(_mListView
                                .getPositionForView(v));
                    } catch (Exception e) {
                        Toast.makeText(_ctx,
                                "Something went wrong", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            // Set call type icon and color
            setdialertheme();
            return v;
        }

        // Turns the call-day text back into a Date at midnight; if this parse throws, the catch
        // labels and binds the row itself and returns early.
        try {
            d1 = sdfs.parse(_calldate);
        } catch (ParseException e) {
            e.printStackTrace();
            _daycnt = daysBetween(d, d2);

            if (_daycnt != 0) {
                if (_daycnt == 1) {
                    sdf = new SimpleDateFormat("EEEE");
                    _time = sdf.format(new Date(Long.parseLong(_callDate)));
                } else {
                    _time = "Yesterday";
                }
            }
            _holder.idText.setText(sl.get_ID());
            if (_allrecentlist.get(position).getCOUNT() > 1) {
                _holder.nameText.setText(_title);
            } else {
                _holder.nameText.setText(_title + " " + "(" + _allrecentlist.get(position).getCOUNT() + "" + ")");
            }
            _holder.mobileText.setText(_phoneNumber);
            _holder.typeText.setText(_tp.toLowerCase());
            _holder.typeTimeText.setText(_time);

            // Same click handling as the other info listeners: rebuilds the tapped row's values
            // and opens the details screen.
            _holder.infoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    _seconds = Long.parseLong(_allrecentlist.get(
                            _mListView.getPositionForView(v))
                            .getDATE());

                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "hh:mm a");
                    _time1 = sdf.format(new Date(_seconds));

                    SimpleDateFormat sdfs1 = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    SimpleDateFormat sdfs2 = new SimpleDateFormat(
                            "dd-MMM-yyyy");
                    _calldate = sdfs1.format(new Date(_seconds));
                    _calldate1 = sdfs2.format(new Date(_seconds));

                    _cllTp = _allrecentlist.get(
                            _mListView.getPositionForView(v)).getTYPE();
                    _callType = null;

                    if (checkreject(_allrecentlist.get(_mListView.getPositionForView(v))
                            .get_ID())) {
                        _cllTp = "4";
                    }

                    if (_cllTp.equals("1")) {
                        _callType = "Incoming";
                    } else if (_cllTp.equals("2")) {
                        _callType = "Outgoing";
                    } else if (_cllTp.equals("3")) {
                        _callType = "Missed";
                    } else if (_cllTp.equals("4")) {
                        _callType = "Rejected";
                    } else {
                        _callType = "Unknown";
                    }
                    _phoneNumber = _allrecentlist.get(
                            _mListView.getPositionForView(v)).getNUMBER();

                    try {
                        _title = getContactName(_ctx, _phoneNumber);
                    } catch (NullPointerException nullEx) {
                        _title = _phoneNumber;
                    }

                    if (_allrecentlist.get(_mListView.getPositionForView(v))
                            .getCACHED_NUMBER_TYPE() != null) {
                        _type = Integer
                                .parseInt(_allrecentlist.get(
                                        _mListView.getPositionForView(v))
                                        .getCACHED_NUMBER_TYPE());
                    } else {
                        _type = 1;
                    }
                    _tp = _ctx.getResources().getString(
                            Phone.getTypeLabelResource(_type));


                    try {
                        if ((_title == null)) {
                            _title = _phoneNumber;
                            _tp = "Unknown";
                        } else if (_title.equalsIgnoreCase("")) {
                            _title = _phoneNumber;
                            _tp = "Unknown";
                        }
                    } catch (Exception b) {

                    }

                    if (_title.equalsIgnoreCase("-1")) {
                        _title = "Unknown";
                        _phoneNumber = "-";
                        _tp = "Unknown";
                    }

                    Intent in = new Intent(_ctx, RecentFullInfo.class);
                    in.putExtra("id", _allrecentlist.get(
                            _mListView.getPositionForView(v)).get_ID());
                    in.putExtra("name", _title);
                    in.putExtra("num", _phoneNumber);
                    in.putExtra("day", _calldate);
                    in.putExtra("day1", _calldate1);
                    in.putExtra("contact_type", _tp);
                    Activity activity = (Activity) _ctx;
                    activity.startActivity(in);
                    activity.overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });

            // Same swipe-menu opening as the other delete listeners, with the toast on failure.
            _holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        _mListView.smoothOpenMenu(_mListView
                                .getPositionForView(v));
                    } catch (Exception e) {
                        Toast.makeText(_ctx,
                                "Something went wrong", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

            // Set call type icon and color
            setdialertheme();
            return v;
        }

        // Whole days from the call's midnight to today's midnight. A call at 23:50 two days ago,
        // viewed at 00:10, gives 2 and shows the weekday name; a gap of 1 shows "Yesterday"; 0
        // keeps the clock time, and so does a call dated in the future, because daysBetween never
        // goes negative.
        _daycnt = daysBetween(d1, d2);

        if (_daycnt != 0) {
            if (_daycnt == 1) {
                _time = "Yesterday";
            } else {
                sdf = new SimpleDateFormat("EEEE");
                _time = sdf.format(new Date(Long.parseLong(_callDate)));
            }
        }
        _holder.idText.setText(sl.get_ID());
        // Entries with a count above 1 show the title followed by the count in parentheses, for
        // example " (3)".
        if (_allrecentlist.get(position).getCOUNT() > 1) {
            _holder.nameText.setText(_title + " " + "(" + _allrecentlist.get(position).getCOUNT() + "" + ")");
        } else {
            _holder.nameText.setText(_title);
        }
        _holder.mobileText.setText(_phoneNumber);
        _holder.typeText.setText(_tp.toLowerCase());
        _holder.typeTimeText.setText(_time);

        // Rebuilds the values for the tapped row at click time instead of reusing this bind's
        // fields, which later binds overwrite.
        _holder.infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _seconds = Long.parseLong(_allrecentlist.get(
                        _mListView.getPositionForView(v))
                        .getDATE());

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "hh:mm a");
                _time1 = sdf.format(new Date(_seconds));

                SimpleDateFormat sdfs1 = new SimpleDateFormat(
                        "dd-MM-yyyy");
                SimpleDateFormat sdfs2 = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                _calldate = sdfs1.format(new Date(_seconds));
                _calldate1 = sdfs2.format(new Date(_seconds));

                _cllTp = _allrecentlist.get(
                        _mListView.getPositionForView(v)).getTYPE();
                _callType = null;

                if (checkreject(_allrecentlist.get(_mListView.getPositionForView(v))
                        .get_ID())) {
                    _cllTp = "4";
                }

                if (_cllTp.equals("1")) {
                    _callType = "Incoming";
                } else if (_cllTp.equals("2")) {
                    _callType = "Outgoing";
                } else if (_cllTp.equals("3")) {
                    _callType = "Missed";
                } else if (_cllTp.equals("4")) {
                    _callType = "Rejected";
                } else {
                    _callType = "Unknown";
                }
                _phoneNumber = _allrecentlist.get(
                        _mListView.getPositionForView(v)).getNUMBER();

                try {
                    _title = getContactName(_ctx, _phoneNumber);
                } catch (NullPointerException nullEx) {
                    _title = _phoneNumber;
                }

                // A null cached type falls back to type 1 here, while the bind path labels it
                // "Unknown".
                if (_allrecentlist.get(_mListView.getPositionForView(v))
                        .getCACHED_NUMBER_TYPE() != null) {
                    _type = Integer
                            .parseInt(_allrecentlist.get(
                                    _mListView.getPositionForView(v))
                                    .getCACHED_NUMBER_TYPE());
                } else {
                    _type = 1;
                }
                _tp = _ctx.getResources().getString(
                        Phone.getTypeLabelResource(_type));


                try {
                    if ((_title == null)) {
                        _title = _phoneNumber;
                        _tp = "Unknown";
                    } else if (_title.equalsIgnoreCase("")) {
                        _title = _phoneNumber;
                        _tp = "Unknown";
                    }
                } catch (Exception b) {

                }

                if (_title.equalsIgnoreCase("-1")) {
                    _title = "Unknown";
                    _phoneNumber = "-";
                    _tp = "Unknown";
                }

                // Starts the details screen from the adapter's context cast to an Activity, with
                // the slide-in transition replacing the default one.
                Intent in = new Intent(_ctx, RecentFullInfo.class);
                in.putExtra("id", _allrecentlist.get(
                        _mListView.getPositionForView(v)).get_ID());
                in.putExtra("name", _title);
                in.putExtra("num", _phoneNumber);
                in.putExtra("day", _calldate);
                in.putExtra("day1", _calldate1);
                in.putExtra("contact_type", _tp);
                Activity activity = (Activity) _ctx;
                activity.startActivity(in);
                activity.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        // Tapping delete opens the swipe menu for the row's current position rather than removing
        // anything directly.
        _holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    _mListView.smoothOpenMenu(_mListView
                            .getPositionForView(v));
                } catch (Exception e) {
                    Toast.makeText(_ctx,
                            "Something went wrong", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Set call type icon and color
        setdialertheme();
        return v;
    }

    /**
     * Scans every row of "tblreject" and returns true on the first contact_id equal to uid,
     * ignoring case. An empty table, a null uid, a null column value or any exception gives false.
     * It opens and closes the database on each call and runs once per bound row and once per info
     * click.
     */
    private Boolean checkreject(String uid) {
        try {
            DataBase db = new DataBase(_ctx);
            db.open();

            Cursor c = db.fetchAll("tblreject");
            Log.i("cursor.getCount()", c.getCount() + "");

            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (c.getString(c
                            .getColumnIndex("contact_id"))
                            .equalsIgnoreCase(uid)) {
                        // Closes both the cursor and the database before the early return, so a
                        // hit does not skip the cleanup done at the end.
                        c.close();
                        db.close();
                        return true;
                    }
                }
            }
            c.close();
            db.close();

        } catch (NullPointerException e) {
            Log.i("", e + "");
        } catch (Exception e) {
            Log.i("", e + "");
        }
        return false;
    }

    /**
     * Bundle of one row's child views; getView fills a new one on every bind.
     */
    static class ViewHolder {
        TextView nameText, mobileText, typeText, idText, typeTimeText;
        ImageView infoButton, deleteButton, contactTypeIcon;
    }

    /**
     * Returns a calendar in the default time zone set to midnight of the given date's day, so that
     * daysBetween counts calendar days rather than 24-hour spans.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();// get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);// set hour to midnight
        cal.set(Calendar.MINUTE, 0);// set minute in hour
        cal.set(Calendar.SECOND, 0);// set second in minute
        cal.set(Calendar.MILLISECOND, 0);// set millisecond in second
        return cal;// return the date part
    }

    /**
     * Counts by stepping the start forward one day at a time until it is no longer before the end.
     * Monday 23:50 to Wednesday 00:10 gives 2, although the two are under 25 hours apart. A start
     * on or after the end gives 0, and the loop runs once for every day in the gap.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);
        long daysBetween = 0;

        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Queries the phone lookup provider with the encoded number and returns the display name of
     * the first match. It returns null when the query gives no cursor or no rows, and also when
     * any exception is thrown, since every exception is swallowed.
     */
    public static String getContactName(final Context context,
                                        final String phoneNumber) {
        String name = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Query contacts
            _cursor = contentResolver.query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)), new String[]{
                            PhoneLookup.DISPLAY_NAME}, null, null,
                    null);
            if (_cursor == null) {
                return null;
            } else {
                // Only the first row's name is used when several contacts share the number.
                if (_cursor.moveToFirst())
                    name = _cursor
                            .getString(_cursor.
                                    getColumnIndex(PhoneLookup.DISPLAY_NAME));
                if (_cursor != null && !_cursor.isClosed()) {
                    _cursor.close();
                }
            }
        } catch (Exception ex) {

        }
        return name;

    }
    /**
     * Styles the row bound most recently by reading _holder and _callType, so it must run at the
     * end of getView after both are set. Outgoing and Rejected show their own icon, Missed hides
     * the icon and colors the name with delete_text_color, and every other type hides the icon.
     * All colors come from index 0 of the Themehelper arrays and must be strings that
     * Color.parseColor accepts.
     */
    private void setdialertheme() {
        _holder.typeText.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        if (_callType.equalsIgnoreCase("Outgoing")) {
            _holder.contactTypeIcon.setVisibility(View.VISIBLE);
            _holder.contactTypeIcon.setImageResource(R.drawable.ic_list_outgoing);
            _holder.nameText.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        } else if (_callType.equalsIgnoreCase("Missed")) {
            _holder.contactTypeIcon.setVisibility(View.INVISIBLE);
            _holder.nameText.setTextColor(Color.parseColor(Themehelper.delete_text_color[0]));
        } else if (_callType.equalsIgnoreCase("Incoming")) {
            _holder.contactTypeIcon.setVisibility(View.INVISIBLE);
            _holder.nameText.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        } else if (_callType.equalsIgnoreCase("Rejected")) {
            _holder.contactTypeIcon.setVisibility(View.VISIBLE);
            _holder.contactTypeIcon.setImageResource(R.drawable.ic_reject);
            _holder.nameText.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        } else {
            _holder.contactTypeIcon.setVisibility(View.INVISIBLE);
            _holder.nameText.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        }

        // Recolors the info drawable into a new bitmap with the theme's info color on every bind.
        _holder.infoButton.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(_ctx.getResources().getDrawable(
                R.drawable.info)), Color.parseColor(Themehelper.info_icon_color[0])));
    }

    /**
     * Reads a string from the private "pref" preferences file and returns "0" when the key is
     * absent.
     */
    private String getpreferences(String key) {
        SharedPreferences prefs = _ctx.getSharedPreferences(
                "pref", Context.MODE_PRIVATE);
        String pref_data = prefs.getString(key, "0");
        return pref_data;

    }
}
