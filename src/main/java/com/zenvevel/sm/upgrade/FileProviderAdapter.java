package com.zenvevel.sm.upgrade;

import androidx.core.content.FileProvider;

/**
 * FileProviderAdapter
 *
 * 用于 FileProvider 适配
 */
public class FileProviderAdapter extends FileProvider {
}
