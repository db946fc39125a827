/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayerView (a renderer, not rebuilt here): a plain black
 * surface that holds its player and its controller's visibility.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean controllerVisible = true;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public final void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public final SimpleExoPlayer getPlayer() {
        return player;
    }

    public final void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Only flips the flag and tells the listener; ExoPlayer's also hides the controls on screen.
     */
    public final void hideController() {
        if (controllerVisible) {
            controllerVisible = false;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.GONE);
            }
        }
    }
}
