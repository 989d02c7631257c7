/*
 * Draws and refreshes a 4x2 home-screen weather widget from broadcasts that carry a NowWeather
 * parcel under "weather" and a DateTimeBean parcel under "time". With the "DEFAULT_SKIN" skin, the
 * bundled layout is filled in: temperature and clock digits become drawable images and text goes
 * into text views. With any other skin, RemovteView4x2 builds the views from a skin file on
 * external storage. Full updates replace an instance's views, so the bundled-layout paths call
 * setClicks each time, while the progress and time paths use partial updates. Button broadcasts
 * open settings or the app, or start WeatherService.
 */
package com.cn.zenritix.forecast.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.EnterActivity;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.DateTimeBean;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.service.WeatherService;
import com.cn.zenritix.forecast.util.Tools;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.widget.view.RemovteView4x2;

import java.io.File;

public class WeatherAppWidget42_2 extends AppWidgetProvider {

    // 刷新
    public static final String REFRESH42 = "com.cn.zenritix.android.waterappwidget42_2_refresh";

    // 更新
    public static final String UPDATE42 = "com.cn.zenritix.android.waterappwidget42_2_update";

    // 更新时间
    public static final String UPDATETIME42 = "com.cn.zenritix.android.waterappwidget42_2_updatetime";

    /**
     * Broadcast that redraws every instance for a newly chosen city; it needs a "weather" extra
     * and does nothing without one.
     */
    public static final String CHANGECITY42 = "com.cn.zenritix.android.waterappwidget42_2_change";
    /** 出错 */
    public static final String ERROR42 = "com.cn.zenritix.android.waterappwidget42_2_error";

    /** 请求码 */
    public static final int REQUESTID = 4200000;

    /**
     * Per-instance request codes are this base plus the widget id, e.g. widget 7 gets 420000007,
     * so each instance keeps its own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite
     * another instance's extras.
     */
    private final int refreshID = 4200000 * 100;
    /**
     * Same scheme for the change-city tap: widget 7 gets 421000007, separate from its refresh
     * code.
     */
    private final int changeCityID = 4210000 * 100;

    /**
     * 根据0-9，分别获取不同的图片
     */
    private final int[] timeImageRes = new int[] {
            R.drawable.gw_weather_42_time_num0_w,
            R.drawable.gw_weather_42_time_num1_w,
            R.drawable.gw_weather_42_time_num2_w,
            R.drawable.gw_weather_42_time_num3_w,
            R.drawable.gw_weather_42_time_num4_w,
            R.drawable.gw_weather_42_time_num5_w,
            R.drawable.gw_weather_42_time_num6_w,
            R.drawable.gw_weather_42_time_num7_w,
            R.drawable.gw_weather_42_time_num8_w,
            R.drawable.gw_weather_42_time_num9_w
    };

    /**
     * Indexes 0-9 are digit images and index 10 is the minus sign; updateWidget4X2 maps any
     * non-digit character to index 10.
     */
    private final int temperatureImageRes[] = new int[] {
            R.drawable.gw_weather_42_temp_num0_w,
            R.drawable.gw_weather_42_temp_num1_w,
            R.drawable.gw_weather_42_temp_num2_w,
            R.drawable.gw_weather_42_temp_num3_w,
            R.drawable.gw_weather_42_temp_num4_w,
            R.drawable.gw_weather_42_temp_num5_w,
            R.drawable.gw_weather_42_temp_num6_w,
            R.drawable.gw_weather_42_temp_num7_w,
            R.drawable.gw_weather_42_temp_num8_w,
            R.drawable.gw_weather_42_temp_num9_w,
            R.drawable.gw_weather_42_temp_minus_w
    };

    /**
     * Character codes of '0' and '9', used as an inclusive range test for digit characters.
     */
    private final int ascii_min = 48;

    private final int ascii_max = 57;

    /**
     * Resets every instance to a placeholder: the no-city message, the unknown-weather icon, a
     * lone minus in the middle temperature slot and empty text fields. Because this is a full
     * update, setClicks runs first so the buttons keep working.
     */
    private void errorRemoteView42(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] widgetIDS = mgr.getAppWidgetIds(new ComponentName(context,
                WeatherAppWidget42_2.class));
        // No id array means nothing to draw, so the method returns quietly.
        if (widgetIDS == null)
            return;
        final int N = widgetIDS.length;
        for (int i = 0; i < N; i++) {
            RemoteViews remoteViews42 = new RemoteViews(context.getPackageName(),
                    R.layout.appwidget_weather42);
            setClicks(remoteViews42, context, widgetIDS[i]);

            remoteViews42.setTextViewText(R.id.weather_desp, "你还没有选择城市");

            remoteViews42.setImageViewResource(R.id.img_weather_type,
                    R.drawable.gw_weather_42_unknown_w);
            remoteViews42.setTextViewText(R.id.city, "");

            remoteViews42.setImageViewResource(R.id.widget_temp_num_2,
                    R.drawable.gw_weather_42_temp_minus_w);
            // Resource id 0 clears the image from the outer temperature slots, leaving only the
            // minus visible.
            remoteViews42.setImageViewResource(R.id.widget_temp_num_1, 0);
            remoteViews42.setImageViewResource(R.id.widget_temp_num_3, 0);
            remoteViews42.setTextViewText(R.id.weather_temp_low_high, "");
            remoteViews42.setTextViewText(R.id.wind, "");

            // Shows the refresh button and hides the spinner, ending any loading state started by
            // the update4x2 tap.
            remoteViews42.setViewVisibility(R.id.weather_refresh, View.VISIBLE);
            remoteViews42.setViewVisibility(R.id.progress, View.GONE);

            mgr.updateAppWidget(widgetIDS[i], remoteViews42);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance of this provider is placed, and onDisabled when
        // the last one is removed, so the saved "widget42" flag tracks whether any instance
        // exists.
        WeathForecastUtil.saveMyWidget("widget42", true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WeathForecastUtil.saveMyWidget("widget42", false);
    }

    /**
     * 更新widget时，发送刷新天气的广播
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Nothing is drawn here; the instances change only when a later broadcast such as
        // REFRESH42 or UPDATE42 reaches onReceive.
        Intent intent = new Intent("com.cn.zenritix.service.refresh4x2");
        context.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget actions to onUpdate, onEnabled and onDisabled
        // before the custom actions below are matched.
        super.onReceive(context, intent);
        if (intent == null)
            return;
        String action = intent.getAction();
        Log.v("WeatherWidget42", String.valueOf(action));
        // An intent without an action is ignored.
        if (action == null) {
        } else if (action.equals("com.cn.zenritix.service.update4x2")) {
            // This action is sent by the refresh button's PendingIntent together with the widget
            // id. Only that one widget switches to the progress indicator; the update is partial,
            // so its weather and click handlers stay. A missing extra falls back to id 0.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            RemoteViews remoteViews42 = new RemoteViews(
                    context.getPackageName(),
                    R.layout.appwidget_weather42);

            remoteViews42.setViewVisibility(R.id.weather_refresh, View.GONE);
            remoteViews42.setViewVisibility(R.id.progress, View.VISIBLE);

            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews42);
        } else if (action.equals(UPDATE42)) {
            // The weather parcel is optional here. Without it, the bundled layout still gets the
            // refresh button back, the spinner hidden and its clicks rebound, but no weather
            // values.
            Parcelable object = intent.getParcelableExtra("weather");
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    WeatherAppWidget42_2.class));
            if (widgetIDS == null)
                return;
            final int N = widgetIDS.length;

            // The skin name is read once per broadcast and applies to every instance. Any value
            // other than "DEFAULT_SKIN" is used as a file name under the skin output directory.
            String skinName = WeathForecastUtil.readWidgetSkin();
            for (int i = 0; i < N; i++) {
                if ("DEFAULT_SKIN".equals(skinName)) {
                    RemoteViews remoteViews = new RemoteViews(
                            context.getPackageName(),
                            R.layout.appwidget_weather42);
                    // The "Update succeeded" toast appears only when the intent's UPDATE extra is
                    // 1 and a weather parcel is present. Otherwise the redraw stays silent.
                    int updateFlag = intent.getIntExtra("UPDATE", 0);
                    NowWeather nowWeather = null;
                    if (object != null) {
                        nowWeather = (NowWeather) object;
                        updateWidget4X2(remoteViews, context, nowWeather);

                        if (updateFlag == 1) {
                            Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    remoteViews.setViewVisibility(R.id.weather_refresh, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.progress, View.GONE);
                    setClicks(remoteViews, context, widgetIDS[i]);
                    appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews);
                } else {
                    // A skinned instance is redrawn only when external storage is mounted and
                    // weather is present. Otherwise it keeps its previous views. setClicks is not
                    // applied to these views.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            && null != object) {
                        NowWeather nowWeather = (NowWeather) object;
                        File dir = Environment.getExternalStorageDirectory();
                        File outputFile = new File(dir, "sg_weather" + File.separator
                                + "skinoutput");
                        RemovteView4x2 view4X2 = new RemovteView4x2(context);
                        RemoteViews remoteViews = view4X2.updateRemovteViews(context, new File(
                                outputFile,
                                skinName), nowWeather);
                        appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews);
                    }
                }
            }
        } else if (action.equals(CHANGECITY42)) {
            Parcelable object = intent.getParcelableExtra("weather");

            if (object != null) {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                NowWeather nowWeather = (NowWeather) object;

                int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                        WeatherAppWidget42_2.class));
                String skinName = WeathForecastUtil.readWidgetSkin();
                if (widgetIDS == null)
                    return;
                else {
                    final int N = widgetIDS.length;
                    for (int i = 0; i < N; i++) {
                        if ("DEFAULT_SKIN".equals(skinName)) {
                            // The one-argument overload starts from a fresh layout, so the clock
                            // digits and the refresh/progress visibility are the layout's own
                            // defaults, not the values from the last update.
                            RemoteViews remoteViews = updateWidget4X2(context, nowWeather);
                            setClicks(remoteViews, context, widgetIDS[i]);
                            appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews);
                        } else {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED) && null != object) {
                                File dir = Environment.getExternalStorageDirectory();
                                File outputFile = new File(dir, "sg_weather" + File.separator
                                        + "skinoutput");
                                RemovteView4x2 view4X2 = new RemovteView4x2(context);
                                RemoteViews remoteViews = view4X2.updateRemovteViews(context,
                                        new File(outputFile,
                                                skinName), nowWeather);
                                appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews);
                            }
                        }
                    }
                }
            }
        } else if (action.equals(UPDATETIME42)) {
            // The time is redrawn on every instance using the bundled layout's digit views. The
            // update is partial, so the weather and click handlers stay, and a skinned instance,
            // which has no such views, keeps its picture.
            Parcelable object = intent.getParcelableExtra("time");
            if (object != null) {
                DateTimeBean dateTimeBean = (DateTimeBean) object;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                        WeatherAppWidget42_2.class));
                if (widgetIDS == null)
                    return;
                else {
                    final int N = widgetIDS.length;
                    for (int i = 0; i < N; i++) {
                        RemoteViews remoteViews = updateWidgetTime4X2(context, dateTimeBean);
                        appWidgetManager.partiallyUpdateAppWidget(widgetIDS[i], remoteViews);
                    }
                }
            }
        } else if (action.equals(REFRESH42)) {
            // REFRESH42 draws weather and time together. The bundled layout fills in both only
            // when both parcels are present, but it always rebinds clicks and resets the spinner.
            // A skinned instance needs only the weather parcel, and the time is not used.
            Parcelable object1 = intent.getParcelableExtra("time");
            Parcelable object2 = intent.getParcelableExtra("weather");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIDS = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    WeatherAppWidget42_2.class));

            if (widgetIDS == null)
                return;
            final int N = widgetIDS.length;
            String skinName = WeathForecastUtil.readWidgetSkin();

            for (int i = 0; i < N; i++) {
                if ("DEFAULT_SKIN".equals(skinName)) {
                    RemoteViews remoteViews42 = new RemoteViews(context.getPackageName(),
                            R.layout.appwidget_weather42);
                    if (object1 != null && object2 != null) {
                        DateTimeBean dateTimeBean = (DateTimeBean) object1;
                        NowWeather nowWeather = (NowWeather) object2;
                        remoteViews42 = updateWidget4X2(remoteViews42, context, nowWeather);

                        // Order matters here: updateWidget4X2 writes the today view from the
                        // weather's date, and this call then overwrites the same view with the
                        // date from DateTimeBean, so the time parcel's date is what is shown.
                        remoteViews42 = updateWidgetTime4X2(remoteViews42, context, dateTimeBean);
                    }

                    setClicks(remoteViews42, context, widgetIDS[i]);

                    remoteViews42.setViewVisibility(R.id.weather_refresh, View.VISIBLE);
                    remoteViews42.setViewVisibility(R.id.progress, View.GONE);
                    appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews42);

                } else {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && null != object2) {
                        NowWeather nowWeather = (NowWeather) object2;
                        File dir = Environment.getExternalStorageDirectory();
                        File outputFile = new File(dir, "sg_weather" + File.separator + "skinoutput");
                        RemovteView4x2 view4X2 = new RemovteView4x2(context);
                        RemoteViews remoteViews = view4X2.updateRemovteViews(context,
                                new File(outputFile, skinName), nowWeather);
                        appWidgetManager.updateAppWidget(widgetIDS[i], remoteViews);
                    }
                }
            }

        } else if (action.equals(RemovteView4x2.BUTTON1_BROADCAST1)) {
            // Opens the date and time screen of the system Settings app by explicit component.
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            Intent intent2 = new Intent("/");
            ComponentName cm = new ComponentName("com.android.settings",
                    "com.android.settings.DateTimeSettingsSetupWizard");
            intent2.setComponent(cm);
            intent2.setAction("android.intent.action.VIEW");
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        } else if (action.equals(RemovteView4x2.BUTTON1_BROADCAST2)) {
            // Opens the app's entry activity in a new task.
            Intent intent2 = new Intent();
            intent2.setClass(context, EnterActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        } else if (action.equals(RemovteView4x2.BUTTON1_BROADCAST3)) {
            Toast.makeText(context, "切换城市", Toast.LENGTH_SHORT).show();

            // Starts WeatherService through the application object with the changecity4x2 action
            // and UPDATE set to 1. The "Switch city" toast is shown before the request goes out.
            Intent intent2 = new Intent();
            intent2.setAction("com.cn.zenritix.service.changecity4x2");
            intent2.putExtra("UPDATE", 1);
            intent2.setClass(context, WeatherService.class);
            MApp.app.startService(intent2);
        } else if (action.equals(RemovteView4x2.BUTTON1_BROADCAST4)) {
            Toast.makeText(context, "正在更新", Toast.LENGTH_SHORT).show();
            // Starts WeatherService with the update4x2 action and UPDATE set to 1, after showing
            // the "Updating" toast. The same action string, sent as a broadcast by the refresh
            // tap, is what switches an instance to the spinner above.
            Intent intent1 = new Intent();
            intent1.setAction("com.cn.zenritix.service.update4x2");
            intent1.putExtra("UPDATE", 1);
            intent1.setClass(context, WeatherService.class);
            MApp.app.startService(intent1);
        } else if (action.equals(ERROR42)) {
            // Draws the no-city placeholder on every instance.
            errorRemoteView42(context);
        }
    }

    /**
     * Binds the refresh and change-city taps for this instance, since new views replace the old
     * ones whole.
     */
    private void setClicks(RemoteViews remoteViews42, Context context, int widgetID) {
        // The intent names no component, so it goes out as an implicit broadcast carrying this
        // instance's id, which the update4x2 branch of onReceive reads.
        Intent refresh = new Intent();
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        refresh.setAction("com.cn.zenritix.service.update4x2");
        // The request code is refreshID plus the widget id, so two instances get separate
        // PendingIntents with their own id extras.
        remoteViews42.setOnClickPendingIntent(R.id.weather_refresh, PendingIntent.getBroadcast(
                context.getApplicationContext(), refreshID + widgetID, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT));
        Intent changeCity = new Intent();
        changeCity.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Tapping the weather icon sends this change-city broadcast, with its own request code
        // range so it never replaces the refresh intent of the same instance.
        changeCity.setAction("com.cn.zenritix.service.changecity4x2");
        remoteViews42.setOnClickPendingIntent(R.id.img_weather_type, PendingIntent.getBroadcast(
                context.getApplicationContext(), changeCityID + widgetID, changeCity,
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 更新天气
     */
    private RemoteViews updateWidget4X2(Context context, NowWeather nowWeather) {
        // Builds fresh bundled-layout views and fills them in, for paths that need no other state
        // on the views.
        RemoteViews remoteViews42 = new RemoteViews(
                context.getPackageName(),
                R.layout.appwidget_weather42);
        return updateWidget4X2(remoteViews42, context, nowWeather);
    }

    /**
     * Fills the weather part of the bundled layout. High and low become one text field, for
     * example "28" and "19" give "28°/19°". A null value is written as the text "null" by
     * String.valueOf.
     */
    private final RemoteViews updateWidget4X2(RemoteViews remoteViews42, Context context,
            NowWeather nowWeather) {
        String cityName = nowWeather.getCityName();
        String nowTemp = nowWeather.getNowTemp();
        String weatherType = nowWeather.getWeatherType();
        String low = nowWeather.getLowTemp();
        String height = nowWeather.getHeightTemp();
        String fengxiang = nowWeather.getFengxiang();
        String dayType = nowWeather.getDayType();
        String nowDate = nowWeather.getNowDate();
        // Converts the weather date from the "yyyyMMdd" pattern to the "yyyy/MM/dd" pattern shown
        // in the today view.
        nowDate = Tools.formatDateTime(nowDate, "yyyyMMdd", "yyyy/MM/dd");

        remoteViews42.setTextViewText(R.id.city, cityName);
        String enduretemperature = String.valueOf(height) + "°/" + String.valueOf(low) + "°";
        remoteViews42.setTextViewText(R.id.weather_temp_low_high, enduretemperature);
        remoteViews42.setTextViewText(R.id.weather_desp, weatherType);
        remoteViews42.setTextViewText(R.id.wind, fengxiang);

        // All three temperature slots are hidden first, so a shorter reading than the last one
        // leaves no stale digit visible. Each slot is shown again only when a character is placed
        // in it.
        remoteViews42.setViewVisibility(R.id.widget_temp_num_3, View.GONE);
        remoteViews42.setViewVisibility(R.id.widget_temp_num_2, View.GONE);
        remoteViews42.setViewVisibility(R.id.widget_temp_num_1, View.GONE);

        // Characters are placed right-aligned: the last goes to slot 3, the one before to slot 2,
        // and the third from the end to slot 1. Any earlier character falls to the default case
        // and is dropped. For "-5", '-' gets index 10 in slot 2 and '5' goes to slot 3. For "23",
        // '2' goes to slot 2 and '3' to slot 3.
        char[] temps = nowTemp.toCharArray();
        for (int i = 0; i < temps.length; i++) {
            char temp = temps[i];
            // Any non-digit defaults to index 10, the minus image.
            int imageIndex = 10;
            if (temp >= ascii_min && temp <= ascii_max) {
                imageIndex = Integer.parseInt(String.valueOf(temp));
            }
            int temps_num = temps.length - i - 1;
            // 只有一位数。
            if (temps.length == 1) {
                // With one character, the index is already 0, so the digit lands in slot 3. Slot 1
                // also gets the empty temperature image while it stays hidden.
                temps_num = 0;
                remoteViews42.setImageViewResource(R.id.widget_temp_num_1,
                        R.drawable.gw_weather_42_temp_null);
            }

            switch (temps_num) {
                case 0:
                    remoteViews42.setViewVisibility(R.id.widget_temp_num_3, View.VISIBLE);
                    remoteViews42.setImageViewResource(R.id.widget_temp_num_3,
                            temperatureImageRes[imageIndex]);
                    break;
                case 1:
                    remoteViews42.setViewVisibility(R.id.widget_temp_num_2, View.VISIBLE);
                    remoteViews42.setImageViewResource(R.id.widget_temp_num_2,
                            temperatureImageRes[imageIndex]);

                    break;
                case 2:
                    remoteViews42.setViewVisibility(R.id.widget_temp_num_1, View.VISIBLE);
                    remoteViews42.setImageViewResource(R.id.widget_temp_num_1,
                            temperatureImageRes[imageIndex]);

                    break;

                default:
                    break;
            }
        }

        // The icon comes from MApp.weather_map keyed by the weather type. "day" uses the plain
        // key. "right" first tries the key with "n" appended and falls back to the plain key when
        // that entry is missing or 0. Any other dayType, or null, leaves the icon as the layout
        // has it.
        Integer image_id = null;
        if (dayType != null) {

            if (dayType.equals("day")) {

                image_id = MApp.weather_map.get(weatherType);
            } else if (dayType.equals("right")) {
                image_id = MApp.weather_map.get(weatherType + "n");
                if (image_id == null || image_id == 0) {
                    image_id = MApp.weather_map.get(weatherType);
                }

            }
            // The icon is set only when a lookup succeeded, so an unknown weather type keeps the
            // current image.
            if (image_id != null) {
                remoteViews42.setImageViewResource(R.id.img_weather_type,
                        image_id);
            }
        }

        // The today text is written only when the converted date is not null.
        if (nowDate != null) {
            remoteViews42.setTextViewText(R.id.today, nowDate);
        }

        return remoteViews42;
    }


    /**
     * 更新widget时间
     */
    private final RemoteViews updateWidgetTime4X2(Context context, DateTimeBean dateTimeBean) {
        // Used by the UPDATETIME42 path. Each call builds new views that set only the clock digits
        // and date, which suits a partial update that must not touch the weather views.
        RemoteViews remoteViews42 = new RemoteViews(
                context.getPackageName(),
                R.layout.appwidget_weather42);

        return updateWidgetTime4X2(remoteViews42, context, dateTimeBean);

    }

    private final RemoteViews updateWidgetTime4X2(RemoteViews remoteViews42, Context context,
            DateTimeBean dateTimeBean) {
        // Returns the views unchanged when there is no context or no time bean, so callers can
        // always pass the result on.
        if (context == null || dateTimeBean == null)
            return remoteViews42;

        int hour = dateTimeBean.getHour();
        int min = dateTimeBean.getMinute();
        // Only characters 0 and 1 of each padded string are read as digits. With "09" and "05",
        // the four slots show the images for 0, 9, 0 and 5.
        String hour_str = Tools.pad(hour, 2);
        String min_str = Tools.pad(min, 2);
        char[] hour_char = hour_str.toCharArray();
        int hour1 = Integer.parseInt(String.valueOf(hour_char[0]));
        int hour2 = Integer.parseInt(String.valueOf(hour_char[1]));
        char[] min_char = min_str.toCharArray();
        int min1 = Integer.parseInt(String.valueOf(min_char[0]));
        int min2 = Integer.parseInt(String.valueOf(min_char[1]));
        remoteViews42.setImageViewResource(R.id.widget_hour_num_1, timeImageRes[hour1]);
        remoteViews42.setImageViewResource(R.id.widget_hour_num_2, timeImageRes[hour2]);
        remoteViews42.setImageViewResource(R.id.widget_min_num_1, timeImageRes[min1]);
        remoteViews42.setImageViewResource(R.id.widget_min_num_2, timeImageRes[min2]);

        int year = dateTimeBean.getYear();
        int month = dateTimeBean.getMonth();
        int day = dateTimeBean.getDay();
        // The date text is the padded year, month and day joined with "/". It replaces whatever
        // today text the weather update wrote earlier.
        String year_str = Tools.pad(year, 4);

        String month_str = Tools.pad(month, 2);
        String day_str = Tools.pad(day, 2);
        String nowDate = year_str + "/" + month_str + "/" + day_str;
        remoteViews42.setTextViewText(R.id.today, nowDate);
        return remoteViews42;
    }

}
