/** Stand-in for SmartRefreshLayout 1.x api.RefreshHeader (not served): marks a header view. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
