/*
 * Binds a list of selected contacts to rows that show an ID, a phone number, the contact name
 * found from that number in the device contacts, and a letter tile. getView builds a new
 * ViewHolder for each row and keeps it in the shared _Holder field. The tile letter comes from the
 * displayed name and the tile color from the row position. retrieveContactPhoto reads _Holder and
 * puts either a rounded contact photo or a fixed-color letter tile into its img1, so it only
 * affects the row bound most recently.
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

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.selectedcontactlisthelper;

@SuppressWarnings("deprecation")
public class Adapter_selectedcontactlist extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Holder for the row bound most recently; every getView call replaces it.
	 */
	ViewHolder _Holder;
	ArrayList<selectedcontactlisthelper> _Selectedcontactlisthelpers = new ArrayList<selectedcontactlisthelper>();
	/**
	 * Rectangle tile builder; this class rebuilds it before each use.
	 */
	private TextDrawable.Builder _mDrawableBuilder;

	public Adapter_selectedcontactlist(Activity activity,
			ArrayList<selectedcontactlisthelper> selectedcontactlisthelpers) {
		// Keeps the caller's list object, so the row count follows that list's size.
		_Selectedcontactlisthelpers = selectedcontactlisthelpers;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder()
				.rect();
	}

	/**
	 * Finds the display name of the first contact whose phone number matches phoneNumber, through
	 * the PhoneLookup filter URI. Returns null when the query gives no cursor or no row, and
	 * closes the cursor in every other case.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return contactName;
	}

	/**
	 * Reads from the private "pref" file. A missing key yields "0".
	 */
	private String getpreferences(String key) {
		SharedPreferences settings = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return settings.getString(key, "0");
	}

	/**
	 * Uses the same two steps as the other adapter: PhoneLookup gives the contact's lookup key,
	 * and the Phone rows with that key give a full photo URI, or the thumbnail URI when that is
	 * null. A loaded photo is rounded by roundbmp and shown in _Holder.img1. Every other path
	 * shows a letter tile of the first character of _Holder.tvname in the fixed color #8c909b: no
	 * matching contact, a "null" photo, a failed bitmap load or any exception.
	 */
	private void retrieveContactPhoto(String number) {
		String photo = null;
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] projection = new String[] {
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.LOOKUP_KEY };
			Cursor cursor1 = contentResolver.query(uri, projection, null, null,
					null);
			String contactlookup = "";
			if (cursor1.moveToFirst()) {
				cursor1.moveToFirst();
				contactlookup = cursor1.getString(cursor1
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			}

			// With no matching contact, contactlookup keeps its initial value and the tile branch
			// at the end is taken.
			if (contactlookup != "") {
				Cursor c = activity.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] {
								ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
								ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI },
						ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
								+ "=?", new String[] { contactlookup }, null);
				while (c.moveToNext()) {
					photo = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
					String Thumbimg = c
							.getString(c
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
					// The full photo URI is kept when present. If several Phone rows match, the
					// last row read decides.
					photo = photo != null ? photo : Thumbimg;
				}
				c.close();
				// A photo value equal to the text "null", in any letter case, is treated like no
				// photo.
				if (!photo.equalsIgnoreCase("null")) {

					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(
								activity.getContentResolver(), Uri.parse(photo));
						bitmap = roundbmp(bitmap);
						_Holder.img1.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						_mDrawableBuilder = (TextDrawable.Builder) TextDrawable
								.builder().rect();
						_Holder.img1.setImageDrawable(_mDrawableBuilder
								.build(String.valueOf(_Holder.tvname.getText()
										.toString().charAt(0)), Color
										.parseColor("#8c909b")));
					} catch (IOException e) {
						e.printStackTrace();
						_mDrawableBuilder = (TextDrawable.Builder) TextDrawable
								.builder().rect();
						_Holder.img1.setImageDrawable(_mDrawableBuilder
								.build(String.valueOf(_Holder.tvname.getText()
										.toString().charAt(0)), Color
										.parseColor("#8c909b")));
					}
				} else {
					_mDrawableBuilder = (TextDrawable.Builder) TextDrawable
							.builder().rect();
					_Holder.img1.setImageDrawable(_mDrawableBuilder
							.build(String.valueOf(_Holder.tvname.getText()
									.toString().charAt(0)), Color
									.parseColor("#8c909b")));
				}
			} else {
				_mDrawableBuilder = (TextDrawable.Builder) TextDrawable
						.builder().rect();
				_Holder.img1.setImageDrawable(_mDrawableBuilder.build(
						String.valueOf(_Holder.tvname.getText().toString()
								.charAt(0)), Color.parseColor("#8c909b")));
			}
		} catch (Exception ex) {
			_mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder()
					.rect();
			_Holder.img1.setImageDrawable(_mDrawableBuilder.build(String
					.valueOf(_Holder.tvname.getText().toString().charAt(0)),
					Color.parseColor("#8c909b")));
			Log.i("", "" + ex);
		}
	}

	/**
	 * Crops a bitmap to a circle, masking with SRC_IN as above. For a 60x60 bitmap: radius 30,
	 * canvas 74x73, center (34, 34), and the circle exactly covers the bitmap drawn at 4..64 in
	 * both directions. That leaves a transparent margin of 10 pixels on the right and 9 at the
	 * bottom.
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
		// Clears the canvas to fully transparent, so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);

		// Create a circle on canvas with border
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(targetWidth / 2 + 4, targetHeight / 2 + 4, border,
				paint);

		// Set paint settings to draw image(Bitmap)
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Draw the image(Bitmap) on same canvas
		canvas.drawBitmap(scaleBitmapImage, 4, 4, paint);

		// reset paint settings
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);

		// Using transparent paint draw a circle with 1 pixel border
		paint.setColor(Color.TRANSPARENT);
		paint.setStrokeWidth(1);
		canvas.drawCircle(targetWidth / 2 + 4, targetHeight / 2 + 4, border,
				paint);

		return targetBitmap;
	}

	@Override
	public int getCount() {
		// Follows the current size of the list passed to the constructor.
		return _Selectedcontactlisthelpers.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, boxed as an Integer; getView relies on this to derive the
		// tile color.
		return i;
	}

	@Override
	public long getItemId(int i) {
		// Row IDs are plain positions.
		return i;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null)
			view = inflater.inflate(R.layout.selected_contact_item, null);
		_Holder = new ViewHolder();
		selectedcontactlisthelper item = _Selectedcontactlisthelpers.get(i);
		_Holder.main = (RelativeLayout) view.findViewById(R.id.main);
		_Holder.tvname = (TextView) view.findViewById(R.id.name);
		_Holder.id = (TextView) view.findViewById(R.id.id);
		_Holder.mob = (TextView) view.findViewById(R.id.mob);
		_Holder.img1 = (ImageView) view.findViewById(R.id.img_con1);
		_Holder.id.setText(item.getId());
		try {
			String name = getContactName(activity, item.getNumber());
			if (name == null) {
				_Holder.tvname.setText("Unknown");
			} else {
				_Holder.tvname.setText(name);
			}
		} catch (NullPointerException ex) {
			_Holder.tvname.setText("Unknown");
		}
		// A new rect builder is made on each bind. The tile is built from the shown name, so it
		// must come after the name text is set.
		_mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder()
				.rect();
		_Holder.mob.setText(item.getNumber());

		_Holder.mob.setVisibility(View.VISIBLE);
		// Tile color derived from the row position
		String s = String
				.format("#%06X", ((Integer) getItem(i)) & 0xFFFFFF);

		// The color is the position masked to 24 bits and read as #RRGGBB: position 5 gives
		// "#000005" and position 300 gives "#00012C", so early rows are nearly black. The letter
		// is the first character of the shown name, so a row showing "Unknown" gets "U".
		_Holder.img1.setImageDrawable(_mDrawableBuilder.build(
				String.valueOf(_Holder.tvname.getText()
						.toString().charAt(0)), Color.parseColor(s)));

		return view;
	}

	/**
	 * Holds the child views getView found for one row.
	 */
	public class ViewHolder {
		ImageView img1;
		TextView tvname, mob, id;
		RelativeLayout main;
	}
}
