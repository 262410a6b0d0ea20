// Stands in for GSYVideoPlayer's VideoAllCallBack: the listener of a player's events (the callers only clear it).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack { }
