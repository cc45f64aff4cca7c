/*
 * Search box that reports its trimmed text to a SearchCallBack after each edit and, when the clear
 * icon is tapped, empties the input and then calls ClearCallBack. clearInput sets a flag around
 * its own text change so clearing from code does not trigger a search. Focus listeners are
 * forwarded to the inner edit text.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;

/**
 * 搜索框：输入变化即搜索，清除图标清空输入并通知 ClearCallBack
 */
public class SearchView extends LinearLayout {

    private EditText inputEditText;
    private ImageView clearImageView;
    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;
    // 由代码清空输入时不触发搜索
    private boolean isSilent = false;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contacts_view_search, this, true);
        inputEditText = findViewById(R.id.et_search_input);
        clearImageView = findViewById(R.id.iv_search_clear);
        // The clear icon starts hidden; in this class only setIvClearVisiable shows it.
        clearImageView.setVisibility(View.INVISIBLE);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit with the trimmed text, so input of only spaces searches
                // with an empty string; nothing is sent before a callback is set.
                if (!isSilent && searchCallBack != null) {
                    searchCallBack.searchAciton(s.toString().trim());
                }
            }
        });
        // Clearing happens before clearAciton is called, so the callback sees an empty input.
        clearImageView.setOnClickListener(v -> {
            clearInput();
            if (clearCallBack != null) {
                clearCallBack.clearAciton();
            }
        });
    }

    public void setOnClickSearch(SearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public void setOnClearSearch(ClearCallBack clearCallBack) {
        this.clearCallBack = clearCallBack;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        inputEditText.setOnFocusChangeListener(listener);
    }

    public void setIvClearVisiable(int visibility) {
        clearImageView.setVisibility(visibility);
    }

    public void clearInput() {
        // setText runs afterTextChanged synchronously, so the flag must be set before and reset
        // after it to suppress the search.
        isSilent = true;
        inputEditText.setText("");
        isSilent = false;
        clearImageView.setVisibility(View.INVISIBLE);
    }
}
