/*
 * Stand-in for the Huawei account kit (not rebuilt): hears a task's result.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
