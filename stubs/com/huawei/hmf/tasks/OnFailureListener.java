/*
 * Stand-in for the Huawei account kit (not rebuilt): hears a task's failure.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
