/** Stand-in for FlycoTabLayout 2.x listener.OnTabSelectListener (not served). */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
