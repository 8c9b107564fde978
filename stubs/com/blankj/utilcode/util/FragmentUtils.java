/**
 * Stand-in for utilcode 1.x FragmentUtils (not served): support-fragment transactions. An add runs
 * with the next main-loop pass (callers set the fragment's arguments after adding it); the others
 * run at once.
 */
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public final class FragmentUtils {

    public static void add(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public static void show(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
    }

    public static void hide(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
    }

    public static void remove(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    /** The last added fragment that has a view and is not hidden, or null. */
    public static Fragment getTopShow(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }
}
