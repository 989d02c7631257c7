/*
 * Collapses repeated calls to send() into one callback. The first call posts a message delayed by
 * delayMillis and blocks further posts until the handler receives it; the Aligned task then runs
 * on the handler's thread. Calls made during the wait are dropped, not queued.
 */
package com.cn.zenritix.forecast.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * @function:相同的任务一段时间内只执行一次
 */
@SuppressLint("HandlerLeak")
public class MessageAligned {
	private Handler handler;
	private int delayMillis = 1000;
	private volatile boolean flag = true;

	public MessageAligned(Context context, int delayMillis) {
		this.delayMillis = delayMillis;
		if (context != null) {
			// With a context the handler uses the main looper; without one it binds to the
			// constructing thread's looper, which must exist.
			handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					alignedMessage();
				}
			};
		} else {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					alignedMessage();
				}
			};
		}
	}

	public MessageAligned(int delayMillis) {
		this(null, delayMillis);
	}

	private Aligned aligned;

	public void setAligned(Aligned aligned) {
		this.aligned = aligned;
	}

	/**
	 * 发送控制消息
	 */
	public void send() {
		if (flag) {
			flag = false;
			handler.sendEmptyMessageDelayed(0, delayMillis);
		}
	}

	private void alignedMessage() {
		// The flag is reset before the task runs, so a send() made inside messageTask schedules a
		// new run.
		flag = true;
		if (aligned != null) {
			aligned.messageTask();
		}
	}

	public interface Aligned {
		void messageTask();
	}
}
