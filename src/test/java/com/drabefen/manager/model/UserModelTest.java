/*
 * Robolectric tests check UserModel for local user 3 entered into an empty room through
 * MeetingModel: which state updates reach a listener registered with a flag mask, and the wait
 * state left by a main-speaker request while another user is present.
 */
package com.drabefen.manager.model;

import static org.junit.Assert.*;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Test
    public void listenerGetsOnlyItsFlags() {
        RoomUserInfo info = new RoomUserInfo();
        info.userID = 3;
        MeetingModel.getInstance().enterRoom(new MeetingModel.MeetingInfo(), info);
        List<Integer> flags = new ArrayList<>();
        UserHelper.UserStateUpdateListener listener = new UserHelper.UserStateUpdateListener(
                UserHelper.FLAG_VIDEO | UserHelper.FLAG_MAIN_SPEAKER,
                UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
            @Override
            public void onUserStateUpdate(int flag, BaseUser updateUser, BaseUser[] users) {
                flags.add(flag);
            }
        };
        UserModel model = UserModel.getInstance();
        model.addUserStateUpdateListener(listener);
        // Of the four calls, two are expected to reach the listener; the last one comes after
        // removal, so it must not add anything.
        model.requestSpeech(true);
        VideoModel.getInstance().addVideoById(3, (byte) 0);
        model.requestMainSpeaker(true);
        model.removeUserStateUpdateListener(listener);
        model.requestMainSpeaker(false);
        // Flags are compared as the list's text, so order matters: 32 then 64.
        assertEquals("[32, 64]", flags.toString());
    }

    @Test
    public void mainSpeakerWaitsWhileAnotherHoldsIt() {
        RoomUserInfo info = new RoomUserInfo();
        info.userID = 3;
        MeetingModel.getInstance().enterRoom(new MeetingModel.MeetingInfo(), info);
        RoomUserInfo other = new RoomUserInfo();
        other.userID = 4;
        other.dataState = RoomUserInfo.STATE_DONE;
        com.drabefen.nativeapi.interfaces.MeetingCoreMessage.getInstance().getConfStateNotify().onUserEnter(other);
        // With user 4 already in the room with data state done, the request leaves the local user
        // waiting and without the highest permission.
        UserModel.getInstance().requestMainSpeaker(true);
        assertTrue(UserModel.getInstance().getLocalUser().isMainSpeakerWait());
        assertFalse(UserModel.getInstance().getLocalUser().checkHighestPermission());
    }
}
