/*
 * Callbacks that PlayerPresenter uses to report player state, buffering progress and loading tips
 * to the screen hosting playback, plus a way to post handler messages to it.
 */
package com.cydemex.fish.app.player;

public interface IPlayerActivity {

    public enum PlayerStatus {
        LOADING, PREPARED, COMPLETE, ERROR
    }

    public enum BufferStatus {
        START, LOADDING, END
    }

    public void onPlayerStatus(PlayerStatus status, Object obj);

    public void onBuffer(BufferStatus status, int flag);

    /**
     * 更新加载提示语
     *
     * @param tip
     */
    public void updateLoadingTip(String tip);

    public void sendHandlerEmptyMsg(int what);

}
