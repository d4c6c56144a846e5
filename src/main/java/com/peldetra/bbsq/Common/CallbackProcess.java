package com.peldetra.bbsq.Common;

/**
 * 该接口用于在执行调到其它页面的任务后，返回本页面时。
 * 继续执行导致跳入该任务前状态的任务，恢复本页面前的状态。
 */
public interface CallbackProcess
{
    /**
     * 继续执行任务
     */
    void exec();
}
