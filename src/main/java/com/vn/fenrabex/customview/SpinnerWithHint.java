/*
 * Compound view pairing a label with a spinner, inflated from a layout into this FrameLayout.
 * Every constructor routes to initView, which reads the "hint" attribute into the label, sends
 * focus on the container to the spinner, and reports a selection to the optional listener only
 * when the chosen item is a MainFilter.
 */
package com.vn.fenrabex.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vn.fenrabex.AttrResources;
import com.vn.fenrabex.R;
import com.vn.fenrabex.model.MainFilter;

public class SpinnerWithHint extends FrameLayout {

    /**
     * Both are assigned in initView, so they are non-null after construction as long as the layout
     * holds these ids.
     */
    public TextView label;
    public Spinner spinner;

    public SpinnerWithHint(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public SpinnerWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public SpinnerWithHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpinnerWithHint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyle, int defStyleRes) {
        // attrs is null from the one-argument constructor; then only the style defaults apply,
        // getString returns null and the label stays empty.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                AttrResources.Styleable.SpinnerWithHint, defStyle, defStyleRes);
        String labelString = a.getString(R.styleable.SpinnerWithHint_hint);
        // Recycled once the hint is read; the TypedArray must not be used after this.
        a.recycle();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children directly to this view.
        layoutInflater.inflate(R.layout.spinner_with_hint, this);

        label = (TextView) findViewById(R.id.text_label);
        label.setText(labelString);

        spinner = (Spinner) findViewById(R.id.spinner);

        // Runs on both gaining and losing focus and asks the spinner for focus either way.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                spinner.requestFocus();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items of any other type are ignored; the listener also receives the position.
                if (parent.getItemAtPosition(position) instanceof MainFilter) {
                    MainFilter filter = ((MainFilter) parent.getItemAtPosition(position));
                    if(filterListener != null)
                        filterListener.onFilterSelected(filter, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Null until setOnFilterSelect is called; each call replaces the previous listener, so only
     * one is held.
     */
    private OnFilterSelectListener filterListener;
    public void setOnFilterSelect(OnFilterSelectListener listener){
        this.filterListener = listener;
    }

    public interface OnFilterSelectListener{
        void onFilterSelected(MainFilter filter, int position);
    }
}
