/*
 * Animates a spinning wheel by lighting one CheckBox at a time in an outer ring of twelve and an
 * inner ring of four, each driven by its own Handler that posts the next step to itself.
 * startAnimation starts both loops from the previous stopping indices, and each step shortens the
 * delay by 10 ms toward minDelay. Once setTargets supplies stop indices, each ring slows back to
 * maxDelay and halts on its target. The two finished flags let the listener fire from whichever
 * ring stops second.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.lib.R;

/**
 * 转盘控件
 */
public class ZodiacView extends LinearLayout
{

    /**
     * Step delays are in milliseconds. maxDelay minus minDelay must stay a multiple of 10,
     * otherwise the 10 ms steps never land exactly on maxDelay and a ring never stops.
     */
    private int maxDelay = 250;
    private int minDelay = 100;
    private int insideDelay = 250;
    private int outerDelay = 250;
    /**
     * Holds the index to stop on, or -1 while spinning freely. Because it is compared with the
     * ring index, it runs 0 to 11 for the outer ring and 0 to 3 for the inner one; any other value
     * never matches.
     */
    private int outerTarget = -1;
    private int insideTarget = -1;

    private OnZodiacFinishListener finishListener;

    CheckBox[] outerBoxes = new CheckBox[12];
    CheckBox[] insideBoxes = new CheckBox[4];

    /**
     * Set by the first ring to stop, so that the second ring knows it must call the listener.
     */
    private boolean insideFinished = false;
    private boolean outerFinished = false;

    /**
     * Checks only the given box and clears the rest; a box not in the array leaves all of them
     * unchecked.
     */
    private void setInsideCheck(CheckBox box)
    {
        for (CheckBox cb : insideBoxes)
        {
            if (cb == box)
                cb.setChecked(true);
            else
                cb.setChecked(false);
        }
    }

    private void setOuterCheck(CheckBox box)
    {
        for (CheckBox cb : outerBoxes)
        {
            if (cb == box)
                cb.setChecked(true);
            else
                cb.setChecked(false);
        }
    }

    /**
     * Each message carries the current outer index in arg1; handling it lights that box, adjusts
     * the delay, then posts the next index.
     */
    private Handler outerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int num = msg.arg1;
            setOuterCheck(outerBoxes[num]);
            if (outerTarget > -1)
            {
                // Stopping is tested only once the ring has fully slowed to maxDelay. For example,
                // if the target is set at delay 100, 15 steps raise it to 250, and then the ring
                // keeps stepping until num equals outerTarget.
                if (outerDelay == maxDelay)
                {
                    if (outerTarget == num)
                    {
                        if (insideFinished)
                        {
                            if (finishListener != null)
                                finishListener.onFinish();
                        }
                        else
                        {
                            outerFinished = true;
                        }
                        // Returning without posting a message ends this ring's loop.
                        return;
                    }
                }
                else if (outerDelay < maxDelay)
                    outerDelay += 10;
            }
            else
            {
                // In the speed-up phase the delay shrinks by 10 per step and then holds at
                // minDelay.
                if (outerDelay > minDelay)
                    outerDelay -= 10;
            }
            num++;
            // Wraps index 11 back to 0 so the ring keeps cycling.
            if (num == 12)
                num = 0;
            Message m = Message.obtain();
            m.arg1 = num;
            outerHandler.sendMessageDelayed(m, outerDelay);

        };
    };

    /**
     * Mirrors outerHandler for the four inner boxes, using its own delay and checking the outer
     * ring's finished flag.
     */
    private Handler insideHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int num = msg.arg1;
            setInsideCheck(insideBoxes[num]);
            if (insideTarget > -1)
            {
                if (insideDelay == maxDelay)
                {
                    if (insideTarget == num)
                    {
                        if (outerFinished)
                        {
                            if (finishListener != null)
                                finishListener.onFinish();
                        }
                        else
                        {
                            insideFinished = true;
                        }
                        return;
                    }
                }
                else if (insideDelay < maxDelay)
                    insideDelay += 10;
            }
            else
            {
                if (insideDelay > minDelay)
                    insideDelay -= 10;
            }
            num++;
            if (num == 4)
                num = 0;
            Message m = Message.obtain();
            m.arg1 = num;
            insideHandler.sendMessageDelayed(m, insideDelay);

        };
    };

    public void setZodiacFinish(OnZodiacFinishListener listener)
    {
        this.finishListener = listener;
    }

    public ZodiacView(Context context)
    {
        super(context);
        initView();
    }

    public ZodiacView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public void initView()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.zodiac_layout, null);
        // The layout is inflated without a parent, so its root is added here with wrap-content
        // params.
        this.addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bindViews(rootView);
    }

    /**
     * Call this after startAnimation, which resets both targets to -1; targets set before it only
     * choose the starting indices.
     */
    public void setTargets(int insideTarget, int outerTarget)
    {
        this.insideTarget = insideTarget;
        this.outerTarget = outerTarget;
    }

    public void startAnimation()
    {
        insideFinished = false;
        outerFinished = false;
        Message outer = Message.obtain();
        // 外圈从上次的目标下标 (0~11) 开始转动
        if (outerTarget == -1)
            outer.arg1 = 0;
        else
            outer.arg1 = outerTarget;
        // Clearing the target keeps the outer ring in its speed-up phase until setTargets is
        // called.
        outerTarget = -1;
        outerHandler.sendMessageDelayed(outer, 0);

        Message inside = Message.obtain();
        // 内圈从上次的目标下标 (0~3) 开始转动
        if (insideTarget == -1)
            inside.arg1 = 0;
        else
            inside.arg1 = insideTarget;
        // Clears the inner target for the same reason, so the inner ring also speeds up first.
        insideTarget = -1;
        insideHandler.sendMessageDelayed(inside, 0);
    }

    /**
     * The array order is the order the highlight travels, so the sequence of ids below defines
     * each ring's path.
     */
    private void bindViews(View view)
    {
        outerBoxes[0] = (CheckBox) view.findViewById(R.id.a);
        outerBoxes[1] = (CheckBox) view.findViewById(R.id.b);
        outerBoxes[2] = (CheckBox) view.findViewById(R.id.c);
        outerBoxes[3] = (CheckBox) view.findViewById(R.id.d);
        outerBoxes[4] = (CheckBox) view.findViewById(R.id.h);
        outerBoxes[5] = (CheckBox) view.findViewById(R.id.l);
        outerBoxes[6] = (CheckBox) view.findViewById(R.id.p);
        outerBoxes[7] = (CheckBox) view.findViewById(R.id.o);
        outerBoxes[8] = (CheckBox) view.findViewById(R.id.n);
        outerBoxes[9] = (CheckBox) view.findViewById(R.id.m);
        outerBoxes[10] = (CheckBox) view.findViewById(R.id.i);
        outerBoxes[11] = (CheckBox) view.findViewById(R.id.e);

        insideBoxes[0] = (CheckBox) view.findViewById(R.id.f);
        insideBoxes[1] = (CheckBox) view.findViewById(R.id.g);
        insideBoxes[2] = (CheckBox) view.findViewById(R.id.k);
        insideBoxes[3] = (CheckBox) view.findViewById(R.id.j);
    }

    /**
     * Called once, by the second ring to reach its target.
     */
    public interface OnZodiacFinishListener
    {
        public void onFinish();
    }

}
