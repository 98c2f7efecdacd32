/*
 * Binds a list of recording entries to rows of a swipe-menu list. Each row shows the entry's name,
 * path, date and time, a call-direction icon, a filled star and a letter tile. getView is the only
 * method that fills rows. It reuses the recycled view when one is given, looks up the row's
 * widgets into a new holder and stores that holder in the shared _Holder field.
 * retrieveContactPhoto and roundbmp work through that same field, so a photo they load is drawn
 * into whichever row getView bound most recently. Row positions index straight into the list
 * passed to the constructor, which the adapter holds by reference.
 */
package photography.video.tool.icallerscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.RecordingListHelper;

public class Adapter_star_recordinglist extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Replaced by the caller's list in the constructor, so changes the caller makes to that list
	 * show up in getCount and getView.
	 */
	private List<RecordingListHelper> _RecordingList = new ArrayList<RecordingListHelper>();
	/**
	 * Rebound on every getView call; retrieveContactPhoto writes the loaded photo through whatever
	 * holder it points to at that moment.
	 */
	ViewHolder _Holder;
	HeaderViewHolder _Hldr;
	String _Type = "in";
	private ColorGenerator _mColorGenerator = ColorGenerator.MATERIAL;
	private TextDrawable.Builder _mDrawableBuilder;
	SwipeMenuListView _List_recordings;

	public Adapter_star_recordinglist(Activity a,
			List<RecordingListHelper> history_list,
			SwipeMenuListView _list_recordings) {
		this._RecordingList = history_list;
		activity = a;
		_List_recordings = _list_recordings;

		// One rectangular tile builder is shared by all rows; build is called once per bound row.
		_mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Looks up the contact for a phone number in two queries. PhoneLookup gives the first match's
	 * lookup key, then the phone rows for that key give the photo URIs, with the last row winning.
	 * The full photo URI is preferred over the thumbnail when both exist. The decoded bitmap is
	 * rounded and set on the current holder's image. Any exception along the way is logged or
	 * printed and leaves the image unchanged.
	 */
	private void retrieveContactPhoto(String number) {
		try {
			ContentResolver contentResolver = activity.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			Cursor cursor = contentResolver.query(uri, new String[] {
					PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY }, null,
					null, null);
			String contactId = "";
			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
			}
			if (contactId != "") {
				cursor = activity
						.getContentResolver()
						.query(Phone.CONTENT_URI,
								new String[] { Phone.PHOTO_URI,
										Phone.PHOTO_THUMBNAIL_URI },
								Phone.LOOKUP_KEY + "=?",
								new String[] { contactId }, null);

				String photo_uri = null;
				String photo_thumb_uri = null;

				while (cursor.moveToNext()) {
					photo_uri = cursor.getString(cursor
							.getColumnIndex(Phone.PHOTO_URI));
					photo_thumb_uri = cursor.getString(cursor
							.getColumnIndex(Phone.PHOTO_THUMBNAIL_URI));
				}

				if (photo_uri != null) {
					photo_thumb_uri = photo_uri;
				}

				cursor.close();

				// When neither URI column had a value, photo_thumb_uri is null here and the
				// resulting exception is absorbed by the outer catch.
				if (!photo_thumb_uri.equalsIgnoreCase("null")) {
					try {

						Bitmap bmp = MediaStore.Images.Media.getBitmap(
								activity.getContentResolver(),
								Uri.parse(photo_thumb_uri));
						_Holder.img_dp.setImageBitmap(roundbmp(bmp));

					} catch (FileNotFoundException e) {

						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			Log.i("", "" + e);
		}
	}

	/**
	 * Crops a bitmap to a circle on a canvas 14 pixels wider and 13 taller than the source. A
	 * filled circle is painted first, then SRC_IN draws the bitmap only where that circle already
	 * has pixels. For a 100x80 source the output is 114x93, the radius is min(40, 50) = 40, and
	 * the circle is centered at (54, 44), which matches the bitmap's 4-pixel offset.
	 */
	private Bitmap roundbmp(Bitmap bmp) {
		int imageWidth = bmp.getWidth();
		int imageHeight = bmp.getHeight();
		int radius = Math.min(imageHeight / 2, imageWidth / 2);

		Bitmap output = Bitmap.createBitmap(imageWidth + 14, imageHeight + 13,
				Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(output);

		// Starts from fully transparent pixels so everything outside the circle stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawCircle(imageWidth / 2 + 4, imageHeight / 2 + 4, radius,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, 4, 4, paint);
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.TRANSPARENT);
		paint.setStrokeWidth(1);
		canvas.drawCircle(imageWidth / 2 + 4, imageHeight / 2 + 4, radius,
				paint);

		return output;
	}

	@Override
	public int getCount() {
		return _RecordingList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RecordingListHelper at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.recording_list_item, null);

		RecordingListHelper history = _RecordingList.get(position);
		_Holder = new ViewHolder();
		_Holder.main = (RelativeLayout) vi.findViewById(R.id.main);
		_Holder.sticky_back = (RelativeLayout) vi
				.findViewById(R.id.lyout_sticky_back);
		_Holder.tvname = (TextView) vi.findViewById(R.id.name);
		_Holder.date = (TextView) vi.findViewById(R.id.date);
		_Holder.img_dp = (ImageView) vi.findViewById(R.id.img_dp);
		_Holder.img_type = (ImageView) vi.findViewById(R.id.img_type);
		_Holder.path = (TextView) vi.findViewById(R.id.path);
		_Holder.txt_header = (TextView) vi.findViewById(R.id.text1);
		_Holder.img_star = (ImageView) vi.findViewById(R.id.img_star);

		_Holder.main.setVisibility(View.VISIBLE);
		_Holder.sticky_back.setVisibility(View.GONE);

		_Holder.path.setText(history.getPath());
		_Holder.tvname.setText(history.getName());

		// Any type other than "in" (ignoring case) shows the outgoing icon, including an empty
		// type.
		if (history.gettype().equalsIgnoreCase("in")) {
			_Holder.img_type.setImageResource(R.drawable.ic_list_incoming);
		} else {
			_Holder.img_type.setImageResource(R.drawable.ic_list_outgoing);
		}
		_Holder.date.setText(history.getDate() + " " + history.getTime());

		TextDrawable drawable;

		// The tile letter needs a non-empty name. When the name starts with "+", the second
		// character is used instead, so "+4477" gives "4". The color is keyed on the whole name,
		// not on the chosen letter.
		String firstChar = String
				.valueOf(_Holder.tvname.getText().toString().charAt(0));
		if (firstChar.equalsIgnoreCase("+")) {
			drawable = _mDrawableBuilder.build(
					String.valueOf(_Holder.tvname.getText().toString()
							.charAt(1)),
					_mColorGenerator.getColor(_Holder.tvname.getText()
							.toString()));
		} else {

			drawable = _mDrawableBuilder.build(
					String.valueOf(_Holder.tvname.getText().toString()
							.charAt(0)),
					_mColorGenerator.getColor(_Holder.tvname.getText()
							.toString()));
		}

		_Holder.img_dp.setImageDrawable(drawable);
		// Every row in this adapter shows the full star.
		_Holder.img_star.setImageResource(R.drawable.ic_star_full);

		return vi;
	}

	public class ViewHolder {
		RelativeLayout main, sticky_back;
		TextView tvname, date, path;
		ImageView img_dp, img_type, img_star;
		TextView txt_header;

	}

	class HeaderViewHolder {
	}
}
