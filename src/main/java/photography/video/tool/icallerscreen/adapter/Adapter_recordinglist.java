/*
 * Binds a list of recordings to rows of a swipe-menu list. Each row shows the name, path, date and
 * time, an incoming or outgoing icon and a letter tile, and its star button copies the recording
 * into a hidden starred folder on external storage. getView fills a new ViewHolder and keeps it in
 * the shared _Holder field; retrieveContactPhoto writes a rounded contact photo into that holder,
 * so it only affects the row bound most recently. Starring plays a slide-out animation on the
 * tapped row, then copies the file, removes the item from the caller's list and refreshes the
 * adapter. If the row cannot be animated, the same copy runs at once.
 */
package photography.video.tool.icallerscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.RecordingListHelper;

@SuppressWarnings("deprecation")
public class Adapter_recordinglist extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Holder for the row bound most recently; every getView call replaces it, and
     * retrieveContactPhoto reads it.
     */
    ViewHolder _Holder;
    /**
     * Star image of the tapped row, looked up again on each star click.
     */
    ImageView _Img = null;
    /**
     * Picks each tile's color from the row's name text.
     */
    private ColorGenerator _MColorGenerator = ColorGenerator.MATERIAL;
    /**
     * Shapes letter tiles as rectangles; built once in the constructor and reused for every row.
     */
    private TextDrawable.Builder _MDrawableBuilder;
    private List<RecordingListHelper> _RecordingList = new ArrayList<RecordingListHelper>();
    String _Type = "in";
    SwipeMenuListView _List_recordings;

    public Adapter_recordinglist(Activity activity, List<RecordingListHelper> listrecord, SwipeMenuListView list_recordings) {
        // Keeps the caller's list object itself, so items removed when a recording is starred also
        // disappear from the caller's list.
        this._RecordingList = listrecord;
        this.activity = activity;
        // Needed later to map a tapped star back to its row view on screen.
        _List_recordings = list_recordings;
        _MDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Loads a contact photo for a phone number in two queries: PhoneLookup maps the number to the
     * contact's lookup key, then the Phone rows with that key give a full photo URI, or the
     * thumbnail URI when that is null. The bitmap is rounded by roundbmp and placed in
     * _Holder.img_dp, so getView must already have set _Holder for the intended row. Load failures
     * are only printed or logged, and the current image stays as it is.
     */
    private void retrieveContactPhoto(String number) {
        String photo = null;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY};
            Cursor cursor1 = contentResolver.query(
                    uri,
                    projection,
                    null,
                    null,
                    null);
            String contactlookup = "";
            // Only the first match's lookup key is read; with no matching row, contactlookup keeps
            // its initial value and the photo query is skipped.
            if (cursor1.moveToFirst()) {
                cursor1.moveToFirst();
                contactlookup = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            }

            if (contactlookup != "") {
                Cursor c = activity.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                        new String[]{contactlookup},
                        null);
                while (c.moveToNext()) {
                    photo = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    String Thumbimg = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                    // The full photo URI is kept when present. If several Phone rows match, the
                    // last row read decides.
                    photo = photo != null ? photo : Thumbimg;
                }
                c.close();
                if (!photo.equalsIgnoreCase("null")) {

                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(photo));
                        bitmap = roundbmp(bitmap);
                        _Holder.img_dp.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("", "" + ex);
        }
    }

    /**
     * Crops a bitmap to a circle. A filled circle is drawn first, then the bitmap is drawn over it
     * with SRC_IN, so only pixels inside the circle remain. The radius is half the smaller side,
     * and the center is offset by the same 4 pixels as the bitmap. Example, a 100x80 bitmap:
     * radius min(40, 50) = 40, canvas 114x93, center (54, 44), bitmap covering x 4..104 and y
     * 4..84.
     */
    private Bitmap roundbmp(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        int border = Math.min(targetHeight / 2, targetWidth / 2);
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth + 14,
                targetHeight + 13, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(targetBitmap);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);

        //Create a circle on canvas with border
        paint.setStyle(Paint.Style.FILL);
        // The alpha of this circle is the mask SRC_IN applies to the bitmap drawn next.
        canvas.drawCircle(targetWidth / 2 + 4, targetHeight / 2 + 4, border, paint);

        //Set paint settings to draw image(Bitmap)
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //Draw the image(Bitmap) on same canvas
        canvas.drawBitmap(scaleBitmapImage, 4, 4, paint);

        //reset paint settings
        paint.setXfermode(null);
        // Switches to outline style for the rim circle drawn last.
        paint.setStyle(Paint.Style.STROKE);


        //Using transparent paint draw a circle with 1 pixel border
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        canvas.drawCircle(targetWidth / 2 + 4, targetHeight / 2 + 4, border, paint);

        return targetBitmap;
    }

    @Override
    public int getCount() {
        // Follows the list's current size, so a starred item's removal shows up once
        // notifyDataSetChanged runs.
        return _RecordingList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the RecordingListHelper.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Row IDs are plain positions, so they shift when an earlier item is removed.
        return i;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null)
            view = inflater.inflate(R.layout.recording_list_item, null);
        RecordingListHelper item = _RecordingList.get(position);
        _Holder = new ViewHolder();
        _Holder.main = (RelativeLayout) view.findViewById(R.id.main);
        _Holder.sticky_back = (RelativeLayout) view.findViewById(R.id.lyout_sticky_back);
        _Holder.tvname = (TextView) view.findViewById(R.id.name);
        _Holder.date = (TextView) view.findViewById(R.id.date);
        _Holder.img_dp = (ImageView) view.findViewById(R.id.img_dp);
        _Holder.img_type = (ImageView) view.findViewById(R.id.img_type);
        _Holder.path = (TextView) view.findViewById(R.id.path);
        _Holder.txt_header = (TextView) view.findViewById(R.id.text1);
        _Holder.img_star = (ImageView) view.findViewById(R.id.img_star);

        _Holder.main.setVisibility(View.VISIBLE);
        _Holder.sticky_back.setVisibility(View.GONE);
        _Holder.path.setText(item.getPath());
        _Holder.tvname.setText(item.getName());
        // Any type other than "in", in any letter case, gets the outgoing icon.
        if (item.gettype().equalsIgnoreCase("in")) {
            _Holder.img_type.setImageResource(R.drawable.ic_list_incoming);

        } else {
            _Holder.img_type.setImageResource(R.drawable.ic_list_outgoing);
        }
        _Holder.date.setText(item.getDate() + " " + item.getTime());
        TextDrawable drawable;

        // The tile letter skips a leading plus sign: a name shown as "+15551234" gives "1", while
        // "Alice" gives "A". The color is keyed on the whole name text, so rows with the same name
        // get the same color.
        if (String.valueOf(_Holder.tvname.getText().toString().charAt(0)).equalsIgnoreCase("+")) {

            drawable = _MDrawableBuilder.build(String.valueOf(_Holder.tvname.getText().toString().charAt(1)), _MColorGenerator.getColor(_Holder.tvname.getText().toString()));
        } else {

            drawable = _MDrawableBuilder.build(String.valueOf(_Holder.tvname.getText().toString().charAt(0)), _MColorGenerator.getColor(_Holder.tvname.getText().toString()));
        }
        _Holder.img_dp.setImageDrawable(drawable);

        // A new listener is set on each bind and replaces the one left from the row's earlier
        // item.
        _Holder.img_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any failure to find or update the star image is swallowed, and the copy still
                // goes ahead below. The list's children start at its first visible position.
                View v1 = _List_recordings.getChildAt(_List_recordings.getPositionForView(v) - _List_recordings.getFirstVisiblePosition());
                try {
                    _Img = (ImageView) v1.findViewById(R.id.img_star);
                    _Img.setImageResource(R.drawable.ic_star_full);
                } catch (Exception ex) {
                }
                // Loaded anew on each click, so every tap gets its own animation object and
                // listener.
                Animation animSlideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
                try {
                    // The row is found again the same way. If getChildAt gives null, the call on
                    // v2 throws and the catch below stars the recording without animation.
                    View v2 = _List_recordings.getChildAt(_List_recordings.getPositionForView(v) - _List_recordings.getFirstVisiblePosition());
                    v2.startAnimation(animSlideUp);
                    animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // The item is the one this row was bound to when the star was tapped.
                            File selectedrecording = new File(item.getPath());
                            // The starred folder is named after the app_name string, with a
                            // leading dot and a "_star" suffix, directly under external storage;
                            // mkdirs creates it on first use.
                            File direct = new File(Environment.getExternalStorageDirectory(), "." + activity.getString(R.string.app_name)+ "_star");
                            if(!direct.exists()) {
                                direct.mkdirs();
                            }
                            try {
                                // The copy keeps the item's original name, so a later recording
                                // with the same original name overwrites the earlier copy.
                                File selectedrecordingcopy = new File(direct, item.getOrgname());
                                // The copy lands at <star dir>/<orgname>.
                                FileUtils.copyFile(selectedrecording, selectedrecordingcopy);
                                // The item leaves the list only after the copy succeeds; a failed
                                // copy keeps it in place and shows the toast instead.
                                _RecordingList.remove(item);
                                // Redraws the rows, so the removed recording disappears and later
                                // rows move up one position.
                                notifyDataSetChanged();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Fail To Add!", Toast.LENGTH_SHORT).show();
                            }
                            // The tapped star is reset in both outcomes.
                            ((ImageView) v).setImageResource(R.drawable.ic_star_outline);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } catch (Exception ex) {
                    // No row view to animate: add to starred right away
                    // These are the same copy-and-remove steps as onAnimationEnd. Keep the two
                    // blocks matching.
                    File selectedrecording = new File(item.getPath());
                    File direct = new File(Environment.getExternalStorageDirectory(), "." + activity.getString(R.string.app_name) + "_star");
                    if(!direct.exists()) {
                        direct.mkdirs();
                    }
                    try {
                        File selectedrecordingcopy = new File(direct, item.getOrgname());
                        FileUtils.copyFile(selectedrecording, selectedrecordingcopy);
                        _RecordingList.remove(item);
                        notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Fail To Add!", Toast.LENGTH_SHORT).show();
                    }
                    ((ImageView) v).setImageResource(R.drawable.ic_star_outline);
                }
            }
        });

        return view;
    }

    /**
     * Holds the child views getView found for one row.
     */
    public class ViewHolder {
        ImageView img_dp;
        ImageView img_type;
        ImageView img_star;
        TextView tvname, date, path, txt_header;
        RelativeLayout main, sticky_back;
    }
}
