/*
 * Shows a grid of up to six apps taken from the static lists of CallScreenSettingsActivity and
 * opens the store page of the app tapped. The constructor copies the list entries from index 6
 * onward into four parallel lists. GridViewAdapter reads names and image addresses from those
 * lists by position, and the click listener reads the package name at the same position. The lists
 * are filled only once, at construction, so the grid shows the static lists as they were at that
 * moment.
 */
package photography.video.tool.icallerscreen.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.other.CallScreenSettingsActivity;

public class MenuTwoFragment extends Fragment{

    View two;
    GridView gridView;
    GridViewAdapter adapter;
    /**
     * These lists run in parallel: one index gives one app's id, image address, name and package.
     */
    ArrayList<String> app_id=new ArrayList<>();
    ArrayList<String> app_image=new ArrayList<>();
    ArrayList<String> app_name=new ArrayList<>();
    ArrayList<String> app_package=new ArrayList<>();

    public MenuTwoFragment()
    {
        // Starting at 6 skips the first six entries of the static lists. With 10 entries in
        // _AppID, indexes 6 to 9 give four apps here. The loop bound is the size of _AppID alone,
        // so a shorter companion list throws on get, and the catch below ends the copy.
        for(int i=6;i<CallScreenSettingsActivity._AppID.size();i++)
        {
            try {
                app_id.add(CallScreenSettingsActivity._AppID.get(i));
                app_name.add(CallScreenSettingsActivity._AppName.get(i));
                app_package.add(CallScreenSettingsActivity._AppPackage.get(i));
                app_image.add(CallScreenSettingsActivity._AppImage.get(i));
            }
            catch (Exception e)
            {
                break;
            }

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        two = inflater.inflate(R.layout.fragment_menu_two, container, false);

        gridView=(GridView)two.findViewById(R.id.gridview_two);



        adapter=new GridViewAdapter(getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position of the tapped cell is also the index into app_package, because the
                // adapter shows the lists in order from index 0.
                int index=gridView.getPositionForView(view);

                String pkg_name = app_package.get(index);
                // The market: scheme opens the device's store app. If no activity handles it, the
                // web address of the same store page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg_name)));
                }
                catch (NullPointerException e)
                {
                    Toast.makeText(getActivity(),"Please try again!",Toast.LENGTH_SHORT).show();
                }
            }
        });



        return two;
    }
    public class GridViewAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        Context activity;


        public GridViewAdapter(Context a) {
            activity=a;

            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // More than 11 entries caps the grid at 6 cells, while 11 or fewer shows every entry.
            // For example, 14 entries give 6 cells and 9 entries give 9 cells.
            if(app_id.size()>11)
            {
                return 6;
            }
            else
            {
                return app_id.size();
            }
        }

        /**
         * Returns the position itself rather than an app, so callers get an index and not data.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            ImageView img;
            TextView txt_name;

        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.icon_list_item, null);

            }
            holder=new ViewHolder();

            holder.img=(ImageView)convertView.findViewById(R.id.img_first1);
            holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);



            // Picasso fetches the image from its address asynchronously and shows ic_unknown until
            // the image arrives.
            Picasso.with(activity)
                    .load(app_image.get(position))
                    .placeholder(R.drawable.ic_unknown)
                    .into(holder.img);
            holder.txt_name.setText(app_name.get(position));

            return convertView;
        }
    }
}
