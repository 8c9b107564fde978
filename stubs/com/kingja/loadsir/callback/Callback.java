/**
 * Stand-in for LoadSir's Callback (not served): one page state with its own layout. A tap on the
 * state's view calls the page's OnReloadListener unless onReloadEvent returns true.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout id of this state's view. */
    protected abstract int onCreateView();

    /** Return true to consume the tap (no reload). */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates a new view for this state into parent's context, tap wired to the listener. */
    public View obtainView(final Context context, ViewGroup parent, final OnReloadListener listener) {
        final View view = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onReloadEvent(context, view) && listener != null) listener.onReload(view);
            }
        });
        return view;
    }
}
