/*
 * Turns incoming broadcasts into explicit starts of WeatherService, which does the actual widget
 * work. Per-widget refresh, update and change-city actions are forwarded one-to-one under the same
 * action name, and WeathForecastUtil.UPDATE becomes a single UPDATEALL start. Unlock, refresh-all,
 * the minute tick and the two display-type actions fan out into one refresh per widget size (4x2,
 * 4x1, 2x1). For each size a stored flag read through WeathForecastUtil.readMyWidget decides the
 * path. A true flag refreshes at once; a false flag refreshes only if AppWidgetManager reports
 * placed instances of that widget class, and then sets the flag true.
 */
package com.cn.zenritix.forecast.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.util.WeathForecastUtil;
import com.cn.zenritix.forecast.widget.WeatherAppWidget21_2;
import com.cn.zenritix.forecast.widget.WeatherAppWidget41_2;
import com.cn.zenritix.forecast.widget.WeatherAppWidget42_2;

/**
 * Holds no per-instance state; each onReceive call depends only on the intent action and the three
 * widget flags kept by WeathForecastUtil.
 */
public class WeatherControl extends BroadcastReceiver {
    /**
     * Used only by the single log call in the UPDATE4X1 branch.
     */
    private static final String TAG = WeatherControl.class.getSimpleName();

    /**
     * Dispatches on the action string through an equals chain where the first match wins. A null
     * intent, a null action or an unmatched action does nothing. Every service start goes through
     * the MApp.app application object, while the receiver's context is used only to build the
     * explicit component.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Needed because every branch calls equals on the action, which would throw a
            // NullPointerException for an intent without an action.
            if (action != null) {
                // The system sends ACTION_USER_PRESENT when the user unlocks the device; it gets
                // the same per-size refresh pass as REFRESHALL.
                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    refreshAll(context);
                } else if (action.equals(WeatherService.REFRESHALL)) {
                    refreshAll(context);
                } else if (action.equals(WeatherService.REFRESH4X2)) {
                    // REFRESH actions are passed through unchanged. setClass makes the intent
                    // explicit, so only WeatherService receives it, and it carries no extras.
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.REFRESH4X2);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.REFRESH4X1)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.REFRESH4X1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.REFRESH2X1)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.REFRESH2X1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.UPDATE4X2)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.UPDATE4X2);
                    // UPDATE variants add the integer extra "UPDATE" = 1, which the REFRESH and
                    // CHANGECITY forwards never carry.
                    mIntent.putExtra("UPDATE", 1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.UPDATE4X1)) {
                    // Only this branch logs, at verbose level, and it logs just the action string.
                    Log.v(TAG, action);
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.UPDATE4X1);
                    mIntent.putExtra("UPDATE", 1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.UPDATE2X1)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.UPDATE2X1);
                    mIntent.putExtra("UPDATE", 1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.CHANGECITY4X2)) {
                    // CHANGECITY actions are forwarded unchanged with no extras, the same way as
                    // the REFRESH actions.
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.CHANGECITY4X2);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.CHANGECITY4X1)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.CHANGECITY4X1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeatherService.CHANGECITY2X1)) {
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.CHANGECITY2X1);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                } else if (action.equals(WeathForecastUtil.MINUTE_BROADCAST)) {
                    // The minute tick runs updateWidgetTime, whose steps match refreshAll, so
                    // every tick sends REFRESH actions rather than a separate time-only request.
                    updateWidgetTime(context);
                }
                else if (action.equals(WeathForecastUtil.DAYTYPE)
                        || action.equals(WeathForecastUtil.RIGHTTYPE)) {
                    // Runs the same per-size refresh pass as refreshAll, written inline. All three
                    // flags are read before any service start, so flags saved later in this pass
                    // do not change the earlier decisions.
                    boolean is42Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG42);
                    boolean is41Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG41);
                    boolean is21Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG21);
                    // A true flag alone is enough to send the refresh; AppWidgetManager is not
                    // queried on this path.
                    if (is42Selected) {
                        Intent intent1 = new Intent();
                        intent1.setAction(WeatherService.REFRESH4X2);
                        intent1.setClass(context, WeatherService.class);
                        MApp.app.startService(intent1);
                    } else {
                        // With the flag false, the placed 4x2 instances are looked up. A null or
                        // empty id array sends nothing and leaves the flag false.
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        int[] appWidgetIds = widgetManager.getAppWidgetIds(
                                new ComponentName(context, WeatherAppWidget42_2.class)); // 4x2
                        if (appWidgetIds != null && appWidgetIds.length > 0) {
                            Intent intent1 = new Intent();
                            intent1.setAction(WeatherService.REFRESH4X2);
                            intent1.setClass(context, WeatherService.class);
                            MApp.app.startService(intent1);
                            // The flag is saved only after the start. Example: on the first
                            // broadcast with one 4x2 widget placed, the flag is false and the ids
                            // length is 1, so a refresh is sent and the flag becomes true. On the
                            // next broadcast it takes the short path above.
                            WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG42, true);
                        }
                    }

                    // Each size is handled on its own. With a 4x2 and a 2x1 placed and no 4x1,
                    // this pass sends two starts, and the 4x1 flag stays false.
                    if (is41Selected) {
                        Intent intent1 = new Intent();
                        intent1.setAction(WeatherService.REFRESH4X1);
                        intent1.setClass(context, WeatherService.class);
                        MApp.app.startService(intent1);
                    } else {
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        int[] appWidgetIds = widgetManager.getAppWidgetIds(
                                new ComponentName(context, WeatherAppWidget41_2.class)); // 4x1
                        if (appWidgetIds != null && appWidgetIds.length > 0) {
                            Intent intent1 = new Intent();
                            intent1.setAction(WeatherService.REFRESH4X1);
                            intent1.setClass(context, WeatherService.class);
                            MApp.app.startService(intent1);
                            WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG41, true);
                        }
                    }

                    // The 2x1 size follows the same rule as the two sizes before it, keyed by
                    // WIDGETFLAG21 and WeatherAppWidget21_2.
                    if (is21Selected) {
                        Intent intent1 = new Intent();
                        intent1.setAction(WeatherService.REFRESH2X1);
                        intent1.setClass(context, WeatherService.class);
                        MApp.app.startService(intent1);
                    } else {
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                        int[] appWidgetIds = widgetManager.getAppWidgetIds(
                                new ComponentName(context, WeatherAppWidget21_2.class)); // 2x1
                        if (appWidgetIds != null && appWidgetIds.length > 0) {
                            Intent intent1 = new Intent();
                            intent1.setAction(WeatherService.REFRESH2X1);
                            intent1.setClass(context, WeatherService.class);
                            MApp.app.startService(intent1);
                            WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG21, true);
                        }
                    }

                }else if (action.equals(WeathForecastUtil.UPDATE)) {
                    // This branch maps WeathForecastUtil.UPDATE to WeatherService.UPDATEALL, which
                    // is a different constant. It sends one start with no per-size flag checks and
                    // no "UPDATE" extra.
                    Intent mIntent = new Intent();
                    mIntent.setAction(WeatherService.UPDATEALL);
                    mIntent.setClass(context, WeatherService.class);
                    MApp.app.startService(mIntent);
                }

            }
        }
    }


    /**
     * Sends at most three REFRESH starts, one per widget size, in the order 4x2, 4x1, 2x1. Sizes
     * that are neither flagged nor placed are skipped. It is shared by the unlock and REFRESHALL
     * branches.
     */
    private void refreshAll(Context context) {
        boolean is42Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG42);
        boolean is41Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG41);
        boolean is21Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG21);
        if (is42Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH4X2);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            // The lookup is keyed by the widget provider class, so it counts only instances of
            // WeatherAppWidget42_2.
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget42_2.class)); // 4x2
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH4X2);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                // After this save, later calls no longer query AppWidgetManager for the 4x2 size.
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG42, true);
            }
        }

        if (is41Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH4X1);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget41_2.class)); // 4x1
            // If no 4x1 instance is found, no start is sent and WIDGETFLAG41 keeps its stored
            // false value.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH4X1);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG41, true);
            }
        }

        if (is21Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH2X1);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget21_2.class)); // 2x1
            // A 2x1 refresh is sent only when at least one instance exists, and WIDGETFLAG21 is
            // set true right after the start.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH2X1);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG21, true);
            }
        }
    }

    /**
     * Called once per minute broadcast. It follows exactly the same flag and instance rules as
     * refreshAll, so any REFRESH work in WeatherService runs on each tick for each flagged or
     * placed size.
     */
    private void updateWidgetTime(Context context) {
        boolean is42Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG42);
        boolean is41Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG41);
        boolean is21Selected = WeathForecastUtil.readMyWidget(WeathForecastUtil.WIDGETFLAG21);
        // A true 4x2 flag sends a refresh on every tick without checking whether a widget is still
        // placed.
        if (is42Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH4X2);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget42_2.class));
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH4X2);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                // Setting the flag means later ticks skip the AppWidgetManager query for the 4x2
                // size.
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG42, true);
            }
        }

        if (is41Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH4X1);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget41_2.class));
            // Same non-null and non-empty check as the 4x2 case. Zero placed 4x1 widgets means no
            // start on this tick.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH4X1);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG41, true);
            }
        }

        // The last size handled; after it the method returns with nothing else to do.
        if (is21Selected) {
            Intent intent = new Intent();
            intent.setAction(WeatherService.REFRESH2X1);
            intent.setClass(context, WeatherService.class);
            MApp.app.startService(intent);
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(
                    new ComponentName(context, WeatherAppWidget21_2.class)); // 2x1
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                Intent intent = new Intent();
                intent.setAction(WeatherService.REFRESH2X1);
                intent.setClass(context, WeatherService.class);
                MApp.app.startService(intent);
                // Once set, WIDGETFLAG21 keeps the 2x1 refresh on the short path for later ticks
                // and for the other fan-out branches, which read the same flag.
                WeathForecastUtil.saveMyWidget(WeathForecastUtil.WIDGETFLAG21, true);
            }
        }
    }
}
