/*
 * Shows starred contacts that have a phone number in a swipe list, and lets the user call one
 * (choosing a SIM when two are present) or unstar one with a swipe. onCreateView only inflates;
 * all binding happens in main, which onResume calls on every resume, so the list is reloaded and
 * the listeners are attached again each time. getFavoriteContacts queries the contacts provider
 * and calls getContactPhone for each contact, which leaves its result in the _phone and _tp
 * fields. It then hands the filled _contacts list to list for display. A static reference set in
 * main exposes the last resumed instance through getInstance.
 */
package photography.video.tool.icallerscreen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Adapter_favorite_data;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.other.AddToFavourite;
import photography.video.tool.icallerscreen.other.TelephonyInfo;

public class Favorites extends Fragment implements View.OnClickListener {

	/**
	 * Scratch fields written by getContactPhone and read straight after it by getFavoriteContacts.
	 */
	String _phone, _tp;
	SwipeMenuCreator _creator;
	TextView _Text_nofav, _Text_allcon;
	RelativeLayout _Rel_main, _Rel_root, _Rel_helper;
	View _view_setting;
	private SwipeMenuListView _mListView;
	/**
	 * Each map holds the keys id, name, number, type and img. The adapter receives this same list
	 * instance, so removing from it shows up after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> _contacts = new ArrayList<HashMap<String, String>>();
	ImageView _IMG_add;
	Typeface _ios;
	Adapter_favorite_data _adap;
	View rootView;
	/**
	 * Two labels for the SIM choice sheet. The index of the chosen label is the slot passed to
	 * makecall.
	 */
	String[] _SIM_NAME = new String[2];
	/**
	 * Assigned in main, not in onCreateView, so getInstance returns null until the first onResume.
	 */
	private static Favorites _mInstance;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates here; the views are bound in main, which runs from onResume.
		rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
		return rootView;
	}

	public static Favorites getInstance() {
		return _mInstance;
	}

	/**
	 * Clears _contacts before reloading so that repeated resumes don't stack duplicate rows.
	 */
	private void main() {
		_mInstance = this;
		_ios = Typeface
				.createFromAsset(getActivity().getAssets(),
						"HelveticaNeueLTStd-Lt-large-less-greater.otf");
		_IMG_add = (ImageView) rootView.findViewById(R.id.add);
		_Text_nofav = (TextView) rootView.findViewById(R.id.nofav);
		_Text_allcon = (TextView) rootView.findViewById(R.id.allcon);
		_Text_nofav.setTypeface(_ios);
		_mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
		_Rel_main = (RelativeLayout) rootView.findViewById(R.id.main);
		_Rel_root = (RelativeLayout) rootView.findViewById(R.id.lyout_root);
		_Rel_helper = (RelativeLayout) rootView.findViewById(R.id.lyout_helper);
		_view_setting = rootView.findViewById(R.id.view_setting);
		_contacts.clear();
		getFavoriteContacts();

		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

				// The number is read back from the tapped row's mob text rather than from
				// _contacts.
				TextView _Text_mob = (TextView) v.findViewById(R.id.mob);
				final TelephonyInfo telephonyInfo = TelephonyInfo
						.getInstance(getActivity());

				try {

					boolean sim2Ready = telephonyInfo.isSIM2Ready();
					// SubscriptionManager exists only from API 22. Below that, subscriptions stays
					// null and the SIM sheet shows the names it already has.
					if (telephonyInfo.isDualSIM() || sim2Ready) {
						try {
							List<SubscriptionInfo> subscriptions = null;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
								SubscriptionManager subsManager = (SubscriptionManager) getActivity()
										.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
								subscriptions = subsManager
										.getActiveSubscriptionInfoList();
							}

							if (subscriptions != null && subscriptions.size() > 0) {
								// A third subscription would index past the two-slot array. The
								// resulting exception lands in the catch below, which sets the
								// generic labels.
								for (int i = 0; i < subscriptions.size(); i++) {
									SubscriptionInfo sim = subscriptions.get(i);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
										Log.i("carrierName",
												"" + sim.getCarrierName().toString());
									}
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
										Log.i("mobileNo", "" + sim.getNumber());
									}
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
										// For example, a second subscription whose carrier name is
										// X gives the label "SIM 2 X".
										_SIM_NAME[i] = "SIM " + (i + 1) + " "
												+ sim.getCarrierName().toString();
									}
								}

							}

							ActionSheetDialog_call(_Text_mob.getText().toString());

						} catch (Exception e) {

							// Any failure while reading subscriptions falls back to generic
							// labels, and the SIM sheet still opens.
							_SIM_NAME[0] = "SIM 1";
							_SIM_NAME[1] = "SIM 2";

							ActionSheetDialog_call(_Text_mob.getText().toString());
						}
					} else {
						// With one SIM the number is dialled directly. Uri.encode escapes
						// characters such as '#' so the tel: URI keeps the whole number.
						if (telephonyInfo.isSIM1Ready()) {
							Intent callintent = new Intent(Intent.ACTION_CALL);
							callintent.setData(Uri.parse("tel:"
									+ Uri.encode(_Text_mob.getText().toString())));
							startActivity(callintent);

						} else {
							Toast.makeText(getActivity(),
									"Mobile network not available",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (SecurityException e) {
					// The call itself was refused, so calling again would fail the same way.
					Toast.makeText(getActivity(), "Permission not granted!", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

					// Any other failure falls back to a direct call on SIM 1 when that SIM is
					// ready.
					Log.e("errrr", "" + e);

					if (telephonyInfo.isSIM1Ready()) {
						Intent callintent = new Intent(Intent.ACTION_CALL);
						callintent.setData(Uri.parse("tel:"
								+ Uri.encode(_Text_mob.getText().toString())));
						startActivity(callintent);

					} else {
						Toast.makeText(getActivity(),
								"Mobile network not available", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		});

		// One red Delete item, 90dp wide, which the menu click listener receives as index 0.
		_creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem openItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());

				openItem.setBackground(new ColorDrawable(Color
						.parseColor(Themehelper.delete_text_color[0])));

				// set item width
				openItem.setWidth(dp2px(90));
				// set item title

				openItem.setTitle("Delete");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};

		// set creator
		_mListView.setMenuCreator(_creator);
		_mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
												   int index) {
						Log.e("clicked", " " + position);
						// The map is read before removal so that its id is still available for the
						// provider update.
						HashMap<String, String> map = _contacts.get(position);
						Log.e("map", "" + map);
						switch (index) {
							case 0:
								_contacts.remove(position);

								_adap.notifyDataSetChanged();

								ContentValues values = new ContentValues();
								String[] stringArray = { map.get("id") };

								// Unstarring sets STARRED to 0 for the row whose _ID matches. The
								// list is then reloaded from the provider so that it matches the
								// stored state.
								values.put(ContactsContract.Contacts.STARRED, 0);

								getActivity()
										.getContentResolver()
										.update(ContactsContract.Contacts.CONTENT_URI,
												values, ContactsContract.Contacts._ID
														+ "= ?", stringArray);

								_contacts.clear();
								getFavoriteContacts();

								break;

						}

						return false;
					}
				});

		_IMG_add.setOnClickListener(this);

		setdialertheme();

	}

	/**
	 * Converts density-independent pixels to pixels using the display density. For example, 90dp
	 * at density 2.0 gives 180px, with the fraction dropped by the cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Selects only contacts with STARRED = '1', sorted by primary display name under locale
	 * collation. An exception on one row is logged and that row is skipped, so the rest still
	 * load. The method ends by calling list.
	 */
	public void getFavoriteContacts() {
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts._ID,
				ContactsContract.Data.DISPLAY_NAME,
				ContactsContract.Contacts.STARRED,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.PHOTO_URI };

		String selection = ContactsContract.Contacts.STARRED + "='1'";

		String[] selectionArgs = null;

		String sortOrder = ContactsContract.CommonDataKinds.Identity.DISPLAY_NAME_PRIMARY
				+ " COLLATE LOCALIZED ASC";

		Cursor people = getActivity().managedQuery(uri, projection, selection,
				selectionArgs, sortOrder);

		while (people.moveToNext()) {
			try {

				String contactId = people.getString(people
						.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = people
						.getString(people
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// Maps "1" to "true" so that parseBoolean yields true; any other value, such as
				// "0", skips the contact.
				if (hasPhone.equalsIgnoreCase("1")) {
					hasPhone = "true";
				} else {
					hasPhone = "false";
				}

				if (Boolean.parseBoolean(hasPhone)) {

					String name = people
							.getString(people
									.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					String Img = people
							.getString(people
									.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
					// fills _phone and _tp
					getContactPhone(contactId);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("id", contactId);
					map.put("name", name);
					map.put("number", _phone);
					map.put("type", _tp);
					map.put("img", Img);

					_contacts.add(map);

				}
			} catch (Exception e) {
				Log.i(",", "" + e);
			}
		}
		list();
	}

	/**
	 * Reads only the first starred contact's name, then scans the Data rows whose display name
	 * equals it. Email rows are read and dropped; phone rows are formatted and appended to
	 * _contacts.
	 */
	public void getnum() {
		String name = null;
		Cursor people = getActivity()
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { ContactsContract.Contacts.DISPLAY_NAME },
						ContactsContract.Contacts.STARRED + "='1'", null, null);

		if (people.moveToFirst()) {
			name = people.getString(people
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			Cursor contacto = getActivity()
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,

							new String[] { ContactsContract.Data.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.Contacts.Data.MIMETYPE },

							ContactsContract.Data.DISPLAY_NAME + " = ?", new String[] { name },
							null);

			if (contacto.moveToFirst()) {
				final int mimeTypeIdx = contacto.getColumnIndex(ContactsContract.Data.MIMETYPE);
				final int dataIdx = contacto.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

				do {
					final String dataMime = contacto.getString(mimeTypeIdx);
					if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
							.equalsIgnoreCase(dataMime)) {
						contacto.getString(dataIdx);

					} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
							.equalsIgnoreCase(dataMime)) {
						String phone = contacto.getString(dataIdx);
						phone = PhoneNumberUtils.formatNumber(phone);

						HashMap<String, String> map = new HashMap<String, String>();

						map.put("name", "hello world");
						map.put("number", phone);

						_contacts.add(map);

					}
				} while (contacto.moveToNext());
			}
		}
	}

	/**
	 * When the list is empty, only the no-favorites label is shown and the current adapter is left
	 * as it is. Otherwise a new adapter over the shared list is built on every call.
	 */
	public void list() {
		if(_contacts.isEmpty()) {
			_Text_nofav.setVisibility(View.VISIBLE);
		}else {
			_adap = new Adapter_favorite_data(_contacts, getActivity());
			_mListView.setAdapter(_adap);
			_Text_nofav.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens AddToFavourite with the extra "for" set to "pickfav". When the user comes back,
		// onResume reloads the list.
		if(v.getId() == R.id.add) {
			Intent _i = new Intent(getActivity(),AddToFavourite.class);
			_i.putExtra("for", "pickfav");
			getActivity().startActivity(_i);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * The colours come from index 0 of the theme arrays. The add icon is tinted by turning its
	 * drawable into a bitmap and recolouring it.
	 */
	private void setdialertheme() {

		_Text_allcon.setTextColor(Color.parseColor(Themehelper.text_color[0]));
		_Rel_main.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
		_Rel_root.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
		_view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));

		_Rel_helper.setBackgroundColor(Color.alpha(01));
		_IMG_add.setImageBitmap(Util.changeImageColor(
				Util.convertDrawableToBitmap(getResources().getDrawable(R.drawable.add)),
				Color.parseColor(Themehelper.info_icon_color[0])));

	}

	/**
	 * The slot goes in the "com.android.phone.extra.slot" extra. If CALL_PHONE isn't granted, the
	 * permission is requested with request code 1 and no call is placed, so the user has to tap
	 * again after granting.
	 */
	private void makecall(final int slot, final String number) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.putExtra("com.android.phone.extra.slot", slot);

		String uri = "tel:";
		uri += Uri.encode(number);
		callIntent.setData(Uri.parse(uri));

		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.CALL_PHONE }, 1);
		} else {
			startActivity(callIntent);
		}
	}

	/**
	 * Fills in generic labels if either SIM name is missing. It blurs the window's root view
	 * (radius 25, sampling 2) before showing the sheet, and the dismiss listener removes the blur.
	 * Tapping position 0 calls on slot 0 and position 1 on slot 1.
	 */
	private void ActionSheetDialog_call(final String number){

		if (_SIM_NAME[0] == null || _SIM_NAME[1] == null) {
			_SIM_NAME[0] = "SIM 1";
			_SIM_NAME[1] = "SIM 2";
		}

		Blurry.with(getActivity()).radius(25).sampling(2)
				.onto((ViewGroup) getActivity().getWindow().getDecorView().getRootView());

		final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), _SIM_NAME, _Rel_root);
		dialog.isTitleShow(false).show();
		dialog.cancelText("Cancel");
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position,
										long id) {
				makecall(position, number);

				dialog.dismiss();

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Blurry.delete((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
			}
		});
	}

	/**
	 * Uses only the first phone row for the contact. Its type is turned into a localized label
	 * through getTypeLabelResource, for example TYPE_MOBILE gives "Mobile". Returns the number, or
	 * null when there is no phone row, and closes the cursor in both cases.
	 */
	private String getContactPhone(String contactID) {
		String phoneNumber = null;
		String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
				+ " = ?";
		String[] selectionArgs = new String[] { contactID };
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				selection, selectionArgs, null);
		if (cursor.moveToFirst()) {

			_phone = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			int type = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
			_tp = getResources()
					.getString(
							ContactsContract.CommonDataKinds.Phone
									.getTypeLabelResource(type));
			if (_phone != null)
				phoneNumber = _phone;

		}
		cursor.close();
		return phoneNumber;
	}

	private String getpreferences(String key) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pref", getActivity().MODE_PRIVATE);
		return sharedPreferences.getString(key, "0");

	}

	@Override
	public void onResume() {

		// main runs before super.onResume, so the list is rebuilt on each return to this fragment.
		main();

		super.onResume();
	}

	/**
	 * Reloads from the provider without attaching the listeners again, and hides the empty label
	 * until list decides whether it is needed.
	 */
	public void referesh() {
		_contacts.clear();
		_Text_nofav.setVisibility(View.GONE);
		getFavoriteContacts();
	}

}
