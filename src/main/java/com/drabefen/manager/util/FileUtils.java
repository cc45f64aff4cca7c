package com.drabefen.manager.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {

    /**
     * 录制视频保存目录
     */
    public static final String SD_DCIM_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator;
}
