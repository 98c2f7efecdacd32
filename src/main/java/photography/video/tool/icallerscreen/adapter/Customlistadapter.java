/*
 * Binds call-log entries to rows that show the number, an icon for the call type and a line such
 * as "Mobile,Today 09:15 AM". For each row, getView turns the entry's number-type code into a
 * label and formats the call time. It then counts whole calendar days between the call and today
 * with daysBetween and getDatePart, and uses the count to choose Today, Yesterday or the weekday
 * name. Every row is inflated fresh. The type, number-type and date fields arrive as strings and
 * are parsed here.
 */
package photography.video.tool.icallerscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.CallLogEntry;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.other.CallHistory;

public class Customlistadapter extends BaseAdapter {
	Context _context;
	LayoutInflater inflater;
	ArrayList<CallLogEntry> _Alllist = new ArrayList<CallLogEntry>();

	public Customlistadapter(CallHistory activity2, ArrayList<CallLogEntry> phones) {
		_Alllist = phones;
		_context = activity2;
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Counts midnight-to-midnight steps from the start day to the end day, one day at a time, so
	 * times of day are ignored. A call at 23:00 on Monday against 01:00 on Wednesday gives 2. When
	 * the start day is on or after the end day, the loop never runs and the result is 0.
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
	 * Truncates a date to midnight in the device's default time zone.
	 */
	public static Calendar getDatePart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	// Tints the given drawable resource with the given color.
	private Bitmap getdrawables(String color, int resId) {
		return Util.changeImageColor(
				Util.convertDrawableToBitmap(_context.getResources().getDrawable(resId)),
				Color.parseColor(color));
	}

	@Override
	public int getCount() {
		return _Alllist.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the CallLogEntry at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;

		holder = new Holder();
		View rowView = inflater.inflate(R.layout.history_item, null);
		holder.number = (TextView) rowView.findViewById(R.id.txt_number);
		holder.txt_type_date = (TextView) rowView
				.findViewById(R.id.txt_type_date);
		holder.img_type = (ImageView) rowView.findViewById(R.id.img_type);
		holder.number.setText(_Alllist.get(position).getNUMBER());

		rowView.setTag(holder);
		String type = _Alllist.get(position).getTYPE();

		// Call types are stored as decimal strings, so they are compared against the CallLog
		// constants converted to text. Unknown types fall back to the incoming icon.
		if (type.equals(android.provider.CallLog.Calls.INCOMING_TYPE + "")) {
			holder.img_type.setImageResource(R.drawable.ic_list_incoming);
		} else if (type.equals(android.provider.CallLog.Calls.OUTGOING_TYPE
				+ "")) {
			holder.img_type.setImageResource(R.drawable.ic_list_outgoing);
		} else if (type.equals(android.provider.CallLog.Calls.MISSED_TYPE + "")) {
			holder.img_type.setImageResource(R.drawable.ic_missedcall);
		} else {
			holder.img_type.setImageResource(R.drawable.ic_list_incoming);
		}
		// Stays "Mobile" when parsing the cached type or looking up its label throws.
		String Cached_number = "Mobile";
		try {
			Cached_number = _context.getResources().getString(
					ContactsContract.CommonDataKinds.Phone
							.getTypeLabelResource(Integer.parseInt(_Alllist
									.get(position).getCACHED_NUMBER_TYPE())));
		} catch (Exception ex) {
		}
		String Day = "Yesterday";

		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");

		// The entry's date is epoch milliseconds held as text; a non-numeric value throws out of
		// getView.
		long phonedate = Long.parseLong(_Alllist.get(position).getDATE());
		String phonetime = simpleDateFormat.format(new Date(phonedate));

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdff = new SimpleDateFormat("dd-MMM-yyyy");
		String phoneDate = sdf.format(new Date(phonedate));
		String dateString = sdff.format(new Date(phonedate));
		SimpleDateFormat simpleDateFormatt = new SimpleDateFormat("dd-MM-yyyy");

		String currentDateandTime = simpleDateFormatt.format(c.getTime());
		Date dateNow = new Date();
		Date dateBefore = new Date();
		Date date2 = null, date3 = null;
		// Today's date is formatted as dd-MM-yyyy and parsed back, so both sides of the day count
		// are midnights of their day.
		try {
			date2 = simpleDateFormatt.parse(currentDateandTime);
		} catch (ParseException e) {
			e.printStackTrace();

			// In this fallback both dates were created moments ago, so the count is 0 and the row
			// shows Today.
			long daysBetween = daysBetween(dateBefore, dateNow);

			if (daysBetween == 0) {
				Day = "Today";
			} else if (daysBetween == 1) {
				Day = "Yesterday";
			} else {
				SimpleDateFormat sdfa = new SimpleDateFormat("EEEE");
				Day = sdfa.format(new Date(phonedate));
			}
			holder.txt_type_date.setText(Cached_number + "," + Day + " "
					+ phonetime);

			holder.number.setTextColor(Color.parseColor("#4A4A4A"));
			holder.txt_type_date.setTextColor(Color.parseColor("#C3C1C1"));
			return rowView;
		}
		try {
			date3 = simpleDateFormatt.parse(phoneDate);
		} catch (ParseException e) {

			e.printStackTrace();

			// Here the start is the current time and the end is today's midnight, so the count is
			// 0 and the row shows Today.
			long daysBetween = daysBetween(dateBefore, date2);

			if (daysBetween == 0) {
				Day = "Today";
			} else if (daysBetween == 1) {
				SimpleDateFormat sdfa = new SimpleDateFormat("EEEE");
				Day = sdfa.format(new Date(phonedate));
			}
			holder.txt_type_date.setText(Cached_number + "," + Day + " "
					+ phonetime);
			
			holder.number.setTextColor(Color.parseColor("#4A4A4A"));
			holder.txt_type_date.setTextColor(Color.parseColor("#C3C1C1"));
			return rowView;
		}

		// For example, a call two calendar days before today gives 2, so the row shows the call's
		// weekday name, such as "Monday".
		long daysBetween = daysBetween(date3, date2);

		if (daysBetween == 0) {
			Day = "Today";
		} else if (daysBetween == 1) {
			Day = "Yesterday";

		} else {
			SimpleDateFormat sdfa = new SimpleDateFormat("EEEE");
			Day = sdfa.format(new Date(phonedate));

		}
		holder.txt_type_date.setText(Cached_number + "," + Day + " "
				+ phonetime);
		
		holder.number.setTextColor(Color.parseColor("#4A4A4A"));
		holder.txt_type_date.setTextColor(Color.parseColor("#C3C1C1"));

		return rowView;
	}

	public class Holder {
		TextView number;

		TextView txt_type_date;

		ImageView img_type;

	}

}
