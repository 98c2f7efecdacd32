/*
 * Builds list rows for a list of blocklisthelper entries, each showing the entry's id, its number,
 * the contact name found for that number, and either the contact's photo or a letter tile. getView
 * inflates or reuses a row, fills a fresh ViewHolder, and stores it in the shared holder field. It
 * then calls retrieveContactPhoto and setdialertheme, which both write through that field, so they
 * must run after the holder is filled and after the name text is set. Photos are cut to a circle
 * by roundbmp, and every failure while finding or decoding a photo falls back to a tile of the
 * name's first letter in the theme color.
 */
package photography.video.tool.icallerscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.helpers.blocklisthelper;

public class Adapter_blocklist extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so getCount and getView
     * read the caller's list directly and see its later changes.
     */
    ArrayList<blocklisthelper> _Blocklist = new ArrayList<blocklisthelper>();
    private Activity activity;
    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Builds the letter tiles; it is configured for rectangular tiles.
     */
    private TextDrawable.Builder _mDrawableBuilder;
    /**
     * Reassigned by every getView call; the helper methods read it, so it always refers to the row
     * currently being bound.
     */
    ViewHolder holder;

    public Adapter_blocklist(Activity activity,
                             ArrayList<blocklisthelper> list) {
        _Blocklist = list;

        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
    }

    /**
     * Queries the contacts provider's phone-lookup table and returns the display name of the first
     * matching row. It returns null when the query gives no cursor or no rows, so callers must
     * handle null.
     */
    public static String getContactName(final Context context, final String phoneNumber) {
        String contact = null;
        ContentResolver resolver = context.getContentResolver();
        // Uri.encode escapes characters such as "+" and spaces so the whole number stays one path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Reads a string from the private "pref" preferences file and returns "0" when the key is
     * absent.
     */
    private String getpreferences(String keyid) {
        SharedPreferences shared = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String data = (shared.getString(keyid, "0"));
        return data;
    }

    /**
     * Runs two queries: phone lookup turns the number into a contact LOOKUP_KEY, then the Phone
     * rows with that key give PHOTO_URI and PHOTO_THUMBNAIL_URI. The image is decoded, rounded and
     * set on holder.img1. The fallback tile uses the first character of holder.tvname, so the name
     * text must already be set and non-empty.
     */
    private void retrieveContactPhoto(String no) {

        try {
            String contactId = "";
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(no));
            Cursor cursorID = activity.getContentResolver().query(lookupUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY},
                    null, null, null);
            // Only the first matching contact's lookup key is used.
            if (cursorID.moveToFirst()) {

                cursorID.moveToFirst();
                contactId = cursorID.getString(cursorID.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));

            }
            cursorID.close();
            // contactId keeps its initial literal when no contact matched; the row then gets the
            // letter tile, as a contact without a photo does.
            if (contactId == "") {
                holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(holder.tvname.getText().toString().charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
            } else {
                String url = null;
                String uri = null;
                Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                        ContactsContract.Contacts.LOOKUP_KEY + "=?", new String[]{contactId},
                        null);

                // When several phone rows share the key, the values from the last row win.
                while (cursor.moveToNext()) {
                    uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    url = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                }
                // The full-size photo URI is preferred, and the thumbnail is used only when the
                // full-size URI is null.
                if (uri != null) {
                    url = uri;
                }
                cursor.close();
                // The literal string "null" is treated as no photo. A real null url throws here,
                // and the outer catch then sets the tile.
                if (url.equalsIgnoreCase("null")) {

                    _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
                    holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(holder.tvname.getText().toString().charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));

                } else {
                    try {
                        // The bitmap is decoded synchronously on the thread that calls getView,
                        // then cropped by roundbmp.
                        holder.img1.setImageBitmap(roundbmp(MediaStore.Images.Media.getBitmap((activity.getContentResolver()), Uri.parse(url))));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
                        holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(holder.tvname.getText().toString().charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
                    } catch (IOException e) {
                        e.printStackTrace();
                        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
                        holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(holder.tvname.getText().toString().charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
                    }

                }
            }

        } catch (Exception e) {
            // Any other exception from the queries or the decode ends here and still gives the row
            // a tile; it is logged at info level with an empty tag.
            _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
            holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(holder.tvname.getText().toString().charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
            Log.i("", "" + e);
        }
    }

    // Crops the bitmap to a circle on a slightly larger transparent canvas
    private Bitmap roundbmp(Bitmap b) {
        // Example: a 100x80 bitmap gives r = min(40, 50) = 40 and a 114x93 output. The circle is
        // centred at (54, 44), which is the bitmap's own centre (50, 40) after the 4-pixel draw
        // offset, so an 80-pixel circle is cut from the middle of the image.
        int w, h, r;
        w = b.getWidth();
        h = b.getHeight();
        r = Math.min(h / 2, w / 2);

        Bitmap op = Bitmap.createBitmap(w + 14, h + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(op);
        // Clears the canvas to fully transparent so that everything outside the circle stays
        // transparent.
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, using the circle's
        // alpha as a mask.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(b, 4, 4, p);
        // The xfermode is cleared so that later draws composite normally.
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);

        p.setStrokeWidth(1);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        return op;
    }

    /**
     * Applies theme colors from index 0 of the Themehelper arrays to the name text, the number
     * text and the call icon. It reads holder, so it must run after getView fills it.
     */
    private void setdialertheme() {

        holder.tvname.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        holder.mob.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        Util.changeImageColor(Util.convertDrawableToBitmap(activity.getResources().getDrawable(R.drawable.info)), Color.parseColor(Themehelper.info_icon_color[0]));
        // The call drawable is converted to a bitmap, recolored and set on the call icon.
        holder.img_call.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(activity.getResources().getDrawable(R.drawable.callc)), Color.parseColor(Themehelper.info_icon_color[0])));

    }

    public int getCount() {
        return _Blocklist.size();
    }

    /**
     * Returns the position index, not the blocklisthelper, so callers that need the entry must
     * read the list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates the shared row layout only for
        // new rows.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_data_format, null);
        }


        // A new holder is made on every call, and every view is looked up with findViewById,
        // whether the row is recycled or not.
        holder = new ViewHolder();

        blocklisthelper m = _Blocklist.get(position);
        holder.main = (RelativeLayout) vi.findViewById(R.id.main);
        holder.tvname = (TextView) vi.findViewById(R.id.name);
        holder.id = (TextView) vi.findViewById(R.id.id);
        holder.mob = (TextView) vi.findViewById(R.id.mob);
        holder.type = (TextView) vi.findViewById(R.id.type);
        holder.delete = (ImageView) vi.findViewById(R.id.delete);
        holder.img_call = (ImageView) vi.findViewById(R.id.img_call_fav);
        holder.img1 = (ImageView) vi.findViewById(R.id.img_con1);
        holder.info = (ImageView) vi.findViewById(R.id.info);
        holder.id.setText(m.getId());


        String name = "";
        try {
            // A missing contact shows "Unknown". This non-empty text also keeps the tile's
            // charAt(0) in retrieveContactPhoto valid.
            name = getContactName(activity, m.getNumber());
            if (name == null) {
                holder.tvname.setText("Unknown");
            } else {
                holder.tvname.setText(name);
            }
        } catch (NullPointerException e) {
            // A NullPointerException raised during the lookup is handled the same way as a missing
            // name.
            holder.tvname.setText("Unknown");
        }

        holder.mob.setText(m.getNumber());
        // The row layout also serves the favorites adapter, so this list shows the number and
        // hides the info icon explicitly, including on recycled rows.
        holder.mob.setVisibility(View.VISIBLE);
        holder.info.setVisibility(View.GONE);
        // Must come after the name is set, because the photo fallback reads the name's first
        // letter.
        retrieveContactPhoto(m.getNumber());


        holder.delete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // Tapping delete only logs and shows a toast; _Blocklist is not changed.
                Log.e("delete", "clicked");
                Toast.makeText(activity, "remain to delete fragment", Toast.LENGTH_SHORT).show();

            }
        });
        // The theme is applied last, once every view in the holder has been filled.
        setdialertheme();
        return vi;
    }

    public class ViewHolder {
        TextView tvname;
        TextView id;
        TextView mob;
        TextView type;
        ImageView img1;
        RelativeLayout main;
        ImageView img_call;
        ImageView delete;
        ImageView info;

    }
}
