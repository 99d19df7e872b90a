/*
 * Runs integer message codes on a dedicated HandlerThread: init starts the thread and binds a
 * Handler to its looper, and sendMessage queues just the what code for the Callback.
 */
package com.mpaas.ocr.biz.model.detect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 识别工作线程：消息按发送顺序在同一后台线程上处理
 */
public class WorkHandler {
    public interface Callback {
        void handleMessage(int msg);
    }

    private final Callback mCallback;
    private Handler mHandler;

    public WorkHandler(Callback callback) {
        mCallback = callback;
    }

    /**
     * Must run before sendMessage, because mHandler is only assigned here.
     */
    public void init() {
        HandlerThread thread = new HandlerThread("mpaas_ocr_detect");
        thread.start();
        mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mCallback.handleMessage(msg.what);
                return true;
            }
        });
    }

    public void sendMessage(int msg) {
        mHandler.sendEmptyMessage(msg);
    }
}
