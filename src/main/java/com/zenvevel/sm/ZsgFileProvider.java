/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package com.zenvevel.sm;

import androidx.core.content.FileProvider;

public class ZsgFileProvider extends FileProvider {
}
