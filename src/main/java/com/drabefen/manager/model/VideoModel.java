/*
 * Tracks which user videos are on screen as a set of userId:videoId keys. It sends FLAG_VIDEO
 * through UserModel only when the set really changes.
 */
package com.drabefen.manager.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 画面上显示(观看)的视频
 */
public class VideoModel {

    private static final VideoModel instance = new VideoModel();

    private final Set<String> shownVideos = new LinkedHashSet<>();

    public static VideoModel getInstance() {
        return instance;
    }

    public void addVideoById(long userId, byte videoId) {
        // add returns false for a key that is already present, so a repeated add sends nothing.
        if (shownVideos.add(key(userId, videoId))) {
            notifyVideo(userId);
        }
    }

    public void removeVideoById(long userId, byte videoId) {
        if (shownVideos.remove(key(userId, videoId))) {
            notifyVideo(userId);
        }
    }

    public boolean isVideoShown(long userId, byte videoId) {
        return shownVideos.contains(key(userId, videoId));
    }

    void clear() {
        shownVideos.clear();
    }

    private void notifyVideo(long userId) {
        BaseUser user = UserModel.getInstance().getUser(userId);
        // A user missing from UserModel, for example after leaveRoom, gets no notice even though
        // the set still changed.
        if (user != null) {
            UserModel.getInstance().notifyUserState(UserHelper.FLAG_VIDEO, user);
        }
    }

    private static String key(long userId, byte videoId) {
        // User 42 with video 1 gives 42:1; a negative byte id keeps its sign, as in 42:-1.
        return userId + ":" + videoId;
    }
}
