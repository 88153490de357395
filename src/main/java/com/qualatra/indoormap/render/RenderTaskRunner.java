/*
 * Runs as a worker thread that keeps taking tasks from the engine's taskQueue until the engine's
 * destroyed flag is set. Each task is either handed to ThreadPool or run directly on this thread,
 * and the queue is released whenever the loop ends.
 */
package com.qualatra.indoormap.render;

import com.qualatra.indoormap.common.ThreadPool;

/**
 * 任务队列执行线程
 */
final class RenderTaskRunner implements Runnable {

    // 核心绘图引擎
    private RenderEngine engine = null;

    RenderTaskRunner(RenderEngine engine) {
        this.engine = engine;
    }

    // 线程体
    public final void run() {
        while (!engine.destroyed) {
            // 获取任务
            Runnable task = (Runnable) engine.taskQueue.getLast();
            // The flag is checked again after the fetch, so a task obtained while the engine was
            // being destroyed is dropped instead of run.
            if (engine.destroyed) {
                return;
            }
            if (task != null) {
                // 可以多线程渲染
                if (RenderEngine.isMultiThreadRender) {
                    ThreadPool.execute(task);
                } else {
                    task.run();
                }
            }
            // 预防低概率情况发生--此时引擎已被其他线程析构
            if (engine.destroyed == true) {
                engine.taskQueue.release();
                return;
            }
        }
        // 结束
        engine.taskQueue.release();
    }
}
