/*
 * Singleton that records which camera side is chosen and switches the local user's default-video
 * broadcast. A broadcast change writes the new state into the local user's video manager and keeps
 * VideoModel's on-screen set in step. Listeners then get a FLAG_VIDEO notice either from
 * VideoModel or from here.
 */
package com.drabefen.manager.model;

import android.hardware.Camera;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * 本地摄像头：前后置切换与本地视频广播
 */
public class CameraDeviceController {

    private static final CameraDeviceController instance = new CameraDeviceController();

    /**
     * false means the front camera, which is the starting value.
     */
    private boolean rearCamera;

    public static CameraDeviceController getInstance() {
        return instance;
    }

    public boolean hasMultipleCameras() {
        // Counts every camera the platform reports, whatever way it faces.
        return Camera.getNumberOfCameras() > 1;
    }

    public boolean isRearCamera() {
        return rearCamera;
    }

    /**
     * @param front true 切换到前置摄像头，false 切换到后置摄像头
     */
    public void switchRearAndFrontCamera(boolean front) {
        rearCamera = !front;
    }

    /**
     * 开始(true)或停止(false)广播本地视频；广播时本地视频同时显示
     */
    public void broadcastLocalVideo(boolean broadcast) {
        // Needs a local user from enterRoom; before that, getLocalUser returns null and the next
        // line throws.
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        RoomUserInfo info = localUser.getUserInfo();
        byte videoId = (byte) info.defVideoDevId;
        info.vclmgr.setState(videoId, broadcast ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE);
        VideoModel videoModel = VideoModel.getInstance();
        // 显示状态改变时由 VideoModel 通知，否则在此通知
        if (broadcast != videoModel.isVideoShown(localUser.getUserID(), videoId)) {
            if (broadcast) {
                videoModel.addVideoById(localUser.getUserID(), videoId);
            } else {
                videoModel.removeVideoById(localUser.getUserID(), videoId);
            }
        } else {
            UserModel.getInstance().notifyUserState(UserHelper.FLAG_VIDEO, localUser);
        }
    }
}
