/*
 * Filters and sorts a list of items on a background handler and delivers the result to a listener
 * on the UI thread. Callers set the source list and the listener, then call
 * searchAndSortKeywordUsers to filter by a lowercased keyword, or soft to clear the keyword. Each
 * such call cancels pending runs and posts a runnable after a delay, so rapid calls collapse into
 * the last one. When it runs, the runnable reads the shared keyword and list, applies the
 * subclass's findKeyWordUsers and then sortUserList, and posts the result through the UI handler.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;

import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseSoftUtils<T> {

    private Activity activity;
    private SoftListListener<T> listListener;
    private boolean isSearch = false;
    private List<T> sortList;//排序列表

    /**
     * Volatile because the background runnable reads these handlers and the keyword while other
     * threads may replace them.
     */
    private volatile BackgroundHandler backgroundHandler;
    private volatile BaseUiHandler uiHandler;

    /**
     * The runnable reads this when it executes, not when it was posted, so the latest keyword
     * wins.
     */
    private volatile String keyword;//搜索关键字

    /**
     * A click search cancels both runnables, while a state change cancels only its own, so a
     * pending click run survives a later state change.
     */
    private SearchAndSortKeywordUsersRunnable keywordUsersStateChangeRunnable = new SearchAndSortKeywordUsersRunnable(false);//通知runnable,状态改变
    private SearchAndSortKeywordUsersRunnable keywordUsersSearchClickRunnable = new SearchAndSortKeywordUsersRunnable(true);//搜索 点击业务的runnable

    BaseSoftUtils(Activity activity) {
        this.activity = activity;
        createHandler();
    }

    //region handler

    private void createHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = BackgroundHandler.newInstance();
            // The activity is held weakly, so the UI handler does not keep it alive.
            uiHandler = new BaseUiHandler(new WeakReference<>(activity));
        }
    }

    //endregion handler

    public void setListListener(SoftListListener<T> listListener) {
        this.listListener = listListener;
    }

    public void setSortList(List<T> sortList) {
        this.sortList = sortList;
    }

    //region soft

    //region search

    /**
     * 搜索/排序成员
     *
     * @param keyword                    搜索关键字
     * @param delayTime                  延迟时间
     * @param isClickSearch 点击搜索
     */
    public void searchAndSortKeywordUsers(String keyword, long delayTime, boolean isClickSearch) {
        // The keyword must be non-null; it is lowercased so subclasses can match it against
        // lowercased text.
        this.keyword = keyword.toLowerCase();
        this.isSearch = true;
        // The keyword and search flag are still stored when there is no handler; only the run is
        // skipped.
        if (backgroundHandler == null) {
            return;
        }
        if (isClickSearch) {
            backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
            backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
            backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, delayTime);
        } else {
            backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
            backgroundHandler.postDelayed(keywordUsersStateChangeRunnable, delayTime);
        }
    }

    //endregion search

    //region soft

    public void soft() {
        this.keyword = "";
        this.isSearch = false;
        if (backgroundHandler == null) {
            return;
        }
        backgroundHandler.removeCallbacks(keywordUsersSearchClickRunnable);
        backgroundHandler.removeCallbacks(keywordUsersStateChangeRunnable);
        // Clearing uses the click runnable with a fixed 100 ms delay and isSearch false.
        backgroundHandler.postDelayed(keywordUsersSearchClickRunnable, 100);
    }

    //endregion soft

    //endregion soft

    //region runnable

    private class SearchAndSortKeywordUsersRunnable implements Runnable {
        boolean isClickSearch;

        SearchAndSortKeywordUsersRunnable(boolean isClickSearch) {
            this.isClickSearch = isClickSearch;
        }

        @Override
        public void run() {
            BaseUiHandler myUiHandler = uiHandler;
            String key = keyword;
            // With no list or an empty one the listener is not called at all, so it keeps its
            // previous result.
            if (myUiHandler == null || key == null || sortList == null || sortList.isEmpty()) {
                return;
            }
            boolean isSortUserName = isSortUserName();
            List<T> sortKeywordUsers = getSortKeywordUsers(sortList, key, isSortUserName);
            myUiHandler.postEx(new BaseUiHandler.UiRunnable() {
                @Override
                public void runOnUiThread() {
                    // isSearch is read when this runs on the UI thread, and listListener must have
                    // been set by then.
                    listListener.rerefreshUserList(sortKeywordUsers, isSearch);
                }
            });
        }
    }

    //endregion runnable

    /**
     * 筛选出所有满足要求关键字的选项
     *
     * @param userList 当前列表
     * @param key      搜索字段
     * @return 结果列表
     */
    public abstract List<T> findKeyWordUsers(List<T> userList, String key);

    /**
     * 对现有的搜索结果进行排序
     *
     * @param userList 排序列表
     * @param isSortUserName   列表少于200项时为true
     * @return 结果列表
     */
    public abstract List<T> sortUserList(List<T> userList, boolean isSortUserName);

    private boolean isSortUserName() {
        // The size limit decides the flag, for example 199 items give true and 200 give false.
        return sortList.size() < 200;
    }

    /**
     * 过滤、排序
     *
     * @param users          原有入会列表
     * @param keyword        搜索关键字
     * @param isSortUserName 列表少于200项时为true
     * @return 过滤并排序后的列表
     */
    private List<T> getSortKeywordUsers(List<T> users, String keyword, boolean isSortUserName) {

        return sortUserList(findKeyWordUsers(users, keyword), isSortUserName);
    }

    //region interface

    //region SoftUserListener

    public interface SoftListListener<T> {
        void rerefreshUserList(List<T> userList, boolean isSearch);
    }

    //endregion SoftUserListener

    //endregion interface

}
