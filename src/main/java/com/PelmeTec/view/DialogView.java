/*
 * Builds a confirm dialog body by inflating R.layout.dialog into this FrameLayout, looking up its
 * two title views, its button and its image, and passing button clicks to an optional
 * ConfirmListener. The constructor inflates, looks up views and binds the click listener in that
 * order, so the setters only work once construction has finished.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetec.R;

/**
 * 对话框
 */

public class DialogView extends FrameLayout implements View.OnClickListener{

    private Context context;
    private TextView titleTV;
    private TextView title2TV;
    public Button quedingBT;
    private ImageView quanxiaIV;

    private ConfirmListener listener;

    public DialogView(Context context) {
        super(context);
        this.context=context;
        init(context);
    }
    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children here, which is why it
        // must run before findViews, whose lookups search those children.
        FrameLayout.inflate(context, R.layout.dialog, this);

        findViews();
        setListeners();
    }
    private void findViews() {

        titleTV = (TextView) findViewById(R.id.title_TV);
        title2TV = (TextView) findViewById(R.id.title2_TV);
        quedingBT = (Button) findViewById(R.id.queding_BT);
        quanxiaIV = (ImageView) findViewById(R.id.quanxiaIV);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.queding_BT:
                // With no listener registered, a click on the button has no effect.
                if(listener!=null){
                    listener.onConfirm();
                }
                break;
        }
    }
    public void setQuanxiaIV(boolean show){
        quanxiaIV.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }
    public void setQuedingListener(ConfirmListener listener){
        this.listener=listener;
    }
    public void setQuedingTV(String textID){
        if(textID!=null){
            quedingBT.setText(textID);
        }
    }

    public void setTitle2_TV(String text){
        title2TV.setText(text);
        // Setting the secondary text also shows it; hiding it again needs
        // setTitle2_TVVisibility(false).
        setTitle2_TVVisibility(true);
    }

    public void setTitle2_TVVisibility(boolean visibility){

        // INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does not
        // move its neighbours.
        title2TV.setVisibility(visibility ? View.VISIBLE :View.INVISIBLE);

    }

    public void setTitle_TV(String text){
        titleTV.setText(text);
    }

    private void setListeners() {

        quedingBT.setOnClickListener(this);
    }


    public interface ConfirmListener{
        void onConfirm();
    }


}
