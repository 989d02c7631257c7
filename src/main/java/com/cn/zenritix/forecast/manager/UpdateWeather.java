/*
 * Downloads the forecast XML for the city named in a WeatherManager.Request and SAX-parses it with
 * XMLHandlerMojiWeather. It returns a WeatherResult holding the city id, request id, a state code
 * and the parsed forecast. The fetch and parse are tried up to MAXLOOP times; each attempt
 * overwrites the state, and the loop stops at the first SUCCESS. HTTP goes through
 * HttpManager.execute, and a missing body counts as CONNECTION_TIMEOUT so that it is retried.
 */
package com.cn.zenritix.forecast.manager;

import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.util.MLog;
import com.cn.zenritix.forecast.util.MojiUpdateURL;
import com.cn.zenritix.forecast.util.XMLHandlerMojiWeather;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.xml.sax.SAXException;

/**
 * 更新天气
 *
 */
public class UpdateWeather extends ProcessSource {
    private static final String TAG = UpdateWeather.class.getSimpleName();
    /**
     * This is a count of total attempts, not extra retries: 3 means at most three requests.
     */
    private final int MAXLOOP = 3;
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
        // A non-Request argument fails here with ClassCastException, and a null one fails at
        // getCityID; neither is caught inside this method.
        WeatherManager.Request request = (WeatherManager.Request) object;
        MLog.v(TAG, "城市key：" + request.getCityID());
        InputStream instream = null;

        WeatherResult weatherResult = new WeatherResult();
        weatherResult.setCityKEY(request.getCityID());
        // The request id is copied so the receiver can match this result to the request that
        // produced it.
        weatherResult.setRequestID(request.getRequestID());
        int loop = 0;
        boolean isSuccess = false;

        // Trace: fail, fail, succeed gives loop 0, 1, 2 and then exit with SUCCESS; three failures
        // leave loop at 3 and the state of the last failure.
        while (loop < MAXLOOP && !isSuccess) {
            try {
                String cityKEY_Path = MojiUpdateURL.getMoJiMD5URL(request.getCityID());
                instream = getContentStream(cityKEY_Path, 20000);
                if (instream != null) {
                    BufferedInputStream bis = new BufferedInputStream(instream);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buff = new byte[256];
                    int len;
                    while ((len = bis.read(buff)) != -1) {
                        out.write(buff, 0, len);
                    }
                    bis.close();
                    instream.close();
                    ByteArrayInputStream bais = new ByteArrayInputStream(out.toByteArray());
                    out.close();
                    XMLHandlerMojiWeather mojiHandler = new XMLHandlerMojiWeather();
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    spf.setNamespaceAware(true);
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser sp = spf.newSAXParser();
                    sp.parse(bais, mojiHandler);
                    bais.close();
                    ForecastInformation forecastInfo = mojiHandler.getForecastInformation();
                    weatherResult.setState(SUCCESS);

                    weatherResult.setForecastInformation(forecastInfo);
                } else {
                    // A non-200 reply or missing entity is treated like a timeout, which keeps the
                    // loop retrying.
                    weatherResult.setState(CONNECTION_TIMEOUT);
                }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                weatherResult.setState(CONNECTION_TIMEOUT);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                weatherResult.setState(CONNECTION_TIMEOUT);
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
                weatherResult.setState(CONNECTION_TIMEOUT);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                weatherResult.setState(CONNECTION_TIMEOUT);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                weatherResult.setState(DATAFORMAT_ERROR);
            } catch (SAXException e) {
                e.printStackTrace();
                weatherResult.setState(DATAFORMAT_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                weatherResult.setState(CONNECTION_TIMEOUT);
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                        // Clearing the field means that if the next attempt throws before getting
                        // a stream, this finally block does not close the old stream again.
                        instream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Only the state decides the outcome, so the forecast from a successful parse is
            // returned even if it is null.
            if (weatherResult.getState() == SUCCESS) {
                isSuccess = true;
            } else {
                loop++;
            }
        }
        return weatherResult;
    }

    private InputStream getContentStream(String ulPath, int request_timeout) throws ClientProtocolException,
            IOException {
        InputStream inputStream = null;
        HttpGet httpRequest = new HttpGet(ulPath);
        HttpResponse httpResponse = HttpManager.execute(httpRequest);

        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                inputStream = entity.getContent();
                Header contentEncoding = entity.getContentEncoding();
                if (inputStream != null && contentEncoding != null) {

                    String encoding = contentEncoding.getValue();
                    if (encoding != null && encoding.contains("gzip")) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                }
            }
        }

        return inputStream;
    }

    /**
     * Result handed to the callback; the three-argument constructor leaves cityKEY null, while
     * processingData fills every field through setters.
     */
    public static class WeatherResult {
        private int state;
        private ForecastInformation forecastInformation;
        private String cityKEY;
        private int requestID;

        public final int getState() {
            return state;
        }

        public final void setState(int state) {
            this.state = state;
        }

        public final ForecastInformation getForecastInformation() {
            return forecastInformation;
        }

        public final void setForecastInformation(ForecastInformation forecastInformation) {
            this.forecastInformation = forecastInformation;
        }

        public String getCityKEY() {
            return cityKEY;
        }

        public void setCityKEY(String cityKEY) {
            this.cityKEY = cityKEY;
        }

        public int getRequestID() {
            return requestID;
        }

        public void setRequestID(int requestID) {
            this.requestID = requestID;
        }

        public WeatherResult(ForecastInformation forecastInformation,
                             int state, int requestID) {
            this.forecastInformation = forecastInformation;
            this.state = state;
            this.requestID = requestID;
        }

        public WeatherResult() {
        }
    }


}
