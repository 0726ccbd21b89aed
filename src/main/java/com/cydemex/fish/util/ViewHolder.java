/*
 * Caches findViewById results per row view, so adapters look up each child only once while rows
 * are recycled.
 */
package com.cydemex.fish.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /**
     * Finds the child once and keeps it in the row's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // Takes over the row's tag; a row whose tag already holds something other than a
        // SparseArray fails with a ClassCastException here.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
