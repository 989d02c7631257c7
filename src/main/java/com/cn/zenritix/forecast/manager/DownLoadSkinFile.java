/*
 * Downloads a theme package over HTTP GET into a directory, tries up to three times, and reports
 * progress to a ThemeAdapter.DataSetObserver for the request's list position. processingData
 * writes the body under a ".temp" name and renames it to the final name once the full length has
 * arrived. A stopped or cut-off download therefore keeps the suffix. getContentStream supplies the
 * stream, Content-Length and name; getFileName takes the name from Content-Disposition or the URL
 * tail, and baseName trims it to one segment. The volatile stop flag is polled before each attempt
 * and after each read.
 */
package com.cn.zenritix.forecast.manager;

import android.os.Message;
import android.util.Log;

import com.cn.zenritix.forecast.adapter.ThemeAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载主题包的处理文件
 */
public class DownLoadSkinFile extends ProcessSource{

	@Override
	public Object processingData(Object data) {
		DownLoadResult output = new DownLoadResult();
		if(data==null || !(data instanceof DownLoadRequest)){
			throw new RuntimeException("参数有误.");
		}
		
		DownLoadRequest downLoadRequest = (DownLoadRequest) data;
		// Must be non-null whenever the server sends a positive Content-Length, since update is
		// then called on it with no check.
		ThemeAdapter.DataSetObserver dataSetObserver = downLoadRequest.dataSetObserver;
		String urlParam = downLoadRequest.url;
		File savePath = downLoadRequest.savePath;
		output.url = urlParam;
		output.msg = downLoadRequest.msg;
		
		// A null directory gives SAVE_ERROR without contacting the server.
		if(savePath==null){
			output.downState = DownLoadResult.SAVE_ERROR;
			return output;
		}
		if(!savePath.exists())	savePath.mkdirs();
		// A path that is still not a directory after mkdirs returns with downState 0, which
		// matches no constant.
		if(savePath.isDirectory()){
			InputStream is = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			// Up to three attempts. An attempt that ends without returning (non-200, short body or
			// exception) moves on to the next, and the downState last set is returned after the
			// loop.
			for(int i=3;i>0;i--){
				if(downLoadRequest.stop){
					output.downState = DownLoadResult.STOP;
					break;
				}
			try {
				/* 取得Stream(下载不成功则重试,最多三次) */
				Content contentResult = getContentStream(urlParam, 60000);
				is = contentResult.inputStream;
				
				if(is!=null){
					bis = new BufferedInputStream(is);
					// For example "skin.zip" is written as "skin.zip.temp", and saveFile points at
					// that file until the download completes.
					File tempFile = new File(savePath, contentResult.fileName+".temp");
					output.saveFile = tempFile;
					
					double byteSum = 0.0;
					double totalSize = contentResult.fileSize;

					// Starts the throttle window, so the first progress update comes only after
					// 800 ms or at the final byte.
					long lastTime = System.currentTimeMillis();
					// Truncates any .temp file left by an earlier attempt, so each retry starts
					// from byte 0.
					fos = new FileOutputStream(tempFile);
					byte[] buffData = new byte[1024];
					while(true){
						int byteRead = 0;
						// End of stream with byteSum equal to Content-Length, or with no length
						// sent, is success; any other end breaks to the next attempt.
						if((byteRead = bis.read(buffData))!=-1);
						else if(totalSize < 0 || Math.abs(totalSize - byteSum)<1e-7){
							/* 下载完毕 */
							fos.flush();
							//去除文件的后缀名
							output.saveFile = new File(savePath, contentResult.fileName);
							// saveFile was switched to the final name just before, so on SUCCESS
							// the result names the file without ".temp".
							tempFile.renameTo(output.saveFile);

							output.downState = DownLoadResult.SUCCESS;
						
							return output;
						}else break;
						// A stop here returns with saveFile still pointing at the partial .temp
						// file.
						if(downLoadRequest.stop){
							output.downState = DownLoadResult.STOP;
							return output;
						}

						byteSum += byteRead;
						
						// Progress is reported only when a positive length is known, because
						// maxLen is taken from it.
						if(totalSize > 0){
							//更新最小间隔为800毫秒
							long nowTime = System.currentTimeMillis();
							// For a 10 MB body, updates go out at most once per 800 ms, plus once
							// when byteSum equals the length, so the last update has nowPoisiton
							// equal to maxLen.
							if((nowTime - lastTime>800)|| Math.abs(totalSize - byteSum)<1e-7){
							Log.v("download", byteSum/totalSize*100f+"%");

								ThemeAdapter.Progress progress = new ThemeAdapter.Progress();
								progress.nowPoisiton = (int)byteSum;
								progress.maxLen = (int)totalSize;
								dataSetObserver.update(downLoadRequest.position,progress);
								lastTime = nowTime;
							}
						
						}
						fos.write(buffData, 0, byteRead);
					}
				}
			} catch (ClientProtocolException e) {
				output.downState = DownLoadResult.TIMEOUT;
				e.printStackTrace();

			} catch (IOException e) {
				output.downState = DownLoadResult.SAVE_ERROR;
				e.printStackTrace();
			}finally{
				// Runs after every attempt and before each return inside the try, closing output,
				// buffer and raw stream in that order.
				try{
					if(fos!=null){
						fos.close();
						Log.v("download", "关闭输出流");
					}
					if(bis!=null){
						bis.close();
						Log.v("download", "关闭输入缓存流");
					}
					if(is!=null){
						is.close();

						Log.v("download", "关闭输入流");
					}
					}catch(IOException e){
						e.printStackTrace();
					}
				}
		}
		 
			return output;
		}
		return output;
	}
	
	/**
	 * 取得文件的输入数据
	 */
	private Content getContentStream(String urlParam,int conTimeout) throws ClientProtocolException, IOException{
		// Fills in Content only for status 200; otherwise inputStream stays null, which makes the
		// caller skip this attempt.
		Content result = new Content();
		InputStream is = null;
		HttpGet request = new HttpGet(urlParam);
		HttpResponse httpResponse = HttpManager.execute(request);
		if(httpResponse.getStatusLine().getStatusCode()==200){
			HttpEntity he = httpResponse.getEntity();
			
			String filename = getFileName(httpResponse,urlParam);
			result.fileName = filename;
			
			if(he!=null){
				result.fileSize = he.getContentLength();
				is = he.getContent();
			}
		}
		result.inputStream = is;
		return result;
	}
	
	
	
	private String getFileName(HttpResponse httpResponse,String url){
		final String contentDisposition = "Content-Disposition";
		// The fallback name is the URL text after the last '/', empty when the URL ends with '/'.
		String result = url.substring(url.lastIndexOf('/')+1);
		Header header = httpResponse.getFirstHeader(contentDisposition);
		if(header!=null){
			String key = header.getName();
			if(key!=null && key.equals(contentDisposition) ){
				String value = header.getValue();
				if(value!=null){
					Pattern pattern = Pattern.compile(".*filename=\"?([^\";]*)");
					Matcher matcher = pattern.matcher(value.toLowerCase(Locale.getDefault()));
					if(matcher!=null){
						// The greedy .* means the last "filename=" wins, and the value was
						// lowercased first, so the name comes out in lower case.
						if(matcher.find()){
							result = baseName(matcher.group(1));
							return result;
						}
					}
				} else {
					if(result==null || result.length()<=0){//获得的URL中没有文件名称，客户端随机创建一个
						result = UUID.randomUUID()+".tmp";
					}
				}
			}
		}
		return result;
	}
	
	private static String baseName(String name){
		// "a\b/c.zip" gives "c.zip"; with no separator, max is -1 and the name is kept whole.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))+1);
		// Names that would point at the directory or its parent are replaced with a random ".tmp"
		// name.
		if(base.length()==0 || base.equals(".") || base.equals("..")){
			base = UUID.randomUUID()+".tmp";
		}
		return base;
	}
	
	
	/**
	 * position goes back unchanged to dataSetObserver.update so the observer knows which item is
	 * progressing; stop may be set from another thread.
	 */
	public static class DownLoadRequest{
		public String url;
		public File savePath;
		public volatile boolean stop;//是否停止下载
		public Message msg;//消息
		public ThemeAdapter.DataSetObserver dataSetObserver;//监听器
		//下载的位置
		public int position;
	}
	
	private static class Content{
		public InputStream inputStream;
		public double fileSize;
		public String fileName;
	}
	
	/**
	 * downState stays 0 when no branch sets it, e.g. when the save path is not a directory.
	 */
	public static class DownLoadResult{
		public final static int SUCCESS = 1;
		public final static int TIMEOUT = 2;
		public final static int SAVE_ERROR = 3;//文件保存失败
		public final static int STOP = 4;//停止下载

		public int downState;//下载状态
		public File saveFile;
		public Message msg;
		public String url;
	}

}
