/*
 * Shows a two-team PK bar: the scores arrive through setDatas, are printed as numbers, and set how
 * wide the left and right progress bars are. A result code (1 or 2 picks a winning side, anything
 * else means none) picks the bar backgrounds, the loser marker and the heart icons. The child
 * views are found once in onFinishInflate, so every setter quietly does nothing until inflation is
 * done. setStopTime only updates the countdown label.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

/**
 * 组队pk
 */
public class TeamPkView extends RelativeLayout {

	private TextView leftSchedule,rightSchedule;
	private TextView leftNum,rightNum;
	private ImageView leftLose,rightLose;
	private ImageView leftHeart,rightHeart;
	private TextView timesView;
	/**
	 * Set only by the two- and three-argument constructors; with the one-argument constructor it
	 * stays null and the bar backgrounds are never changed.
	 */
	private Context context;

	public TeamPkView(Context context) {
		super(context);
	}

	public TeamPkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TeamPkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Widths and bar backgrounds are applied first and icons second, so missing icon views don't
	 * stop the bars from updating.
	 */
	private void applyResult(int pkResult, int redScore, int blueScore)
	{
		if(leftSchedule == null || rightSchedule == null)
		{
			return;
		}
		float redNum = redScore;
		float blueNum = blueScore;
		// Two zero weights would leave both bars at width 0, so a 0:0 score falls back to an even
		// 1:1 split.
		if(redNum == 0 && blueNum == 0)
		{
			redNum = 1;
			blueNum = 1;
		}
		// Bars get width 0 plus a weight, so their widths follow the score ratio: red 30 and blue
		// 10 gives the left bar three quarters of the space. The weight only takes effect inside a
		// LinearLayout parent.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,redNum);
		leftSchedule.setLayoutParams(layoutParams);
		layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,blueNum);
		rightSchedule.setLayoutParams(layoutParams);

		if(context != null){
			// 1 means the left (red) side won: the right bar gets a muted background. 2 is the
			// reverse, and any other value keeps both team colours.
			if(pkResult == 1)
			{
				leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_red_progresbar));
				rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_right_progresbar));
			}else if(pkResult == 2)
			{
				leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_left_progresbar));
				rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_blue_progresbar));
			}else {
				leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_red_progresbar));
				rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_blue_progresbar));
			}
		}

		if(leftLose == null || rightLose == null || leftHeart == null || rightHeart == null)
			return;
		// The losing side shows its marker and swaps its heart for the broken-heart icon. With no
		// winner, both markers are hidden and the default hearts come back.
		if(pkResult == 1)
		{
			leftLose.setVisibility(View.INVISIBLE);
			rightLose.setVisibility(View.VISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_woman);
			rightHeart.setImageResource(R.drawable.icon_voice_team_lose_heart);
		}else if(pkResult == 2)
		{
			leftLose.setVisibility(View.VISIBLE);
			rightLose.setVisibility(View.INVISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_lose_heart);
			rightHeart.setImageResource(R.drawable.icon_voice_team_man);
		}else
		{
			leftLose.setVisibility(View.INVISIBLE);
			rightLose.setVisibility(View.INVISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_woman);
			rightHeart.setImageResource(R.drawable.icon_voice_team_man);
		}
	}

	/**
	 * Runs after the XML children are added; until then every view field is null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftSchedule = (TextView)findViewById(R.id.tv_schedule_left);
		rightSchedule = (TextView)findViewById(R.id.tv_schedule_right);

		leftNum = (TextView)findViewById(R.id.tv_num_left);
		rightNum = (TextView)findViewById(R.id.tv_num_right);

		leftHeart = (ImageView)findViewById(R.id.iv_heart_left);
		rightHeart = (ImageView)findViewById(R.id.iv_heart_right);

		timesView = (TextView)findViewById(R.id.tv_times);

		leftLose = (ImageView)findViewById(R.id.iv_lose_left);
		rightLose = (ImageView)findViewById(R.id.iv_lose_right);
	}

	/**
	 * A null bean is ignored. The score labels are set on their own null checks before the bars,
	 * so text still updates even if the bars are missing.
	 */
	public void setDatas(GrapHatInfoBean bean)
	{
		if(bean == null)
			return;
		int pkResult = bean.getPkResult();
		int redScore = bean.getRedScore();
		int blueScore = bean.getBlueScore();
		if(leftNum != null)
		{
			leftNum.setText(String.valueOf(redScore));
		}
		if(rightNum != null)
		{
			rightNum.setText(String.valueOf(blueScore));
		}
		applyResult(pkResult,redScore,blueScore);
	}

	/**
	 * Same backgrounds and icons as applyResult, but it leaves the bar widths alone. Unlike
	 * applyResult, a null context returns before the icons are touched too.
	 */
	public void setScheduleDatas(int result)
	{
		if(context == null){
			return;
		}
		if(leftSchedule == null || rightSchedule == null)
		{
			return;
		}
		if(result == 1)
		{
			leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_red_progresbar));
			rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_right_progresbar));

		}else if(result == 2)
		{
			leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_left_progresbar));
			rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_blue_progresbar));
		}else {
			leftSchedule.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_voice_team_pk_red_progresbar));
			rightSchedule.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_voice_team_pk_blue_progresbar));
		}
		if(leftLose == null || rightLose == null || leftHeart == null || rightHeart == null)
			return;
		if(result == 1)
		{
			leftLose.setVisibility(View.INVISIBLE);
			rightLose.setVisibility(View.VISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_woman);
			rightHeart.setImageResource(R.drawable.icon_voice_team_lose_heart);
		}else if(result == 2)
		{
			leftLose.setVisibility(View.VISIBLE);
			rightLose.setVisibility(View.INVISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_lose_heart);
			rightHeart.setImageResource(R.drawable.icon_voice_team_man);
		}else
		{
			leftLose.setVisibility(View.INVISIBLE);
			rightLose.setVisibility(View.INVISIBLE);
			leftHeart.setImageResource(R.drawable.icon_voice_team_woman);
			rightHeart.setImageResource(R.drawable.icon_voice_team_man);
		}
	}

	public void setStopTime(int time)
	{

		if(timesView == null)
			return;
		// A positive number of seconds is shown as a formatted duration. Zero or below shows a
		// fixed label instead.
		if(time > 0)
		{
			timesView.setText(CommonUtils.formatDuration(time));
		}else
		{
			timesView.setText("惩罚时间");
		}

	}
}
