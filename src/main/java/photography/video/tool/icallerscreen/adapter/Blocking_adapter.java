/*
 * Shows blocked numbers as rows, each with the contact name found for the number, the number
 * itself, two ids and a bold letter tile. The constructor takes three parallel lists that getView
 * reads at the same position. The row count comes from the id list, so the number and contact-id
 * lists must be at least as long. Each row is inflated fresh and looked up in the contacts
 * provider on every bind.
 */
package photography.video.tool.icallerscreen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

import photography.video.tool.icallerscreen.R;

public class Blocking_adapter extends BaseAdapter {
	List<String> _contact_id = new ArrayList<String>();
	List<String> _contact_no = new ArrayList<String>();
	List<String> _id = new ArrayList<String>();
	ViewHolder _holder;
	private Context _mContext;
	private LayoutInflater infalter;

	public Blocking_adapter(Context context, List<String> _block_id,
			List<String> _block_no, List<String> _id) {
		_mContext = context;

		this._contact_id = _block_id;
		this._contact_no = _block_no;
		this._id = _id;
		infalter = LayoutInflater.from(_mContext);

	}

	/**
	 * Returns the display name of the first contact whose number matches, or null when the query
	 * gives no cursor or no row matches.
	 */
	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return contactName;
	}

	@Override
	public int getCount() {
		return _id.size();
	}

	@Override
	public Object getItem(int position) {
		return _id.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call; convertView is not reused.
		View vi = infalter.inflate(R.layout.blocking_item, null);

		_holder = new ViewHolder();

		_holder.txtName = (TextView) vi.findViewById(R.id.txt_name);
		_holder.txt_id = (TextView) vi.findViewById(R.id.txt_id);
		_holder.txt_coid = (TextView) vi.findViewById(R.id.txt_coid);
		_holder.img_dp = (ImageView) vi.findViewById(R.id.img_avtar);
		_holder.txtMobileno = (TextView) vi.findViewById(R.id.txt_number);

		vi.setTag(_holder);
		ColorGenerator generator = ColorGenerator.MATERIAL;
		// A random color is picked on each bind, so a row's tile color can change when it scrolls
		// back into view.
		int color = generator.getRandomColor();

		TextDrawable.Builder builders = (TextDrawable.Builder) TextDrawable.builder().beginConfig()
				.bold().endConfig();
		// A failed lookup is ignored and leaves the name view as inflated; the tile letter is then
		// taken from that text.
		try {
			String name = getContactName(_mContext, _contact_no.get(position));
			if (name == null) {
				_holder.txtName.setText("Unknown");
			} else {
				_holder.txtName.setText(name);
			}
		} catch (Exception e) {

		}
		_holder.txtMobileno.setText(_contact_no.get(position));
		_holder.txt_id.setText(_id.get(position));
		_holder.txt_coid.setText(_contact_id.get(position));
		// The letter is the first character of whatever name was set, for example "U" for
		// "Unknown".
		_holder.img_dp.setImageDrawable(builders.buildRect(
				String.valueOf(_holder.txtName.getText().toString().charAt(0)),
				color));

		return vi;
	}

	public class ViewHolder {
		TextView txtName, txtMobileno, txt_coid, txt_id;
		ImageView img_dp;

	}
}
