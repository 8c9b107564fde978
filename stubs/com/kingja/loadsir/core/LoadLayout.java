/** Stand-in for LoadSir's LoadLayout (not served): holds the page and one view per shown state. */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final LoadSir loadSir;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, View> stateViews = new HashMap<>();
    private View content;

    LoadLayout(Context context, LoadSir loadSir, Callback.OnReloadListener listener) {
        super(context);
        this.loadSir = loadSir;
        this.listener = listener;
    }

    void setContent(View view) {
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(Class<? extends Callback> state) {
        View shown = content;
        if (state != SuccessCallback.class) {
            shown = stateViews.get(state);
            if (shown == null) {
                for (Callback c : loadSir.callbacks) {
                    if (c.getClass() == state) shown = c.obtainView(getContext(), this, listener);
                }
                if (shown == null) throw new IllegalArgumentException(state.getName() + " was not added to LoadSir");
                stateViews.put(state, shown);
                addView(shown);
            }
        }
        // State views stay as children and only their visibility switches, and the call runs on
        // the calling thread, whereas LoadSir's showCallback posts to the main thread when called
        // off it.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
        }
    }
}
