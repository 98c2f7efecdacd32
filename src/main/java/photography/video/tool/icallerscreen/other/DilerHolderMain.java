/*
 * Hosts the dialer's five footer tabs (favorites, recent, contacts, keypad and settings), swapping
 * a fresh fragment into content_frame on each tab tap and recording the current tab in tabid and
 * under the "activity" preference. onCreate asks for the overlay permission and then the runtime
 * permissions, starts loading two interstitial ads, paints the footer from the Themehelper color
 * arrays, opens the keypad tab and shows a swipe tutorial until it is dismissed. Tab switches show
 * one of the two interstitials when it is loaded, and each ad reloads itself after it is closed.
 * All settings go through the private "pref" preferences file.
 */
package photography.video.tool.icallerscreen.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

import photography.video.tool.icallerscreen.R;
import photography.video.tool.icallerscreen.adapter.Pager_adapter_finger;
import photography.video.tool.icallerscreen.fragment.ContactListFragment;
import photography.video.tool.icallerscreen.fragment.DialerSettingsFragment;
import photography.video.tool.icallerscreen.fragment.Dialer_pad;
import photography.video.tool.icallerscreen.fragment.Favorites;
import photography.video.tool.icallerscreen.fragment.RecentListFragment;
import photography.video.tool.icallerscreen.helpers.Themehelper;

public class DilerHolderMain extends AppCompatActivity implements View.OnClickListener, ISimpleDialogListener {

    /**
     * Footer icon, label and clickable container for each tab; the _voice members belong to the
     * settings tab (R.id.img_setting, txt_setting, setting_main).
     */
    ImageView _IMG_fav, _IMG_rec, _IMG_con, _IMG_pad, _IMG_voice;
    RelativeLayout _Rel_fav_main, _Rel_rec_main, _Rel_con_main, _Rel_pad_main, _Rel_voice_main, _Rel_footer;
    TextView _Text_fav, _Text_rec, _Text_con, _Text_pad, _Text_voice;

    /**
     * Separator view, made visible only while the favorites, recent or contacts tab is open and
     * hidden for keypad and settings.
     */
    public static View _view_setting;
    /**
     * Set in onCreate after the footer is painted and returned by getInstance, so it stays null
     * until the first onCreate reaches that point.
     */
    static DilerHolderMain ctx;
    /**
     * Static so that changeUI can color it; assigned from the layout in onCreate, and changeUI
     * must not run before that.
     */
    static RelativeLayout _Rel_main_footer;
    static FrameLayout _Frame_content;
    /**
     * Number of the open tab: 1 settings, 2 keypad, 3 contacts, 4 recent, 5 favorites. onClick
     * compares it with a tab's number and does nothing when they match, so tapping the open tab
     * neither reloads its fragment nor shows an ad.
     */
    int tabid = 1;

    /**
     * The keypad fragment last put into content_frame; a new one is created each time the keypad
     * tab opens.
     */
    Dialer_pad _df;

    /**
     * One image per tutorial page; the length decides which page is last, where Next is swapped
     * for the Got it button.
     */
    int[] _tutorials = {
            R.drawable.ic_longpress,
            R.drawable.ic_select,
            R.drawable.ic_ready
    };


    /**
     * AdMob interstitial, shown when switching to the favorites or recent tab.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;


    /**
     * Facebook interstitial, shown when switching to the contacts or settings tab.
     */
    private InterstitialAd interstitialAdFB;

    /**
     * Builds the Facebook interstitial from the fb_interstitial string resource and starts the
     * first load; only the dismiss callback does any work.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next ad once the shown one is closed, so another can be ready for a
                // later tab switch.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // First load; showFBInterstitial shows nothing until this load has completed.
        interstitialAdFB.loadAd();
    }


    /**
     * Only creates the ad and sets its listener; it loads nothing, so onCreate calls
     * loadAdmobInterstitial right after this.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new ad after each close. Nothing here reloads after a failed load;
                // only onAdClosed starts another one.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    /**
     * The null check makes a call before initAdmobInterstitial do nothing.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Shows only an ad that has finished loading; otherwise the tab switch goes on with no ad.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }
    }

    /**
     * Same rule as the AdMob version: nothing is shown while no ad is loaded.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Paints the footer and content backgrounds and the separator, then tints each icon and label;
     * the three arrays are matched by index and must be the same length. When the "icon_color"
     * preference is unset (reads "0"), icons are tinted with Themehelper.icon_color[0] and labels
     * use the same color. Otherwise icons use icon_color[13] and labels parse the stored value
     * itself, so it must be a color string Color.parseColor accepts, such as "#FF0000".
     */
    public void changeUI(ImageView[] imageViews, TextView[] textViews, int[] int_images) {

        _Rel_main_footer.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _Frame_content.setBackgroundColor(Color.parseColor(Themehelper.back_color[0]));
        _view_setting.setBackgroundColor(Color.parseColor(Themehelper.saparator[0]));

        for (int i = 0; i < imageViews.length; i++) {
            String themeid = getpreferences("icon_color");
            if (themeid.equalsIgnoreCase("0")) {
                imageViews[i].setImageDrawable(getdrawable(0, int_images[i]));
                textViews[i].setTextColor(Color.parseColor(Themehelper.icon_color[0]));
            } else {
                imageViews[i].setImageDrawable(getdrawable(13, int_images[i]));
                textViews[i].setTextColor(Color.parseColor(themeid));
            }
        }
    }

    /**
     * Puts the given tabs back to their unselected look: each icon tinted with icon_color[0] and
     * each label set to the same color. The "icon_color" preference is not consulted here.
     */
    private void changefooter(ImageView[] imageViews, TextView[] textViews, int[] int_images) {

        // Only logged, but parseInt runs anyway: an unset key reads "0" and parses, while a
        // non-integer stored value throws. The caller's catch block then stops that tab switch at
        // this point.
        Log.i("idididididi", "" + Integer.parseInt(getpreferences("dialer_theme")));

        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageDrawable(getdrawable(0, int_images[i]));
            textViews[i].setTextColor(Color.parseColor(Themehelper.icon_color[0]));
        }

    }

    /**
     * id is an index into Themehelper.icon_color; the resource drawable is returned with that
     * color applied as a MULTIPLY filter.
     */
    private Drawable getdrawable(int id, int drawable) {
        Log.i("getdrawable", "" + id);
        Drawable imgo = getResources().getDrawable(drawable);
        getpreferences("icon_color");
        // MULTIPLY scales each pixel channel by the filter color, so white parts of the icon take
        // on the theme color and black parts stay black.
        imgo.setColorFilter(new PorterDuffColorFilter(Color.parseColor(Themehelper.icon_color[id]), PorterDuff.Mode.MULTIPLY));
        return imgo;
    }


    /**
     * Boolean flavour of the reader below: reads the same "pref" file and returns bol when the key
     * is missing.
     */
    private Boolean getpreferences(String pref_name, Boolean bol) {
        Boolean savedtxt;
        SharedPreferences mPrefs = getSharedPreferences("pref", MODE_PRIVATE);
        savedtxt = mPrefs.getBoolean(pref_name, bol);
        return savedtxt;
    }

    /**
     * Every preference here lives in the private file "pref". Unset keys
     * read as "0", which the callers treat as the default choice or as a step not yet done.
     */
    private String getpreferences(String pref_name) {
        String savedtxt;
        SharedPreferences mPrefs = getSharedPreferences("pref", MODE_PRIVATE);
        savedtxt = mPrefs.getString(pref_name, "0");
        return savedtxt;
    }

    /**
     * commit() writes to disk before returning, blocking the calling thread; its success flag is
     * ignored.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * If any one of the seven permissions is missing, all seven are requested again with request
     * code 1; Android does not prompt again for those already granted.
     */
    private void checkpermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches send the same request, so the rationale check changes nothing about
            // what happens next.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {


                senddialog(1, new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION
                });

            } else {
                senddialog(1, new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION
                });

            }
        }
    }


    /**
     * Calls the system permission request directly, with no dialog of this app's own; requestcode
     * is passed through to the result callback.
     */
    private void senddialog(int requestcode, String[] permissionarray) {
        ActivityCompat.requestPermissions(this,
                permissionarray,
                requestcode);

    }

    /**
     * Must run only on M or later, and onCreate checks the SDK first. The settings screen is
     * opened with request code 1, which onActivityResult matches; with the overlay permission
     * already granted, the runtime permissions are asked for at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (!Settings.canDrawOverlays(this)) {
            /** if not construct intent to request permission */
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            /** request permission via start activity for result */
            startActivityForResult(intent, 1);
        } else {
            // With the overlay permission already granted, go straight on to the runtime
            // permissions.
            checkpermission();
        }
    }

    /**
     * Recursively deletes the app's cache directory, and the directory itself. Any exception,
     * including one from deleteDir, is swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, children before their parent, and returns false at the first failure,
     * leaving later entries in place. A null or missing path returns false. dir.list() returns
     * null on an I/O error, and the loop then throws NullPointerException, which deleteCache
     * catches.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns the activity stored by the latest onCreate, or null if none has reached that point
     * yet.
     */
    public static DilerHolderMain getInstance() {
        return ctx;
    }

    /**
     * Only request code 1 matters, which is the overlay settings screen opened by
     * checkDrawOverlayPermission. The permission is checked again directly rather than through
     * resultCode. If it is still denied, no runtime permissions are requested on this launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 1) {
                if (Settings.canDrawOverlays(this.getApplicationContext())) {
                    checkpermission();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On M and later the overlay permission comes first and the runtime request follows only
        // once it is granted. Below M, runtime permissions are granted at install, so
        // checkpermission requests nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        } else {

            checkpermission();
        }


        // The ad must be created before loadAdmobInterstitial, whose null check would otherwise
        // skip the load.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        loadFBInterstitialAd();

        // The layout has to be set before the lookups below, and the static footer, frame and
        // separator fields must be filled before changeUI uses them.
        setContentView(R.layout.activity_dialer_main_launcher);
        _Rel_main_footer = (RelativeLayout) findViewById(R.id.main_footer);
        _Frame_content = (FrameLayout) findViewById(R.id.content_frame);
        _view_setting = findViewById(R.id.view_setting);
        _IMG_fav = (ImageView) findViewById(R.id.fav);
        _IMG_rec = (ImageView) findViewById(R.id.rec);
        _IMG_con = (ImageView) findViewById(R.id.con);
        _IMG_pad = (ImageView) findViewById(R.id.pad);
        _IMG_voice = (ImageView) findViewById(R.id.img_setting);
        _Text_fav = (TextView) findViewById(R.id.txt_fav);
        _Text_rec = (TextView) findViewById(R.id.txt_rec);
        _Text_con = (TextView) findViewById(R.id.txt_con);
        _Text_pad = (TextView) findViewById(R.id.txt_pad);
        _Text_voice = (TextView) findViewById(R.id.txt_setting);
        _Rel_fav_main = (RelativeLayout) findViewById(R.id.fav_main);
        _Rel_rec_main = (RelativeLayout) findViewById(R.id.rec_main);
        _Rel_con_main = (RelativeLayout) findViewById(R.id.con_main);
        _Rel_pad_main = (RelativeLayout) findViewById(R.id.pad_main);
        _Rel_voice_main = (RelativeLayout) findViewById(R.id.setting_main);

        _Rel_footer = (RelativeLayout) findViewById(R.id.footer);
        _Rel_fav_main.setOnClickListener(this);
        _Rel_rec_main.setOnClickListener(this);
        _Rel_con_main.setOnClickListener(this);
        _Rel_pad_main.setOnClickListener(this);
        _Rel_voice_main.setOnClickListener(this);
        // The keypad tab is left out because movetosetting marks it as the selected tab just
        // below.
        ImageView[] imageViews = {_IMG_fav, _IMG_rec, _IMG_con, _IMG_voice};
        TextView[] textviews = {_Text_fav, _Text_rec, _Text_con, _Text_voice};
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        Log.i("ddddddddddddddddd", "" + dm.widthPixels / dm.density);


        // Drawables are matched by index with the views: favorites, recent, contacts, settings.
        changeUI(imageViews, textviews, new int[]{
                R.drawable.favorites, R.drawable.recent, R.drawable.contacts, R.drawable.ic_settings
        });
        ctx = DilerHolderMain.this;
        // Opens the keypad tab as the first screen and sets tabid to 2.
        movetosetting();


        // The tutorial shows while "speed_tut" still reads "0", which is until Got it is tapped.
        // Closing it with Back does not save anything, so it shows again on the next launch.
        if (getpreferences("speed_tut").equalsIgnoreCase("0")) {
            ((RelativeLayout) findViewById(R.id.lyout_tutorial)).setVisibility(View.VISIBLE);
            final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            viewPager.setAdapter(new Pager_adapter_finger(DilerHolderMain.this, _tutorials));
            indicator.setViewPager(viewPager);
            // The listener is set on the indicator, which passes on page changes from the pager it
            // was bound to just above.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                    // With three tutorial images, reaching page index 2 hides Next and shows Got
                    // it. Swiping back to page 0 or 1 restores Next.
                    if (position == _tutorials.length - 1) {
                        ((RelativeLayout) findViewById(R.id.lyout_next)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.lyout_gotit)).setVisibility(View.VISIBLE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.lyout_gotit)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.lyout_next)).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            ((RelativeLayout) findViewById(R.id.lyout_gotit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RelativeLayout) findViewById(R.id.lyout_tutorial)).setVisibility(View.GONE);
                    // Storing "1" makes the check in onCreate skip the tutorial on later launches.
                    SavePreferences("speed_tut", "1");
                }
            });
            ((RelativeLayout) findViewById(R.id.lyout_next)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves one page forward. On the last page Next is hidden, so it is not tapped
                    // there.
                    indicator.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
        } else {
            ((RelativeLayout) findViewById(R.id.lyout_tutorial)).setVisibility(View.GONE);
        }
    }


    /**
     * Opens the keypad tab: replaces the content with a new Dialer_pad, marks the keypad icon and
     * label as selected, hides the separator and resets the other four tabs. Any exception
     * silently ends the switch wherever it occurred.
     */
    public void movetosetting() {
        try {
            _df = new Dialer_pad();
            // The replace is not added to a back stack, so Back does not return to an earlier tab;
            // onBackPressed decides what Back does.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, _df).commit();
            _IMG_pad.setImageResource(R.drawable.kypad_selected);
            _Text_pad.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

            SavePreferences("activity", "keypad");
            _view_setting.setVisibility(View.GONE);
            changefooter(
                    new ImageView[]{_IMG_fav, _IMG_rec, _IMG_con, _IMG_voice},
                    new TextView[]{_Text_fav, _Text_rec, _Text_con, _Text_voice},
                    new int[]{R.drawable.favorites, R.drawable.recent, R.drawable.contacts, R.drawable.ic_settings});
            // Set last, so if an earlier step throws, tabid keeps the previous tab's number.
            tabid = 2;

        } catch (Exception ed) {

        }
    }

    /**
     * newColor is a color resource id, not a color value. The copy is cut from the top-left corner
     * and is one pixel smaller each way, so a 96x96 resource gives 95x95; it is made mutable for
     * the Canvas. The result is tinted with MULTIPLY, as in getdrawable.
     */
    public static Drawable changeDrawableColor(int mres, int newColor, Context cnt) {


        // decodeResource returns null for a resource it cannot decode as a bitmap, and the next
        // line then throws NullPointerException.
        Bitmap mbitmap = BitmapFactory.decodeResource(cnt.getResources(), mres);
        Bitmap bi = Bitmap.createBitmap(mbitmap, 0, 0, mbitmap.getWidth() - 1, mbitmap.getHeight() - 1).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bi);
        Paint paint = new Paint();

        canvas.drawBitmap(bi, 0, 0, paint);

        Drawable dri = (Drawable) new BitmapDrawable(cnt.getResources(), bi);
        dri.setColorFilter(new PorterDuffColorFilter(cnt.getResources().getColor(newColor), PorterDuff.Mode.MULTIPLY));
        return dri;
    }

    /**
     * Dispatches footer taps by view id. Every tab except settings first needs READ_CONTACTS,
     * CALL_PHONE and READ_SMS; without them a dialog with request code 1 explains why. When the
     * permissions are granted and the tab is not already open, the branch shows an interstitial
     * (AdMob for favorites and recent, Facebook for contacts and settings, none for keypad),
     * restyles the footer, stores the tab's name under "activity", swaps in a new fragment and
     * updates tabid.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.fav_main) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {

                // 5 is the favorites tab; re-tapping it while it is open does nothing.
                if (tabid != 5) {

                    // The ad opens over the activity first, and the fragment swap below still runs
                    // behind it.
                    showAdmobIntrestitial();

                    final Favorites df;
                    try {
                        _IMG_fav.setImageResource(R.drawable.favorites_selected);
                        _Text_fav.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

                        // The four other tabs go back to their plain icons; keypad uses kypad here
                        // and kypad_selected only when it is the selected tab.
                        changefooter(
                                new ImageView[]{_IMG_rec, _IMG_con, _IMG_pad, _IMG_voice},
                                new TextView[]{_Text_rec, _Text_con, _Text_pad, _Text_voice},
                                new int[]{R.drawable.recent, R.drawable.contacts, R.drawable.kypad, R.drawable.ic_settings});

                        _view_setting.setVisibility(View.VISIBLE);
                        SavePreferences("activity", "favorites");
                        df = new Favorites();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, df).commit();
                        tabid = 5;
                        Log.i("errrrrrrr", "fav");
                    } catch (Exception ed) {


                        Log.i("", "" + ed);
                    }
                }

            } else {
                // The positive button reaches onPositiveButtonClicked with request code 1, which
                // asks for the three permissions. Cancel leaves the current tab as it is.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("Permission not granted!")
                        .setMessage("If you like to View Favourites then allow contact and call permission.")

                        .setPositiveButtonText("OK")
                        .setNegativeButtonText("Cancel")

                        .setRequestCode(1)
                        .show();
            }
        } else if (view.getId() == R.id.rec_main) {


            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {

                // 4 is the recent tab.
                if (tabid != 4) {

                    showAdmobIntrestitial();
                    final RecentListFragment df;
                    try {
                        _IMG_rec.setImageResource(R.drawable.recent_selected);
                        _Text_rec.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

                        changefooter(
                                new ImageView[]{_IMG_fav, _IMG_con, _IMG_pad, _IMG_voice},
                                new TextView[]{_Text_fav, _Text_con, _Text_pad, _Text_voice},
                                new int[]{R.drawable.favorites, R.drawable.contacts, R.drawable.kypad, R.drawable.ic_settings});

                        _view_setting.setVisibility(View.VISIBLE);
                        SavePreferences("activity", "recent");
                        df = new RecentListFragment();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, df).commit();
                        tabid = 4;
                        Log.i("errrrrrrr", "recent");
                    } catch (Exception ed) {


                        Log.i("", "" + ed);
                    }
                }


            } else {
                // Same request-code-1 dialog as for favorites, with a message about the call log.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("Permission not granted!")
                        .setMessage("If you like to View Recent call log then allow contact and call permission.")

                        .setPositiveButtonText("OK")
                        .setNegativeButtonText("Cancel")

                        .setRequestCode(1)
                        .show();
            }


        } else if (view.getId() == R.id.con_main) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {

                // 3 is the contacts tab. Unlike the other tabs, the Facebook ad is shown inside
                // the try block.
                if (tabid != 3) {
                    final ContactListFragment df;

                    try {
                        showFBInterstitial();
                        _IMG_con.setImageResource(R.drawable.contacts_selected);
                        _Text_con.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

                        changefooter(
                                new ImageView[]{_IMG_fav, _IMG_rec, _IMG_pad, _IMG_voice},
                                new TextView[]{_Text_fav, _Text_rec, _Text_pad, _Text_voice},
                                new int[]{R.drawable.favorites, R.drawable.recent, R.drawable.kypad, R.drawable.ic_settings});

                        _view_setting.setVisibility(View.VISIBLE);
                        SavePreferences("activity", "contacts");
                        df = new ContactListFragment();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, df).commit();
                        tabid = 3;
                        Log.i("errrrrrrr", "cntct");
                    } catch (Exception ed) {


                        Log.i("", "" + ed);
                    }
                }

            } else {
                // Same permission dialog, worded for contacts.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("Permission not granted!")
                        .setMessage("If you like to View Contacts then allow contact and call permission.")

                        .setPositiveButtonText("OK")
                        .setNegativeButtonText("Cancel")

                        .setRequestCode(1)
                        .show();
            }


        } else if (view.getId() == R.id.pad_main) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS)
                    == PackageManager.PERMISSION_GRANTED) {


                // 2 is the keypad tab, which is also the tab open after onCreate, so this tap
                // first does something only after another tab has been opened.
                if (tabid != 2) {


                    try {
                        _IMG_pad.setImageResource(R.drawable.kypad_selected);
                        _Text_pad.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

                        changefooter(
                                new ImageView[]{_IMG_fav, _IMG_rec, _IMG_con, _IMG_voice},
                                new TextView[]{_Text_fav, _Text_rec, _Text_con, _Text_voice},
                                new int[]{R.drawable.favorites, R.drawable.recent, R.drawable.contacts, R.drawable.ic_settings});

                        _view_setting.setVisibility(View.GONE);
                        SavePreferences("activity", "keypad");
                        // Replaces the stored keypad fragment with a new instance each time this
                        // tab opens.
                        _df = new Dialer_pad();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, _df).commit();
                        tabid = 2;
                        Log.i("errrrrrrr", "dialer");
                    } catch (Exception ed) {

                        Log.i("", "" + ed);
                    }
                }


            } else {
                // Same permission dialog, worded for the dial pad.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("Permission not granted!")
                        .setMessage("If you like to use dialpad then allow contact and call permission.")

                        .setPositiveButtonText("OK")
                        .setNegativeButtonText("Cancel")

                        .setRequestCode(1)
                        .show();
            }
        } else if (view.getId() == R.id.setting_main) {

            // 1 is the settings tab, which needs no permissions. tabid also starts at 1, but
            // onCreate sets it to 2 through movetosetting.
            if (tabid != 1) {

                showFBInterstitial();
                final DialerSettingsFragment df;
                try {
                    _IMG_voice.setImageResource(R.drawable.ic_settings_selected);
                    _Text_voice.setTextColor(Color.parseColor(Themehelper.info_text_color[0]));

                    changefooter(
                            new ImageView[]{_IMG_fav, _IMG_rec, _IMG_con, _IMG_pad},
                            new TextView[]{_Text_fav, _Text_rec, _Text_con, _Text_pad},
                            new int[]{R.drawable.favorites, R.drawable.recent, R.drawable.contacts, R.drawable.kypad});

                    _view_setting.setVisibility(View.GONE);
                    SavePreferences("activity", "setting");
                    df = new DialerSettingsFragment();
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, df).commit();
                    tabid = 1;
                    Log.i("errrrrrrr", "setting");
                } catch (Exception ed) {
                    Log.i("", "" + ed);
                }

            }

        }
    }

    /**
     * Handles the positive button of the permission dialogs from onClick. It asks for only the
     * three permissions the tabs check, with request code 0, whereas checkpermission asks for
     * seven with code 1. The user then has to tap the tab again.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        Log.i("requestCode", "" + requestCode);
        if (requestCode == 1) {
            ActivityCompat.requestPermissions(DilerHolderMain.this,
                    new String[]{Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_SMS
                    }, 0);
        }

    }

    /**
     * Cancel leaves everything as it is.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Back first closes the tutorial if it is showing, then closes a visible detail panel of the
     * keypad fragment. Otherwise it opens CallScreenSettingsActivity and lets the default handling
     * close this activity.
     */
    @Override
    public void onBackPressed() {
        if (((RelativeLayout) findViewById(R.id.lyout_tutorial)).getVisibility() == View.VISIBLE) {
            ((RelativeLayout) findViewById(R.id.lyout_tutorial)).setVisibility(View.GONE);
        } else {
            getFragmentManager().getBackStackEntryCount();
            // Dialer_pad._Rel_detail is a static field, so it stays null until a Dialer_pad has
            // set it; in that case the last branch is taken.
            if (Dialer_pad._Rel_detail != null) {
                if (Dialer_pad._Rel_detail.getVisibility() == View.VISIBLE) {
                    Dialer_pad._Rel_detail.setVisibility(View.GONE);
                } else {
                    // The settings activity is started before super.onBackPressed, which finishes
                    // this one because no tab change was added to a back stack.
                    startActivity(new Intent(DilerHolderMain.this, CallScreenSettingsActivity.class));
                    super.onBackPressed();
                }
            } else {
                startActivity(new Intent(DilerHolderMain.this, CallScreenSettingsActivity.class));
                super.onBackPressed();
            }

        }

    }
}
