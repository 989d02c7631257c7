/*
 * Fetches an image over HTTP and decodes it into a Bitmap, reporting the outcome in a
 * DownLoadResult. processingData takes the URL string, asks getContentStream for the body stream
 * and declared length, reads the whole body into memory and compares the byte count with that
 * length before decoding. Up to three attempts are made. A decoded image ends the loop early,
 * while a missing stream, a length mismatch or an I/O error leads to another try. getFileName
 * picks a name from the URL or the Content-Disposition header and stores it in Content next to the
 * stream.
 */
package com.cn.zenritix.forecast.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载文件
 */
public class DownLoadToBitmap extends ProcessSource {

    /**
     * Per-request holder filled by getContentStream; inputStream is null when the status is not
     * 200 or the response has no entity.
     */
    private static class Content {
        public InputStream inputStream;
        public String fileName;
        /**
         * Copied from the entity's content length, so it stays 0 when there is no entity and is
         * negative when the server gives no length.
         */
        public double fileSize;
    }

    public static class DownLoadResult {

        public static final int SUCCESS = 1;// 下载成功
        public static final int TIMEOUT = 2;// 下载超时
        public static final int SAVE_ERROR = 3;// 存储失败
        /**
         * Stays 0, matching no constant, when the input is null, is not a String, or every attempt
         * got no stream.
         */
        public int downState;// 下载状态
        public Message msg;// 下载成功后的的消息
        public String downurl;// 图片地址
        public Bitmap bitmap;// 下载成功的bitmap
    }

    @Override
    public Object processingData(Object object) {
        DownLoadResult downLoadResult = new DownLoadResult();
        if (object == null) {
            return downLoadResult;
        }
        if (object instanceof String) {// 传递的是下载url
            String url = object.toString();
            downLoadResult.downurl = url;
            // Three attempts in all: each pass decrements once, either just before the continue
            // below or at the loop end, and a decoded image breaks out sooner.
            int loopNum = 3;
            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            while (loopNum > 0) {
                try {
                    // A non-200 status or a missing entity yields a null stream here, which uses
                    // up an attempt without touching downState.
                    Content content = getContentStream(url, 60 * 1000);
                    double fileSize = content.fileSize;
                    inputStream = content.inputStream;
                    if (inputStream == null){
                        loopNum--;
                        continue;
                    }
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    // 获取到二进制字节；
                    byte[] buffdata = new byte[1024];
                    int index = 0;
                    double temp = 0;
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // read returns the count filled in this pass, which can be under 1024, so only
                    // that many bytes are copied and added to the total.
                    while ((index = bufferedInputStream.read(buffdata)) != -1) {
                        temp += index;
                        byteArrayOutputStream.write(buffdata, 0, index);
                    }
                    // Success needs the byte count to equal the declared length, e.g. 2048 read
                    // against 2048 declared, or an unknown length (-1), where the whole body
                    // has been read.
                    if (fileSize < 0 || Math.abs(fileSize - temp) < 1e-7) {// 下载成功
                        downLoadResult.downState = DownLoadResult.SUCCESS;
                        byte[] data = byteArrayOutputStream.toByteArray();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);
                        downLoadResult.bitmap = bitmap;
                        break;// 跳出循环
                    } else {
                        // 大小不一致时重试
                        downLoadResult.downState = DownLoadResult.SAVE_ERROR;
                    }

                } catch (ClientProtocolException e) {
                    // ClientProtocolException extends IOException, so it must be caught before
                    // IOException to be reported as TIMEOUT rather than SAVE_ERROR.
                    downLoadResult.downState = DownLoadResult.TIMEOUT;
                    e.printStackTrace();
                } catch (IOException e) {
                    downLoadResult.downState = DownLoadResult.SAVE_ERROR;
                    e.printStackTrace();
                } finally {
                    // 5，关闭链接
                    try {
                        // This block runs after every attempt, including the success break and the
                        // null-stream continue, so an attempt's streams are closed before the next
                        // request.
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

        }
        return downLoadResult;
    }

    /**
     * 访问url，获取内容流，返回检测参数以及文件流
     */
    private Content getContentStream(String ulPath, int request_timeout)
            throws ClientProtocolException, IOException {
        // The stream is non-null only for a 200 response that has an entity; request errors
        // propagate to the caller's catch blocks.
        Content content = new Content();
        // 1,通过httpget请求进行连接,获取请求返回的相应内容
        HttpGet httpRequest = new HttpGet(ulPath);

        HttpResponse httpResponse = HttpManager
                .execute(httpRequest);

        InputStream is = null;
        // 2,请求成功后(code==200)，获取相应实体
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity httpEntity = httpResponse.getEntity();
            String filename = getFileName(httpResponse, ulPath);
            content.fileName = filename;
            if (httpEntity != null) {
                long fileSize = httpEntity.getContentLength();
                content.fileSize = fileSize;
                // 3,获取实体里面的输入流，即要下载文件的流
                is = httpEntity.getContent();
            }
        }
        content.inputStream = is;
        return content;
    }

    /**
     * 获取文件名
     */
    private String getFileName(HttpResponse response, String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        Header contentHeader = response.getFirstHeader("Content-Disposition");
        String headerName = "Content-Disposition";
        String headerValue = null;

        if (contentHeader != null) {
            headerName = contentHeader.getName();
            if (headerName != null
                    && headerName.equals("Content-Disposition")) {
                headerValue = contentHeader.getValue();
                if (headerValue != null) {
                    Pattern pattern = Pattern
                            .compile(".*filename=(.*)");
                    Matcher matcher = pattern
                            .matcher(headerValue.toLowerCase(Locale.getDefault()));
                    if (matcher != null && matcher.find()) {
                        fileName = matcher.group(1);
                    }
                } else {
                    // A random .tmp name is used only when the header exists with a null value and
                    // the URL is empty or ends in a slash.
                    if (fileName == null || fileName.length() <= 0) {
                        fileName = UUID.randomUUID() + ".tmp";
                    }
                }

            }
        }
        return fileName;
    }
}
