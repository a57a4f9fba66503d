// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateListener), which is not served here.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
