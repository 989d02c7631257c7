/*
 * Backs a list of downloadable skins: each row shows a skin's name, author, size and logo, a
 * progress bar and a button whose click downloads, unzips or applies the skin, depending on which
 * files already exist under sg_weather on external storage. Downloads and installs go to
 * TransactionManager as requests whose HandResults callbacks post to Handlers, so all view changes
 * run on the thread that constructs the adapter. The state they share is progressMap (download
 * progress by list position, written through DataSetObserver and redrawn in batches by
 * MessageAligned) and isEnable, which blocks a row's button while its work runs. Rows are shown in
 * reversed list order, and the refresh methods need mListView, which getView captures on its first
 * call.
 */
package com.cn.zenritix.forecast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.SkinConfig;
import com.cn.zenritix.forecast.db.SkinConfigVO;
import com.cn.zenritix.forecast.manager.DownLoadFile;
import com.cn.zenritix.forecast.manager.DownLoadSkinFile;
import com.cn.zenritix.forecast.manager.DownLoadToBitmap;
import com.cn.zenritix.forecast.manager.HandResults;
import com.cn.zenritix.forecast.manager.SkinDataShare;
import com.cn.zenritix.forecast.manager.SkinInstall;
import com.cn.zenritix.forecast.manager.TransactionManager;
import com.cn.zenritix.forecast.util.BitmapLRU;
import com.cn.zenritix.forecast.util.MessageAligned;
import com.cn.zenritix.forecast.util.WeathForecastUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 更多主题界面Adapter
 * */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class ThemeAdapter extends BaseAdapter implements View.OnClickListener{

	// Receives a list position in msg.what once a logo file has been saved, and redraws only that
	// row's logo from the file.
	private Handler updateLocalLogoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			updateLogoImageView(msg.what);
		}
	};
	
	// Only what == 1 (a logo bitmap was cached) triggers a full redraw, so getView runs again and
	// finds the bitmap; the 3 sent on failure is ignored.
	private Handler handler3 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what==1)
			{
				if(ThemeAdapter.this!=null)
					ThemeAdapter.this.notifyDataSetChanged();
					
			}

			
		}
	};
	
	

	// Receives the row position in msg.what once a skin download or unzip finishes, re-enables
	// that row's button, shows the optional text in msg.obj and resets the button icon from the
	// files now on disk.
	private Handler handler2 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Log.v("tag", "释放按钮"+msg.what);
			int position = msg.what;
			isEnable.put(position, true);
			// Only the download callback sets obj, so the unzip path finishes without a toast.
			if(msg.obj != null)
				Toast.makeText(MApp.app, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			
			updateExplorerView(position);
		};
	};

	// Button lock by list position; a missing entry counts as enabled, so positions never clicked
	// stay clickable.
	private SparseArray<Boolean> isEnable = new SparseArray<Boolean>();
		// Holds one row's views and is stored as the row's tag, so a recycled row skips the
		// findViewById lookups.
		private static class ViewHolder {
		public TextView skinSize;
		public TextView skinAuthor;
		public TextView skinName;
		public ProgressBar progressBar;
		public ImageView explorer;
		public ImageView themeLogo;
	}
		
	private List<SkinConfig> skinConfigs;
	private Context context;
	private ListView mListView;
	private LayoutInflater layoutInflater;
	private DataSetObserver dataSetObserver;
	// Synchronized because progress is written from download callbacks while messageTask iterates
	// it; keyed by list position, not by skinConfigs index.
	private Map<Integer,Progress> progressMap;
	//合并消息队列、处理时间
	private MessageAligned exploreMessageAligned;

    public ThemeAdapter(Context context, List<SkinConfig> skinConfigs) {
    	this.skinConfigs = skinConfigs;
    	this.context = context;
    	dataSetObserver = new DataSetObserver();
    	progressMap = Collections.synchronizedMap(new HashMap<Integer,Progress>());
    	//设置合并消息处理器
    	exploreMessageAligned = new MessageAligned(500);
    	// Instance field initializers run before the constructor body, so exAligned, though
    	// declared further down, is already set here.
    	exploreMessageAligned.setAligned(exAligned);
    }

    @Override
    public int getCount() {
    	return skinConfigs == null ? 0 : skinConfigs.size();
    }
    
    @Override
    public Object getItem(int position) {
    	// Returns the position itself rather than the SkinConfig; callers wanting the skin must
    	// apply the reversed index used in getView.
    	return position;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The first parent seen is kept as the ListView for the update methods; a parent of
		// another type would fail this cast.
		if(mListView == null)
			mListView = (ListView) parent;
		
		if(convertView == null)
		{
			if(layoutInflater == null)
				layoutInflater = LayoutInflater.from(parent.getContext());
			
			convertView = layoutInflater.inflate(R.layout.main_set_theme_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.explorer = (ImageView) convertView.findViewById(R.id.iv_set_theme_explorer);
			viewHolder.explorer.setOnClickListener(this);
			viewHolder.themeLogo = (ImageView) convertView.findViewById(R.id.iv_set_theme_image);
			viewHolder.skinName = (TextView) convertView.findViewById(R.id.tv_set_theme_skinName);
			viewHolder.skinAuthor = (TextView) convertView.findViewById(R.id.tv_set_theme_skinAuthor);
			viewHolder.skinSize = (TextView) convertView.findViewById(R.id.tv_set_theme_skinSize);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_rectangleProgressBar);
			Tag tag = new Tag();
			// One Tag per button, reused with the row; getView rewrites it on every bind so
			// onClick sees the row's current position and skin.
			viewHolder.explorer.setTag(tag);
			convertView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		int count = getCount();
		if(count > 0)
		{
			// Reverses the list while keeping position 0 first: with 5 skins, position 0 maps to
			// index 0, 1 to 4, 2 to 3 and 4 to 1.
			int index = (count - position) % count;
			SkinConfig skinConfig = skinConfigs.get(index);
			if(skinConfig != null)
			{
				//进度条
				Progress progress = progressMap.get(position);
				// A recycled row may still show another row's bar, so both the shown and the
				// hidden cases reset max and progress.
				if(progress != null)
				{
					viewHolder.progressBar.setMax(progress.maxLen);
					viewHolder.progressBar.setProgress(progress.nowPoisiton);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.progressBar.setMax(0);
					viewHolder.progressBar.setProgress(0);
					viewHolder.progressBar.setVisibility(View.GONE);
				}
				if(skinConfig != null)
				{
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						String skinUrl = skinConfig.skinUrl;
						if(skinUrl != null)
						{
							String zipFileName = getFileName(skinUrl);
							File sdDir = Environment.getExternalStorageDirectory();
							// A downloaded zip in sg_weather/skindownload shows the explorer icon;
							// otherwise the skin is dropped from SkinDataShare and the download
							// icon shows. Without mounted storage the recycled row's icon is left
							// as it was.
							if(new File(sdDir,"sg_weather"+File.separator+"skindownload"+File.separator+zipFileName).exists())
							{
								viewHolder.explorer.setImageResource(R.drawable.btn_set_theme_explorer_drawable);
							}
							else
							{
								SkinDataShare.getInstance().remove(skinConfig.id);
								viewHolder.explorer.setImageResource(R.drawable.btn_set_theme_down_drawable);
							}
						}
					}
					
				}
				
				Tag tag = (Tag) viewHolder.explorer.getTag();
				tag.position = position;
				// Written before the text fields, so clicks on a reused row use the skin that is
				// bound now.
				tag.skinConfig = skinConfig;
				viewHolder.skinAuthor.setText(skinConfig.skinAuthor);
				viewHolder.skinName.setText(skinConfig.skinName);
				viewHolder.skinSize.setText(skinConfig.size + "KB");
				//是否有外部存储
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					File sdDir = Environment.getExternalStorageDirectory();
					// Logos are cached as files named by the last URL segment in
					// sg_weather/temp/skinImage; a null or empty logoUrl leaves the logo
					// untouched.
					File dir = new File(sdDir, "sg_weather" + File.separator + "temp" + File.separator + "skinImage");
					String logoUrl = skinConfig.logoUrl;
					if(logoUrl!=null&&!logoUrl.equals(""))
					{
						String logoName = getFileName(logoUrl);
						File imageFile = new File(dir, logoName);
						if(imageFile.isFile())
						{
							Uri uri = Uri.parse(imageFile.getAbsolutePath());
							viewHolder.themeLogo.setImageURI(uri);
							viewHolder.themeLogo.requestLayout();
						}
						//开始下载logo
						else
						{
							// Cleared first so a recycled row doesn't show another skin's logo
							// while this one downloads.
							viewHolder.themeLogo.setImageDrawable(null);
							dir.mkdirs();
							
							TransactionManager transactionManager = TransactionManager.getInstance();
							// Registers the processor class and starts the manager before sending,
							// the same order every request in this class uses.
							transactionManager.putProcessSource(DownLoadFile.class);
							transactionManager.start();
							DownLoadFile.DownLoadRequest result = new DownLoadFile.DownLoadRequest();
							result.savePath = dir;
							result.url = logoUrl;
							// Captures the list position, not the reversed index, because
							// updateLocalLogoHandler finds the row through ListView child
							// positions.
							final int itemIndex = position;
							
							HandResults callback = new HandResults(){

								@Override
								public void results(Object result) 
								{
									updateLocalLogoHandler.sendEmptyMessage(itemIndex);
									
								}
								
							};
							transactionManager.sendRequest(DownLoadFile.class, result, callback);
						}
					}

				}
				//使用网络图片
				else
				{
					
					// Without external storage, logos live only in the in-memory BitmapLRU keyed
					// by logo URL; a miss or a recycled bitmap starts a download, and the next
					// redraw picks up the cached bitmap.
					BitmapLRU bitmapLRU = BitmapLRU.getInstance();
					String logoUrl = skinConfig.logoUrl;
					Bitmap bitmap = bitmapLRU.getBitmap(logoUrl);
					if(bitmap == null||bitmap.isRecycled())//缓存未有数据
					{
						viewHolder.themeLogo.setImageDrawable(null);
						//开始下载
						downLoadImage(logoUrl);
					}
					else
					{
						if(bitmap.isRecycled()){
							
							//开始下载
							downLoadImage(logoUrl);
						}
						else
						{
							viewHolder.themeLogo.setImageBitmap(bitmap);
							viewHolder.themeLogo.requestLayout();
						}
						
					}
					
				}
			}
		}
		return convertView;
	}

	// Fetches a logo into memory; on success it stores the bitmap in BitmapLRU under the URL from
	// the result and asks handler3 to redraw the whole list, since this callback knows no row
	// position.
	private void downLoadImage(String logoUrl) {
		TransactionManager transactionManager = TransactionManager.getInstance();
		transactionManager.putProcessSource(DownLoadToBitmap.class);
		transactionManager.start();
		transactionManager.sendRequest(DownLoadToBitmap.class, logoUrl, new HandResults(){
			@Override
			public void results(Object result) 
			{
				// Results of any other type, or null, are dropped and nothing is sent.
				if(result != null&&result instanceof DownLoadToBitmap.DownLoadResult)
				{
					Log.v("TAG", "网上下载图片保存在内存中.");
					DownLoadToBitmap.DownLoadResult downloadResult = (DownLoadToBitmap.DownLoadResult)result;
					String logoUrl = downloadResult.downurl;
					Message message=handler3.obtainMessage();
					switch (downloadResult.downState) {
					// The SAVE_ERROR, TIMEOUT and literal 4 branches all send what = 3, which
					// handler3 ignores, so the row keeps an empty logo until a later bind tries
					// again.
					case DownLoadToBitmap.DownLoadResult.SAVE_ERROR:  //下载失败 
						Log.v("DOWNLOAD", "下载失败");
						message.what=3;
						handler3.sendMessage(message);
						 
						break;
					case DownLoadToBitmap.DownLoadResult.TIMEOUT://下载超时
						Log.v("DOWNLOAD", "下载超时");
						message.what=3;
						handler3.sendMessage(message);
						break;
					case 4://中断下载
						Log.v("DOWNLOAD", "中断下载");
						message.what=3;
						handler3.sendMessage(message);
						break;
					case DownLoadToBitmap.DownLoadResult.SUCCESS://下载成功
						BitmapLRU bitmapLRU = BitmapLRU.getInstance();
						bitmapLRU.putBitmap(logoUrl, downloadResult.bitmap);
						message.what=1;
						handler3.sendMessage(message);
						break;
					default:
						break;
					} 

					
				}
				
			}
			
		});
	}

	// Applies an unzipped skin: its directory's name is saved as the widget skin, then the
	// broadcast asks the service to pick it up.
	private void install(File file)
	{
		Log.v("ttt", "安装皮肤");
		WeathForecastUtil.saveWidgetSkin(file.getName());
		//同步服务皮肤
		Intent intent = new Intent();
		intent.setAction("com.cn.zenritix.service.minute");
		context.sendBroadcast(intent);
	}
	
	// Returns the text after the last '/', e.g. "skins/blue.zip" gives "blue.zip"; with no '/'
	// lastIndexOf gives -1, so the whole string comes back.
	private String getFileName(String ulPath)
	{
		String fileName = ulPath.substring(ulPath.lastIndexOf('/') + 1);
		return fileName;
	}

	// Bound to each row's button; position is the list position and skinConfig the skin shown
	// there.
	private static class Tag
	{
		public SkinConfig skinConfig;
		public int position;

	}
	
	/**
	 * 合并消息处理函数
	 * */
	private MessageAligned.Aligned exAligned = new MessageAligned.Aligned(){

		@Override
		public void messageTask() {
			Log.v("tt", "消息合并");
			// The download thread writes the map, so its keys are walked under the map's lock.
			synchronized (progressMap)
			{
				Set<Integer> temp = progressMap.keySet();
				Iterator<Integer> iterator = temp.iterator();
				while(iterator.hasNext())
				{
					Integer integer = iterator.next();
					// updateProgressView skips positions that are off screen, so entries for
					// hidden rows cost only a lookup.
					updateProgressView(integer);
				}
			}
		}
		
	};
	
	// Picks one of three actions from the files on disk: download the zip if neither zip nor
	// unzipped directory exists, unzip it if only the zip exists, or apply it if the directory
	// exists. Clicks while the row is locked, or with a null skin URL or a file name without a
	// dot, do nothing.
	@Override
	public void onClick(View v) 
	{
		Tag tag = (Tag) v.getTag();
		Boolean enable = isEnable.get(tag.position);
		if(enable == null || enable)
		{
			SkinConfig skinConfig = tag.skinConfig;
			if(skinConfig != null)
			{
				String skinFileUrl = skinConfig.skinUrl;
				if(skinFileUrl != null)
				{
					//是否有外部存储
					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					if(sdCardExist)
					{
						String zipFileName = getFileName(skinFileUrl);
						if(zipFileName != null)
						{
							int index = zipFileName.indexOf(".");
							if(index != -1)
							{
								File sdDir = Environment.getExternalStorageDirectory();
								// Keeps the name up to and including the first dot: "blue.zip"
								// gives directory "blue.", and "a.b.zip" gives "a.".
								String distoryName = zipFileName.substring(0, index + 1);
								File skinDistory = new File(sdDir, "sg_weather" + File.separator + "skinoutput" + File.separator + distoryName);
								//没有解压目录 ：下载或安装
								if(!skinDistory.isDirectory())
								{
									final File zipFile = new File(sdDir, "sg_weather" + File.separator + "skindownload" + File.separator + zipFileName);
									//没有皮肤包文件：下载
									if(!zipFile.exists())
									{
										Toast.makeText(context, "正在下载" + skinConfig.skinName, Toast.LENGTH_LONG).show();
										
										TransactionManager transactionManager = TransactionManager.getInstance();
										transactionManager.putProcessSource(DownLoadSkinFile.class);
										transactionManager.start();
										
										File dir = new File(sdDir, "sg_weather" + File.separator + "skindownload");
										DownLoadSkinFile.DownLoadRequest result = new DownLoadSkinFile.DownLoadRequest();
											

										
										result.savePath = dir;					
										result.url = skinFileUrl;
										result.position = tag.position;
										// The downloader reports progress through this observer,
										// which fills progressMap and redraws the bar.
										result.dataSetObserver = this.dataSetObserver;
										
										Message message = new Message();
										
										// Carries the row position; the callback copies it back
										// into the message for handler2, because success first
										// writes 1 into what.
										message.what = tag.position;
										
				
										result.msg = message;
										
										// Locked until handler2 receives this position; a result
										// that isn't a DownLoadResult, or has a null msg, sends
										// nothing and leaves the button locked.
										isEnable.put(tag.position, false);
										
										HandResults callback = new HandResults(){
								
											@Override
											public void results(Object result) 
											{
												if(result != null && result instanceof DownLoadSkinFile.DownLoadResult)
												{
													DownLoadSkinFile.DownLoadResult skinResult = (DownLoadSkinFile.DownLoadResult) result;
													// Each branch only sets the toast text; one message
													// is sent after the switch for every result state.
													Message message = handler2.obtainMessage();
													switch (skinResult.downState) {
													
													case DownLoadSkinFile.DownLoadResult.SAVE_ERROR:  //下载失败 
														Log.v("DOWNLOAD", "下载失败"); 
														message.obj="下载失败";
														break;
													case DownLoadSkinFile.DownLoadResult.TIMEOUT://下载超时
														Log.v("DOWNLOAD", "下载超时");
														message.obj="下载超时";
														break;
													case DownLoadSkinFile.DownLoadResult.STOP://中断下载
														Log.v("DOWNLOAD", "中断下载");
														message.obj="中断下载";
														break;
													// Only a successful download records the skin in
													// SkinDataShare.
													case DownLoadSkinFile.DownLoadResult.SUCCESS://下载成功
														Log.v("DOWNLOAD", "下载成功");
														 message.obj="下载成功";
														 message.what=1;
														 SkinConfigVO skinConfigVO = new SkinConfigVO();
														skinConfigVO.setId(skinConfig.id);
														skinConfigVO.setDescription(skinConfig.description);
														skinConfigVO.setLogoUrl(skinConfig.logoUrl);
														skinConfigVO.setSkinAuthor(skinConfig.skinAuthor);
														skinConfigVO.setSkinEngineVersion(skinConfig.skinEngineVersion);
														skinConfigVO.setSkinVersion(skinConfig.skinVersion);
														skinConfigVO.setSkinName(skinConfig.skinName);
														skinConfigVO.setSkinSize(skinConfig.size);
														skinConfigVO.setSkinUrl(skinConfig.skinUrl);
														skinConfigVO.setLogoUrl(skinConfig.logoUrl);
														SkinDataShare.getInstance().addOrUpdateSkin(skinConfigVO);
														break;
													default:
														break;
													} 
													  // When the result carries no msg nothing is sent, so
													  // the row stays locked.
													  Message temp = skinResult.msg;
													  if(temp!=null)
													  {
														  message.what = temp.what;
														  handler2.sendMessage(message);
													  }
													
												}
												
											}
											
										};	
										transactionManager.sendRequest(DownLoadSkinFile.class, result, callback);
									}
									//已经下载了皮肤包:安装
									else
									{
										// The skin is recorded in SkinDataShare before unzipping,
										// as in the other two paths.
										Toast.makeText(context, "安装" + skinConfig.skinName, Toast.LENGTH_LONG).show();
										Log.v("test","发现有皮肤包缓存");
										SkinConfigVO skinConfigVO = new SkinConfigVO();
										skinConfigVO.setId(skinConfig.id);
										skinConfigVO.setDescription(skinConfig.description);
										skinConfigVO.setLogoUrl(skinConfig.logoUrl);
										skinConfigVO.setSkinAuthor(skinConfig.skinAuthor);
										skinConfigVO.setSkinEngineVersion(skinConfig.skinEngineVersion);
										skinConfigVO.setSkinVersion(skinConfig.skinVersion);
										skinConfigVO.setSkinName(skinConfig.skinName);
										skinConfigVO.setSkinSize(skinConfig.size);
										skinConfigVO.setSkinUrl(skinConfig.skinUrl);
										skinConfigVO.setLogoUrl(skinConfig.logoUrl);
										SkinDataShare.getInstance().addOrUpdateSkin(skinConfigVO);		
																			
										TransactionManager transactionManager = TransactionManager.getInstance();
										transactionManager.putProcessSource(SkinInstall.class);
										transactionManager.start();
										// Unlocked only when the callback returns the position as
										// an Integer; any other result keeps the button disabled.
										isEnable.put(tag.position, false);
										SkinInstall.ZipRequest zipRequest = new SkinInstall.ZipRequest();
										zipRequest.position = tag.position;
										zipRequest.zipFile = zipFile;
										HandResults callback = new HandResults(){

											@Override
											public void results(Object result) 
											{
												if(result != null && result instanceof Integer)
												{
													Integer position = (Integer) result;
													Message message = handler2.obtainMessage();
													message.what = position;
													handler2.sendMessage(message);
												}
												
											}
											
										};
										transactionManager.sendRequest(SkinInstall.class, zipRequest, callback);
									}
								}
								//已经解压皮肤包
								else
								{
									// Already unzipped: no background work is started, so the row
									// stays enabled and the skin is applied at once.
									SkinConfigVO skinConfigVO = new SkinConfigVO();
									skinConfigVO.setId(skinConfig.id);
									skinConfigVO.setDescription(skinConfig.description);
									skinConfigVO.setLogoUrl(skinConfig.logoUrl);
									skinConfigVO.setSkinAuthor(skinConfig.skinAuthor);
									skinConfigVO.setSkinEngineVersion(skinConfig.skinEngineVersion);
									skinConfigVO.setSkinVersion(skinConfig.skinVersion);
									skinConfigVO.setSkinName(skinConfig.skinName);
									skinConfigVO.setSkinSize(skinConfig.size);
									skinConfigVO.setSkinUrl(skinConfig.skinUrl);
									skinConfigVO.setLogoUrl(skinConfig.logoUrl);
									SkinDataShare.getInstance().addOrUpdateSkin(skinConfigVO);									
									Toast.makeText(context, "正在加载" + skinConfig.skinName, Toast.LENGTH_LONG).show();
									isEnable.put(tag.position, true);
									install(skinDistory);
								}
							}
						}
					}
					//不存在外部存储
					else
					{
						Toast.makeText(context, "不存在SD卡", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	// Handed to skin downloads so their progress reaches this adapter; it is not Android's
	// android.database.DataSetObserver.
	public class DataSetObserver
	{
		public void update(int positin,Progress progress)
		{
			// Puts replace the previous Progress for the position; nothing in this class removes
			// entries, so a row keeps showing its bar on every later bind.
			progressMap.put(positin, progress);
			exploreMessageAligned.send();
		}
	}

	/**
	 * 更新进度条
	 * */
	public void updateProgressView(int position)
	{
		// Converts the list position to a child index: first visible 3 and position 5 give child
		// 2; earlier positions are skipped and later off-screen ones get a null child.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if(position-visiblePosition >= 0)
		{
			View view = mListView.getChildAt(position-visiblePosition);
			if(view != null)
			{
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Progress progress = progressMap.get(position);
				if(progress != null)
				{
					viewHolder.progressBar.setMax(progress.maxLen);
					viewHolder.progressBar.setProgress(progress.nowPoisiton);
					viewHolder.progressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.progressBar.setMax(0);
					viewHolder.progressBar.setProgress(0);
					viewHolder.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}
	
    /**
     * 更新图片
     * */
	private void updateLogoImageView(int position)
	{
		// Same position-to-child mapping as updateProgressView; this depends on getView having run
		// first, since mListView is set there.
		int visiblePosition = mListView.getFirstVisiblePosition();
		if(position-visiblePosition >= 0)
		{
			View view = mListView.getChildAt(position-visiblePosition);
			if(view != null)
			{
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if(skinConfigs != null && skinConfigs.size() > 0)
				{
					int count = getCount();
					if(count > 0)
					{
						// Must use the same reversal as getView, or the logo of another skin would
						// be drawn in this row.
						int index = (count - position) % count;
						SkinConfig skinConfig = skinConfigs.get(index);
							String logoUrl = skinConfig.logoUrl;
							if(logoUrl != null)
							{
								String logoName = getFileName(logoUrl);
								// Storage state isn't checked here; the logo is only set when the
								// file exists, so a missing file leaves the row as it is.
								File sdDir = Environment.getExternalStorageDirectory();
								File dir = new File(sdDir, "sg_weather" + File.separator + "temp" + File.separator + "skinImage" + File.separator + logoName);
								if(dir.exists())
								{
									Uri uri = Uri.parse(dir.getAbsolutePath());
									viewHolder.themeLogo.setImageURI(uri);
									viewHolder.themeLogo.requestLayout();
								}
							}
						}
					}
	
				
			}
		}
	
		
	}
	/**
     * 更新下载/安装按钮图标
     * */
	private void updateExplorerView(int position)
	{
		
		int visiblePosition = mListView.getFirstVisiblePosition();
		if(position-visiblePosition >= 0)
		{
			View view = mListView.getChildAt(position-visiblePosition);
			if(view != null)
			{
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				
				if(skinConfigs != null && skinConfigs.size() > 0)
				{
					int count = getCount();
					if(count > 0)
					{
						// Same reversed mapping as getView, so the icon matches the skin bound to
						// the row.
						int index = (count - position) % count;
						SkinConfig skinConfig = skinConfigs.get(index);
							String skinUrl = skinConfig.skinUrl;
							if(skinUrl != null)
							{
								String zipFileName = getFileName(skinUrl);
								File sdDir = Environment.getExternalStorageDirectory();
								File dir = new File(sdDir, "sg_weather" + File.separator + "skindownload" + File.separator + zipFileName);
								// Same rule as getView: a zip on disk gives the explorer icon,
								// otherwise the skin leaves SkinDataShare and the download icon
								// returns.
								if(dir.exists())
								{									
									viewHolder.explorer.setImageResource(R.drawable.btn_set_theme_explorer_drawable);
								}
								else
								{
									SkinDataShare.getInstance().remove(skinConfig.id);
									viewHolder.explorer.setImageResource(R.drawable.btn_set_theme_down_drawable);
								}
									
							}
						}
					}		
			}
		}
	}
	
	// Progress of one download: maxLen becomes the bar's max and nowPoisiton its current value.
	public static class Progress
	{
		public int maxLen;
		public int nowPoisiton;
	}
}
