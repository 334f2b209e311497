/*
 * Looks up child views of one root view and caches them by id as weak references, so repeat
 * lookups skip findViewById until a cached view is collected. The root comes from the inflating
 * constructor or setRootView and must be set before any lookup, since findView calls it directly.
 * setText, whose id must name a TextView, and setOnClickListener do nothing when the id is not
 * found.
 */
package com.ixlevel.widget.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class DialogViewHolder {
    private View rootView = null;
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<>();

    public DialogViewHolder() {

    }

    public DialogViewHolder(Context context, int layoutId) {
        this();
        // Inflated with no parent, so the root is not attached to any view.
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView v = (TextView) findView(viewId);
        if (v != null) {
            v.setText(text);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        WeakReference<View> weakReference = viewCache.get(viewId);
        View v = null;
        if (weakReference != null) {
            v = weakReference.get();
        }

        if (v == null) {
            v = rootView.findViewById(viewId);
            if (v != null) {
                viewCache.put(viewId, new WeakReference<>(v));
            }
        }

        return (T) v;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
