// Stands in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain frame that keeps its video URL and play state (no decoding).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PLAYING = 2, CURRENT_STATE_PAUSE = 5;
    private String url;
    private int state = CURRENT_STATE_NORMAL;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) { this(context, null); }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        GSYVideoManager.PLAYERS.add(this);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        state = CURRENT_STATE_NORMAL;
        return true;
    }

    /**
     * Only sets the state; nothing is decoded, unlike GSYVideoPlayer, which starts playback.
     */
    public void startPlayLogic() {
        if (url != null) state = CURRENT_STATE_PLAYING;
    }

    public int getCurrentState() { return state; }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) state = CURRENT_STATE_PAUSE;
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) state = CURRENT_STATE_PLAYING;
    }

    public void onVideoReset() { state = CURRENT_STATE_NORMAL; }

    /**
     * Stored but never called; GSYVideoPlayer reports player events to it.
     */
    public void setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; }
}
