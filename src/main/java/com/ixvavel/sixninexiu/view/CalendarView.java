/*
 * Draws a one-month sign-in calendar, a weekday header row followed by day cells with per-day
 * status icons, and reports taps on certain days to a listener. computeDayNumbers fills a 42-cell
 * grid, a start offset and an end index, which drawing and touch handling both read. It runs from
 * setOnItemClickListener, setCalendarData, previousMonth and nextMonth; until one of these runs,
 * the offset and end index are both zero, so only the header is drawn. onMeasure picks the height,
 * onLayout sizes cells and paints through the inner style object, and onDraw, recordPressAt and
 * recordReleaseAt convert between cell indexes and pixels with the same row arithmetic. The
 * Calendar field is shared and moved by several methods, so computeDayNumbers, onDraw, the touch
 * helpers and the month methods call setTime before using it.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavel.sixninexiu.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    private static final String TAG = "CalendarView";
    private OnDayClickListener clickListener;

    /**
     * Dates of the cells under the last press and release, or null when the touch fell in the
     * header or outside the month's days; ACTION_UP compares the two to decide whether a click
     * happened.
     */
    private Date pressedDate;
    private Date releasedDate;

    /**
     * Icons for the drawing states; onDraw picks one from the status map or from todayStatus.
     */
    private Bitmap signBitmap,signedBitmap,signRetryBitmap,signingBitmap;
    private Date mCurrentDate;
    private Calendar calendar;
    private int firstDayOffset;
    /**
     * Day-of-month per cell, row-major with 7 columns, where column 0 sits under the first header
     * label; 42 cells cover the largest offset (7) plus 31 days.
     */
    private int[] dayNumbers = new int[42];
    /**
     * Sign status per day, keyed by the zero-based day of month as a string ("4" for the 5th);
     * onDraw handles -1, 1 and 0, and only 0 lets a tap reach the listener.
     */
    private Map<String,Integer> statusMap = new HashMap<String,Integer>();
    /**
     * Index one past the month's last day; cells from here on hold next-month numbers.
     */
    private int monthEndIndex;

    /**
     * Day of month onDraw treats as today; it starts as the device's day and is replaced by
     * setToday or setSignStatus.
     */
    private int today;

    /**
     * True only when the month starts on a Sunday, which puts day 1 at index 7 and fills row 1
     * with previous-month days; drawing and hit-testing then shift every row up by one so that row
     * is hidden, and onMeasure gives the view a smaller share of the screen.
     */
    private boolean sixRows = false;

    private int pressedIndex;

    private int releasedIndex;

    /**
     * A value of 1 draws today's cell with the signed icon; any other value draws the sign icon.
     */
    private int todayStatus;

    private CalendarStyle style;
    public interface OnDayClickListener {
         void onDayClick(int day);
    }

    /**
     * Fills the 42-cell grid (6 weeks of 7) with day-of-month numbers, weeks starting on Monday.
     * Cells before day 1 take the last days of the previous month, and cells after the last day
     * count up from 1 again. The grid is only filled here, and this runs from
     * setOnItemClickListener and whenever the shown month changes.
     */
    private void computeDayNumbers() {
        calendar.setTime(mCurrentDate);
        // Moving to day 1 gives the weekday the month starts on.
        calendar.set(Calendar.DATE, 1);
        int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; remapping Sunday to 8 makes the offset 1
        // for Monday up to 7 for Sunday, so a Sunday start lands in column 0 one row down.
        // Example: a month starting on Wednesday (4) gets offset 3.
        if (firstWeekday == Calendar.SUNDAY) {
            firstWeekday = 8;
        }
        firstDayOffset = firstWeekday - 1;
        sixRows = firstDayOffset == 7;
        dayNumbers[firstDayOffset] = 1;
        if (firstDayOffset > 0) {
            // Day 0 rolls back to the last day of the previous month, and the loop counts down
            // from it; offset 3 after a 28-day month gives 26, 27, 28 in cells 0 to 2.
            calendar.set(Calendar.DATE, 0);
            int dayNum = calendar.get(Calendar.DATE);
            for (int i = firstDayOffset - 1; i >= 0; i--) {
                dayNumbers[i] = dayNum--;
            }
        }

        calendar.setTime(mCurrentDate);
        // Adding a month and then setting day 0 gives the last day of the shown month, which is
        // its day count; Calendar clamps the day on add, so a 31st still lands in the next month
        // before stepping back.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 0);
        int dayCount = calendar.get(Calendar.DATE);
        // Day 1 is already placed, so i starts at 1 and writes day i+1 into cell offset+i.
        for (int i = 1; i < dayCount; ++i) {
            dayNumbers[firstDayOffset + i] = i + 1;
        }

        // Example: offset 3 and 31 days give monthEndIndex 34, so cells 34 to 41 hold 1 to 8.
        monthEndIndex = firstDayOffset + dayCount;
        for (int i = monthEndIndex; i < 42; ++i) {
            dayNumbers[i] = i - monthEndIndex + 1;
        }
        calendar.setTime(mCurrentDate);
    }
    /**
     * Shared by both constructors; paints and cell sizes are not set here and stay unset until
     * onLayout calls initLayout.
     */
    private void initResources() {
        BitmapDrawable signdrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.sign_chapter);
        BitmapDrawable signeddrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.signed_chapter);
        BitmapDrawable signretrydrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.signbu_chapter);
        BitmapDrawable signingdrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.signeding_chapter);
        this.signBitmap = signdrawable.getBitmap();
        this.signedBitmap = signeddrawable.getBitmap();
        this.signRetryBitmap = signretrydrawable.getBitmap();
        this.signingBitmap = signingdrawable.getBitmap();
        this.mCurrentDate = new Date();
        this.calendar = Calendar.getInstance();
        this.today = calendar.get(Calendar.DATE);
        this.calendar.setTime(mCurrentDate);
        this.style = new CalendarStyle();
        this.style.density = this.getResources().getDisplayMetrics().density;
        this.setBackgroundColor(this.style.backgroundColor);
    }

    private boolean isAfterMonthEnd(int index) {
        return index >= monthEndIndex;
    }

    public CalendarView(Context context) {
        super(context);
        initResources();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Places the baseline at half the sum of the header height and the text size below the
        // grid top, which roughly centers each label vertically in the header band.
        float weekdayTextY = this.style.gridTop + (this.style.headerHeight + this.style.weekdayTextSize) / 2;
        for (int i = 0; i < this.style.weekdayLabels.length; ++i) {
            // Centers each label in its column by half the leftover width.
            float offset = (this.style.cellWidth - this.style.weekdayPaint.measureText(this.style.weekdayLabels[i])) / 2;
            float start = i * this.style.cellWidth;
            canvas.drawText(this.style.weekdayLabels[i], start + offset, weekdayTextY, this.style.weekdayPaint);
        }
        this.calendar.setTime(mCurrentDate);
        // The key is the shown month and the date below is the real current one, so todayIndex is
        // today's cell in the current month and -1 in any other month.
        String monthKey = this.calendar.get(Calendar.YEAR)+""+this.calendar.get(Calendar.MONTH)+"";
        int todayIndex;
        this.calendar.setTime(new Date());
        if(monthKey.equals( this.calendar.get(Calendar.YEAR)+""+this.calendar.get(Calendar.MONTH)+"")){
            // Example: offset 3 with today being the 10th gives todayIndex 12.
            int daysText = this.calendar.get(Calendar.DAY_OF_MONTH);
             todayIndex = firstDayOffset+daysText-1;
        }else {
             todayIndex = -1;
        }



        // The loop skips leading cells and stops at monthEndIndex, so previous- and next-month
        // numbers are never drawn; when todayIndex is -1 neither branch below matches, so a month
        // other than the current one shows no day cells at all.
        int dayIndex = 0;
        int todayNumber = today;
        while (dayIndex < 42) {
            int textColor =  this.style.highlightColor;
            if (isBeforeMonthStart(dayIndex)) {
                ++dayIndex;
                continue;
            } else if (isAfterMonthEnd(dayIndex)) {
                break;
            }
            // Days before today: -1 and 1 draw an icon plus the number, 0 draws only the icon, and
            // a day with no entry draws nothing, not even its number.
            if (todayIndex != -1 && dayIndex < todayIndex) {
                textColor = this.style.pastDayColor;
                if(statusMap.get(dayNumbers[dayIndex]-1+"") != null){
                    if(statusMap.get(dayNumbers[dayIndex]-1+"") == -1){
                        drawDayIcon(canvas, dayIndex, dayNumbers[dayIndex]+"", signRetryBitmap);
                        drawDayText(canvas, dayIndex, dayNumbers[dayIndex]+"", textColor);
                    }else if(statusMap.get(dayNumbers[dayIndex]-1+"") == 1){
                        drawDayIcon(canvas, dayIndex, dayNumbers[dayIndex]+"", signedBitmap);
                        drawDayText(canvas, dayIndex, dayNumbers[dayIndex]+"", textColor);
                    }
                    else if(statusMap.get(dayNumbers[dayIndex]-1+"") == 0){
                        drawDayIcon(canvas, dayIndex, dayNumbers[dayIndex]+"", signingBitmap);
                    }
                }

            } else if (todayIndex != -1 && dayIndex >= todayIndex) {
                // The today field, not todayIndex, chooses the icon cell, so it follows the day
                // passed to setSignStatus or setToday; every other cell from todayIndex on gets
                // the future color and no icon.
                if (dayNumbers[dayIndex] == todayNumber) {
                    if(todayStatus != 1){
                        textColor = this.style.futureDayColor;
                        drawDayIcon(canvas, dayIndex, dayNumbers[dayIndex]+"", signBitmap);
                    }else {
                        textColor =  this.style.pastDayColor;
                        drawDayIcon(canvas, dayIndex, dayNumbers[dayIndex]+"", signedBitmap);
                    }

                } else {
                    textColor = this.style.futureDayColor;
                }

                drawDayText(canvas, dayIndex, dayNumbers[dayIndex]+"", textColor);
            }

            ++dayIndex;
        }

        super.onDraw(canvas);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Paints and sizes are rebuilt only when the bounds change; a new height after the row
        // mode changes reaches here through requestLayout.
        if (changed) {
        	this.style.initLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.style.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if(sixRows){
            // Height is a share of the screen, not of the parent: 12/35 for the grid with a hidden
            // row and 2/5 otherwise, multiplied before dividing in integer math, so 1920 px gives
            // 658 or 768.
            this.style.viewHeight = this.getResources().getDisplayMetrics().heightPixels * 12 /35;

        }else {
            this.style.viewHeight = this.getResources().getDisplayMetrics().heightPixels * 2 / 5;
        }

        int heightSpec = MeasureSpec.makeMeasureSpec(this.style.viewHeight, MeasureSpec.EXACTLY);
        this.setMeasuredDimension(widthMeasureSpec, heightSpec);
        // The super call then sets the final measured size from these specs: the spec width under
        // EXACTLY or AT_MOST, and exactly viewHeight.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives after ACTION_DOWN.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.recordPressAt(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_UP:
            this.recordReleaseAt(event.getX(), event.getY());
            // A click counts only when press and release fall on the same day whose status is 0;
            // getDate is the day of month, and both dates lie in the shown month, so equal days
            // mean the same cell. The listener gets the one-based day and is called directly, so
            // setOnItemClickListener must have run first.
            if(pressedDate != null && releasedDate != null){
                if(pressedDate.getDate() == releasedDate.getDate()){
                    if(statusMap != null){
                        if(statusMap.get((releasedDate.getDate()-1)+"") !=null){
                            if(statusMap.get((releasedDate.getDate()-1)+"") == 0){
                                clickListener.onDayClick(releasedDate.getDate());
                            }
                        }
                    }

                }
            }
        default:
            break;
        }

        return true;
    }

    /**
     * requestLayout is needed as well as invalidate because the row mode, and with it the measured
     * height, may change with the month.
     */
    public void setCalendarData(Date currentDate) {
        mCurrentDate = currentDate;
        computeDayNumbers();
        this.requestLayout();
        this.invalidate();
    }

    public void getCalendatData() {
        this.calendar.getTime();
    }
    /**
     * Besides storing the listener this fills the grid, so calling it before the first draw is one
     * way to get day cells shown.
     */
    public void setOnItemClickListener(OnDayClickListener listener) {
        this.clickListener = listener;
        computeDayNumbers();

    }

    /**
     * Calendar clamps the day when moving, so a 31st becomes the last day of a shorter month; only
     * year and month matter to the grid. Returns the same text as getYearAndmonth.
     */
    public String previousMonth() {
        this.calendar.setTime(mCurrentDate);
        this.calendar.add(Calendar.MONTH, -1);
        mCurrentDate = this.calendar.getTime();
        computeDayNumbers();
        this.requestLayout();
        this.invalidate();
        return this.getYearAndmonth();
    }

    /**
     * Mirror of previousMonth, one month forward.
     */
    public String nextMonth() {
        this.calendar.setTime(mCurrentDate);
        this.calendar.add(Calendar.MONTH, 1);
        mCurrentDate = this.calendar.getTime();
        computeDayNumbers();
        this.requestLayout();
        this.invalidate();
        return this.getYearAndmonth();
    }

    public String getYearAndmonth() {
        this.calendar.setTime(mCurrentDate);
        // Calendar months are zero-based, hence +1; the result is unpadded, so January reads as
        // year-1.
        return this.calendar.get(Calendar.YEAR) + "-" + (this.calendar.get(Calendar.MONTH) + 1);
    }

    public void setToday(int today) {
        this.today = today;
    }



    /**
     * Copies the entries into the view's own map, so later changes to the caller's map do not
     * show; nothing is redrawn here, so the new state appears at the next draw.
     */
    public void setSignStatus(Map<String,Integer> statusMap,int todayStatus,int today){
        this.statusMap.clear();
        this.statusMap.putAll(statusMap);
        this.today = today;
        this.todayStatus = todayStatus;
    }

    private boolean isBeforeMonthStart(int index) {
        return index < firstDayOffset;
    }

    /**
     * Centers the text horizontally in its cell; in the hidden-row mode, row-2 moves each row up
     * one, so index 7 (row 2) is drawn right under the header. The baseline sits half of
     * cellHeight plus the text size below the cell top.
     */
    private void drawDayText(Canvas canvas, int index, String dayText, int color) {
        int column = this.getColumn(index);
        int row = this.getRow(index);
        this.style.dayPaint.setColor(color);


        float offset = (this.style.cellWidth - this.style.dayPaint.measureText(dayText)) / 2;
        float start = (column - 1) * this.style.cellWidth;
        float top;
        float textSize;
        if (sixRows){
             top = this.style.gridTop + this.style.headerHeight + (row - 2) * this.style.cellHeight;
             textSize = this.style.dayTextSize;
        }else {
             top = this.style.gridTop + this.style.headerHeight + (row - 1) * this.style.cellHeight;
             textSize = this.style.dayTextSize;
        }
        canvas.drawText(dayText, start + offset,
                top + (this.style.cellHeight + textSize) / 2, this.style.dayPaint);
    }

    private void drawDayIcon(Canvas canvas, int index, String icon,  Bitmap bmp) {
        int column = this.getColumn(index);
        int row = this.getRow(index);
        // Centers the bitmap in its cell and then shifts it right and down by iconMargin, with the
        // same row shift as drawDayText.
        float x = (column - 1) * this.style.cellWidth
                + style.iconMargin
                + this.style.cellWidth / 2 - bmp.getWidth() / 2f;
        float y;
        if(sixRows){
            y = this.style.gridTop + this.style.headerHeight + (row - 2) * this.style.cellHeight
                    + style.iconMargin
                    + this.style.cellHeight / 2 - bmp.getHeight() / 2f;
        }else {
            y = this.style.gridTop + this.style.headerHeight + (row - 1) * this.style.cellHeight
                    + style.iconMargin
                    + this.style.cellHeight / 2 - bmp.getHeight() / 2f;
        }

        canvas.drawBitmap(bmp, x, y, null);
    }

    private int getColumn(int index) {
        // One-based: index 9 gives column 3 and row 2.
        return (index) % 7 + 1;
    }

    private int getRow(int index) {
        return (index) / 7 + 1;
    }



    /**
     * Reverses the drawing math, from pixel to one-based column and row and then to index; in the
     * hidden-row mode row*7 replaces (row-1)*7 to undo the hidden first row. A tap in the first
     * visible row, third column gives index 2, or 9 in that mode.
     */
    private void recordPressAt(float x, float y) {
        Date calendarDate = null;
        this.pressedDate = null;
        if (y > this.style.gridTop + this.style.headerHeight ) {
            int column = (int) (Math.floor(x / this.style.cellWidth) + 1);
            int row = (int) (Math.floor((y - (this.style.gridTop + this.style.headerHeight)) / this.style.cellHeight) + 1);
            if (sixRows){
                this.pressedIndex = (row  * 7 + column - 1);
            }else {
                this.pressedIndex = ((row-1)  * 7 + column - 1);
            }
            calendar.setTime(mCurrentDate);
            if (!isBeforeMonthStart(this.pressedIndex)
                    && !isAfterMonthEnd(this.pressedIndex)) {
                // Moves the shared calendar to the tapped day; pressedIndex keeps its value even
                // when the date stays null.
                calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[this.pressedIndex]);
                calendarDate = calendar.getTime();
            }
        }
        this.pressedDate = calendarDate;
    }

    /**
     * Same mapping as recordPressAt, for the release point.
     */
    private void recordReleaseAt(float x, float y) {
        Date calendarDate = null;
        this.releasedDate = null;
        if (y > this.style.gridTop + this.style.headerHeight ) {
            int column = (int) (Math.floor(x / this.style.cellWidth) + 1);
            int row = (int) (Math.floor((y - (this.style.gridTop + this.style.headerHeight)) / this.style.cellHeight) + 1);
            if (this.sixRows){
                this.releasedIndex = (row  * 7 + column - 1);
            }else {
                this.releasedIndex = ((row -1 ) * 7 + column - 1);
            }
            this.calendar.setTime(mCurrentDate);
            if (!isBeforeMonthStart(this.releasedIndex)
                    && !isAfterMonthEnd(this.releasedIndex) && this.releasedIndex < this.dayNumbers.length) {
                this.calendar.set(Calendar.DAY_OF_MONTH, this.dayNumbers[this.releasedIndex]);
                calendarDate = calendar.getTime();
            }
        }
        this.releasedDate = calendarDate;
    }

    /**
     * Holds sizes, paints and colors; it is an inner class so initLayout can read sixRows.
     */
    private class CalendarStyle {
        public float density;

        public Paint weekdayPaint, dayPaint, strokePaint, fillPaint;

        public float weekdayTextSize, dayTextSize;

        public float cellWidth, cellHeight, gridTop, headerHeight;

        public int viewWidth, viewHeight;

        public int backgroundColor = Color.parseColor("#FFFFFF");

        private int highlightColor = Color.parseColor("#ff2f58");

        private int pastDayColor = Color.parseColor("#999999");

        private int futureDayColor = Color.parseColor("#666666");

        private int strokeColor = Color.parseColor("#F24949");

        public String[] weekdayLabels = { "SU", "MO", "TU", "WE","TH","FA", "SA" };

        public float iconMargin;

        public void initLayout() {
          float rowCount;
            // Rows share the height in units: 7 for the header plus six week rows, 6 when the
            // first row is hidden.
            if (sixRows){
                 rowCount =6;
            }else {
                 rowCount =7;
            }
            // Uses gridTop and headerHeight as they stand before this call sets them: both are
            // zero the first time, giving viewHeight / rowCount, while later calls subtract the
            // previous header height.
            this.cellHeight = (this.viewHeight - this.gridTop - this.headerHeight) / rowCount;
            float TrueHeight =this.viewHeight / rowCount;
            this.gridTop = 0;
            // Header height is 0.91 of a row unit; viewHeight 768 over 7 units gives about 109.7
            // per unit and a header near 99.8.
            this.headerHeight = (float) ((TrueHeight + TrueHeight*0.3f)*0.7);
            this.cellWidth = this.viewWidth / 7F;

            this.strokePaint = new Paint();
            this.strokePaint.setColor(this.strokeColor);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            // Half a pixel per density unit with a floor of 1, so density 3 gives 1.5 and density
            // 1.5 gives 1.
            iconMargin = (float) (this.density*0.5);
            if(iconMargin<1){
                iconMargin = 1;
            }
            this.weekdayPaint = new Paint();
            this.weekdayPaint.setColor(this.highlightColor);
            this.weekdayPaint.setAntiAlias(true);
            // Header text is 55% of the header height, and day text (below) is 40% of the cell
            // height.
            this.weekdayTextSize = this.headerHeight * 0.55f;
            this.weekdayPaint.setTextSize(this.weekdayTextSize);
            this.weekdayPaint.setTypeface(Typeface.DEFAULT);

            this.dayPaint = new Paint();
            this.dayPaint.setColor(this.highlightColor);
            this.dayPaint.setAntiAlias(true);
            this.dayTextSize = this.cellHeight * 0.4f;
            this.dayPaint.setTextSize(this.dayTextSize);
            this.dayPaint.setTypeface(Typeface.DEFAULT);

            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.fillPaint.setStyle(Paint.Style.FILL);
        }
    }
}
