/*
 * Custom view that draws a filled dot, a full background ring around it, and a progress arc that
 * starts at twelve o'clock and runs clockwise. Sizes and colors are read once from styled
 * attributes in the constructor, and the paints are built from them. onDraw recomputes the center
 * from the current size on every pass. setProgress stores the value and posts an invalidate, so a
 * worker thread can drive it.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvavel.sixninexiu.R;

public class CompletedView extends View
{
  // 画笔
  private Paint circlePaint;//圆点画笔
  private Paint ringPaint;  //这里绘制了默认底部一个环
  private Paint progressPaint;//进度条画笔
  private Paint textPaint;//文字画笔

  //绘图参数  半径  线条粗细  一个内环 一个外环
  private float radius;
  private float strokeWidth;
  private float arcRadius;//内环半径
  private float textHeight;//文字高度
  private float extraSpace;//文字和外环边界额外的空间

  //当前进度
  private int progress;
  private int maxProgress = 100;//总进度
  private int centerX;//x轴中心点
  private int centerY;//y轴中心点

  private int circleColor;//圆点颜色
  private int ringColor;//环背景颜色
  private int progressColor;//进度条颜色

  public CompletedView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initAttributes(context,attrs);
    initPaints();
  }

  //初始化总属性
  private void initAttributes(Context context,AttributeSet attrs) {
    // The TasksCompletedView styleable is read by index: 0 dot color, 1 ring color, 2 progress
    // color, 3 radius, 4 stroke width. The defaults are a radius of 80 px, a stroke of 10 px, and
    // opaque white for all colors.
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0,0);
    radius = typedArray.getDimension(3, 80);//半径
    strokeWidth = typedArray.getDimension(4, 10);//线条粗细
    circleColor = typedArray.getColor(0, 0xffffffff);//圆点颜色
    progressColor = typedArray.getColor(2, 0xffffffff);//进度条颜色
    ringColor = typedArray.getColor(1, 0xffffffff);//圆环背景颜色


    // The ring's center line sits half a stroke outside the dot, so the stroke's inner edge meets
    // the dot's edge; with the defaults this is 80 + 10/2 = 85.
    arcRadius = radius + strokeWidth / 2;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    centerX = getWidth()/2;
    centerY = getHeight()/2;

    //画出圆点
    canvas.drawCircle(centerX, centerY, radius, circlePaint);

    //1-画一个基本的环
    RectF oval= new RectF();//用于定义的圆弧的形状和大小的界限
    // These bounds form a square of side 2*arcRadius centered on the view; right works out to
    // centerX + arcRadius.
    oval.left = (centerX - arcRadius);                             //左上角x
    oval.top = (centerY - arcRadius);                               //左上角y
    oval.right = arcRadius*2+(centerX - arcRadius);          //右下角x
    oval.bottom = arcRadius*2+(centerY - arcRadius);                              //右下角y
    //画圆环
    canvas.drawArc(oval, 0, 360, false, ringPaint);//绘制圆圈，即进度条背景

    //2-画出当前进度所占整个进度环的角度
    if(progress > 0) {
      RectF oval2 = new RectF();                             //RectF对象
      oval2.left = (centerX - arcRadius); //左上角x
      oval2.top = (centerY - arcRadius);                                 //左上角y
      oval2.right = arcRadius*2+(centerX - arcRadius);   //右下角x
      oval2.bottom = arcRadius*2+(centerY - arcRadius);

      //画进度
      canvas.drawArc(oval2, -90, ((float)progress/maxProgress)*360, false, progressPaint);  //绘制进度圆弧
    }
  }


  public void setProgress(int progress) {
    this.progress = progress;
    // postInvalidate queues the redraw on the UI thread, which is why the dialog's progress thread
    // can call this directly.
    postInvalidate();
  }
  /**
   * Must run after initAttributes, because each paint copies the color and stroke width held at
   * that moment.
   */
  private void initPaints(){
    //初始化圆点画笔
    circlePaint = new Paint();
    circlePaint.setAntiAlias(true);//设置抗锯齿
    circlePaint.setColor(circleColor);  //设置画笔颜色
    circlePaint.setStyle(Style.FILL);    //只设置内部

    //初始化圆环画笔
    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setColor(ringColor);
    ringPaint.setStyle(Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);

    //初始化进度条画笔
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);

    //初始化文字画笔
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Style.FILL);
    textPaint.setColor(progressColor);
    textPaint.setTextSize(radius/2);
    FontMetrics fm = textPaint.getFontMetrics();
    // Text size is half the radius, and textHeight is descent minus ascent, rounded up.
    textHeight = (int) Math.ceil(fm.descent - fm.ascent);
  }

}
