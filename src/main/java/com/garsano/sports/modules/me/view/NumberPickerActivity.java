/*
 * Shows a centered, full-width dialog-style screen with one number wheel for editing a single
 * profile field: age, gender, height or weight. The field is chosen by the "type" extra, and the
 * current value comes in the "value" extra. onCreate sizes the window, reads the extras, builds
 * the picker's range and labels for that type, and wires the two buttons. Each scroll stores the
 * new wheel value in result. OK returns it under "result" with result code 900 and closes, while
 * Cancel closes without setting a result.
 */
package com.garsano.sports.modules.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 单选
 */
public class NumberPickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to setResult when OK is pressed, so the caller can tell a confirmed value from a
     * cancel.
     */
    public static final int RESULT_CODE = 900;

    public static String SET_AGE_TYPE = "age"; //设置年龄
    public static String SET_GENDER_TYPE = "gender"; //设置性别
    public static String SET_HEIGHT_TYPE = "height"; //设置身高
    public static String SET_WEIGHT_TYPE = "weight"; //设置体重

    private String type = "";
    /**
     * Value received from the caller; it is parsed as the wheel's starting position and sent back
     * unchanged if the wheel is never moved.
     */
    private String value = "";
    /**
     * Stays empty until the wheel reports a change, and intentResult treats empty as "not moved".
     */
    private String result = "";

    private TextView tv_dialog_title;
    private Button btnOk;
    private Button btnCancle;
    private CustomNumberPicker numberPicker_single;
    private String[] gender; //性别
    private List<String> temp;
    private TextView tv_unit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_picker_single);

        // Order matters: the extras must be read before initView, which uses type and value, and
        // initView must run before initListener, which uses the buttons it looks up.
        configWindowManager();
        getIntentValue();
        initObject();
        initView();
        initListener();
    }

    private void initObject() {
    }

    /**
     *  设置窗口大小
     */
    public void configWindowManager() {
        // Stretches the window to full width, lets its height fit the content, and centers it on
        // screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    public void getIntentValue(){
        Intent intent = getIntent();
        // A missing extra yields null, so type then matches no branch in initView and the wheel
        // keeps its default range.
        if(intent != null){
            type = intent.getStringExtra("type");
            value = intent.getStringExtra("value");
        }
    }

    @Override
    public void initView() {
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancle = (Button) findViewById(R.id.btnCancle);
        numberPicker_single = (CustomNumberPicker) findViewById(R.id.numberPicker_single);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        // Each branch sets min, max and the starting value, so value must parse as an integer; for
        // example "170" for height lands inside 140 to 250.
        if (SET_AGE_TYPE.equals(type)) { //年龄
            tv_dialog_title.setText("年龄");
            tv_unit.setText("年");
            numberPicker_single.setMaxValue(2015);
            numberPicker_single.setMinValue(1920);
            numberPicker_single.setValue(Integer.parseInt(value));
        } else if (SET_GENDER_TYPE.equals(type)) { //性别
            tv_dialog_title.setText("性别");
            tv_unit.setVisibility(View.GONE);
            // The wheel runs over indices 0 and 1 with these labels shown, so both value and the
            // returned result are index strings: "0" for 男 and "1" for 女.
            gender = new String[]{"男", "女"};
            temp = new ArrayList<String>();
            temp.add(gender[0]);
            temp.add(gender[1]);
            numberPicker_single.setDisplayedValues(gender);
            numberPicker_single.setMaxValue(gender.length-1);
            numberPicker_single.setMinValue(0);
            numberPicker_single.setValue(Integer.parseInt(value));
        } else if (SET_HEIGHT_TYPE.equals(type)) { //身高 140-250
            tv_dialog_title.setText("身高");
            tv_unit.setText("cm");
            numberPicker_single.setMaxValue(250);
            numberPicker_single.setMinValue(140);
            numberPicker_single.setValue(Integer.parseInt(value));
        } else if (SET_WEIGHT_TYPE.equals(type)) { //体重 30-200
            tv_dialog_title.setText("体重");
            tv_unit.setText("kg");
            numberPicker_single.setMaxValue(200);
            numberPicker_single.setMinValue(30);
            numberPicker_single.setValue(Integer.parseInt(value));
        }

        numberPicker_single.setFocusable(true);
        numberPicker_single.setFocusableInTouchMode(true);

        // Keeps only the latest wheel value as a decimal string; both branches produce the same
        // text, so index 1 becomes "1".
        numberPicker_single.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (SET_GENDER_TYPE.equals(type)) {
                    result = newVal + "";
                } else {
                    result = String.valueOf(newVal);
                }
            }
        });
    }

    @Override
    public void initListener() {
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                intentResult();
                break;
            case R.id.btnCancle:
                finish();
                break;
        }
    }

    public void intentResult() {
        Intent intent = new Intent();
        // If the wheel never changed, the original value is returned; opening with "65" for weight
        // and pressing OK sends back "65".
        if ("".equals(result)) {
            result = value;
        }
        intent.putExtra("result", result);
        setResult(RESULT_CODE, intent);
        finish();
    }
}
