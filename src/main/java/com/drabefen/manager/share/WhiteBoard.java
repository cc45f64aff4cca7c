/*
 * Holds a whiteboard's pages as lists of marks on a fixed 1280x960 board. One current page is used
 * for all mark access and drawing. Pages are added when moving past the end, and each mark is a
 * round-capped red path with its own stroke width in board units. Drawing clips to the page on a
 * white background, and toBitmap renders the current page at board size.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板：标题、页，以及每页的标注。标注用白板坐标（0..width, 0..height），与视图大小无关。
 */
public class WhiteBoard {

    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 960;

    private static final int MARK_COLOR = Color.RED;

    private final String title;
    /**
     * Fixed at the default values; no constructor sets another size.
     */
    private final int width = DEFAULT_WIDTH;
    private final int height = DEFAULT_HEIGHT;
    /**
     * The constructor adds one empty page, so index 0 always exists.
     */
    private final List<List<Mark>> pages = new ArrayList<>();
    private int currentPage;

    public WhiteBoard() {
        this("");
    }

    public WhiteBoard(String title) {
        this.title = title;
        pages.add(new ArrayList<>());
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 翻到最后一页之后会加一张空白页
     */
    public void setCurrentPage(int page) {
        // With 2 pages, setCurrentPage(4) adds pages 2, 3 and 4. A value below zero adds nothing
        // and is stored unchecked.
        while (page >= pages.size()) {
            pages.add(new ArrayList<>());
        }
        currentPage = page;
    }

    /**
     * 当前页的标注
     */
    public List<Mark> getMarks() {
        // Returns the live list, so removing from it changes the page; MarkZoomWbView relies on
        // this to drop a stroke cut off by a second finger.
        return pages.get(currentPage);
    }

    public Mark addMark(float x, float y, float strokeWidth) {
        Mark mark = new Mark(x, y, strokeWidth);
        getMarks().add(mark);
        return mark;
    }

    /**
     * 在白板坐标的画布上画当前页：白底，超出页面的部分裁掉
     */
    public void draw(Canvas canvas) {
        // save and restore keep the clip from reaching whatever the caller draws afterwards.
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        canvas.drawColor(Color.WHITE);
        // A new Paint on each draw; each mark sets its own width before its path is drawn.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MARK_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Mark mark : getMarks()) {
            paint.setStrokeWidth(mark.strokeWidth);
            canvas.drawPath(mark.path, paint);
        }
        canvas.restore();
    }

    /**
     * 当前页按白板大小画成图片
     */
    public Bitmap toBitmap() {
        // ARGB_8888 uses 4 bytes per pixel, so 1280 × 960 × 4 = 4,915,200 bytes per call.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 一笔标注
     */
    public static class Mark {
        final Path path = new Path();
        /**
         * In board units, exactly as the caller passed it.
         */
        final float strokeWidth;

        Mark(float x, float y, float strokeWidth) {
            this.strokeWidth = strokeWidth;
            path.moveTo(x, y);
            // 只点一下也留下一个圆点
            path.lineTo(x, y);
        }

        public void lineTo(float x, float y) {
            path.lineTo(x, y);
        }
    }
}
