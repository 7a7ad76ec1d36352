/*
 * Wraps an activity and a root view so that child views can be found either by numeric id or by
 * resource entry name. The one-argument constructor takes the activity's content view as the root.
 * keys() lists field names by reflection.
 */
package vn.com.welrinix.library.activities;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class ModelInfo implements Serializable {

    private static final long serialVersionUID = -50684778416510183L;

    private final Activity activity;
    private final View root;

    public ModelInfo(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    public ModelInfo(Activity activity, View view) {
        this.activity = activity;
        this.root = view;
    }

    public void bind() {
    }

    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return (T) root.findViewById(id);
    }

    public <T extends View> T findView(String id) {
        int viewID = getIdByName(id);
        // getIdentifier returns 0 when no id resource has that name, so an unknown name gives
        // null.
        if (viewID > 0)
            return (T) root.findViewById(viewID);
        return null;
    }

    public int getIdByName(String id) {
        return activity.getResources().getIdentifier(id, "id", activity.getPackageName());
    }

    protected Set<String> keys() {
        Set<String> set = new HashSet<String>();

        // getFields returns only public fields, inherited ones included. Private fields are left
        // out, and the set collapses any repeated names.
        Field[] fields = getClass().getFields();
        for (Field f : fields) {
            set.add(f.getName());
        }

        return set;
    }
}
