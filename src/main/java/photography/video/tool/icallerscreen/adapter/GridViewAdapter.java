/*
 * Fills a grid of theme thumbnails. Each cell is sized to about half the screen and shows a check
 * overlay when its id matches the selection saved in preferences. Two parallel lists drive the
 * grid: one holds the ids compared with the saved value, and the other holds either a .jpg file
 * path or a drawable resource name for the picture. The constructor also initializes the shared
 * ImageLoader with a default configuration.
 */
package photography.video.tool.icallerscreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.pref_keys;

public class GridViewAdapter extends BaseAdapter {

	ArrayList<String> _mThumbIds = new ArrayList<String>();
	ArrayList<String> arr_thum = new ArrayList<String>();
	Activity activity;
	private LayoutInflater _mInflater = null;
	public ImageLoader _imageLoader;
	DisplayImageOptions _options;

	public GridViewAdapter(Activity activity, ArrayList<String> _positionid_list,
			ArrayList<String> thum) {

		this._mThumbIds = _positionid_list;
		this.arr_thum = thum;
		this.activity = activity;

		_mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_imageLoader = ImageLoader.getInstance();
		_imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.unknown).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Reads a string from the "pref" preferences. With nothing saved, the first id is returned, so
	 * the first cell shows as selected; this needs a non-empty id list.
	 */
	private String getpreferences(String key) {
		SharedPreferences _sharePrefrence = activity.getSharedPreferences(
				"pref", Context.MODE_PRIVATE);
		String value = _sharePrefrence.getString(key, _mThumbIds.get(0));
		return value;
	}

	@Override
	public int getCount() {
		return _mThumbIds.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView img;
		RelativeLayout lyout_check;

	}

	@Override
	public View getView(int position, View baseView, ViewGroup parent) {
		View v = baseView;
		if (v == null) {

			v = _mInflater.inflate(R.layout.gridformat2, null);

		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		ViewHolder _holder = new ViewHolder();
		// Each cell is half the screen width minus 20 pixels and half the height minus 80 pixels,
		// so a 1080x1920 display gives 520x880 cells.
		v.setLayoutParams(new LinearLayout.LayoutParams((width / 2) - 20,
				(height / 2) - 80));
		_holder.img = (ImageView) v.findViewById(R.id.image);
		_holder.lyout_check = (RelativeLayout) v.findViewById(R.id.lyout_check);
		// A thumbnail containing ".jpg" is decoded from that file path; anything else is resolved
		// as a drawable name in this package.
		if (arr_thum.get(position).contains(".jpg")) {
			_holder.img.setImageBitmap(BitmapFactory.
					 decodeFile(arr_thum.get(position)));
		} else {

			try {
				_holder.img.setImageResource(activity
						.getResources()
						.getIdentifier(
								activity.getPackageName() + ":drawable/"
										+ arr_thum.get(position), null, null));
			} catch (Exception e) {
			}
		}

		String temp_positionid = getpreferences(pref_keys.OS10CALLSCREEN_positionid);
		// The saved id is compared with this cell's id ignoring case.
		if (temp_positionid.equalsIgnoreCase(_mThumbIds.get(position))) {
			_holder.lyout_check.setVisibility(View.VISIBLE);
		} else {
			_holder.lyout_check.setVisibility(View.GONE);
		}

		return v;
	}
}
