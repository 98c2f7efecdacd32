/*
 * Builds the dialer settings screen: it inflates the layout, ties three switches to boolean
 * entries in the "pref" SharedPreferences, and sends taps on the menu rows to store pages, a share
 * sheet, a web page or other settings screens. setswitchvalue loads the stored states before any
 * change listener is attached, so only changes the user makes are written back. The background and
 * text colours come from the first entry of the Themehelper colour arrays.
 */
package photography.video.tool.icallerscreen.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;

import java.io.PrintWriter;
import java.io.StringWriter;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.pref_keys;
import photography.video.tool.icallerscreen.other.BlockList;
import photography.video.tool.icallerscreen.other.CBDialog_SettingsActivity;
import photography.video.tool.icallerscreen.other.CallScreenSettingsActivity;
import photography.video.tool.icallerscreen.splash.WebActivity;

public class DialerSettingsFragment extends Fragment implements View.OnClickListener,
		Thread.UncaughtExceptionHandler {

	/**
	 * Each onCreateView sets them to the children of the view it just inflated.
	 */
	RelativeLayout _Rel_rate, _Rel_share, _Rel_like, _Rel_more,
			_Rel_privacy, _Rel_check, _Rel_root, _Rel_blocklist, _Rel_toolbar,_Rel_callback,_Rel_callscreen;
	TextView _Text_head;
	View _view_setting;
	SwitchButton _Switch_onetap,_Switchdisp,_SwitchInternational;
	/**
	 * Reused by several click branches; it holds whichever intent was started most recently.
	 */
	Intent i;
	View rootView;

	/**
	 * The view is inflated with attachToRoot false because the returned view is attached by the
	 * fragment manager.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			rootView = inflater.inflate(
					R.layout.activity_dialer_pref_with_actionbar, container,
					false);

			_Text_head = (TextView) rootView.findViewById(R.id.allcon);
			_view_setting = rootView.findViewById(R.id.view_setting);
			_Rel_root = (RelativeLayout) rootView.findViewById(R.id.lyout_root);
			_Rel_rate = (RelativeLayout) rootView.findViewById(R.id.lyout_rate);
			_Rel_share = (RelativeLayout) rootView
					.findViewById(R.id.lyout_Share);
			_Rel_like = (RelativeLayout) rootView.findViewById(R.id.lyout_like);
			_Rel_more = (RelativeLayout) rootView.findViewById(R.id.lyout_more);
			_Rel_privacy = (RelativeLayout) rootView
					.findViewById(R.id.lyout_privacy);
			_Rel_check = (RelativeLayout) rootView
					.findViewById(R.id.lyout_checkforupdate);
			_Rel_blocklist = (RelativeLayout) rootView .findViewById(R.id.lyout_blocklist);
			_Rel_toolbar = (RelativeLayout) rootView .findViewById(R.id.lyout_toolbar);
			_Rel_callback = (RelativeLayout) rootView .findViewById(R.id.lyout_callback);
			_Rel_callscreen = (RelativeLayout) rootView .findViewById(R.id.lyout_callscreen);

			_Switch_onetap = (SwitchButton) rootView.findViewById(R.id.switch_onetap);
			_Switchdisp = (SwitchButton) rootView .findViewById(R.id.switch_display);
			_SwitchInternational = (SwitchButton) rootView.findViewById(R.id.switch_international);
			// This must run before the listeners below are attached, or setting the initial states
			// would write those same values back to preferences.
			setswitchvalue();

			// The root and toolbar rows get no listener, so taps on them never reach onClick.
			_Rel_rate.setOnClickListener(this);
			_Rel_share.setOnClickListener(this);
			_Rel_like.setOnClickListener(this);
			_Rel_more.setOnClickListener(this);
			_Rel_privacy.setOnClickListener(this);
			_Rel_check.setOnClickListener(this);
			_Rel_blocklist.setOnClickListener(this);
			_Rel_callback.setOnClickListener(this);
			_Rel_callscreen.setOnClickListener(this);

		// Each switch writes its new state at once under its own key, so the setting is kept even
		// if the screen is closed right after.
		_Switch_onetap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				SavePreferences(pref_keys.directcall, isChecked);
			}
		});

		_Switchdisp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				SavePreferences(pref_keys.onlynumber, isChecked);
			}
		});

		_SwitchInternational.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				SavePreferences(pref_keys.formate, isChecked);
			}
		});

		// Color.parseColor throws IllegalArgumentException for a string it can't read as a colour,
		// which would end view creation. The toolbar colour is fixed rather than themed.
		_Rel_root.setBackgroundColor(Color.parseColor(Themehelper.setting_back_color[0]));
		_Rel_toolbar.setBackgroundColor(Color.parseColor("#e9e8ec"));
		_Text_head.setTextColor(Color.parseColor(Themehelper.text_color[0]));
		_view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));

		return rootView;

	}

	/**
	 * commit writes synchronously on the calling thread and blocks until the value is stored. It
	 * needs the fragment to be attached, because getActivity is dereferenced.
	 */
	private void SavePreferences(String key, Boolean value) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pref", getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Returns backvalue when the key has never been written. For example, onlynumber defaults to
	 * true, so the display switch starts on at first launch.
	 */
	private Boolean getpreferences(String key, Boolean backvalue) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pref", getActivity().MODE_PRIVATE);

		return sharedPreferences.getBoolean(key, backvalue);
	}

	private void setswitchvalue() {
		_Switch_onetap.setChecked(getpreferences(pref_keys.directcall, false));
		_Switchdisp.setChecked(getpreferences(pref_keys.onlynumber, true));
		_SwitchInternational.setChecked(getpreferences(pref_keys.formate, false));
	}

	@Override
	public void onClick(View v) {
		// The package name builds the store links for the rate, share and update rows.
		final String appPackageName = getActivity().getPackageName();
		switch (v.getId()) {
		case R.id.lyout_rate:

			// The market: scheme is tried first, and ActivityNotFoundException means no installed
			// app handles it, so the web URL is opened instead. The start call in that catch has
			// no guard of its own.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			} catch (NullPointerException e) {
				Toast.makeText(getActivity(), "Please try again!",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.lyout_Share:

			// Builds a plain-text ACTION_SEND with the app name as subject and a message that
			// embeds the app's store link.
			String app_name = getResources().getString(R.string.app_name);

			String message1 = "New Free "
					+ app_name
					+ " on GOOGLE PLAY Download Now "
					+ app_name
					+ " https://play.google.com/store/apps/details?id="
					+ appPackageName;
			Intent shareintent = new Intent(Intent.ACTION_SEND);
			shareintent.setType("text/plain");
			shareintent.putExtra(Intent.EXTRA_SUBJECT, app_name);
			shareintent.putExtra(Intent.EXTRA_TEXT, message1);
			startActivity(shareintent);

			break;

		case R.id.lyout_like:

			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("https://social.example/dialer-app-page/"));
			startActivity(i);

			break;

		case R.id.lyout_more:

			// Same two-step fallback as the rate row, for the publisher's search page.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pub:Sample+Studio")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
			}

			break;

		case R.id.lyout_privacy:

			// The privacy page opens inside the app through WebActivity, not in an external
			// browser.
			Intent _Intent = new Intent(getActivity(), WebActivity.class);
			startActivity(_Intent);

			break;

		case R.id.lyout_checkforupdate:

			// Behaves the same as the rate row: market link first, web link on
			// ActivityNotFoundException.
			String appPackageName1 = getActivity().getPackageName();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName1)));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName1)));
			} catch (NullPointerException e) {
				Toast.makeText(getActivity(), "Please try again!",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.lyout_blocklist:

			i = new Intent(getActivity(), BlockList.class);
			startActivity(i);
			// Called right after startActivity so that the slide animation applies to this
			// transition.
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

			break;

			case R.id.lyout_callback:
				i = new Intent(getActivity(), CBDialog_SettingsActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.lyout_callscreen:
				i = new Intent(getActivity(), CallScreenSettingsActivity.class);
				startActivity(i);
				// The host activity is finished, so pressing back on the call screen settings
				// doesn't return here.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
		}

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Writes the full stack trace into a string through StringWriter and PrintWriter, then logs it
	 * at error level.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter stringWritter = new StringWriter();
		PrintWriter printWritter = new PrintWriter(stringWritter);
		throwable.printStackTrace(printWritter);
		String s = stringWritter.toString();
		printWritter.close();
		Log.e("errrrrrrr", "" + s);

	}
}
