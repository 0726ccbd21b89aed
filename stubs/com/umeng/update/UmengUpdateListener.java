// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateListener (not served).
package com.umeng.update;

public interface UmengUpdateListener {

    /**
     * updateStatus is 0 when a newer version exists (updateInfo names it), 1 when there is none.
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
