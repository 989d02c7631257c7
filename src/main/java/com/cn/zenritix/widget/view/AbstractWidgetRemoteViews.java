/*
 * Renders a weather widget image for two skin sizes by drawing a skin directory's pictures and
 * texts, scaled to the device, into off-screen bitmaps and placing the result in a RemoteViews
 * layout. A full load parses the directory's setting.xml and picks the setting for the device's
 * resolution bucket. It then writes the directory name into a per-size config.properties and draws
 * three layers (background, time, other), saved as PNGs under the app's files directory. Later
 * calls compare that recorded name with the requested directory and either redraw from the
 * statically held setting or just restack the saved PNGs, and every successful path ends by
 * restacking those files. Subclasses supply the skin size and the touch areas, while the scales
 * and buffer size are computed once in the constructor.
 */
package com.cn.zenritix.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.android.widget.bean.DrawPicture;
import com.cn.zenritix.android.widget.bean.DrawText;
import com.cn.zenritix.android.widget.bean.LoadSkinInfo;
import com.cn.zenritix.android.widget.bean.SingleScreenSetting;
import com.cn.zenritix.android.widget.bean.SkinConfigUtil;
import com.cn.zenritix.android.widget.bean.SkinInfo;
import com.cn.zenritix.android.widget.bean.SkinInfo.AlignType;
import com.cn.zenritix.android.widget.bean.SkinInfo.BitmapContentType;
import com.cn.zenritix.android.widget.bean.SkinInfo.ScreenResolution;
import com.cn.zenritix.android.widget.bean.SkinInfo.SkinType;
import com.cn.zenritix.forecast.bean.NowWeather;
import com.cn.zenritix.forecast.util.Tools;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractWidgetRemoteViews {

    private static final String TAG = AbstractWidgetRemoteViews.class.getSimpleName();

    /**
     * The description file that createRemovteViewsWidthSDCard looks for directly inside the skin
     * directory and parses with LoadSkinInfo.loadSkinInfo; unless it exists as a regular file, the
     * error layout is returned.
     */
    private static final String SG_LAYOUT_NAME = "setting.xml";

    /**
     * Properties file kept in each size's cache directory. Its "Identifying" entry, written by
     * saveSkinConfig with the skin directory's name, is what updateRemovteViews and
     * createRemovteViews compare against the requested directory to decide whether the cache
     * belongs to it.
     */
    private static final String SG_SKIN_CACHE_CONFIG = "config.properties";

    /**
     * Cache directories are resolved against context.getFilesDir(), one per widget size, so a 4x1
     * and a 4x2 widget keep separate layer files and separate config entries.
     */
    private static final String SG_SKIN_CACHE_4x1 = "skin" + File.separator + "skin_4x1";

    private static final String SG_SKIN_CACHE_4X2 = "skin" + File.separator + "skin_4x2";

    /**
     * Last setting selected for the 4x2 size by createRemovteViewsWidthSDCard. It is static, so
     * every instance of that size shares it, and volatile, so a write on one thread is seen on
     * another. It stays null until a full load succeeds in this process, which keeps
     * updateRemovteViews off its fast path until then.
     */
    private static volatile SingleScreenSetting singleScreenSetting4X2;

    /**
     * Same role as the 4x2 field but for the 4x1 size; it is set only in
     * createRemovteViewsWidthSDCard.
     */
    private static volatile SingleScreenSetting singleScreenSetting4X1;

    /**
     * Layer file names inside a cache directory; createRemovteViewWidthCache stacks them with the
     * background first, then other, then time.
     */
    private static final String SG_SKIN_CACHE_BG = "bg.png";

    private static final String SG_SKIN_CACHE_TIME = "time.png";

    private static final String SG_SKIN_CACHE_OTHER = "other.png";

    /**
     * Resolution bucket found at construction; createRemovteViewsWidthSDCard matches skin settings
     * against it first and starts its fallback search from its index.
     */
    private ScreenResolution screenResolution;

    /**
     * Ratio of the real window width to the bucket's nominal width (1 for SR_OTHER); it multiplies
     * x positions, picture widths and text sizes read from a skin.
     */
    private float scale_width;

    /**
     * Vertical counterpart of scale_width, applied to y positions and picture heights.
     */
    private float scale_height;

    /**
     * Size of every buffer bitmap made by createBuffBitmap, fixed at construction.
     */
    private ScreenConfig screenConfig;

    /**
     * Holder for the buffer dimensions in pixels; height stays 0 unless the skin type is ST_4x2 or
     * ST_4x1.
     */
    private static class ScreenConfig {

        private float width;

        private float height;
    }

    /**
     * Builds the buffer size from the resolution bucket. The width is the bucket's own getWidth()
     * value, neither the window width nor scaled, while the height comes from a fixed table keyed
     * by bucket and skin size. For example, a 4x1 skin in the SR_480_800 bucket gets a buffer of
     * that bucket's width by 150. A skin type other than the two handled leaves height at 0, which
     * Bitmap.createBitmap rejects with an IllegalArgumentException when a buffer is later made.
     */
    private ScreenConfig getSkinScreenConfig(Context context) {
        ScreenResolution screenResolution = this.localScreenResolution(context);
        Log.v(TAG, "测试获得的分辨率:" + screenResolution.getResolutionName());
        SkinType skinType = this.getType();
        ScreenConfig screenConfig = new ScreenConfig();
        screenConfig.width = screenResolution.getWidth();
        switch (screenResolution) {
        case SR_240_320:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 125;
                break;
            case ST_4x1:
                screenConfig.height = 60;
                break;
            default:
                break;
            }
            break;
        case SR_320_480:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 194;
                break;
            case ST_4x1:
                screenConfig.height = 98;
                break;
            default:
                break;
            }
            break;
        case SR_480_800:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 321;
                break;
            case ST_4x1:
                screenConfig.height = 150;
                break;
            default:
                break;
            }
            break;
        case SR_480_854:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 342;
                break;
            case ST_4x1:
                screenConfig.height = 150;
                break;
            default:
                break;
            }
            break;
        case SR_360_640:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 194;
                break;
            case ST_4x1:
                screenConfig.height = 98;
                break;
            default:
                break;
            }
            break;
        case SR_240_400:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 160;
                break;
            case ST_4x1:
                screenConfig.height = 75;
                break;
            default:
                break;
            }
            break;
        // SR_OTHER shares the heights of the default branch; the default branch is reached only by
        // a bucket that has no case of its own here.
        case SR_OTHER:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 321;
                break;
            case ST_4x1:
                screenConfig.height = 150;
                break;
            default:
                break;
            }
            break;
        case SR_640_960:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 350;
                break;
            case ST_4x1:
                screenConfig.height = 170;
                break;
            default:
                break;
            }
            break;
        case SR_540_960:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 337;
                break;
            case ST_4x1:
                screenConfig.height = 150;
                break;
            default:
                break;
            }
            break;
        case SR_800_1280:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 420;
                break;
            case ST_4x1:
                screenConfig.height = 230;
                break;
            default:
                break;
            }
            break;
        case SR_720_1280:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 400;
                break;
            case ST_4x1:
                screenConfig.height = 230;
                break;
            default:
                break;
            }
            break;
        case SR_720_1184:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 350;
                break;
            case ST_4x1:
                screenConfig.height = 170;
                break;
            default:
                break;
            }
            break;
        case SR_600_1024:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 320;
                break;
            case ST_4x1:
                screenConfig.height = 160;
                break;
            default:
                break;
            }
            break;
        default:
            switch (skinType) {
            case ST_4x2:
                screenConfig.height = 321;
                break;
            case ST_4x1:
                screenConfig.height = 150;
                break;
            default:
                break;
            }
            break;
        }
        return screenConfig;
    }

    /**
     * Divides the window width by the bucket's nominal width, so a window 432 wide in a bucket
     * reporting 480 gives 0.9. SR_OTHER and a non-positive bucket width give 1. A result of
     * exactly 0, which only a zero window width produces, is also replaced by 1, so later
     * positions and sizes are never collapsed to zero.
     */
    private float getWidthGlobalsSale(Context context) {
        float wideWidth = Tools.getWindowWidth(context);
        float scale;
        ScreenResolution screenResolution = this.localScreenResolution(context);
        if (screenResolution == ScreenResolution.SR_OTHER) {
            scale = 1;
        } else {
            float resolutionWidth = screenResolution.getWidth();
            if (resolutionWidth > 0) {
                scale = wideWidth / resolutionWidth;
                if (scale == 0) {
                    scale = 1;
                }
            } else {
                scale = 1;
            }
        }
        return scale;
    }

    /**
     * Same computation on the height axis: window height over bucket height, with 1 for SR_OTHER,
     * a non-positive bucket height or a zero result. The width and height scales are independent,
     * so a skin can be stretched unevenly.
     */
    private float getHeightGlobalsSale(Context context) {
        float wideHeight = Tools.getWindowHeight(context);
        float scale;
        ScreenResolution screenResolution = this.localScreenResolution(context);
        if (screenResolution == ScreenResolution.SR_OTHER) {
            scale = 1;
        } else {
            float resolutionHeight = screenResolution.getHeight();
            if (resolutionHeight > 0) {
                scale = wideHeight / resolutionHeight;
                if (scale == 0) {
                    scale = 1;
                }
            } else {
                scale = 1;
            }
        }
        return scale;
    }

    /**
     * Calls the abstract getType() through getSkinScreenConfig before any subclass constructor
     * body has run, so an override must not rely on fields the subclass sets in its own
     * constructor. The scales, buffer size and bucket are each read once here and never refreshed,
     * so a window-size change needs a new instance.
     */
    public AbstractWidgetRemoteViews(Context context) {
        this.scale_width = this.getWidthGlobalsSale(context);
        this.scale_height = this.getHeightGlobalsSale(context);
        this.screenConfig = this.getSkinScreenConfig(context);
        this.screenResolution = this.localScreenResolution(context);
    }

    /**
     * Selects the cache directory, layout, default background image and static cached setting.
     * Only ST_4x2 and ST_4x1 are handled; other values yield null views or a RuntimeException in
     * the drawing paths.
     */
    public abstract SkinType getType();

    /**
     * Called by createRemovteViewWidthCache after the composed image is set and shown, on the same
     * RemoteViews, so click targets can be attached before it is returned.
     */
    protected abstract void setHotArea(Context context, RemoteViews remoteViews);

    /**
     * Takes the fast path only when the skin directory exists, the size's config file exists, its
     * "Identifying" value equals the directory's name and a setting for this size is held
     * statically. It then redraws every layer from that setting, refreshing the clock and weather,
     * without reading setting.xml. Any failed condition, including a null or missing directory,
     * falls to the full reload, which returns the error layout when it cannot build anything.
     */
    public RemoteViews updateRemovteViews(Context context, File filePath, NowWeather nowWeather) {
        RemoteViews remoteViews = null;
        SingleScreenSetting singleScreenSetting = null;
        if (filePath != null && filePath.exists()) {
            File configFile = null;
            switch (this.getType()) {
            case ST_4x2:
                configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
                singleScreenSetting = singleScreenSetting4X2;
                break;
            case ST_4x1:
                configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
                singleScreenSetting = singleScreenSetting4X1;
                break;
            default:
                break;
            }
            if (configFile != null && configFile.exists()) {
                Properties properties = SkinConfigUtil.loadSkinConfig(configFile);
                if (properties != null) {
                    // getProperty returns null for an absent key, and equals(null) is false, so a
                    // config without the key forces the full reload.
                    String id = properties.getProperty("Identifying");
                    if (filePath.getName().equals(id) && singleScreenSetting != null) {
                        Log.v(TAG, "updateRemovteViewsTime + 快速绘制");
                        return this.createRemoteViewsWidthSingle(context, filePath, singleScreenSetting, nowWeather);
                    }
                }
            }
        }
        Log.v(TAG, "updateRemovteViewsTime + 没有发现缓存或者资源缺失，重新从SD卡中获得.");
        remoteViews = this.createRemovteViewsWidthSDCard(context, filePath, nowWeather);
        return remoteViews;
    }

    /**
     * Unlike updateRemovteViews, a matching "Identifying" entry here just restacks the saved layer
     * PNGs, so the clock and weather shown are those from the last full draw. With no match it
     * reloads only when filePath is a directory; a null path or a non-directory returns null
     * rather than the error layout.
     */
    public RemoteViews createRemovteViews(Context context, File filePath, NowWeather nowWeather) {
        RemoteViews remoteViews = null;
        if (filePath != null) {
            File configFile = null;
            switch (this.getType()) {
            case ST_4x2:
                configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
                break;
            case ST_4x1:
                configFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
                break;
            default:
                break;
            }
            if (configFile != null) {
                Properties properties = SkinConfigUtil.loadSkinConfig(configFile);
                if (properties != null) {
                    String id = properties.getProperty("Identifying");
                    if (filePath.getName().equals(id)) {
                        Log.v("test", "使用缓存");
                        return this.createRemovteViewWidthCache(context, nowWeather);
                    }
                }
            }
            if (filePath.isDirectory() == true) {
                remoteViews = createRemovteViewsWidthSDCard(context, filePath, nowWeather);
            }
        }
        return remoteViews;
    }

    /**
     * 获得本地的分辨率
     */
    private ScreenResolution localScreenResolution(Context context) {
        // Buckets are tried in this fixed order, and the first whose nominal width and height are
        // both at least the window's wins, so moving a bucket earlier would capture windows that
        // now land in a later one. A window larger than every bucket on either side becomes
        // SR_OTHER, which makes both scales 1. The result is never null.
        int width = Tools.getWindowWidth(context);
        int height = Tools.getWindowHeight(context);
        ScreenResolution result = null;
        if (inScope(width, height, ScreenResolution.SR_240_320)) {
            result = ScreenResolution.SR_240_320;
        } else if (inScope(width, height, ScreenResolution.SR_240_400)) {
            result = ScreenResolution.SR_240_400;
        } else if (inScope(width, height, ScreenResolution.SR_320_480)) {
            result = ScreenResolution.SR_320_480;
        } else if (inScope(width, height, ScreenResolution.SR_360_640)) {
            result = ScreenResolution.SR_360_640;
        } else if (inScope(width, height, ScreenResolution.SR_480_800)) {
            result = ScreenResolution.SR_480_800;
        } else if (inScope(width, height, ScreenResolution.SR_480_854)) {
            result = ScreenResolution.SR_480_854;
        } else if (inScope(width, height, ScreenResolution.SR_540_960)) {
            result = ScreenResolution.SR_540_960;
        } else if (inScope(width, height, ScreenResolution.SR_600_1024)) {
            result = ScreenResolution.SR_600_1024;
        } else if (inScope(width, height, ScreenResolution.SR_640_960)) {
            result = ScreenResolution.SR_640_960;
        } else if (inScope(width, height, ScreenResolution.SR_720_1184)) {
            result = ScreenResolution.SR_720_1184;
        } else if (inScope(width, height, ScreenResolution.SR_720_1280)) {
            result = ScreenResolution.SR_720_1280;
        } else if (inScope(width, height, ScreenResolution.SR_800_1280)) {
            result = ScreenResolution.SR_800_1280;
        } else {
            result = ScreenResolution.SR_OTHER;
        }
        return result;
    }

    /**
     * 判断是否在某个区间之内
     */
    private boolean inScope(int width, int height, ScreenResolution resolution) {
        // Equality counts as inside, so a window exactly the bucket's size matches it. Both
        // dimensions must fit, so a window wider but shorter than the bucket does not match.
        boolean flag = false;
        int sc_width = resolution.getWidth();
        int sc_height = resolution.getHeight();
        if (width <= sc_width && height <= sc_height) {
            flag = true;
        }
        return flag;
    }

    /**
     * 创建一张画布，所有的东西往这个画布上面绘制，最后生产一张合成好的图片.
     */
    private Bitmap createBuffBitmap(Context context) {
        // Width and height are truncated to int. ARGB_4444 stores 16 bits per pixel, 4 bits per
        // channel, half of ARGB_8888. Every call allocates a new bitmap that the caller must
        // recycle or save.
        Bitmap result = Bitmap.createBitmap((int) this.screenConfig.width, (int) this.screenConfig.height, Config.ARGB_4444);
        Log.v(TAG, "BuffBitmap-WIDTH:" + result.getWidth());
        Log.v(TAG, "BuffBitmap-HEIGHT:" + result.getHeight());
        return result;
    }

    /**
     * 根据配置信息绘制一个指定的Bitmap文件到Canvas对象上面.
     */
    private void drawPictureBitmap(Context context, Canvas canvas, File deFaultFilePath, String defaultFileName, DrawPicture drawPicture, Paint picture_paint) {
        // The file is the entry's fileName when that is non-empty, otherwise defaultFileName, both
        // resolved inside the skin directory; a missing file draws nothing. The decoded bitmap is
        // resized to the entry's width and height times the global scales, so an entry 100 wide
        // with scale_width 1.5 and a 150-pixel image gives a factor of 1.0 on that axis. Position
        // is scaled the same way, so x 20 at scale 1.5 lands at 30.
        String fileName = drawPicture.fileName;
        float p_width = drawPicture.width;
        float p_height = drawPicture.height;
        float p_x = drawPicture.x * this.scale_width;
        float p_y = drawPicture.y * this.scale_height;
        File pictureFile = null;
        if (fileName != null && fileName.equals("") == false) {
            pictureFile = new File(deFaultFilePath, fileName);
        } else {
            pictureFile = new File(deFaultFilePath, defaultFileName);
        }
        if (pictureFile != null && pictureFile.exists()) {
            // Up to five decode attempts are made. The loop breaks after the first successful
            // draw, and a null decode or a recycled result just consumes an attempt.
            int num = 5;
            Bitmap bg;
            do {
                SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(BitmapFactory.decodeFile(pictureFile.getAbsolutePath()));
                bg = bitmapReference.get();
                if (bg != null && bg.isRecycled() == false) {
                    float temp_scale_width = this.scale_width * p_width / bg.getWidth();
                    float temp_scale_height = this.scale_height * p_height / bg.getHeight();
                    // Resizing is skipped only when both factors are exactly 1.
                    if (temp_scale_width != 1 || temp_scale_height != 1) {
                        bg = Tools.scaleBitmap(bg, temp_scale_width, temp_scale_height);
                        SoftReference<Bitmap> bitmapReference1 = new SoftReference<Bitmap>(bg);
                        bg = bitmapReference1.get();
                    }
                    if (bg != null && bg.isRecycled() == false) {
                        canvas.drawBitmap(bg, p_x, p_y, picture_paint);
                        break;
                    }
                }
                --num;
            } while (num > 0);
            // The bitmap is released only after the loop, by which point the draw into the buffer
            // has already happened.
            if (bg != null && bg.isRecycled() == false) {
                bg.recycle();
            }
        }
    }

    /**
     * The color string is normalized to six hex digits: shorter ones are left-padded with zeros
     * and longer ones keep their last six, and alpha is always 255. So "ff0" becomes "000ff0" (red
     * 0x00, green 0x0f, blue 0xf0), and "80ff8800" becomes "ff8800". A non-hex character makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void drawText(Canvas canvas, DrawText drawText, Paint paint, NowWeather nowWeather) {
        String fontColor = drawText.color;
        if (fontColor != null && fontColor.equals("") == false) {
            int len = fontColor.length();
            if (len < 6) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = len; i < 6; i++) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(fontColor);
                fontColor = stringBuilder.toString();
            } else if (fontColor.length() > 6) {
                fontColor = fontColor.substring(fontColor.length() - 6, fontColor.length());
            }
            String redStr = fontColor.substring(0, 2);
            String greenStr = fontColor.substring(2, 4);
            String blueStr = fontColor.substring(4, 6);
            paint.setColor(Color.argb(255, Integer.parseInt(redStr, 16), Integer.parseInt(greenStr, 16), Integer.parseInt(blueStr, 16)));
        }
        // The same Paint is reused for every text entry, so an entry without a color or alignment
        // keeps those left by the previous entry.
        float size = drawText.size;
        AlignType alignType = drawText.align;
        // Without an alignment type nothing is drawn and the size is not set. Text size uses the
        // larger of the two scales, so size 20 with scales 1.5 and 1.2 becomes 30, which keeps
        // glyphs undistorted when the axes scale unevenly.
        if (alignType != null) {
            Align align = alignType.getAlign();
            if (align != null) {
                paint.setTextAlign(align);
            }
            paint.setTextSize(size * (this.scale_width > this.scale_height ? this.scale_width : this.scale_height));
            String textKey = drawText.textKey;
            if (textKey != null) {
                // textKeyEscape turns the skin's key into display text using the current weather;
                // a null key skips drawing.
                canvas.drawText(LoadSkinInfo.textKeyEscape(textKey, nowWeather), drawText.x * this.scale_width, drawText.y * this.scale_height, paint);
            }
        }
    }

    /**
     * Draws the decoded file at the buffer's origin with no scaling, since the layer PNGs were
     * saved at the buffer's own size. It tries up to loopNum decodes and recycles the bitmap right
     * after drawing it. It silently draws nothing if every decode fails or loopNum is not
     * positive.
     */
    private void drawBitmapFile(Canvas canvas, File bitmapFile, int loopNum, Paint bitmapPaint) {
        while (loopNum > 0) {
            SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(BitmapFactory.decodeFile(bitmapFile.getAbsolutePath()));
            Bitmap bitmap = softReference.get();
            if (bitmap != null && bitmap.isRecycled() == false) {
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                if (bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
                Log.v(TAG, "绘制" + bitmapFile.getAbsolutePath() + "成功");
                break;
            }
            --loopNum;
        }
    }

    /**
     * Fallback view that shows tv_widgetTop and hides iv_bg, the reverse of what the cached path
     * sets. It returns null for a skin type other than the two handled.
     */
    private RemoteViews createRemoteViewError(Context context) {
        RemoteViews remoteViews = null;
        switch (this.getType()) {
        case ST_4x2:
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x2);
            break;
        case ST_4x1:
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x1);
            break;
        default:
            break;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.tv_widgetTop, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_bg, View.GONE);
        }
        return remoteViews;
    }

    /**
     * Stacks the saved layers onto one new buffer in the order background, other, time, so later
     * layers paint over earlier ones; a missing layer file is skipped. nowWeather is not read
     * here, so everything shown comes from the files as last saved. Returns null for unhandled
     * skin types.
     */
    private RemoteViews createRemovteViewWidthCache(Context context, NowWeather nowWeather) {
        SkinType skinType = this.getType();
        RemoteViews remoteViews = null;
        File fileOut = null;
        switch (skinType) {
        case ST_4x2:
            fileOut = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x2);
            break;
        case ST_4x1:
            fileOut = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1);
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.extension_layout4x1);
            break;
        default:
            break;
        }
        if (fileOut != null) {
            File bg = new File(fileOut, SG_SKIN_CACHE_BG);
            File time = new File(fileOut, SG_SKIN_CACHE_TIME);
            File other = new File(fileOut, SG_SKIN_CACHE_OTHER);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Bitmap bitmap = this.createBuffBitmap(context);
            Canvas canvas = new Canvas(bitmap);
            int loopNum = 5;
            if (bg.exists()) {
                this.drawBitmapFile(canvas, bg, loopNum, paint);
            }
            if (other.exists()) {
                this.drawBitmapFile(canvas, other, loopNum, paint);
            }
            if (time.exists()) {
                this.drawBitmapFile(canvas, time, loopNum, paint);
            }
            // iv_bg is made visible and tv_widgetTop hidden only after the bitmap is set, and
            // setHotArea runs last on the finished views.
            if (remoteViews != null) {
                remoteViews.setImageViewBitmap(R.id.iv_bg, bitmap);
                remoteViews.setViewVisibility(R.id.tv_widgetTop, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_bg, View.VISIBLE);
                this.setHotArea(context, remoteViews);
            }
        }
        return remoteViews;
    }

    /**
     * Maps a digit to its image name: 0 to 9 give "n0.png" to "n9.png" (7 gives "n7.png"), and any
     * value of 10 or more gives the colon image. A negative value throws a RuntimeException.
     */
    private String getTimePictureName(int num) {
        if (num < 0) {
            throw new RuntimeException("getTimePictureName指定数字小于0");
        }
        String pictureName = null;
        if (num < 10) {
            pictureName = "n" + num + ".png";
        } else {
            pictureName = "colon_b.png";
        }
        return pictureName;
    }

    /**
     * Full load in four steps. It parses setting.xml from the skin directory and picks the
     * settings for this size and resolution. It records the directory name in the config file and
     * deletes the old layer files. It then remembers the first chosen setting statically and
     * redraws everything. A missing directory, a missing or unparsable setting.xml or an empty
     * settings list falls through to the error layout.
     */
    private RemoteViews createRemovteViewsWidthSDCard(Context context, File filePath, NowWeather nowWeather) {
        RemoteViews remoteViews = null;
        if (filePath != null && filePath.exists()) {
            SkinType skinType = this.getType();
            File setingFile = new File(filePath, SG_LAYOUT_NAME);
            if (setingFile.isFile()) {
                SkinInfo skinInfo = LoadSkinInfo.loadSkinInfo(setingFile);
                if (skinInfo != null) {
                    List<SingleScreenSetting> settings = skinInfo.screenSettings;
                    if (settings != null && settings.size() > 0) {
                        List<SingleScreenSetting> singleScreenSettings = new ArrayList<SingleScreenSetting>();
                        Log.v(TAG, "当时的分辨率" + this.screenResolution.getResolutionName());
                        File bgFile = null;
                        File otherFile = null;
                        File timeFile = null;
                        File config = null;
                        switch (skinType) {
                        case ST_4x2:
                            for (SingleScreenSetting screenSetting : settings) {
                                if ((screenSetting.widgetType == SkinType.ST_4x2) && (screenSetting.resolution == this.screenResolution)) {
                                    singleScreenSettings.add(screenSetting);
                                }
                            }
                            // When no setting matches this bucket exactly, the search walks
                            // resolutionTypeList forward from this bucket's index, wrapping with
                            // modulo, for at most size - 1 steps. It stops at the first bucket
                            // with any matching setting, so with 13 entries and index 11 it tries
                            // 12, 0, 1 and so on up to 10.
                            if (singleScreenSettings.isEmpty()) {
                                int size = ScreenResolution.resolutionTypeList.size();
                                int index = this.screenResolution.getIndex();
                                int loopNum = size - 1;
                                while (singleScreenSettings.isEmpty()) {
                                    if (loopNum > 0) {
                                        loopNum--;
                                    } else {
                                        break;
                                    }
                                    index = (index + 1) % size;
                                    ScreenResolution screenResolution2 = ScreenResolution.resolutionTypeList.get(index);
                                    for (SingleScreenSetting screenSetting : settings) {
                                        if ((screenSetting.widgetType == SkinType.ST_4x2) && (screenSetting.resolution == screenResolution2)) {
                                            singleScreenSettings.add(screenSetting);
                                        }
                                    }
                                }
                                // This return gives callers null rather than the error layout. It
                                // happens before the config file or layer files are touched, so an
                                // existing cache stays as it was.
                                if (singleScreenSettings.isEmpty()) {
                                    Log.w(TAG, "配置文件不符合该版本.");
                                    Toast.makeText(context, "该皮肤不适合4X2规格", Toast.LENGTH_SHORT).show();
                                    return null;
                                }
                            }
                            bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_BG);
                            otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_OTHER);
                            timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_TIME);
                            config = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_CONFIG);
                            // The config is written before any layer is redrawn, so from here on a
                            // matching createRemovteViews call restacks whatever layer files exist
                            // for this size.
                            SkinConfigUtil.saveSkinConfig(config, skinInfo, filePath.getName());
                            break;
                        case ST_4x1:
                            for (SingleScreenSetting screenSetting : settings) {
                                if ((screenSetting.widgetType == SkinType.ST_4x1) && (screenSetting.resolution == this.screenResolution)) {
                                    singleScreenSettings.add(screenSetting);
                                }
                            }
                            if (singleScreenSettings.isEmpty()) {
                                int size = ScreenResolution.resolutionTypeList.size();
                                int index = this.screenResolution.getIndex();
                                int loopNum = size - 1;
                                while (singleScreenSettings.isEmpty()) {
                                    if (loopNum > 0) {
                                        loopNum--;
                                    } else {
                                        break;
                                    }
                                    index = (index + 1) % size;
                                    ScreenResolution screenResolution2 = ScreenResolution.resolutionTypeList.get(index);
                                    for (SingleScreenSetting screenSetting : settings) {
                                        if ((screenSetting.widgetType == SkinType.ST_4x1) && (screenSetting.resolution == screenResolution2)) {
                                            singleScreenSettings.add(screenSetting);
                                        }
                                    }
                                }
                                if (singleScreenSettings.isEmpty()) {
                                    Log.w(TAG, "配置文件不符合该版本.");
                                    Toast.makeText(context, "该皮肤不适合4X1规格", Toast.LENGTH_SHORT).show();
                                    return null;
                                }
                            }
                            bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_BG);
                            otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_OTHER);
                            timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_TIME);
                            config = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_CONFIG);
                            SkinConfigUtil.saveSkinConfig(config, skinInfo, filePath.getName());
                            break;
                        default:
                            // Reached only after setting.xml was parsed, so an unsupported size
                            // throws instead of returning the error layout.
                            throw new RuntimeException("只支持皮肤4X1和4X2规格.");
                        }

                        if (singleScreenSettings != null && singleScreenSettings.size() > 0) {
                            // Old layers are deleted first so that a layer the new skin never
                            // draws, such as a background when the setting has no background
                            // entry, is not left over from the previous skin and stacked under the
                            // new one.
                            bgFile.delete();
                            otherFile.delete();
                            timeFile.delete();
                            // Only the first matching setting is used, and further settings for
                            // the same bucket are ignored. Storing it statically lets the next
                            // updateRemovteViews for the same directory skip parsing.
                            SingleScreenSetting screenSetting = singleScreenSettings.get(0);
                            if (screenSetting != null) {
                                switch (this.getType()) {
                                case ST_4x2:
                                    singleScreenSetting4X2 = screenSetting;
                                    break;
                                case ST_4x1:
                                    singleScreenSetting4X1 = screenSetting;
                                    break;
                                default:
                                    break;
                                }
                                remoteViews = createRemoteViewsWidthSingle(context, filePath, screenSetting, nowWeather);
                            }
                        }
                    }
                }
            }
        }
        if (remoteViews == null) {
            remoteViews = createRemoteViewError(context);
        }
        return remoteViews;
    }

    /**
     * Draws each picture entry onto one of three fresh buffers: background entries onto the
     * background buffer, AM/PM, digit and colon entries onto the time buffer, and custom and
     * weather-icon entries onto the other buffer. The time buffer is saved, then text entries are
     * drawn over the other buffer and it is saved too. The saved files are finally restacked by
     * createRemovteViewWidthCache, so the returned image is read back from disk. nowWeather must
     * be non-null whenever AM/PM or weather-icon entries are present.
     */
    private RemoteViews createRemoteViewsWidthSingle(Context context, File filePath, SingleScreenSetting screenSetting, NowWeather nowWeather) {
        File timeFile = null;
        File otherFile = null;
        File bgFile = null;
        Bitmap other = this.createBuffBitmap(context);
        Canvas canvasOther = new Canvas(other);
        Bitmap bg = this.createBuffBitmap(context);
        Canvas canvasBG = new Canvas(bg);
        Bitmap time = this.createBuffBitmap(context);
        Canvas canvasTIME = new Canvas(time);
        switch (this.getType()) {
        case ST_4x2:
            timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_TIME);
            otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_OTHER);
            bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4X2 + File.separator + SG_SKIN_CACHE_BG);
            break;
        case ST_4x1:
            timeFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_TIME);
            otherFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_OTHER);
            bgFile = new File(context.getFilesDir(), SG_SKIN_CACHE_4x1 + File.separator + SG_SKIN_CACHE_BG);
            break;
        default:
            throw new RuntimeException("目前只支持4x1和4x2规格.");
        }
        
        // With no picture entries, the time and other layers are still saved (blank apart from any
        // texts), while no background file is written.
        List<DrawPicture> drawPictures = screenSetting.drawPictures;
        if (drawPictures != null && drawPictures.size() > 0) {
            Log.v(TAG, "scale_width:" + this.scale_width);
            Log.v(TAG, "scale_height:" + this.scale_height);
            Paint picture_paint = new Paint();
            picture_paint.setAntiAlias(true);
            picture_paint.setFilterBitmap(true);
            Time bytime = new Time();
            for (DrawPicture drawPicture : drawPictures) {
                BitmapContentType bitmapContentType = drawPicture.type;
                // Several cases write drawPicture.fileName before drawing, which changes the
                // setting object itself. That object may be the static cached setting, so a name
                // chosen here persists, and when a later lookup misses, the entry keeps the name
                // from an earlier call instead of its default.
                switch (bitmapContentType) {
                // The background buffer is saved after each background entry is drawn, so later
                // entries are layered over earlier ones; it is recycled once all pictures are
                // drawn. A skin with no background entry writes no bg.png.
                case CT_BACKGROUND:
                    switch (this.getType()) {
                    case ST_4x2:
                        this.drawPictureBitmap(context, canvasBG, filePath, "widget_4x2_bkg.png", drawPicture, picture_paint);
                        if (bg != null && bg.isRecycled() == false) {
                            SkinConfigUtil.saveBitmap(bg, bgFile);
                        }
                        break;
                    case ST_4x1:
                        this.drawPictureBitmap(context, canvasBG, filePath, "widget_4x1_bkg.png", drawPicture, picture_paint);
                        if (bg != null && bg.isRecycled() == false) {
                            SkinConfigUtil.saveBitmap(bg, bgFile);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case CT_CUSTOM:
                    this.drawPictureBitmap(context, canvasOther, filePath, "w_amw.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_AMPM:
                    // Only "day" and "right" switch the image, to w_amw.png and w_pmw.png
                    // respectively. Any other value, or null, leaves fileName as the skin or an
                    // earlier call set it.
                    String dayType = nowWeather.getDayType();
                    if (dayType != null) {
                        if (dayType.equals("day")) {
                            drawPicture.fileName = "w_amw.png";
                        } else if (dayType.equals("right")) {
                            drawPicture.fileName = "w_pmw.png";
                        }
                    }
                    this.drawPictureBitmap(context, canvasTIME, filePath, "w_amw.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_HOUR_TENS:
                    bytime.setToNow();
                    int hour = bytime.hour;
                    // The hour is zero-padded to two characters and one digit is picked. At 9
                    // o'clock the string is "09", so the tens entry uses n0.png and the units
                    // entry n9.png; hour 14 gives n1.png and n4.png.
                    int num = Integer.parseInt(String.valueOf(Tools.pad(hour, 2).charAt(0)));
                    String pictuteName = this.getTimePictureName(num);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "n0.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_HOUR_UNITS:
                    bytime.setToNow();
                    hour = bytime.hour;
                    num = Integer.parseInt(String.valueOf(Tools.pad(hour, 2).charAt(1)));
                    pictuteName = getTimePictureName(num);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "n9.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_MINUTE_TENS:
                    bytime.setToNow();
                    int minute = bytime.minute;
                    // Minutes are padded the same way: five past gives "05", so the tens entry
                    // uses n0.png and the units entry n5.png.
                    num = Integer.parseInt(String.valueOf(Tools.pad(minute, 2).charAt(0)));
                    pictuteName = getTimePictureName(num);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "n5.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_MINUTE_UNITS:
                    bytime.setToNow();
                    minute = bytime.minute;
                    num = Integer.parseInt(String.valueOf(Tools.pad(minute, 2).charAt(1)));
                    pictuteName = getTimePictureName(num);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "n8.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_COLON_AUTO:
                    // Both colon types pass 10, so each draws colon_b.png from the skin directory.
                    int num2 = 10;
                    pictuteName = this.getTimePictureName(num2);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "colon_b.png", drawPicture, picture_paint);
                    break;
                case CT_TIME_COLON:
                    num2 = 10;
                    pictuteName = this.getTimePictureName(num2);
                    drawPicture.fileName = pictuteName;
                    this.drawPictureBitmap(context, canvasTIME, filePath, "colon_b.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_CURRENT:
                    String weatherName = nowWeather.getWeatherType();
                    // MApp.widgetWeatherName maps the weather type to an image name. With no
                    // mapping, the entry keeps its current fileName, or falls back to w0.png if
                    // that is empty.
                    String weatherPictureName = MApp.widgetWeatherName.get(weatherName);
                    if (weatherPictureName != null) {
                        drawPicture.fileName = weatherPictureName;
                        Log.v("name", weatherPictureName);
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                // The two forecast half-day icons never change fileName, so they show the skin's
                // configured image, or w0.png when none is set.
                case CT_WEATHER_ICON_FORECAST_00_12:
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_12_24:
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_DAY_1:
                    // Day icons are updated only when at least five detailed forecasts exist, with
                    // entries 0 to 4 feeding days 1 to 5. A list of four therefore leaves all five
                    // day icons on their previous names.
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nDayType = nowWeather.getDetailedForecasts().get(0).getDayWeatherType();
                        nDayType = MApp.widgetWeatherName.get(nDayType);
                        if (nDayType != null) {
                            drawPicture.fileName = nDayType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_DAY_2:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nDayType = nowWeather.getDetailedForecasts().get(1).getDayWeatherType();
                        nDayType = MApp.widgetWeatherName.get(nDayType);
                        if (nDayType != null) {
                            drawPicture.fileName = nDayType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_DAY_3:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nDayType = nowWeather.getDetailedForecasts().get(2).getDayWeatherType();
                        nDayType = MApp.widgetWeatherName.get(nDayType);
                        if (nDayType != null) {
                            drawPicture.fileName = nDayType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_DAY_4:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nDayType = nowWeather.getDetailedForecasts().get(3).getDayWeatherType();
                        nDayType = MApp.widgetWeatherName.get(nDayType);
                        if (nDayType != null) {
                            drawPicture.fileName = nDayType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_DAY_5:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nDayType = nowWeather.getDetailedForecasts().get(4).getDayWeatherType();
                        nDayType = MApp.widgetWeatherName.get(nDayType);
                        if (nDayType != null) {
                            drawPicture.fileName = nDayType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w0.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_NIGHT_1:
                    // Night entries read getRightWeatherType from the same forecasts under the
                    // same five-entry rule, and fall back to w30.png instead of w0.png.
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nRightType = nowWeather.getDetailedForecasts().get(0).getRightWeatherType();
                        nRightType = MApp.widgetWeatherName.get(nRightType);
                        if (nRightType != null) {
                            drawPicture.fileName = nRightType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w30.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_NIGHT_2:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nRightType = nowWeather.getDetailedForecasts().get(1).getRightWeatherType();
                        nRightType = MApp.widgetWeatherName.get(nRightType);
                        if (nRightType != null) {
                            drawPicture.fileName = nRightType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w30.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_NIGHT_3:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nRightType = nowWeather.getDetailedForecasts().get(2).getRightWeatherType();
                        nRightType = MApp.widgetWeatherName.get(nRightType);
                        if (nRightType != null) {
                            drawPicture.fileName = nRightType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w30.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_NIGHT_4:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nRightType = nowWeather.getDetailedForecasts().get(3).getRightWeatherType();
                        nRightType = MApp.widgetWeatherName.get(nRightType);
                        if (nRightType != null) {
                            drawPicture.fileName = nRightType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w30.png", drawPicture, picture_paint);
                    break;
                case CT_WEATHER_ICON_FORECAST_NIGHT_5:
                    if (nowWeather.getDetailedForecasts() != null && nowWeather.getDetailedForecasts().size() >= 5) {
                        String nRightType = nowWeather.getDetailedForecasts().get(4).getRightWeatherType();
                        nRightType = MApp.widgetWeatherName.get(nRightType);
                        if (nRightType != null) {
                            drawPicture.fileName = nRightType;
                        }
                    }
                    this.drawPictureBitmap(context, canvasOther, filePath, "w30.png", drawPicture, picture_paint);
                    break;
                default:
                    break;
                }
            }
        }

        // The background buffer was already saved after each background entry, so here it only
        // needs releasing.
        if (bg != null && bg.isRecycled() == false) {
            bg.recycle();
        }

        // The time layer is saved before text drawing. Texts go onto the other buffer only, so
        // they sit above icons within that layer and below the time layer once the layers are
        // stacked.
        if (time != null && time.isRecycled() == false) {
            SkinConfigUtil.saveBitmap(time, timeFile);
            time.recycle();
        }

        List<DrawText> drawTexts = screenSetting.drawTexts;
        if (drawTexts != null) {
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            for (DrawText drawText : drawTexts) {
                this.drawText(canvasOther, drawText, paint, nowWeather);
            }
        }

        if (other != null && other.isRecycled() == false) {
            SkinConfigUtil.saveBitmap(other, otherFile);
            other.recycle();
        }
        // The images just saved are read back and restacked, which also sets the views and calls
        // setHotArea.
        return createRemovteViewWidthCache(context, nowWeather);
    }
}
