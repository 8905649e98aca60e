/*
 * Dialog-style activity that lets the user pick an aspect ratio for a width and height passed in
 * as string extras "_Width" and "_Height". A mode toggle swaps the two values and chooses which
 * side a ratio button recomputes; applyRatio writes the new side into its text view and reloads
 * both fields from the screen. OK returns "Resolution" as width x height plus the chosen "ratio"
 * string with RESULT_OK, and Cancel returns RESULT_CANCELED.
 */
package com.lanlevio.video.modelconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResolutionSelectorDialog extends Activity implements View.OnClickListener {

    Button okButton, cancelButton, button16x9, button16x10, button1x1, button3x1, button3x2, button4x3, button5x4, button9x8, button11x9, button12x5;
    TextView finalWidthText, finalHeightText;
    LinearLayout changeModeLayout;
    /**
     * The current dimensions as shown on screen; swapped by the mode toggle and reloaded from the
     * text views after each ratio is applied.
     */
    String heightValue, widthValue;
    /**
     * Stays null until a ratio button is pressed, so an immediate OK returns a null "ratio" extra.
     */
    String ratio;

    public final String TAG = ResolutionSelectorDialog.class.getName();

    /**
     * "width" means ratio buttons recompute the width from the height; "height" means the reverse.
     */
    String sizeMode = "width";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_resolution_selector_dialog);
        // Touching outside does not close the dialog, so a result comes from the OK or Cancel
        // buttons.
        this.setFinishOnTouchOutside(false);

        // These must be integer strings: every ratio button calls Integer.parseInt on one of them.
        // A missing or non-numeric extra throws when a ratio is picked.
        heightValue = getIntent().getStringExtra("_Height");
        widthValue = getIntent().getStringExtra("_Width");

        initView();
        initAllButtons();
    }

    public void initView() {
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancle);
        finalHeightText = findViewById(R.id.finalHeight);
        finalWidthText = findViewById(R.id.finalWidth);
        changeModeLayout = findViewById(R.id.change_mod);

        finalHeightText.setText(heightValue);
        finalWidthText.setText(widthValue);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent changedValueIntent = new Intent();
                // For example a width of 1280 and a height of 720 give "1280x720".
                changedValueIntent.putExtra("Resolution", widthValue + "x" + heightValue);
                changedValueIntent.putExtra("ratio", ratio);
                setResult(Activity.RESULT_OK, changedValueIntent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent changedValueIntent = new Intent();
                setResult(RESULT_CANCELED, changedValueIntent);
                finish();
            }
        });

        // Flips the mode and swaps the two values, e.g. 1280x720 becomes 720x1280; the stored
        // ratio string is left as it was.
        changeModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sizeMode.equals("height")) {
                    sizeMode = "width";
                } else {
                    sizeMode = "height";
                }
                String temp = widthValue;
                widthValue = heightValue;
                heightValue = temp;

                finalHeightText.setText(heightValue);
                finalWidthText.setText(widthValue);
            }
        });
    }

    public void initAllButtons() {
        button16x9 = findViewById(R.id._16_9_btn);
        button16x10 = findViewById(R.id._16_10_btn);
        button1x1 = findViewById(R.id._1_1_btn);
        button3x1 = findViewById(R.id._3_1_btn);
        button3x2 = findViewById(R.id._3_2_btn);
        button4x3 = findViewById(R.id._4_3_btn);
        button5x4 = findViewById(R.id._5_4_btn);
        button9x8 = findViewById(R.id._9_8_btn);
        button11x9 = findViewById(R.id._11_9_btn);
        button12x5 = findViewById(R.id._12_5_btn);

        button1x1.setOnClickListener(this);
        button3x1.setOnClickListener(this);
        button3x2.setOnClickListener(this);
        button4x3.setOnClickListener(this);
        button5x4.setOnClickListener(this);
        button9x8.setOnClickListener(this);
        button11x9.setOnClickListener(this);
        button12x5.setOnClickListener(this);
        button16x9.setOnClickListener(this);
        button16x10.setOnClickListener(this);
    }

    /**
     * In width mode the width follows the height and replaces the width text. For example, 16:9
     * with height 720 gives 16 * 720 / 9 = 1280. In height mode the height follows the width the
     * same way and replaces the height text: 16:9 with width 720 gives a 720x1280 frame, whose
     * ratio is 9:16.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._1_1_btn:
                ratio = "1:1";
                if (sizeMode.equals("height")) {
                    applyRatio(1, 1, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(1, 1, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._3_1_btn:
                ratio = "3:1";
                if (sizeMode.equals("height")) {
                    applyRatio(3, 1, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(3, 1, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._3_2_btn:
                ratio = "3:2";
                if (sizeMode.equals("height")) {
                    applyRatio(3, 2, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(3, 2, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._4_3_btn:
                ratio = "4:3";
                if (sizeMode.equals("height")) {
                    applyRatio(4, 3, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(4, 3, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._5_4_btn:
                ratio = "5:4";
                if (sizeMode.equals("height")) {
                    applyRatio(5, 4, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(5, 4, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._9_8_btn:
                ratio = "9:8";
                if (sizeMode.equals("height")) {
                    applyRatio(9, 8, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(9, 8, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._11_9_btn:
                ratio = "11:9";
                if (sizeMode.equals("height")) {
                    applyRatio(11, 9, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(11, 9, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._12_5_btn:
                ratio = "12:5";
                if (sizeMode.equals("height")) {
                    applyRatio(12, 5, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(12, 5, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._16_9_btn:
                ratio = "16:9";
                if (sizeMode.equals("height")) {
                    applyRatio(16, 9, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(16, 9, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
            case R.id._16_10_btn:
                ratio = "16:10";
                if (sizeMode.equals("height")) {
                    applyRatio(16, 10, Integer.parseInt(widthValue), finalHeightText);
                } else {
                    applyRatio(16, 10, Integer.parseInt(heightValue), finalWidthText);
                }
                break;
        }
    }

    /**
     * Computes width * value / height in int arithmetic, so the result truncates: 16:9 from a
     * height of 1000 gives 16000 / 9 = 1777. The product is formed first, so it has to stay within
     * int range. runOnUiThread runs the body at once when called from a click on the UI thread.
     */
    private void applyRatio(final int width, final int height, final int value, final TextView changeTextView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeTextView.setText(width * value / height + "");
                // In height mode the computed frame is taller than wide, so the stored ratio is
                // reversed: choosing 16:9 stores "9:16".
                if (changeTextView == finalHeightText)
                    ratio = height + ":" + width;
                // Reloads both fields from the text views so OK and the next ratio pick use the
                // value just written.
                widthValue = ((TextView) findViewById(R.id.finalWidth)).getText().toString();
                heightValue = ((TextView) findViewById(R.id.finalHeight)).getText().toString();
            }
        });
    }
}
