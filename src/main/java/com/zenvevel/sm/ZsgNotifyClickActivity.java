/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.zenvevel.sm;

public class ZsgNotifyClickActivity {

}
