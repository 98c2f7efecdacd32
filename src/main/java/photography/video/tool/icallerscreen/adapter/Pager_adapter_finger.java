/*
 * Supplies a ViewPager with one ImageView per drawable id in the given array. Each page is built
 * only when the pager asks for it and is removed again when the pager drops it.
 */
package photography.video.tool.icallerscreen.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import photography.video.tool.icallerscreen.other.DilerHolderMain;

/**
 * The pages of the dialer's speed-dial tutorial: one picture each.
 */
public class Pager_adapter_finger extends PagerAdapter {

    DilerHolderMain _activity;
    int[] _images;

    public Pager_adapter_finger(DilerHolderMain activity, int[] images) {
        _activity = activity;
        _images = images;
    }

    @Override
    public int getCount() {
        return _images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's view is also the key object handed back to the pager, which is why
        // isViewFromObject can compare by identity.
        ImageView image = new ImageView(_activity);
        image.setImageResource(_images[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
