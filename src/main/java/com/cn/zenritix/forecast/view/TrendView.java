/*
 * Plots two temperature series, day and night, as two stacked line charts in one view, marking
 * each point with a dot bitmap and a "℃" label. setView configures the paints, stores both lists
 * and requests a layout. onLayout then derives the column step and the pixels per degree from the
 * view bounds. onDraw places points through getY for the upper band and getY1 for the lower band.
 * Both lists are read with the same index, so if the second list is shorter, drawing stops at its
 * first missing entry.
 */
package com.cn.zenritix.forecast.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.util.Tools;

import java.util.Collections;
import java.util.List;

/**
 * 趋势视图
 */
public class TrendView extends View {
	private Resources resources;
	private List<Integer> data1, data2;// 数据1，数据2
	private Paint paint = new Paint();// 曲线画笔
	private Paint p1 = new Paint();// 文字画笔
	private Paint p2 = new Paint();// 图标画笔
	private Paint p3 = new Paint();// 图标画笔
	private Paint p4 = new Paint();// 曲线画笔
	private Bitmap bitmap;// 圆点图标
	/**
	 * Horizontal pixels between neighbouring points; stays 0 until onLayout sees two lists with at
	 * least two entries each.
	 */
	private int XScale = 0;// X轴每个刻度的宽度
	private int YScale1 = 0;// Y轴每个刻度1的高度
	private int YScale2 = 0;// Y轴每个刻度2的高度
	private int max1, min1, max2, min2;// 数据1，数据2最大最小值
	/**
	 * Set in onLayout to one ninth of the view height; it is the top margin of the first band and
	 * is subtracted when placing the second.
	 */
	private int paddingTop = 0;// 垂直间距默认等于0
	private Rect rect;// 矩形
	private int width, height;// 绘制区域宽高

	public TrendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resources = context.getResources();
	}

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getResources();
	}

	public TrendView(Context context) {
		super(context);
		resources = context.getResources();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing is plotted until setView has supplied both lists.
		if (data1 == null || data2 == null) {
			super.onDraw(canvas);
			return;
		}
		// Any exception, such as an index past the end of a shorter night list, is swallowed and
		// leaves a partly drawn chart.
		try {

			for (int i = 0; i < data1.size(); i++) {
				/** 画一下数字 **/
				String text = String.valueOf(data1.get(i) + "℃");
				// XOffset is half the label width, so lines and dots sit over the centre of the
				// label that starts at XScale*i; e.g. XScale 76 and a 40 px label put point 2 at x
				// = 172.
				float XOffset = Tools.textWidth(text, p1) / 2f;
				float YOffset = Tools.textHeight(text, p1);
				// Each segment joins point i to point i+1, so the last point gets only its dot and
				// label.
				if (i < data1.size() - 1) {
					canvas.drawLine(XScale * i + XOffset,
							getY(data1.get(i)), (i + 1) * XScale + XOffset,
							getY(data1.get(i + 1)), paint);
					canvas.drawLine(XScale * i + XOffset,
							getY1(data2.get(i)), (i + 1) * XScale
									+ XOffset, getY1(data2.get(i + 1)),
							p4);
				}
				canvas.drawBitmap(bitmap, XScale * i + XOffset
						- bitmap.getWidth() / 2, getY(data1.get(i))
						- bitmap.getHeight() / 2, p2);
				// The label baseline sits one text height above the dot centre.
				canvas.drawText(text, XScale * i, getY(data1.get(i))
						- YOffset, p1);

				text = String.valueOf(data2.get(i) + "℃");
				// The offset is recomputed from the night label so the night dot centres on its
				// own text.
				XOffset = Tools.textWidth(text, p1) / 2f;
				YOffset = Tools.textHeight(text, p1);
				canvas.drawBitmap(bitmap, XScale * i + XOffset
						- bitmap.getWidth() / 2, getY1(data2.get(i))
						- bitmap.getHeight() / 2, p3);
				canvas.drawText(text, XScale * i, getY1(data2.get(i))
						- YOffset, p1);

			}
		} catch (Exception e) {
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The dot bitmap is decoded on the first layout and decoded again only after it has been
		// recycled.
		if (bitmap == null || bitmap.isRecycled())
			// 圆点图标
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.p);
		float DotRadius = resources.getDimension(R.dimen.DotRadius);
		// At least two points per series are needed because XScale divides by size - 1; with fewer
		// points, the previous layout values stay.
		if (data1 != null && data2 != null && data1.size() > 1
				&& data2.size() > 1) {
			rect = new Rect(left, top, right, bottom);

			// For a 300 px tall view, paddingTop is 300/3/3 = 33 and the plotting height is
			// 300/3*2 = 200.
			paddingTop = rect.height() / 3 / 3;

			width = rect.width();
			float YOffset = Tools.textWidth("-99℃", p1);
			// The width of a "-99℃" label is reserved for the last label; e.g. width 500, label 50
			// and 7 points give (500-50)/6+1 = 76.
			XScale = (width - (int) YOffset) / (data1.size() - 1) + 1;

			height = rect.height() / 3 * 2;

			max1 = Collections.max(data1);
			min1 = Collections.min(data1);
			float t = Tools.textHeight("℃", p1);
			float h = Tools.textHeight("℃", p2);

			// A flat range becomes 2 and a range under 4 is doubled, so a narrow series still
			// spreads out; 25..27 has range 2 and is scaled as 4.
			int scale = Math.abs(max1 - min1);
			if (scale == 0) {
				scale = 2;
			} else if (scale < 4) {
				scale *= 2;
			}
			max2 = Collections.max(data2);
			min2 = Collections.min(data2);
			// Half the plotting height, minus the label height and the dot diameter, is divided by
			// the range to give whole pixels per degree; integer division can yield 0.
			YScale1 = (height / 2 - (int) t - (int) DotRadius * 2) / scale;

			scale = Math.abs(max2 - min2);
			if (scale == 0) {
				scale = 2;
			} else if (scale < 4) {
				scale *= 2;
			}
			YScale2 = (height / 2 - (int) h - (int) DotRadius * 2) / scale;
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 设置白天、夜间数据并初始化画笔
	 * 
	 * @param data_day
	 *            白天数据
	 * @param data_night
	 *            夜间数据
	 */
	public void setView(List<Integer> data_day, List<Integer> data_night) {
		float fontSize = resources.getDimension(R.dimen.TrendencyfontSize);
		// 初始化画笔
		paint.setStyle(Paint.Style.STROKE);// 设置非填充
		paint.setColor(Color.rgb(251, 67, 87));
		paint.setAntiAlias(true);// 锯齿不显示
		paint.setTextSize(fontSize);
		paint.setDither(true);// 设置防抖动
		paint.setStrokeWidth(3f);

		p4.setStyle(Paint.Style.STROKE);// 设置非填充
		p4.setColor(Color.rgb(0, 172, 255));
		p4.setAntiAlias(true);// 锯齿不显示
		p4.setTextSize(fontSize);
		p4.setDither(true);// 设置防抖动
		p4.setStrokeWidth(3f);

		p1.setStyle(Paint.Style.STROKE);// 设置非填充
		p1.setColor(Color.BLACK);
		p1.setAntiAlias(true);// 锯齿不显示
		p1.setTextSize(fontSize);
		p1.setDither(true);// 设置防抖动

		p2.setStyle(Paint.Style.FILL);// 设置填充
		p2.setColor(Color.YELLOW);
		p2.setAntiAlias(true);// 锯齿不显示
		p2.setDither(true);// 设置防抖动

		p3.setStyle(Paint.Style.FILL);// 设置填充
		p3.setColor(Color.rgb(251, 20, 118));
		p3.setAntiAlias(true);// 锯齿不显示
		p3.setDither(true);// 设置防抖动

		data1 = data_day;
		data2 = data_night;
		// requestLayout makes onLayout recompute the scales for the new data before the next draw.
		this.requestLayout();
	}

	/**
	 * 获取数据1的y坐标
	 * 
	 * @param y
	 * @return
	 */
	private int getY(int y) {
		float DotRadius = resources.getDimension(R.dimen.DotRadius);
		// The maximum maps to an offset of 0 and the minimum to (max-min)*YScale1; a flat series
		// sits one step below the top.
		int dy = max1 - min1 == 0 ? YScale1 : (max1 - y) * YScale1;
		return (int) DotRadius + dy
				+ (int) Tools.textHeight("℃", paint) + paddingTop;
	}

	/**
	 * 获取数据2的y坐标
	 * 
	 * @param y
	 * @return
	 */
	private int getY1(int y) {
		float DotRadius = resources.getDimension(R.dimen.DotRadius);
		// The lower band starts at height - paddingTop - height/3, e.g. 300 - 33 - 100 = 167 px
		// for a 300 px view.
		int dy = max2 - min2 == 0 ? rect.height() - paddingTop - rect.height()
				/ 3 + YScale2
				: rect.height() - paddingTop - rect.height() / 3
						+ (max2 - y) * YScale2;
		return (int) DotRadius + dy + (int) Tools.textHeight("℃", paint);
	}

}
