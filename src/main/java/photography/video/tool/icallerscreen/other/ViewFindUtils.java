/*
 * Looks up child views by id; hold caches each lookup in a SparseArray kept as the parent view's
 * tag, so later calls skip findViewById.
 */
package photography.video.tool.icallerscreen.other;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {

    public static <T extends View> T find(View view,int id){
        return (T) view.findViewById(id);
    }
    public static <T extends  View> T hold(View view,int id){
        // Expects the tag to be unset or this SparseArray; any other tag object makes the cast
        // throw.
        SparseArray<View> viewHolder=(SparseArray<View>)view.getTag();
        if(viewHolder==null){
            viewHolder=new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView=viewHolder.get(id);
        if(childView==null){
            childView=view.findViewById(id);
            viewHolder.put(id,childView);
        }
        return (T) childView;

    }
}
