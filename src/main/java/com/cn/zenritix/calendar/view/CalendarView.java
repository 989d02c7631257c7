/*
 * Draws a month as a header row of seven weekday names above a 6×7 grid of day cells, and reports
 * short taps on a cell. onLayout splits the padded area into a header band and a day area and
 * calls initCells, which turns MonthDisplayHelper rows into _calendar entries and Cell objects.
 * setTimeInMillis, nextMonth, previousMonth and goToday replace or move the helper and rebuild the
 * grid the same way. onDraw paints in a fixed order and leaves three hooks to subclasses:
 * drawTagBackGround under the grid, drawOnThouch for the tapped cell and drawTag above the
 * numbers. onTouchEvent stores the tapped cell in touchPoint, which the next onDraw uses once and
 * clears.
 */
package com.cn.zenritix.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历View
 * 可按日期划分，最大维度6*7
 * **/
@SuppressLint("DrawAllocation")
public abstract class CalendarView extends ImageView {

    /**周*/
    private WeekCell weekcell[] = new WeekCell[7];
    
    /**月日历Cell*/
    private Cell mCells[][];
    
    /**日历事件监听器*/
    private onCalendarTouch calendarListener;
    
    /**小日历辅助月*/
    private MonthDisplayHelper mHelper;
    /**
     * Holds the time last given to setTimeInMillis, or the construction time; month navigation and
     * goToday move only mHelper, so this can differ from the shown month.
     */
    private Calendar mRightNow;

    /**
     * Padded area in the parent's coordinates, as onLayout receives them; only its width and
     * height are used afterwards.
     */
    private Rect calendar_bound;
    /**
     * Grid area below the header band, in the view's own coordinates; initCells splits it with
     * integer division, so leftover pixels stay unused at the right and bottom.
     */
    private Rect calendarDay_layoutBound;
    /**
     * Header band running from the top padding down to one eighth of the padded height.
     */
    private Rect calendarWeek_layoutBound;
    
    /**用户接触屏幕的时间*/
    private long downEventTime;
    
    /**
     * Event time of ACTION_UP; its difference to downEventTime is the tap duration in
     * milliseconds.
     */
    private long upEventTime;
    
    /**
     * Positions of the down and up events, compared to measure how far the finger moved.
     */
    private float downX;
    private float downY;
    
    private float upX;
    private float upY;
    
     /** 今天 */
    private int thisday;
    
    /** 点击的格子位置 */
    private int[] touchPoint;
    
    /** 绘画journey列表 */
    private List<Rect> mJourneyBound;
    
    /**装饰图像*/
    private Drawable mDecoration;
    
    /**
     * The two shorter constructors delegate here, so every construction path allocates the array
     * and the helper; the cell slots stay null until initCells runs with bounds.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCells = new Cell[6][7];
        initCalendarView();
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /***初始化日历 */
    private void initCalendarView(){
        mRightNow = Calendar.getInstance();
        // MonthDisplayHelper months are 0-based, and the first column is Sunday, as in the week
        // headers.
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
                mRightNow.get(Calendar.MONTH));
        // Image drawn over today's cell; initCells gives it that cell's rect.
        mDecoration = getResources().getDrawable(R.drawable.typeb_calendar_today);
        
        mJourneyBound = new ArrayList<Rect>();
    }
    
    
    /***初始化月历的Cell*/
    private void initCells() {
        // Needs the bounds set in onLayout, so before the first layout pass it does nothing and
        // onLayout builds the cells. Each entry's whichMonth is 0 for the shown month, -1 for
        // leading days of the previous month and 1 for trailing days of the next month.
        if (calendarDay_layoutBound == null) {
            return;
        }
        // Month positions for all 42 slots, filled before any Cell is built so each cell knows its
        // day, 1-based month and year.
        _calendar calendar[][] = new _calendar[6][7];
        for (int week = 0; week < calendar.length; week++) {
            
            // The seven day numbers of one row, including days that spill over from the
            // neighbouring months.
            int[] digits = mHelper.getDigitsForRow(week);
            
            for (int day = 0; day < digits.length; day++) {
                
                if(mHelper.isWithinCurrentMonth(week, day)){
                    calendar[week][day] = new _calendar(digits[day],mHelper.getMonth()+1,mHelper.getYear(),0);
                }
                else if(week == 0){
                    // Leading days of January belong to December of the previous year; for any
                    // other month they belong to the month just before it.
                    if((mHelper.getMonth()+1) <= 1){
                        calendar[week][day] = new _calendar(digits[day],12,mHelper.getYear()-1);
                    }else{
                        calendar[week][day] = new _calendar(digits[day],mHelper.getMonth()+1-1,mHelper.getYear());
                    }
                }else{
                    // Trailing days of December roll into January of the next year, e.g. helper
                    // month 11 gives 12 here, so the entries become (d, 1, year + 1).
                    if((mHelper.getMonth()+1) >= 12){
                        calendar[week][day] = new _calendar(digits[day],1,mHelper.getYear()+1,1);
                    }else{
                        calendar[week][day] = new _calendar(digits[day],mHelper.getMonth()+1+1,mHelper.getYear(),1);
                    }
                    
                }
                
            }
        }
        
        Calendar today = Calendar.getInstance();
        // Reset on every rebuild so the decoration shows only while the helper is on the current
        // real month.
        thisday = -1;
        if(mHelper.getYear() == today.get(Calendar.YEAR) && mHelper.getMonth() == today.get(Calendar.MONTH)){
            thisday = today.get(Calendar.DAY_OF_MONTH);
        }

        float text_size2 = getResources().getDimension(R.dimen.Text_size2);
        Rect _bound;
        
        // One header rect, a seventh of the band wide; the loop copies it into each WeekCell and
        // then shifts it right by its own width.
        _bound = new Rect(calendarWeek_layoutBound.left, calendarWeek_layoutBound.top,
                calendarWeek_layoutBound.left + calendarWeek_layoutBound.width() / 7,
                calendarWeek_layoutBound.bottom);
        
        String[] weeknames = getResources().getStringArray(R.array.week);
        // weekcell has seven slots, so the string array must supply no more than seven names.
        for (int i = 0; i < weeknames.length; i++) {

            weekcell[i] = new WeekCell(weeknames[i],new Rect(_bound),text_size2);
            weekcell[i].mPaint.setColor(0xff000000);
            
            // Fake bold is switched on only when the version reported by Tools is above 8.
            if(Tools.getAndroidSDKVersion() > 8){
                weekcell[i].mPaint.setFakeBoldText(true);
            }else{
                weekcell[i].mPaint.setFakeBoldText(false);
            }
            
            _bound.offset(_bound.width(), 0);
        }

        float text_size = getResources().getDimension(R.dimen.Text_size);
        
        // One day-cell rect of width/7 by height/6; a 700×700 day area gives 100×116 cells, with
        // the remainder of 700/6 left unused.
        _bound = new Rect(calendarDay_layoutBound.left, calendarDay_layoutBound.top,
                calendarDay_layoutBound.left + calendarDay_layoutBound.width() / 7,
                calendarDay_layoutBound.top + calendarDay_layoutBound.height() / 6);
        
        mJourneyBound.clear();
        for (int week = 0; week < mCells.length; week++) {
            for (int day = 0; day < mCells[week].length; day++) {
                // Shown-month days in columns 0 and 6 get RedCell, other shown-month days get
                // BackCell, and spill-over days from either neighbour get WhiteCell.
                if(calendar[week][day].whichMonth == 0){
                    if(day == 0 || day == 6){
                        // Each cell gets its own copy because _bound is moved in place for the
                        // next slot.
                        mCells[week][day] = new RedCell(calendar[week][day],new Rect(_bound),text_size,false);
                    }else{
                        mCells[week][day] = new BackCell(calendar[week][day],new Rect(_bound),text_size,false);
                    }
                    //判定是否为当天，画上精美的图像
                    if(thisday != -1 && calendar[week][day].day == thisday){
                        // Only the bounds are set here; onDraw paints the image only while thisday
                        // is not -1.
                        mDecoration.setBounds(_bound);
                    }
                    
                }else{
                    mCells[week][day] = new WhiteCell(calendar[week][day],new Rect(_bound),text_size,false);
                }
                _bound.offset(_bound.width(), 0);
            }
            // After seven offsets the rect sits past the right edge, so it moves down one row and
            // left/right reset to the first column, keeping its height.
            _bound.offset(0, _bound.height());
            _bound.left = calendarDay_layoutBound.left;
            _bound.right = calendarDay_layoutBound.left + calendarDay_layoutBound.width() / 7;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Order matters, since later layers paint over earlier ones: subclass background, tap
        // highlight, today image, headers, day numbers, and drawTag last.
        drawTagBackGround(mCells,mHelper,canvas);
        
        // touchPoint holds [week, day]; clearing it after one draw means the highlight lasts only
        // until the next redraw.
        if(touchPoint!=null){
            int x = touchPoint[0];
            int y = touchPoint[1];
            Cell cell = mCells[x][y];
            drawOnThouch(cell, mHelper, canvas);
            
            touchPoint = null;
            
        }
        
        if(thisday != -1){
            mDecoration.draw(canvas);
        }
        
        for(int i = 0; i < weekcell.length;i ++){
            WeekCell wcell = weekcell[i];
            Rect rect = wcell.getBound();
            // Each header cell gets the week background stretched over its rect.
            Drawable drawable = getResources().getDrawable(R.drawable.bg_calendar_week);
            drawable.setBounds(rect);
            drawable.draw(canvas);
            
            // Every header cell but the last gets a separator at its intrinsic width, flush with
            // the right edge; a 100-px cell at left 200 with a 2-px image spans 298 to 300.
            if(i != weekcell.length -1){
                Rect  _rect = new Rect(rect);
                Drawable _drawable = getResources().getDrawable(R.drawable.calendar_jig);
                
                int width = _drawable.getIntrinsicWidth();
                int mX = _rect.left + _rect.width() - width;
                
                _rect.set(mX, _rect.top, _rect.right, _rect.bottom);
                _drawable.setBounds(_rect);
                _drawable.draw(canvas);
            }
            
            
            wcell.draw(canvas);
        }
        
        for (Cell[] cl : mCells) {
            for (Cell cell : cl) {
                cell.draw(canvas);
            }
        }

        drawTag(mCells,mHelper,canvas);
    }

    protected abstract void drawTagBackGround(Cell[][] mCells,
            MonthDisplayHelper mHelper, Canvas canvas);
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Bounds and cells are rebuilt on every layout pass, so a size change re-splits the grid;
        // with height 800 and no padding the header is 0–100 and the day area 100–800.
        calendar_bound = new Rect(getPaddingLeft() + left, getPaddingTop()+ top,
                right - getPaddingRight() , bottom- getPaddingBottom());
        calendarWeek_layoutBound = new Rect(getPaddingLeft(), getPaddingTop(),
                calendar_bound.width() + getPaddingLeft(),
                calendar_bound.height() / 8);
        calendarDay_layoutBound = new Rect(getPaddingLeft(),
                calendarWeek_layoutBound.bottom, calendar_bound.width()
                        + getPaddingLeft(), calendar_bound.height());

        // Builds the cells from the new bounds, which onDraw relies on.
        initCells();
        super.onLayout(changed, left, top, right, bottom);
    }
    
    /**绘制被点击的格子*/
    protected abstract void drawOnThouch(Cell cell,MonthDisplayHelper mHelper,Canvas canvas);

    protected abstract void drawTag(Cell[][] mCells, MonthDisplayHelper mHelper,
            Canvas canvas);
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the measure mode, so the view uses the full space its
        // parent passes.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // getDownTime is the start time of the gesture.
            downEventTime = event.getDownTime();
            
            downX = event.getX();
            downY = event.getY();
            
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            upEventTime = event.getEventTime();
            
            upX = event.getX();
            upY = event.getY();
            
            long time = upEventTime - downEventTime;
            
            float lenX = upX - downX;
            float lenY = upY - downY;
            
            //判别位移
            float len = lenX*lenX + lenY*lenY;
            
            // A tap counts only if it lasted strictly between 40 and 150 ms and moved less than
            // 800 squared pixels, about 28 px; moving 20 px both ways gives 400 + 400 = 800 and is
            // rejected.
            if(40.0f < time && time < 150.0f && len < 800){
                
                float x = event.getX();
                float y = event.getY();

                int i_tap = -1, j_tap = -1;
                
                // The first cell whose rect holds the point wins; Rect.contains excludes the right
                // and bottom edges, so a point on a shared border matches only one cell.
                for (int week = 0; week < mCells.length; week++) {
                    boolean findTap = false;
                    for (int day = 0; day < mCells[week].length; day++) {
                        if(mCells[week][day].hitTest((int)x, (int)y)){
                            // The listener is called before the redraw is requested, and gets the
                            // helper so it can read the shown year and month.
                            if(calendarListener != null){
                                calendarListener.onTouch(mCells[week][day],mHelper,week,day);
                            }
                            
                            i_tap = week;
                            j_tap = day;
                            
                            touchPoint = new int[]{i_tap,j_tap};
                            
                            invalidate();
                            findTap = true;
                            break;
                        }
                    }
                    
                    if(findTap){
                        break;
                    }
                }
                
            }
            
        }
        return super.onTouchEvent(event);
    }

    /***设置时间，并将其刷新处理*/
    public void setTimeInMillis(long milliseconds) {
        // The helper moves to mRightNow's month, and the grid is rebuilt from it.
        mRightNow.setTimeInMillis(milliseconds);
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
        initCells();
        invalidate();
    }

    /***获取日历辅助的年*/
    public int getYear() {
        return mHelper.getYear();
    }

    /***获取日历辅助的月*/
    public int getMonth() {
        // This is the helper's 0-based month, unlike the 1-based month stored in _calendar.
        return mHelper.getMonth();
    }

    /***下一月*/
    public void nextMonth() {
        // Moves only the helper; mRightNow keeps its value.
        mHelper.nextMonth();
        initCells();
        invalidate();
    }

    /***上一月*/
    public void previousMonth() {
        mHelper.previousMonth();
        initCells();
        invalidate();
    }

    /**是否为该月的第一天*/
    public boolean firstDay(int day) {
        if (day == 1)
            return true;
        else
            return false;
    }

    /**是否为该月的最后一天*/
    public boolean lastDay(int day) {
        // Compares against the length of the month the helper shows, not the month of mRightNow.
        if (mHelper.getNumberOfDaysInMonth() == day)
            return true;
        else
            return false;
    }
    
    /**变为当前时间*/
    public void goToday(){
        Calendar cal = Calendar.getInstance();
        // The two-argument constructor uses the helper's default first day of the week (Sunday),
        // as initCalendarView does.
        mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH));
        initCells();
        invalidate();
    }

    /***当前时日期*/
    public Calendar getDate() {
        // Returns the field itself, so changes made by the caller change this view's stored time.
        return mRightNow;
    }
   
    /**设置日历事件监听器*/
    public void setOnCalendarListener(onCalendarTouch calendarListener){
        this.calendarListener = calendarListener;
    }

    /**日历事件监听器*/
    public interface onCalendarTouch {
        /**
         * Called from onTouchEvent with the tapped cell, its row (week) and its column (day).
         */
        public void onTouch(Cell cell, MonthDisplayHelper mHelper, int week, int day);
    }
    
    /**
     * Day, 1-based month and year of one grid slot; initCells reads whichMonth to choose the cell
     * class.
     */
    public class _calendar{
        
          public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMounth() {
            return mounth;
        }

        public void setMounth(int mounth) {
            this.mounth = mounth;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        private int day;    
          private int mounth;
          private int year;
          private int whichMonth;
          
          /**
           * Defaults whichMonth to -1.
           */
          public _calendar(int day,int mounth,int year){
              this(day,mounth,year,-1);
          }
          
          public _calendar(int day,int mounth,int year,int whichMonth){
              this.day = day;
              this.whichMonth = whichMonth;
              this.mounth = mounth;
              this.year = year;
          }
    }
    
    /**本月平日*/ 
    private class BackCell extends Cell {

        public BackCell(_calendar calendar, Rect rect, float textsize,boolean bold) {
            super(calendar, rect, textsize,bold);
            // Opaque black numbers for ordinary days.
            mPaint.setColor(0xff000000);
        }

    }

    /**红日*/
    private class RedCell extends Cell {

        public RedCell(_calendar calendar, Rect rect, float textsize, boolean bold) {
            super(calendar, rect, textsize, bold);
            
            // ARGB with partial alpha: translucent red.
            mPaint.setColor(0xdddd0000);
        }
        
    }
    /**白日*/
    private class WhiteCell extends Cell {


        public WhiteCell(_calendar calendar, Rect rect, float textsize, boolean bold) {
            super(calendar, rect, textsize, bold);
            
            // Translucent light grey for the days of neighbouring months.
            mPaint.setColor(0xddcccccc);
            
        }
    }
    
}
