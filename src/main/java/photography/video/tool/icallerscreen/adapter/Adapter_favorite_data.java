/*
 * Builds list rows for contacts given as maps keyed "id", "name", "number", "type" and "img",
 * using a shared row layout. getView fills a fresh ViewHolder stored in _holder and sets the text
 * fields. It then shows the photo at the "img" URI, cut to a circle by roundbmp, or a letter tile
 * of the name's first character. The info icon opens FavoriteFullInfo with that row's values.
 * setdialertheme reads _holder, so it runs at the end of each getView.
 */
package photography.video.tool.icallerscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.helpers.Themehelper;
import photography.video.tool.icallerscreen.helpers.Util;
import photography.video.tool.icallerscreen.other.FavoriteFullInfo;

public class Adapter_favorite_data extends BaseAdapter {

    /**
     * Rows are read straight from the caller's list, so the caller's changes appear after the view
     * refreshes.
     */
    private ArrayList<HashMap<String, String>> _contacts;
    private Activity activity;
    int _flag;
    private TextDrawable.Builder _mDrawableBuilder;
    private LayoutInflater inflater = null;
    DisplayImageOptions _options;
    public ImageLoader _imageLoader;
    ViewHolder _holder;
    /**
     * ArrayList.clone makes a shallow copy: the list structure is separate from the caller's, but
     * the row maps are shared.
     */
    private ArrayList<HashMap<String, String>> _mAllData;
    private ColorGenerator _mColorGenerator = ColorGenerator.MATERIAL;

    public Adapter_favorite_data(ArrayList<HashMap<String, String>> receive, Activity activity) {
        _contacts = receive;
        this.activity = activity;
        _flag = _flag;
        _mAllData = (ArrayList<HashMap<String, String>>) receive.clone();
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _mDrawableBuilder = (TextDrawable.Builder) TextDrawable.builder().rect();
        _imageLoader = ImageLoader.getInstance();
        // Initializes the ImageLoader singleton with the library's default configuration for this
        // activity.
        _imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Display options: the "unknown" drawable is shown while loading, images are cached on
        // disk and in memory, views are reset before loading, and images are decoded as RGB_565 at
        // two bytes per pixel.
        _options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.unknown)
                .cacheOnDisk(true).cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Reads a string from the private "pref" preferences file and returns "0" when the key is
     * absent.
     */
    private String getpreferences(String keyid) {
        SharedPreferences shared = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
        String data = (shared.getString(keyid, "0"));
        return data;
    }

    public int getCount() {
        return _contacts.size();
    }

    /**
     * Returns the position index rather than the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_data_format, null);
        }

        // A fresh holder is made for each bind, and all views are looked up again, whether the row
        // is recycled or not.
        _holder = new ViewHolder();
        final String id;
        final String name;
        final String number;
        final String type;
        final String img;
        HashMap<String, String> contacts = new HashMap<String, String>();
        // The row's map; keys missing from it give null values for those fields.
        contacts = _contacts.get(position);
        name = contacts.get("name");
        img = contacts.get("img");
        number = contacts.get("number");
        type = contacts.get("type");
        id = contacts.get("id");
        _holder.main = (RelativeLayout) vi.findViewById(R.id.main);
        _holder.tvname = (TextView) vi.findViewById(R.id.name);
        _holder.id = (TextView) vi.findViewById(R.id.id);
        _holder.mob = (TextView) vi.findViewById(R.id.mob);
        _holder.type = (TextView) vi.findViewById(R.id.type);
        _holder.info = (ImageView) vi.findViewById(R.id.info);
        _holder.delete = (ImageView) vi.findViewById(R.id.delete);

        _holder.img_call=(ImageView) vi.findViewById(R.id.img_call_fav);

        // The delete icon is made visible only when _flag is 1, and no branch here hides it.
        if (_flag == 1) {
            _holder.delete.setVisibility(View.VISIBLE);
        }

        _holder.img1 = (ImageView) vi.findViewById(R.id.img_con1);
        _holder.id.setText(id);
        _holder.tvname.setText(name);
        _holder.mob.setText(number);
        _holder.type.setText(type);

        if (img != null) {
            // The letter tile stays when the photo cannot be read.
            _holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(contacts.get("name").charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
            try {

                // The image is decoded synchronously on the thread that calls getView, so a large
                // photo delays the bind.
                Bitmap bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(img));
                _holder.img1.setImageBitmap(roundbmp(bm));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no image URI the tile is the only picture, which requires a non-null, non-empty
            // "name".
            _holder.img1.setImageDrawable(_mDrawableBuilder.build(String.valueOf(contacts.get("name").charAt(0)), (Color.parseColor(Themehelper.textdrawable_color[0]))));
        }

        // The final locals are captured, so each row's listener sends that row's own values even
        // after the holder field moves on to another row.
        _holder.info.setOnClickListener(new View.OnClickListener() {

            // information for contact
            @Override
            public void onClick(View v) {

                // The number is passed under the key "num", while the other extras reuse the map's
                // key names.
                Intent in = new Intent(activity, FavoriteFullInfo.class);
                in.putExtra("id", id);
                in.putExtra("name", name);
                in.putExtra("img", img);
                in.putExtra("num", number);
                in.putExtra("type", type);
                activity.startActivity(in);
                // The slide animation must be set right after startActivity to apply to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        // Tapping delete only logs and shows a toast; the contact list is not changed.
        _holder.delete.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                Log.e("delete", "clicked");
                Toast.makeText(activity, "remain to delete fragment", Toast.LENGTH_SHORT).show();

            }
        });
        setdialertheme();
        return vi;
    }

    // Crops the bitmap to a circle on a slightly larger transparent canvas
    private Bitmap roundbmp(Bitmap b) {
        // Example: a 60x60 bitmap gives r = 30 and a 74x73 output. The circle is centred at (34,
        // 34), which is the bitmap's centre (30, 30) after the 4-pixel draw offset.
        int w, h, r;
        w = b.getWidth();
        h = b.getHeight();
        r = Math.min(h / 2, w / 2);

        // The output is 14 pixels wider and 13 pixels taller than the input. With the 4-pixel
        // offset, this leaves transparent margins of 10 pixels on the right and 9 pixels at the
        // bottom.
        Bitmap op = Bitmap.createBitmap(w + 14, h + 13, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas c = new Canvas(op);
        c.drawARGB(0, 0, 0, 0);
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        // SRC_IN keeps the photo's pixels only inside the circle drawn just before.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(b, 4, 4, p);
        p.setXfermode(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.TRANSPARENT);
        p.setStrokeWidth(1);
        c.drawCircle(w / 2 + 4, h / 2 + 4, r, p);
        return op;
    }


    /**
     * Colors the name and type texts and tints the info and call icons from index 0 of the
     * Themehelper arrays. The call icon uses info_text_color, while the info icon uses
     * info_icon_color.
     */
    private void setdialertheme() {

        _holder.tvname.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _holder.type.setTextColor(Color.parseColor(Themehelper.text_color[0]));
        _holder.info.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(activity.getResources().getDrawable(R.drawable.info)), Color.parseColor(Themehelper.info_icon_color[0])));
        _holder.img_call.setImageBitmap(Util.changeImageColor(Util.convertDrawableToBitmap(activity.getResources().getDrawable(R.drawable.callc)), Color.parseColor(Themehelper.info_text_color[0])));

    }

    public class ViewHolder {
        TextView tvname;
        TextView id;
        TextView mob;
        TextView letter;
        TextView type;
        ImageView img1;
        RelativeLayout main;
        ImageView delete;
        ImageView info;
        TextView img_str;
        ImageView img_call;

    }
}
