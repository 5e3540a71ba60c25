/*
 * Declares one no-argument callback that implementers run when work completes.
 */
package com.melberio.giddylizer;

public interface OnTaskCompleted {
    void onTaskCompleted();
}
