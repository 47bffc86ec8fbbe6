/*
 * Draws a wiring diagram for a backlight channel from fixed line and button views in its layout,
 * showing or clearing parts of it according to circuit count and a mask. The constructors inflate
 * the layout and collect four vertical lines, three horizontal lines and six button views into
 * arrays. updateLines then restores the line colors and removes the parts that do not apply to the
 * count derived from the channel type. setChannelType is updateLines with mask 0.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.pelmetec.R;

public class BeiguangTubiaoView extends FrameLayout {

    private Context context;

    /**
     * Filled by findViews in id order, with ShuxianTV1 at index 0 and the other two arrays filled
     * likewise; updateLines addresses every line by these indexes, so they must be filled before
     * it is called.
     */
    private TextView[] verticalLines;
    private TextView[] horizontalLines;
    private TextView[] buttonLines;
 
    public BeiguangTubiaoView(Context context) {
        super(context);

        initView(context);
    }
 
    public BeiguangTubiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BeiguangTubiaoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the view take its full height
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // With AT_MOST and a very large bound the frame is measured to fit its content rather than
        // a height limit from the parent; shifting right by two keeps the size within the bits a
        // MeasureSpec leaves for it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initState() {
    }

    private void initListeners() {
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view makes the lines its children, so findViews can look them up
        // directly.
        inflater.inflate(R.layout.beiguang_tubiao_view, this);
 
        findViews();

        initListeners();

        initState();
    }

    private void findViews() {

        verticalLines = new TextView[4];
        horizontalLines = new TextView[3];
        buttonLines = new TextView[6];

        verticalLines[0] = (TextView) this.findViewById(R.id.ShuxianTV1);
        verticalLines[1] = (TextView) this.findViewById(R.id.ShuxianTV2);
        verticalLines[2] = (TextView) this.findViewById(R.id.ShuxianTV3);
        verticalLines[3] = (TextView) this.findViewById(R.id.ShuxianTV4);

        horizontalLines[0] = (TextView) this.findViewById(R.id.hengxianTV1);
        horizontalLines[1] = (TextView) this.findViewById(R.id.hengxianTV2);
        horizontalLines[2] = (TextView) this.findViewById(R.id.hengxianTV3);

        buttonLines[0] = (TextView) this.findViewById(R.id.anjianTV1);
        buttonLines[1] = (TextView) this.findViewById(R.id.anjianTV2);
        buttonLines[2] = (TextView) this.findViewById(R.id.anjianTV3);
        buttonLines[3] = (TextView) this.findViewById(R.id.anjianTV4);
        buttonLines[4] = (TextView) this.findViewById(R.id.anjianTV5);
        buttonLines[5] = (TextView) this.findViewById(R.id.anjianTV6);
    }

    /**
     * Sets the channel type and draws the lines with mask 0.
     * 
     * @param type
     *            the channel type
     */
    public void setChannelType(int type)
    {
        // Mask 0 matches no case for counts 7 and 8, so those keep every horizontal line drawn;
        // counts 2, 4 and 6 do not use the mask.
        updateLines(type, 0);
    }

    /**
     * @param type
     *            the channel type
     * @param mask
     *            selects which lines are cleared
     */
    public void updateLines(int type, int mask)
    {
        // Only counts 2, 4, 6, 7 and 8 change the diagram; any other count gets only the color
        // reset below.
        int channelCount = BitmaskUtil.countForCode(type);

        horizontalLines[0].setBackgroundResource(R.color.viewfinder_mask);
        horizontalLines[1].setBackgroundResource(R.color.viewfinder_mask);
        horizontalLines[2].setBackgroundResource(R.color.viewfinder_mask);

        verticalLines[1].setBackgroundResource(R.color.viewfinder_mask);
        verticalLines[2].setBackgroundResource(R.color.viewfinder_mask);

        if (channelCount == 2)
        {
            // Keep only the drawable of button 1
            for (int i = 0; i < buttonLines.length; i++)
            {
                if (i != 1)
                {
                    // Setting all four compound drawables to null removes the image beside the
                    // button's text.
                    buttonLines[i].setCompoundDrawables(null, null, null, null);
                }
            }

            // Remove all horizontal lines
            for (int i = 0; i < horizontalLines.length; i++)
                horizontalLines[i].setBackgroundResource(0);

            // Remove all vertical lines
            for (int i = 0; i < verticalLines.length; i++)
                verticalLines[i].setBackgroundResource(0);
            
            return;
        }
        else if (channelCount == 4)
        {
            buttonLines[1].setVisibility(View.GONE);
            buttonLines[4].setVisibility(View.GONE);
            horizontalLines[1].setVisibility(View.GONE);
            verticalLines[0].setVisibility(View.GONE);
            verticalLines[3].setVisibility(View.GONE);

            // Keep only the drawables of buttons 0 and 2
            for (int i = 0; i < buttonLines.length; i++)
            {
                if (i != 0 && i != 2)
                {
                    buttonLines[i].setCompoundDrawables(null, null, null, null);
                }
            }

            // Remove all horizontal lines
            for (int i = 0; i < horizontalLines.length; i++)
                horizontalLines[i].setBackgroundResource(0);
            
            return;
        }
        else if (channelCount == 6)
        {
            // Keep only the drawables of buttons 0, 1 and 2
            for (int i = 0; i < buttonLines.length; i++)
            {
                // Unlike count 4, nothing is hidden and the vertical lines keep their color.
                if (i != 0 && i != 1 && i != 2)
                {
                    buttonLines[i].setCompoundDrawables(null, null, null, null);
                }
            }

            // Remove all horizontal lines
            for (int i = 0; i < horizontalLines.length; i++)
                horizontalLines[i].setBackgroundResource(0);
            
            return;
        }
        else if (channelCount == 7)
        {
            switch (mask)
            {
            // Remove horizontal lines for specific masks
            case 30:
                horizontalLines[1].setBackgroundResource(0);
                horizontalLines[2].setBackgroundResource(0);
                break;
            case 31:
                horizontalLines[0].setBackgroundResource(0);
                horizontalLines[2].setBackgroundResource(0);
                break;
            case 32:
                horizontalLines[0].setBackgroundResource(0);
                horizontalLines[1].setBackgroundResource(0);
                break;
            case 33:
                horizontalLines[2].setBackgroundResource(0);
                break;
            case 34:
                horizontalLines[0].setBackgroundResource(0);
                break;
            case 35:
                horizontalLines[1].setBackgroundResource(0);
                break;
            case 1:
                horizontalLines[0].setBackgroundResource(0);
                horizontalLines[1].setBackgroundResource(0);
                horizontalLines[2].setBackgroundResource(0);
                break;
            default: 
                break;
            }
        }
        else if (channelCount == 8)
        {
            buttonLines[1].setVisibility(View.GONE);
            buttonLines[4].setVisibility(View.GONE);
            horizontalLines[1].setVisibility(View.GONE);
            verticalLines[0].setVisibility(View.GONE);
            verticalLines[3].setVisibility(View.GONE);
                
            switch (mask)
            {
            // Remove lines for specific masks
            case 1:
                horizontalLines[0].setBackgroundResource(0);
                horizontalLines[2].setBackgroundResource(0);
                break;
            case 3:
                horizontalLines[0].setBackgroundResource(0);
                break;
            case 15:
                horizontalLines[2].setBackgroundResource(0);
                break;
            case 14:
                horizontalLines[0].setBackgroundResource(0);
                horizontalLines[2].setBackgroundResource(0);
                verticalLines[1].setBackgroundResource(0);
                verticalLines[2].setBackgroundResource(0);
                break;
            }
        }
    }

}
