/*
 * Runs a one-button dialog that downloads an installer file on a background thread into a folder
 * on external storage, shows its progress and passes the finished file to AppTools.installApp. The
 * button calls startDownLoad or stopDownLoad depending on the volatile isRun flag. Each press
 * disables the button, and an OFF_SAFE message enables it again two seconds later. DownLoadTask
 * does all network and file work: it gets the stream from getContentStream, writes it to a .temp
 * file and renames it when done. It reaches the views only by posting messages to handler, and
 * stopping interrupts the task, which also aborts the request held in the request field.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.manager.HttpManager;
import com.cn.zenritix.forecast.util.AppTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class SpeechDownLoadDialog extends Dialog {

	private static final int downloadWhat = 0;// 下载中的handler标记
	private TextView progressValue;// 进度文本显示框
	private SeekBar seekBar;
	private TextView cancle;
	private static final int OFF_SAFE = 2;// 恢复按钮可点击的handler标记
	private static final int success = 1;// 下载成功的handler标记
	private static final int ERROR = 3;// 读取SD卡错误的handler标记
	private static final int TIME_OUT = 4;// 下载超时的handler标记
	private volatile boolean isRun = false;// 下载状态标志位
	private TextView downTip;
	/**
	 * The current DownLoadTask; startDownLoad replaces it each time and stopDownLoad reads it to
	 * interrupt it.
	 */
	private Thread thread;
	private volatile HttpGet request;// 进行中的请求，取消下载时中断
	/**
	 * Set to the application context in init; used for toasts and by installApp from the worker
	 * thread.
	 */
	private Context context;

	public SpeechDownLoadDialog(Context context) {
		super(context);
		init(context);
	}

	public SpeechDownLoadDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public SpeechDownLoadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Shared by all constructors; requestWindowFeature has to run before setContentView or Android
	 * rejects it.
	 */
	private void init(Context context) {
		this.context = context.getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.main_speech_dialog_download);

		progressValue = (TextView) findViewById(R.id.tv_progress_value);
		seekBar = (SeekBar) findViewById(R.id.mseekbar);
		cancle = (TextView) findViewById(R.id.iv_download_cancle);
		downTip = (TextView) findViewById(R.id.tv_download_tip);
		// The same button starts and cancels, chosen by isRun at the moment of the click.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRun) {
					stopDownLoad();
				} else {
					startDownLoad();
				}
			}
		};
		cancle.setOnClickListener(click);

	}

	/**
	 * Does nothing while a download runs; otherwise starts a fresh task thread and switches the
	 * labels. It touches views, so call it on the UI thread.
	 */
	public void startDownLoad() {
		if (!isRun) {
			isRun = true;
			thread = new DownLoadTask();
			thread.start();
			cancle.setText("取消下载");
			downTip.setText("正在下载，请稍后.......");
			cancle.setEnabled(false);// 不能点击以防误操作
			// Keeps a quick double tap from starting and cancelling in the same moment.
			handler.sendEmptyMessageDelayed(OFF_SAFE, 2000);// 两秒后可以点击
		}
	}

	public void stopDownLoad() {
		if (isRun) {
			// A local copy, so the null check and the interrupt see the same thread.
			Thread temp = thread;
			if (temp != null) {
				Log.v("ttt", "尝试中断 ");
				temp.interrupt();

			}
			// Cleared at once rather than when the worker exits; the worker clears it again when
			// it ends.
			isRun = false;
			cancle.setText("开始下载");
			downTip.setText("");
			cancle.setEnabled(false);
			handler.sendEmptyMessageDelayed(OFF_SAFE, 2000);// 两秒后可以点击
		}
	}

	public boolean isRun() {
		return isRun;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so worker
	 * results are applied to the views on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case downloadWhat:
				Bundle bundle = msg.getData();
				int max = bundle.getInt("max");
				int progress = bundle.getInt("progress");
				if(seekBar != null){
					seekBar.setMax(max);
					seekBar.setProgress(progress);
				}
				if (progressValue != null && max > 0) {
					// Example: progress 512000 of max 2048000 gives 25.0%; an unknown length
					// reaches here as -1 and is skipped by the max > 0 test.
					float temp = (float) progress / (float) max * 100;
					progressValue.setText(temp + "%");
				}
				break;
			case ERROR:
				if (context != null) {
					Toast.makeText(context, "不存在SD卡", Toast.LENGTH_SHORT).show();
				}
				break;
			case OFF_SAFE:
				if (cancle != null) {
					cancle.setEnabled(true);// 主动允许点击
				}
				break;
			case success:
				// Closes the dialog and resets the bar, text and labels, so the next show starts
				// from zero.
				SpeechDownLoadDialog alert = SpeechDownLoadDialog.this;
				if (alert != null && alert.isShowing()) {
					alert.cancel();
				}
				if (cancle != null) {
					cancle.setText("开始下载");
				}
				if (seekBar != null){
					seekBar.setMax(0);
					seekBar.setProgress(0);
				}if (progressValue != null)
					progressValue.setText("0%");
				if (downTip != null)
					downTip.setText("");
				break;
			case TIME_OUT:
				if (context != null) {
					Toast.makeText(context, "下载超时", Toast.LENGTH_SHORT).show();
				}
				if (cancle != null) {
					cancle.setText("开始下载");
				}

				if (downTip != null) {

					downTip.setText("下载超时,请重新下载");
				}
				break;
			}

		};
	};

	/**
	 * Sends a GET and, on a 200 reply, returns the body stream and declared length. On 301 or 302
	 * it follows the first Location header once. Any other status, or a redirect that does not end
	 * in 200, leaves the stream null. Each request is stored in the field so that interrupt can
	 * abort it.
	 */
	private Content getContentStream(String ulPath, int timeout)
			throws ClientProtocolException, IOException {
		Content content = new Content();

		HttpGet httpRequest = request = new HttpGet(ulPath);
		HttpResponse httpResponse = HttpManager.execute(httpRequest);

		// 当取有的url文件时可能是重定向，所以写了一个重定向
		InputStream inputStream = null;
		// The name comes from the requested URL, not from a redirect target.
		String fileName = getFileName(ulPath);
		content.fileName = fileName;

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				// getContentLength returns -1 when the length is unknown, so fileSize can be -1.
				content.fileSize = httpEntity.getContentLength();
				inputStream = httpEntity.getContent();
			}
		} else if (statusCode == 302 || statusCode == 301) {
			// 重定向
			Header[] headers = httpResponse.getHeaders("Location");
			if (headers != null && headers.length > 0) {
				String redirectUrl = headers[0].getValue();
				HttpGet httpRequest1 = request = new HttpGet(redirectUrl);
				httpResponse = HttpManager.execute(httpRequest1);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						content.fileSize = httpEntity.getContentLength();
						inputStream = httpEntity.getContent();
					}
				}
			}
		}
		content.inputStream = inputStream;
		return content;
	}

	/**
	 * Returns the text after the last '/'. A path ending in '/' gives an empty name, and one with
	 * no '/' is returned whole.
	 */
	private String getFileName(String ulPath) {
		String fileName = ulPath.substring(ulPath.lastIndexOf('/') + 1);
		return fileName;
	}

	/**
	 * Holds the result of one request. The stream may be null, and fileSize is -1 when the length
	 * is unknown.
	 */
	private static class Content {
		public InputStream inputStream;
		public double fileSize;
		public String fileName;
	}

	/**
	 * interrupt is overridden to also set stopState and abort the request, because a plain
	 * interrupt does not unblock a socket read.
	 */
	private class DownLoadTask extends Thread {
		private volatile boolean stopState = false;

		@Override
		public void interrupt() {
			super.interrupt();
			stopState = true;
			HttpGet temp = request;
			if (temp != null)
				temp.abort();// 阻塞在读取中的线程由此结束
		}

		@Override
		public void run() {
			Message msg;
			String urlPath = "http://res.voicecloud.cn/SpeechService/SpeechService.apk";
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (sdCardExist) {

				File sdDir = null;
				sdDir = Environment.getExternalStorageDirectory();
				// At most three attempts. The count drops at the test, so inside the body loopNum
				// is 2, then 1, then 0.
				int loopNum = 3;
				InputStream inputStream = null;
				BufferedInputStream bufferedInputStream = null;
				FileOutputStream fileOutputStream = null;
				File savePath = new File(sdDir, "sg_weather"
						+ File.separator + "speech");
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				while (loopNum-- > 0) {
					if (isInterrupted())
						break;
					if (stopState)
						break;
					try {
						Content content = getContentStream(urlPath, 1 * 60 * 1000);
						File saveFile = new File(savePath, content.fileName);
						inputStream = content.inputStream;
						// A file that already exists under this name counts as done: the new
						// stream is closed and the file is installed without downloading.
						if (saveFile.isFile()) {
							if (inputStream != null)
								inputStream.close();
							handler.sendEmptyMessage(success);
							AppTools.installApp(context, saveFile);
							break;
						}
						
						// A null stream, from a non-200 reply, uses up one attempt without a
						// message.
						if(inputStream == null)
							continue;
							bufferedInputStream = new BufferedInputStream(inputStream);
							double temp = 0;
							int index;
							int num = 0;
							byte[] buffdata = new byte[1*1024];
							double size = content.fileSize;
							// Bytes go to the .temp file and are renamed only after the length
							// check, so the isFile check above never sees a partial file.
							File tempdile = new File(saveFile.getAbsoluteFile() + ".temp");
							fileOutputStream = new FileOutputStream(tempdile);

							while (true) {
								if (isInterrupted())
									break;
								if (stopState)
									break;
								index = bufferedInputStream.read(buffdata);
								if (index == -1)
									break;
								temp += index;
								// Posts progress on the first chunk, on every 100th chunk (about
								// every 100 KB with 1 KB reads) and when the count reaches the
								// declared size.
								if ((num % 100 == 0 )||Math.abs(size - temp) < 0.0000001f) {
									Log.v("download", temp / size * 100 + "%");
									msg = handler.obtainMessage();
									msg.what = downloadWhat;
									Bundle bundle = new Bundle();
									bundle.putInt("max", (int) size);
									bundle.putInt("progress", (int) temp);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
								fileOutputStream.write(buffdata, 0, index);
								num++;
							}
							
									
							

							// A known length that differs from the bytes read counts as incomplete
							// and retries. From the second attempt on (loopNum 1 or 0), it also
							// posts TIME_OUT; after a stop, the check at the top of the loop
							// exits.
							if (size >= 0 && Math.abs(size - temp) >= 0.0000001f) {// 长度未知(-1)时读到结尾即完成
								if (loopNum <= 1) {
									handler.sendEmptyMessage(TIME_OUT);
								}
								continue;
							}

							fileOutputStream.flush();
							// Success is posted before the rename and install, so the dialog
							// closes first.
							handler.sendEmptyMessage(success);
							tempdile.renameTo(saveFile);
							AppTools.installApp(context, saveFile);
							break;
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						if (loopNum <= 0 && !stopState)
							handler.sendEmptyMessage(TIME_OUT);
					} catch (IOException e) {
						e.printStackTrace();
						if (loopNum <= 0 && !stopState)
							handler.sendEmptyMessage(TIME_OUT);
					} finally {

						// Runs after every attempt, including the continue and break paths.
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
								Log.v("download", "关闭输出流");
							}

							if (bufferedInputStream != null) {
								bufferedInputStream.close();
								Log.v("download", "关闭输入缓存流");
							}
							if (inputStream != null) {
								inputStream.close();
								Log.v("download", "关闭输入流");
							}

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			} else {
				// Without mounted external storage, no attempt is made.
				handler.sendEmptyMessage(ERROR);
			}
			// Reached on every exit path, on the worker thread, which is why isRun is volatile.
			isRun = false;
		}
	}
}
