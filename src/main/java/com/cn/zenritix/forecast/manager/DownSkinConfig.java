/*
 * Downloads a JSON array of skin descriptions over HTTP and turns it into SkinConfig objects
 * inside a DownLoadResult. processingData reads the body from getContentStream into a string and
 * parses each array element. It retries up to three times when no stream arrives, a request fails
 * or parsing throws. The raw text is kept in msg, and the list is attached only when the final
 * state is SUCCESS.
 */
package com.cn.zenritix.forecast.manager;

import android.util.Log;

import com.cn.zenritix.forecast.bean.SkinConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownSkinConfig extends ProcessSource {
	private static class Content {
		public InputStream inputStream;
	}

	public static class DownLoadResult {
		public static final int SUCCESS = 1;// 下载成功
		public static final int TIMEOUT = 2;// 下载超时
		public static final int ERROR = 3;// 解析失败
		public int downState;
		public String msg;// 下载成功后的的消息
		public List<SkinConfig> skinConfigs;
	}

	@Override
	public Object processingData(Object object) {
		DownLoadResult downLoadResult = new DownLoadResult();
		if (object == null) {
			return downLoadResult;
		}
		// Any non-null input is used through toString; no String type check is made.
		String url = object.toString();
		int loopNum = 3;
		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		List<SkinConfig> skinConfigs = null;
		while (loopNum > 0) {
			try {
				Content content = getContentStream(url, 60 * 1000);
				inputStream = content.inputStream;
				// A null stream uses up an attempt without changing downState, so three such
				// attempts return state 0.
				if (inputStream == null) {
					loopNum--;
					continue;
				}
				bufferedInputStream = new BufferedInputStream(inputStream);
				// 获取到二进制字节；
				byte[] buffdata = new byte[1024];
				int index = 0;
				byteArrayOutputStream = new ByteArrayOutputStream();
				while ((index = bufferedInputStream.read(buffdata)) != -1) {
					byteArrayOutputStream.write(buffdata, 0, index);
				}
				// 成功
				String msg = new String(byteArrayOutputStream.toByteArray());
				downLoadResult.downState = DownLoadResult.SUCCESS;
				// The body text, decoded with the platform default charset, is stored before
				// parsing, so it stays here even when parsing fails.
				downLoadResult.msg = msg;
				try {
					// A fresh list on each attempt, so items parsed before an exception are not
					// carried into the next try.
					skinConfigs = new ArrayList<SkinConfig>();
					// A body that is not a JSON array throws here; an empty array [] gives an
					// empty list and SUCCESS.
					JSONArray jsonArray = new JSONArray(msg);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						SkinConfig vo = new SkinConfig();
						// Every key is read with getString or getInt, which throw JSONException
						// when a key is missing or a value cannot be read as an int, failing the
						// whole attempt.
						JSONObject object2 = jsonArray.getJSONObject(i);
						String skinName = object2.getString("skinName");
						int id = object2.getInt("id");
						int skinSize = object2.getInt("skinSize");
						String skinAuthor = object2.getString("skinAuthor");
						String description = object2.getString("description");
						String skinVersion = object2.getString("skinVersion");
						String skinEngineVersion = object2
								.getString("skinEngineVersion");
						String logoUrl = object2.getString("logoUrl");
						String skinUrl = object2.getString("skinUrl");

						vo.id = id;
						vo.size = skinSize;
						vo.skinName = skinName;
						vo.description = description;
						vo.logoUrl = logoUrl;
						vo.skinAuthor = skinAuthor;
						vo.skinEngineVersion = skinEngineVersion;
						vo.skinVersion = skinVersion;
						vo.skinUrl = skinUrl;
						skinConfigs.add(vo);
					}
					break;// 跳出循环

				} catch (JSONException e) {
					// 解析失败时重试
					downLoadResult.downState = DownLoadResult.ERROR;
					e.printStackTrace();
				}

			} catch (ClientProtocolException e) {
				downLoadResult.downState = DownLoadResult.TIMEOUT;
				e.printStackTrace();
			} catch (IOException e) {
				// Read and connection errors are both reported as TIMEOUT, never as ERROR.
				downLoadResult.downState = DownLoadResult.TIMEOUT;
				e.printStackTrace();
			} finally {
				// 5，关闭链接
				try {
					if (byteArrayOutputStream != null) {
						byteArrayOutputStream.close();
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
			loopNum--;
		}

		// A parse failure on the last attempt can leave a partial list in skinConfigs, so the
		// state check keeps it out of the result.
		if (downLoadResult.downState == DownLoadResult.SUCCESS
				&& skinConfigs != null) {
			downLoadResult.skinConfigs = skinConfigs;
		}

		return downLoadResult;
	}

	/**
	 * 访问url，获取内容流，返回检测参数以及文件流
	 */
	private Content getContentStream(String ulPath, int request_timeout)
			throws ClientProtocolException, IOException {
		Content content = new Content();
		HttpGet httpRequest = new HttpGet(ulPath);
		// Only the stream of a 200 response that has an entity is returned; no length or file name
		// is collected.
		HttpResponse httpResponse = HttpManager
				.execute(httpRequest);
		InputStream is = null;
		// 2,请求成功后(code==200)，获取相应实体
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				// 3,获取实体里面的输入流，即要下载文件的流
				is = httpEntity.getContent();
			}
		}
		content.inputStream = is;
		return content;
	}
}
