package com.drabefen.fastmeetingcloud.activity;

import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * Placeholder so that BaseActivity compiles; its owner replaces it.
 */
public class LoadingActivity extends BaseActivity {
}
