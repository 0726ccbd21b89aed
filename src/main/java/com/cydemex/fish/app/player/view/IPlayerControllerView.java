/*
 * Contract for a player control panel: refresh playback time, then show, hide or report
 * visibility.
 */
package com.cydemex.fish.app.player.view;

public interface IPlayerControllerView {

    void updateTime();

    void show();

    void hide();

    boolean isShown();

}
