/** Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (not served): the settings App makes. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableLoadmore(boolean enable);
}
