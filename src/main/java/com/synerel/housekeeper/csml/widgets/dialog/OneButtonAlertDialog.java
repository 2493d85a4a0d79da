/*
 * Wraps a Dialog built from dialog_one_button, with a title, content text and one button.
 * builder() must run first, because it creates the dialog and finds the views that setContent,
 * setPositiveButton and show use; calling those earlier throws NullPointerException. A tap on the
 * button runs the caller's listener and then dismisses the dialog.
 */
package com.synerel.housekeeper.csml.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.housekeeper.csml.R;

/**
 * 只有一个按钮的提示框
 */
public class OneButtonAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView contentTv;
    private Button button;

    public OneButtonAlertDialog(Context context) {
        this.context = context;
    }

    public OneButtonAlertDialog builder() {
        // Inflated with a null parent, so layout params on the layout's root are not applied and
        // the Dialog sizes the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_button, null);
        titleTv = (TextView) view.findViewById(R.id.dialog_title);
        contentTv = (TextView) view.findViewById(R.id.dialog_content);
        button = (Button) view.findViewById(R.id.dialog_btn);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        return this;
    }

    public void setContent(String title, String content, String buttonText) {
        titleTv.setText(title);
        contentTv.setText(content);
        button.setText(buttonText);
    }

    /**
     * Until this is called the button does nothing, and the dialog closes only by cancelling, e.g.
     * with back.
     */
    public void setPositiveButton(final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing. A
                // listener that throws leaves the dialog open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
