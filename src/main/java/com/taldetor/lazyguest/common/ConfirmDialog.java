/*
 * The dialog is built in code rather than from a layout: a vertical white column holding a hidden
 * title, the message and a row of two hidden buttons. The constructor calls show(), so callers set
 * the message, title and buttons on a dialog that is already visible. setTitle and each button
 * setter reveal their own view. A tapped button runs only the listener it was given; nothing here
 * dismisses the dialog, so that listener has to call dismiss.
 */
package com.taldetor.lazyguest.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldetor.lazyguest.R;

/**
 * A message dialog with up to two buttons. It shows itself as soon as it is made; each button
 * appears once it is set.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        // The padding is a third of the platform's app icon size in pixels; a 48 px icon gives 16
        // px.
        int pad = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(0xFF333333);
        messageView.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Width 0 with weight 1 makes a button take an equal share of the row, so a single visible
        // button spans the whole row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, half);
        // A copy, so each button has its own LayoutParams instance.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(half));
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // Shown straight from the constructor, so the dialog must be created on the main thread
        // with a context that can show windows.
        show();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title stays GONE until this is called.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Message alignment: 1 left, 2 right, 3 centred.
     */
    public void setStyle(int style) {
        // Any value other than 1 or 2, for example 0 or 5, centres the text.
        messageView.setGravity(style == 1 ? Gravity.LEFT : style == 2 ? Gravity.RIGHT : Gravity.CENTER);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        showButton(positiveButton, text, listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        // With no label given, the positive and negative setters supply their own default text.
        setPositiveButton("确定", listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        showButton(negativeButton, text, listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setNegativeButton("取消", listener);
    }

    /**
     * Calling a setter again replaces both the text and the listener on the same button.
     */
    private static void showButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
