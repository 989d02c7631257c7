/*
 * Downloads one URL over HTTP GET into a directory, tries up to three times, and reports the
 * outcome as a DownLoadResult. processingData checks the DownLoadRequest, creates the directory if
 * needed, then gets the body stream, size and file name from getContentStream. getFileName takes
 * the name from the Content-Disposition header or the URL tail, and baseName keeps only its last
 * path segment. The body is copied in 1024-byte blocks while the volatile stop flag, which another
 * thread may set, is polled.
 */
package com.cn.zenritix.forecast.manager;

import android.os.Message;
import android.util.Log;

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

public class DownLoadFile extends ProcessSource{

	@Override
	public Object processingData(Object data) {
		DownLoadResult output = new DownLoadResult();
		// Any argument other than a DownLoadRequest is a caller error, so it fails loudly instead
		// of returning a result.
		if(data==null || !(data instanceof DownLoadRequest)){
			throw new RuntimeException("参数有误.");
		}
		
		DownLoadRequest downLoadRequest = (DownLoadRequest) data;
		String urlParam = downLoadRequest.url;
		File savePath = downLoadRequest.savePath;
		output.url = urlParam;
		output.msg = downLoadRequest.msg;
		
		// A null directory is reported as SAVE_ERROR before any network call.
		if(savePath==null){
			output.downState = DownLoadResult.SAVE_ERROR;
			return output;
		}
		if(!savePath.exists())	savePath.mkdirs();
		// If mkdirs failed or the path is a plain file, nothing is downloaded and downState stays
		// 0, which matches none of the constants.
		if(savePath.isDirectory()){
			InputStream is = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			// Each attempt that ends without returning (non-200, short body or exception) falls
			// through to the next one, and whatever downState was last set is returned after the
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
				
				// A null stream means the status was not 200 or there was no entity, so this
				// attempt writes nothing.
				if(is!=null){
					bis = new BufferedInputStream(is);
					// saveFile is set before writing, so it names the file even when the attempt
					// later fails or is stopped.
					File saveFile = new File(savePath, contentResult.fileName);
					output.saveFile = saveFile;
					
					double byteSum = 0.0;
					int byteRead = 0;
					int num = 0;
					// getContentLength is negative when the length is unknown, and the
					// end-of-stream test then accepts any amount.
					double totalSize = contentResult.fileSize;

					// Opening the stream truncates what an earlier attempt wrote, so each retry
					// starts again from byte 0.
					fos = new FileOutputStream(saveFile);
					/* 每写入100块输出一次进度 */
					byte[] buffData = new byte[1024];
					while(true){
						// End of stream counts as success when the bytes received equal the
						// Content-Length, or when no length was sent; otherwise break ends this attempt.
						if((byteRead = bis.read(buffData))!=-1);
						else if(totalSize < 0 || Math.abs(totalSize - byteSum)<1e-7){
							/* 下载完毕 */
							fos.flush();

							output.downState = DownLoadResult.SUCCESS;
						
							return output;
						}else break;
						// Stop is checked after each read and before the block is written; the
						// partial file stays on disk.
						if(downLoadRequest.stop){
							output.downState = DownLoadResult.STOP;
							return output;
						}

						byteSum += byteRead;
						
						// Counts reads, not bytes: with full 1024-byte reads, a 250 KB body logs
						// after reads 0, 100 and 200, plus the read that reaches the full size.
						if(num%100 == 0 || Math.abs(totalSize - byteSum)<1e-7){
							Log.v("download", byteSum/totalSize*100f+"%");
						}
						fos.write(buffData, 0, byteRead);
						num++;
					}
				}
			} catch (ClientProtocolException e) {
				output.downState = DownLoadResult.TIMEOUT;
				e.printStackTrace();

			} catch (IOException e) {
				output.downState = DownLoadResult.SAVE_ERROR;
				e.printStackTrace();
			}finally{
				// Runs after every attempt, including the returns inside the try, so the streams
				// are closed before the result leaves.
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
		// Sends the GET through HttpManager and fills in Content only for status 200; otherwise
		// inputStream stays null and fileSize stays 0.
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
		// The default name is the text after the last '/', e.g. ".../files/b.apk" gives "b.apk"; a
		// URL that ends in '/' gives an empty string.
		String result = url.substring(url.lastIndexOf('/')+1);
		Header header = httpResponse.getFirstHeader(contentDisposition);
		if(header!=null){
			String key = header.getName();
			if(key!=null && key.equals(contentDisposition) ){
				String value = header.getValue();
				if(value!=null){
					Pattern pattern = Pattern.compile(".*filename=\"?([^\";]*)");
					// The value is lowercased before matching, so "filename=Report.ZIP" yields
					// "report.zip"; quotes and any parameters after the name are left out.
					Matcher matcher = pattern.matcher(value.toLowerCase(Locale.getDefault()));
					if(matcher!=null){
						// find accepts a match anywhere, and the greedy .* settles on the last
						// "filename=" in the value.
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
		// Keeps the text after the last '/' or '\', so "../x/y.zip" becomes "y.zip"; with neither
		// present, max is -1 and the whole name is kept.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))+1);
		// "", "." and ".." would name the directory itself or its parent, so they are replaced
		// with a random .tmp name.
		if(base.length()==0 || base.equals(".") || base.equals("..")){
			base = UUID.randomUUID()+".tmp";
		}
		return base;
	}
	
	
	/**
	 * stop is read before each attempt and after each block, so setting it from another thread
	 * ends the download early.
	 */
	public static class DownLoadRequest{
		public String url;
		public File savePath;
		public volatile boolean stop;//是否停止下载
		public Message msg;//消息
	}
	
	private static class Content{
		public InputStream inputStream;
		public double fileSize;
		public String fileName;
	}
	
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
