/*
 * Runs an animation loop on a worker thread that draws the current DynamicBackground onto the
 * surface. setDynamicBackground queues backgrounds, and on each pass the thread takes the next
 * one, sizes it to the view and destroys the old one. Waits, wake-ups and most flag changes go
 * through lock. Surface destruction or setDynamic(false) frees the current background and parks
 * the thread until surfaceCreated or setDynamic(true) wakes it, and destoryDynamic ends the loop.
 */
package com.cn.zenritix.forecast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.zenritix.forecast.util.MLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 天气SurfaceView动画
 */
public class WeatherSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private final String TAG = WeatherSurfaceView.class.getSimpleName();
	private SufaceThread sufaceThread;// 渲染线程
	private SurfaceHolder holder;// 渲染控制器
	/**
	 * Each loop pass takes at most one entry, so several queued backgrounds are shown one pass
	 * apiece, in order.
	 */
	private BlockingQueue<DynamicBackground> dynamicBackgrounds = new LinkedBlockingQueue<DynamicBackground>();// 待切换的动态背景队列
	private DynamicBackground dynamicBackground;// 当前渲染背景
	private final char[] lock = new char[0];// 同步锁对象
	/**
	 * volatile so the render thread sees a new value even when it is set without the lock.
	 */
	private volatile long period = 160;// 动作帧间隔，控制速度 默认160毫秒
	private volatile boolean isClose = false;// 是否关闭渲染线程
	private volatile boolean dynamicState = true;// 动态状态 true继续 ，false暂停，应用在场景动作暂停时使用
	private volatile boolean switchState = true;//切换状态 true继续 ，false暂停，应用于surfaceview切换状态暂停

	public WeatherSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeatherSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeatherSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		holder = getHolder();
		holder.addCallback(this);

	}

	/**
	 * 加入待渲染的动态背景
	 * 
	 * @param dynamicBackground
	 *            动态背景
	 */
	public void setDynamicBackground(DynamicBackground dynamicBackground) {
		synchronized (lock) {
			dynamicBackgrounds.offer(dynamicBackground);
			// Wakes the render thread whether it waits on an empty queue or on a frame period.
			lock.notifyAll();
		}
	}

	/**
	 * 设置动画速度
	 * 
	 * @param period 周期，单位毫秒
	 */
	public void setSpeed(long period) {
		this.period = period;
	}

	/**
	 * 设置动态动作是否执行
	 * 
	 * @param dynamicState
	 *            true执行，false不执行
	 * 
	 */
	public void setDynamic(boolean dynamicState) {
		this.dynamicState = dynamicState;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 销毁动画
	 */
	public void destoryDynamic() {
		// Interrupting ends any wait with InterruptedException, and the loop then breaks and frees
		// the background.
		if (sufaceThread != null && !sufaceThread.isInterrupted())
			synchronized (lock) {
				isClose = true;
				sufaceThread.interrupt();
			}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A new thread starts only when none exists or the last one was closed; otherwise the
		// running thread is resumed.
		if (sufaceThread == null || sufaceThread.isInterrupted() || isClose) {
			sufaceThread = new SufaceThread();
			sufaceThread.start();
		}
		isClose = false;
		synchronized (lock) {
			switchState=true;
			lock.notifyAll();
		}
		MLog.v(TAG, "surfaceCreated");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		MLog.v(TAG, "surfaceChanged");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		synchronized (lock) {
			// Only the flag changes here; the render thread frees the background and waits at the
			// start of its next pass.
			switchState=false;
		}
		MLog.v(TAG, "surfaceDestroyed");
	
	}

	private class SufaceThread extends Thread {

		@Override
		public void run() {

			while (!isInterrupted() && !isClose) {
				try {
					//switchState=false暂停 true继续
					if(!switchState){
						synchronized (lock) {
							//销毁动画数据
							if (dynamicBackground != null
									&& !dynamicBackground.isDestory()) {
								dynamicBackground.destory();
							}
							// Rechecked under the lock so a surfaceCreated that ran in between is
							// not missed.
							if (!switchState)
								lock.wait();
						}
					}
					synchronized (lock) {
						if (dynamicBackground == null
								&& dynamicBackgrounds.isEmpty()) {
							// Sleeps until setDynamicBackground queues something.
							lock.wait();
						}
					}

					if (dynamicBackgrounds.size() > 0) {
						DynamicBackground temp = dynamicBackgrounds.poll();
						// The new background is sized before the old one is destroyed, and both
						// happen outside the lock.
						if (temp != null)
							temp.initAttribute(getWidth(), getHeight());
						// 销毁之前的动画
						if (dynamicBackground != null
								&& !dynamicBackground.isDestory()) {
							dynamicBackground.destory();
						}
						dynamicBackground = temp;
					}
					
					synchronized (lock) {
						// Checked under the lock so a surface destroyed mid-pass is not locked;
						// lockCanvas can still return null when no surface is ready.
						if (!isInterrupted() && switchState && !isClose) {
							Canvas canvas = holder.lockCanvas();

							if (canvas != null) {
								if (dynamicBackground != null) {
									// A background freed during a pause is initialised again here
									// before it is drawn.
									if (dynamicBackground.isDestory()) {
										dynamicBackground.initAttribute(
												getWidth(), getHeight());
									}
									dynamicBackground.draws(canvas);
								}
								holder.unlockCanvasAndPost(canvas);
							}
						}
					}
					
					

					synchronized (lock) {
						// Waits one frame period, which any notify cuts short; when paused, the
						// background is freed and the thread waits until notified.
						if (dynamicState)
							lock.wait(period);
						else {
							//销毁动画数据
							if (dynamicBackground != null
									&& !dynamicBackground.isDestory()) {
								dynamicBackground.destory();
							}
							//线程暂停
							lock.wait();
						}
					}
				} catch (InterruptedException e) {
					// Leaving the loop leads to the final cleanup below.
					e.printStackTrace();
					break;
				}
			}

			if (dynamicBackground != null && !dynamicBackground.isDestory()) {
				dynamicBackground.destory();
				dynamicBackground = null;
			}

			MLog.v(TAG, "注销动态背景线程");
		}
	}

}
