/*
 * Fetches air-quality XML for one city key over HTTP and returns it parsed, wrapped with the city
 * key and a state code. processingData builds the URL, and getContentStream performs a GET with a
 * 10 second connect and read timeout, unwrapping gzip bodies. The body is buffered fully in memory
 * and then SAX-parsed by XMLHandlerMojiAirIndex. Network and parse errors are turned into state
 * codes on the result, not thrown.
 */
package com.cn.zenritix.forecast.manager;

import com.cn.zenritix.forecast.bean.AirIndexInformation;
import com.cn.zenritix.forecast.util.MLog;
import com.cn.zenritix.forecast.util.MojiUpdateURL;
import com.cn.zenritix.forecast.util.XMLHandlerMojiAirIndex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xml.sax.SAXException;

/**
 * 更新空气指数
 */
public class UpdateAirIndex extends ProcessSource {

  private static final String TAG = UpdateAirIndex.class.getSimpleName();
  /**
   * 数据格式错误
   */
  public final static int DATAFORMAT_ERROR = 3;
  /**
   * 请求成功
   */
  public final static int SUCCESS = 1;

  /**
   * 请求超时
   */
  public final static int CONNECTION_TIMEOUT = 2;

  @Override
  public Object processingData(Object object) {
    // String.valueOf turns a null argument into the text "null" rather than failing.
    String cityKey = String.valueOf(object);
    MLog.v(TAG, "城市key：" + cityKey);
    InputStream instream = null;

    // State starts at 0, matching none of the constants; it stays 0 when getContentStream returns
    // null, such as for a non-200 reply.
    AirIndexResult result = new AirIndexResult();
    result.setCityKey(cityKey);
    try {

      String cityKEYAirIndex_Path = MojiUpdateURL.getMoJiMD5AirIndexURL(cityKey);
      // The same 10000 ms is used for both the connection and the socket read timeout.
      instream = getContentStream(cityKEYAirIndex_Path, 10000);

      if (instream != null) {
        BufferedInputStream bis = new BufferedInputStream(instream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is copied into memory so the parser works on a byte array after the
        // network stream is closed.
        byte[] buff = new byte[256];
        int len;
        while ((len = bis.read(buff)) != -1) {
          out.write(buff, 0, len);
        }
        bis.close();
        instream.close();
        ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());
        out.close();
        XMLHandlerMojiAirIndex airmojiHandler = new XMLHandlerMojiAirIndex();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        // With external entities off, the parser does not fetch or read outside resources named in
        // the XML.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        sp.parse(bais, airmojiHandler);
        bais.close();
        AirIndexInformation airIndexInfo = airmojiHandler.getAirIndexInformation();
        result.setState(SUCCESS);

        result.setAirInfo(airIndexInfo);

      }

    } catch (ClientProtocolException e) {
      e.printStackTrace();
      result.setState(CONNECTION_TIMEOUT);
    } catch (IOException e) {
      e.printStackTrace();
      result.setState(CONNECTION_TIMEOUT);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      result.setState(DATAFORMAT_ERROR);
    } catch (SAXException e) {
      e.printStackTrace();
      result.setState(DATAFORMAT_ERROR);
    } finally {
      // This close covers the paths where reading threw before the explicit close in the try
      // block; a second close after a successful read is harmless.
      if (instream != null) {
        try {
          instream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  private DefaultHttpClient getHttpClient(int request_timeout,
                                          int socket_timeout) {
    BasicHttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, request_timeout);
    HttpConnectionParams.setSoTimeout(httpParameters, socket_timeout);

    DefaultHttpClient client = new DefaultHttpClient(httpParameters);

    return client;
  }

  private InputStream getContentStream(String ulPath, int request_timeout)
          throws org.apache.http.client.ClientProtocolException, IOException {
    InputStream inputStream = null;
    // A new client is built for each call, so no connection is reused between requests.
    DefaultHttpClient client = getHttpClient(request_timeout, request_timeout);

    HttpGet httpRequest = new HttpGet(ulPath);
    HttpResponse httpResponse = client.execute(httpRequest);

    // Only status 200 yields a stream; any other status returns null, and the caller then skips
    // parsing.
    if (httpResponse.getStatusLine().getStatusCode() == 200) {
      HttpEntity entity = httpResponse.getEntity();
      if (entity != null) {
        inputStream = entity.getContent();
        Header contentEncoding = entity.getContentEncoding();
        if (inputStream != null && contentEncoding != null) {

          String encoding = contentEncoding.getValue();
          // The check uses contains, so values such as "x-gzip" are also unwrapped.
          if (encoding != null && encoding.contains("gzip")) {
            inputStream = new GZIPInputStream(inputStream);
          }
        }
      }
    }

    return inputStream;
  }

  public static class AirIndexResult {
    private int state;
    private String cityKey;
    private AirIndexInformation airInfo;

    public int getState() {
      return state;
    }

    public void setState(int state) {
      this.state = state;
    }

    public String getCityKey() {
      return cityKey;
    }

    public void setCityKey(String cityKey) {
      this.cityKey = cityKey;
    }

    public AirIndexInformation getAirInfo() {
      return airInfo;
    }

    public void setAirInfo(AirIndexInformation airInfo) {
      this.airInfo = airInfo;
    }
  }
}
