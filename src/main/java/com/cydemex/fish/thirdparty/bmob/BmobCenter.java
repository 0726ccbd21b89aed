/*
 * Runs the app's Bmob queries and saves through one shared instance tied to the application
 * Context. Play, comment and collect actions become Dynamic rows tagged with this install's id
 * from UserCenter. Per-user play and popular counters live in one UserInfo row, which
 * addToUserInfo creates or increments. Reads hand a BmobQuery to the caller's FindListener. Writes
 * pass no listener, so their outcome is not reported back.
 */
package com.cydemex.fish.thirdparty.bmob;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;

import com.cydemex.fish.app.home.bean.VideoInfo;
import com.cydemex.fish.thirdparty.bmob.bean.Dynamic;
import com.cydemex.fish.thirdparty.bmob.bean.UserInfo;
import com.cydemex.fish.thirdparty.bmob.bean.Video;
import com.cydemex.fish.thirdparty.bmob.bean.Website;

import java.util.List;

/**
 * All Bmob reads and writes of the app. Answers come to the given listeners on the main thread.
 */
public class BmobCenter {
    /**
     * Values written to and filtered on in the Dynamic action column; getCollect and getHistory
     * match rows by exact equality with these strings.
     */
    private static final String ACTION_PLAY = "点播";
    private static final String ACTION_COMMENT = "评论";
    private static final String ACTION_COLLECT = "收藏";

    /**
     * Row cap for the list queries; rows past the 500th are not returned.
     */
    private static final int MAX_LIMIT = 500;
    /**
     * Column names of UserInfo's counters, used both in query conditions and as the field that
     * addToUserInfo increments.
     */
    private static final String KEY_PLAY = "play";
    private static final String KEY_POPULAR = "popular";

    private static BmobCenter sInstance;

    private final Context mContext;

    private BmobCenter(Context context) {
        mContext = context;
    }

    public static synchronized BmobCenter getInstance(Context context) {
        // Holding the application Context means an Activity passed in is not kept alive; a call
        // with a different application Context replaces the instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new BmobCenter(app);
        }
        return sInstance;
    }

    public void getWebsite(FindListener<Website> listener) {
        BmobQuery<Website> query = new BmobQuery<Website>(Website.class);
        query.setLimit(MAX_LIMIT);
        query.findObjects(mContext, listener);
    }

    public void getVideoList(String type, int page, int size, FindListener<Video> listener) {
        BmobQuery<Video> query = new BmobQuery<Video>(Video.class);
        query.addWhereEqualTo("type", type);
        // Pages start at zero: page 2 with size 20 skips 40 rows and returns rows 41 to 60.
        query.setSkip(page * size);
        query.setLimit(size);
        query.findObjects(mContext, listener);
    }

    public void getDynamic(FindListener<Dynamic> listener) {
        BmobQuery<Dynamic> query = new BmobQuery<Dynamic>(Dynamic.class);
        // The minus sign sorts by creation time descending, newest first.
        query.order("-createdAt");
        query.setLimit(MAX_LIMIT);
        query.findObjects(mContext, listener);
    }

    public void getCollect(FindListener<Dynamic> listener) {
        getMyDynamic(ACTION_COLLECT, listener);
    }

    public void getHistory(FindListener<Dynamic> listener) {
        getMyDynamic(ACTION_PLAY, listener);
    }

    public void addCommentAction(VideoInfo videoInfo, String text) {
        saveDynamic(ACTION_COMMENT, videoInfo, text);
    }

    public void collect(VideoInfo videoInfo) {
        saveDynamic(ACTION_COLLECT, videoInfo, null);
    }

    public void addPlayAction(VideoInfo videoInfo) {
        // Saves the play row and then starts the counter increment as a separate server call; the
        // two have no shared outcome.
        saveDynamic(ACTION_PLAY, videoInfo, null);
        addToUserInfo(getUserId(), KEY_PLAY);
    }

    public void addPopular(String userId) {
        addToUserInfo(userId, KEY_POPULAR);
    }

    public void deleteDynamic(Dynamic dynamic, DeleteListener listener) {
        dynamic.delete(mContext, listener);
    }

    public void getPlayCount(FindListener<UserInfo> listener) {
        getUserInfo(getUserId(), listener);
    }

    public void getPopular(FindListener<UserInfo> listener) {
        getUserInfo(getUserId(), listener);
    }

    public void getPlayId(int play, FindListener<UserInfo> listener) {
        getUserInfoAbove(KEY_PLAY, play, listener);
    }

    public void getPopularId(int popular, FindListener<UserInfo> listener) {
        getUserInfoAbove(KEY_POPULAR, popular, listener);
    }

    private String getUserId() {
        return UserCenter.getInstance(mContext).getUserId();
    }

    private void getMyDynamic(String action, FindListener<Dynamic> listener) {
        BmobQuery<Dynamic> query = new BmobQuery<Dynamic>(Dynamic.class);
        query.addWhereEqualTo("user_id", getUserId());
        query.addWhereEqualTo("action", action);
        query.order("-createdAt");
        query.setLimit(MAX_LIMIT);
        query.findObjects(mContext, listener);
    }

    /**
     * param1 holds extra text such as the comment body and is null for plays and collects; a null
     * videoInfo leaves title and url unset.
     */
    private void saveDynamic(String action, VideoInfo videoInfo, String param1) {
        Dynamic dynamic = new Dynamic();
        dynamic.setUser_id(getUserId());
        dynamic.setAction(action);
        if (videoInfo != null) {
            dynamic.setVideo_title(videoInfo.title);
            dynamic.setVideo_url(videoInfo.url);
        }
        dynamic.setParam1(param1);
        // With a null listener the save is started without waiting for or reporting its result.
        dynamic.save(mContext, null);
    }

    private void getUserInfo(String userId, FindListener<UserInfo> listener) {
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>(UserInfo.class);
        query.addWhereEqualTo("user_id", userId);
        // Expects at most one row per user id; only the first match comes back.
        query.setLimit(1);
        query.findObjects(mContext, listener);
    }

    private void getUserInfoAbove(String key, int count, FindListener<UserInfo> listener) {
        BmobQuery<UserInfo> query = new BmobQuery<UserInfo>(UserInfo.class);
        // Strictly greater: getPlayId(10) returns users whose play count is 11 or more.
        query.addWhereGreaterThan(key, count);
        query.setLimit(MAX_LIMIT);
        query.findObjects(mContext, listener);
    }

    /** Adds one to the user's play or popular count, creating the user's row when missing. */
    private void addToUserInfo(final String userId, final String key) {
        getUserInfo(userId, new FindListener<UserInfo>() {
            @Override
            public void onSuccess(List<UserInfo> list) {
                UserInfo info = new UserInfo();
                // No row yet: the new row starts at 1 for the counter named by key and at 0 for
                // the other.
                if (list.isEmpty()) {
                    info.setUser_id(userId);
                    info.setPlay(KEY_PLAY.equals(key) ? 1 : 0);
                    info.setPopular(KEY_POPULAR.equals(key) ? 1 : 0);
                    info.save(mContext, null);
                } else {
                    // A fresh object that carries only the found row's objectId, so the update
                    // targets that row and carries the increment of key.
                    info.setObjectId(list.get(0).getObjectId());
                    info.increment(key);
                    info.update(mContext, null);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
