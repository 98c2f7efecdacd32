/*
 * Shows the call log as grouped rows from GetAllrecentitems in a swipeable list, rebuilt by
 * refereshAll whenever the All/Missed filter, the edit mode or the log itself changes. _Missed and
 * _Flag hold the current choices and every rebuild reads both, so each click handler sets a field
 * and then refreshes. A static _instance, set when the view is made, lets other code reach the
 * live fragment and call refereshAll.
 */
package photography.video.tool.icallerscreen.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.RecentArraylist;
import photography.video.tool.icallerscreen.helpers.CallLogGroup;
import photography.video.tool.icallerscreen.helpers.GetAllrecentitems;
import photography.video.tool.icallerscreen.helpers.Themehelper;

/**
 * The recents tab: all calls or only missed ones, grouped; Edit shows each row's delete icon, and
 * a row's swipe menu deletes that group's calls from the call log.
 */
public class RecentListFragment extends Fragment {

    /**
     * The last fragment whose view was created; null until onCreateView has run once.
     */
    static RecentListFragment _instance;
    SwipeMenuListView _List;
    TextView _Text_all, _Text_missed, _Text_edit, _Text_norecent;
    ArrayList<CallLogGroup> _Recentlist = new ArrayList<>();
    /** 1 shows only missed calls. */
    int _Missed = 0;
    /** 0 shows the rows' delete icons (editing), 1 hides them. */
    int _Flag = 1;

    public static RecentListFragment getInstance() {
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_list, container, false);
        _List = (SwipeMenuListView) rootView.findViewById(R.id.list_recent);
        _Text_all = (TextView) rootView.findViewById(R.id.txt_all);
        _Text_missed = (TextView) rootView.findViewById(R.id.txt_missed);
        _Text_edit = (TextView) rootView.findViewById(R.id.txt_edit);
        _Text_norecent = (TextView) rootView.findViewById(R.id.norecent);
        // Set before the first refresh below, so getInstance returns this fragment from then on.
        _instance = this;

        _Text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the filter keeps the current edit mode by passing _Flag through
                // unchanged.
                _Missed = 0;
                refereshAll(_Flag);
            }
        });
        _Text_missed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Missed = 1;
                refereshAll(_Flag);
            }
        });
        _Text_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode: with _Flag 1 the refresh gets 0, the delete icons show and
                // the label reads Done; the next tap passes 1 and reverses it.
                refereshAll(_Flag == 1 ? 0 : 1);
            }
        });

        // Every row's swipe menu holds a single Delete item, 90dp wide, coloured from the theme's
        // first delete colour, so the index argument below is always 0.
        _List.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor(Themehelper.delete_text_color[0])));
                deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                        getResources().getDisplayMetrics()));
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        _List.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The group's _ID holds the ids of all its calls, comma-joined.
                String[] ids = _Recentlist.get(position).get_ID().split(",");
                // One ? per id lets the ids bind as arguments: for "12,15,20" this builds "?,?,?"
                // and the delete runs with _ID IN (?,?,?).
                StringBuilder placeholders = new StringBuilder("?");
                for (int i = 1; i < ids.length; i++) {
                    placeholders.append(",?");
                }
                getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                        CallLog.Calls._ID + " IN (" + placeholders + ")", ids);
                // The list is read again after the delete, so the removed group vanishes and the
                // empty-state text updates.
                refereshAll(_Flag);
                // In this swipe library a false return closes the opened menu.
                return false;
            }
        });
        refereshAll(_Flag);
        return rootView;
    }

    /**
     * Reads the call log again for the current All/Missed choice; flag 0 shows the rows' delete
     * icons, 1 hides them.
     */
    public void refereshAll(int flag) {
        _Flag = flag;
        _Recentlist = new GetAllrecentitems(getActivity()).getAll(_Missed);
        _List.setAdapter(new RecentArraylist(getActivity(), _Recentlist, _Flag, _List));
        _Text_norecent.setVisibility(_Recentlist.isEmpty() ? View.VISIBLE : View.GONE);
        _Text_edit.setText(_Flag == 0 ? "Done" : "Edit");
        // The active filter's label takes the info colour and the other the plain text colour;
        // with _Missed 1, Missed is highlighted and All is not.
        _Text_all.setTextColor(Color.parseColor(_Missed == 0 ? Themehelper.info_text_color[0] : Themehelper.text_color[0]));
        _Text_missed.setTextColor(Color.parseColor(_Missed == 1 ? Themehelper.info_text_color[0] : Themehelper.text_color[0]));
    }
}
