/*
 * Shows a time picker built on AlarmClockView in an untitled dialog with a transparent window.
 * Each constructor calls init, which inflates the layout and wires the confirm and cancel images
 * to one shared click listener. Both buttons pass the clock's current hour and minute to the
 * callback set for them, if any. Neither click dismisses the dialog, so callers must do that
 * themselves.
 */
package com.cn.zenritix.forecast.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zenritix.android.R;

public class EditTimeDialog extends Dialog{

    public EditTimeDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public EditTimeDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public EditTimeDialog(Context context) {
        super(context);
        init();
    }

    private void init(){
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background lets only the layout's own shapes show around the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.main_set_time);
        alarmClockView = (AlarmClockView) findViewById(R.id.av_set_time);
        ok = (ImageView) findViewById(R.id.iv_set_time_ok);
        // onListener is a field initializer, which runs before the constructor body, so it is
        // already set when init is called from a constructor.
        ok.setOnClickListener(onListener);
        cancle = (ImageView) findViewById(R.id.iv_set_time_cancle);
        cancle.setOnClickListener(onListener);
        title = (TextView) findViewById(R.id.tv_set_time_title);
    }

    public void setHour(int hour){
        // Forwards to the clock view's setHout method as it is named there.
        alarmClockView.setHout(hour);
    }
    public void setMinute(int minute){
        alarmClockView.setMinute(minute);
    }

    /**
     * Sets the layout's own text view, because the window title feature was removed.
     */
    public void setTitle(String title){
        this.title.setText(title);
    }

    private EditTimeDialog.OnClickListener okClick;
    private EditTimeDialog.OnClickListener cancleClick;

    public interface OnClickListener{
        void click(int hour,int minute);
    }
    public void setOKClickListener(EditTimeDialog.OnClickListener okClickListener){
        this.okClick = okClickListener;
    }
    public void setCancleClickListener(EditTimeDialog.OnClickListener cancleClickListener){
        this.cancleClick = cancleClickListener;
    }

    public void setTimeChangedListener(AlarmClockView.TimeChangedListener timeChangedListener){
        alarmClockView.setOnTimeChangedListener(timeChangedListener);
    }
    private AlarmClockView alarmClockView;
    private ImageView ok;
    private ImageView cancle;
    private TextView title;
    /**
     * Dispatches by view id; a click whose callback is null does nothing.
     */
    private View.OnClickListener onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int ID = v.getId();
            switch (ID) {
                case R.id.iv_set_time_ok://确定
                    if(okClick != null){
                        okClick.click(alarmClockView.getHour(), alarmClockView.getMinute());
                    }
                    break;
                case R.id.iv_set_time_cancle://取消
                    if(cancleClick != null){
                        cancleClick.click(alarmClockView.getHour(), alarmClockView.getMinute());
                    }
                    break;
            }
        }
    };
}
