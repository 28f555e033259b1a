/*
 * Shows an AlertDialog with a custom layout holding a title, a message and two text buttons, each
 * given a click listener supplied by the caller. All values are fixed at construction and applied
 * in onCreate, the first time the dialog is created for display.
 */
package com.mimeren.livewallpaper.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mimeren.livewallpaper.R;

public class SimpleDialog extends AlertDialog {
    private final String title;
    private final String message;
    private final String posBtn;
    private final String negBtn;
    private final View.OnClickListener negListener;
    private final View.OnClickListener posListener;
    private final boolean messageCenter;

    /**
     * The seven-argument form sets messageCenter to false; the eight-argument form takes it from
     * the caller.
     */
    public SimpleDialog(@NonNull Context context, String title, String message, String posBtn, View.OnClickListener posListener, String negBtn, View.OnClickListener negListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.posBtn = posBtn;
        this.negBtn = negBtn;
        this.negListener = negListener;
        this.posListener = posListener;
        messageCenter = false;
    }

    public SimpleDialog(@NonNull Context context, String title, String message, String posBtn, View.OnClickListener posListener, String negBtn, View.OnClickListener negListener, boolean messageCenter) {
        super(context);
        this.title = title;
        this.message = message;
        this.posBtn = posBtn;
        this.negBtn = negBtn;
        this.negListener = negListener;
        this.posListener = posListener;
        this.messageCenter = messageCenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and becomes the whole dialog content, replacing
        // AlertDialog's standard title and buttons.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple, null);
        setContentView(view);

        TextView titleTv = ButterKnife.findById(view, R.id.Dialog_Title);
        TextView messageTv = ButterKnife.findById(view, R.id.Dialog_Message);
        TextView posTv = ButterKnife.findById(view, R.id.Dialog_Positive);
        TextView negTv = ButterKnife.findById(view, R.id.Dialog_Negative);
        titleTv.setText(title);
        messageTv.setText(message);
        posTv.setText(posBtn);
        negTv.setText(negBtn);

        // Each listener receives the clicked TextView. A click does not close the dialog by
        // itself, so the listener has to call dismiss. A null listener leaves that button without
        // any action.
        posTv.setOnClickListener(posListener);
        negTv.setOnClickListener(negListener);
    }
}
