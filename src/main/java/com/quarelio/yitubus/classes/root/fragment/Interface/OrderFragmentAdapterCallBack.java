/*
 * Callback that OrderFragmentAdapter invokes after a successful cancel or done request, so the
 * list owner reloads its data.
 */
package com.quarelio.yitubus.classes.root.fragment.Interface;

public interface OrderFragmentAdapterCallBack {
    void onNeedRefreshData();
}
