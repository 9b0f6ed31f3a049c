/*
 * Declares two boolean queries, canPullDown and canPullUp, for implementers to answer.
 */
package com.zenvevel.sm.ui;

public interface Pullable {
    boolean canPullDown();
    
    boolean canPullUp();
}
