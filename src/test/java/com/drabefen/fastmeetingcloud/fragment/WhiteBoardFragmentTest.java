/*
 * Robolectric tests drive the whiteboard fragment inside a small host activity that wires a
 * WhiteBoardPresenter to it as the meeting screen does. Sharing is switched on through
 * MeetingModel, and the test then sends built touch events to the board or the fragment's root.
 * Results are checked in marks, titles, saved PNG files, tap counts and the visibility and size of
 * the obstacle images. Native graphics mode lets the saved PNG be decoded and its pixels read.
 */
package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenter;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoardModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteBoardFragmentTest {

    /** Hosts the fragment and its presenter as the meeting screen does. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Created with the activity so tests reach the same instance through host.fragment.
         */
        WhiteBoardFragment fragment = new WhiteBoardFragment();
        /**
         * Counts the presenter's tap callback; the tests read it to see which touches reach the
         * presenter.
         */
        int taps;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The fragment transaction needs a container with an id, so one is generated.
            container.setId(View.generateViewId());
            setContentView(container);
            new WhiteBoardPresenter(this, fragment, () -> taps++);
            // commitNow runs the transaction synchronously, so the fragment's views exist once
            // setup returns.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    private ActivityController<HostActivity> controller;
    private HostActivity host;

    @After
    public void endMeeting() {
        // Sharing is stopped before the activity is destroyed, and the product type that
        // audioOnlyMeetingHidesObstacle changes is set back to video on the shared MeetingModel so
        // later tests start from it.
        MeetingModel.getInstance().shareWhiteBoard(false);
        controller.destroy();
        MeetingModel.getInstance().setProductType(MeetingModel.ProductType.PRODUCT_TYPE_VIDEO);
    }

    /** Hosts the board, then starts sharing a whiteboard as the meeting's share menu does. */
    private WhiteBoardFragment start() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        // Sharing is started only after the fragment exists, and the looper is idled so the UI
        // updates it posts have run.
        MeetingModel.getInstance().shareWhiteBoard(true);
        shadowOf(Looper.getMainLooper()).idle();
        return host.fragment;
    }

    private static MotionEvent event(int action, float... xy) {
        // Values are read as x,y pairs, one pointer per pair; an odd trailing value is dropped by
        // the integer division, e.g. 5 values give 2 pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1 in the order the pairs are given.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; precision is 1 and meta state, buttons, device,
        // edge flags, source and flags are all 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, MotionEvent... events) {
        for (MotionEvent e : events) {
            v.dispatchTouchEvent(e);
        }
    }

    /**
     * The index bits mark pointer index 1, the second finger, going down or up.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void boardShowsTitleTakesMarkAndSavesAsPng() throws Exception {
        WhiteBoardFragment fragment = start();
        assertEquals("Whiteboard", fragment.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, fragment.btnSaveWb.getVisibility());

        MarkZoomWbView board = (MarkZoomWbView) fragment.whiteBoardLinearLayout.getChildAt(0);
        touch(board, event(MotionEvent.ACTION_DOWN, 40, 40), event(MotionEvent.ACTION_MOVE, 120, 90),
                event(MotionEvent.ACTION_UP, 120, 90));
        // One down-move-up gesture with a single finger leaves exactly one mark and is not counted
        // as a tap.
        assertEquals(1, board.getWhiteBoard().getMarks().size());
        assertEquals(0, host.taps);

        fragment.btnSaveWb.performClick();
        // Saving shows a dialog first; the result arrives later.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        File dir = host.getExternalFilesDir(WhiteBoardPresenter.SAVE_DIR);
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // time so the save result posted back can show its toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // By the time the toast appears, the dialog is dismissed and exactly one file is in the
        // save folder.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertEquals("Whiteboard saved to " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
        // the mark from (40,40) to (120,90) on screen passes (320,260) on the 1280-wide page
        byte[] png = Files.readAllBytes(files[0].toPath());
        // The checked pixel (320,260) is the stroke's screen midpoint (80,65) times four.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(320, 260));

        MeetingModel.getInstance().shareWhiteBoard(false);
        // Stopping the share clears the board's marks.
        assertEquals(0, board.getWhiteBoard().getMarks().size());
    }

    @Test
    public void onlyShortSingleFingerTapReachesPresenter() {
        View root = start().rootLayout;
        // A move of 3 by 2 pixels between down and up still counts as a tap.
        touch(root, event(MotionEvent.ACTION_DOWN, 20, 20), event(MotionEvent.ACTION_UP, 23, 22));
        assertEquals(1, host.taps);
        // A 20 pixel move does not count, so the count stays at 1.
        touch(root, event(MotionEvent.ACTION_DOWN, 20, 20), event(MotionEvent.ACTION_UP, 40, 20));
        assertEquals(1, host.taps);
        // A second finger going down and up between the first finger's down and up is also not
        // counted, though neither finger moves.
        touch(root, event(MotionEvent.ACTION_DOWN, 20, 20), event(POINTER_2_DOWN, 20, 20, 60, 20),
                event(POINTER_2_UP, 20, 20, 60, 20), event(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(1, host.taps);
    }

    @Test
    public void twoFingerSwipeTurnsPageAndTitleFollows() {
        WhiteBoardFragment fragment = start();
        View board = fragment.whiteBoardLinearLayout.getChildAt(0);
        // Both fingers move left by 190 pixels, from x 250 to x 60, while keeping their 50 pixel
        // vertical gap.
        touch(board, event(MotionEvent.ACTION_DOWN, 250, 100), event(POINTER_2_DOWN, 250, 100, 250, 150),
                event(MotionEvent.ACTION_MOVE, 60, 100, 60, 150), event(POINTER_2_UP, 60, 100, 60, 150),
                event(MotionEvent.ACTION_UP, 60, 100));
        assertEquals("Whiteboard (2/2)", fragment.titleTextView.getText().toString());
        // The swipe turns to page 2 of 2 and leaves no mark on the now current board.
        assertEquals(0, WhiteBoardModel.getInstance().getCurrentWhiteBoard().getMarks().size());
    }

    @Test
    public void obstacleFollowsOrientationAtVideoBlockSize() {
        WhiteBoardFragment fragment = start();
        assertEquals(View.VISIBLE, fragment.obstaclePortraitImageView.getVisibility());
        assertEquals(View.GONE, fragment.obstacleLandscapeImageView.getVisibility());
        // In portrait the obstacle image is laid out 60 pixels high.
        assertEquals(60, fragment.obstaclePortraitImageView.getHeight());

        Configuration land = new Configuration();
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The new orientation is handed to the fragment directly, which swaps the visible obstacle
        // image.
        fragment.onConfigurationChanged(land);
        assertEquals(View.GONE, fragment.obstaclePortraitImageView.getVisibility());
        assertEquals(View.VISIBLE, fragment.obstacleLandscapeImageView.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartShowsLandscapeObstacle() {
        WhiteBoardFragment fragment = start();
        assertEquals(View.GONE, fragment.obstaclePortraitImageView.getVisibility());
        assertEquals(View.VISIBLE, fragment.obstacleLandscapeImageView.getVisibility());
    }

    @Test
    public void audioOnlyMeetingHidesObstacle() {
        // Set before start so the fragment is built for an audio-only meeting; endMeeting restores
        // video.
        MeetingModel.getInstance().setProductType(MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY);
        WhiteBoardFragment fragment = start();
        assertEquals(View.GONE, fragment.obstaclePortraitImageView.getVisibility());
        assertEquals(View.GONE, fragment.obstacleLandscapeImageView.getVisibility());
    }
}
