/*
 * Shows the library's questions and answers on a screen of their own: startActivity clears the FAQ
 * red dot and opens FaqActivity, which turns the two string arrays into pairs of text views added
 * one after another to a list layout.
 */
package com.velsadex.slib.platform;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.SRedDotManager;

/**
 * Frequently asked questions: the entries ship as the library's string arrays
 * slib_faq_questions / slib_faq_answers (same order).
 */
public class SFaq {
    /** The red-dot bit of the FAQ item. */
    public static final int RED_DOT_BIT = 65536;

    public static void startActivity(SActivityBase activity) {
        // Cleared before the screen opens, so the dot goes away as soon as the user is sent to the
        // FAQ.
        SRedDotManager.clear(RED_DOT_BIT);
        activity.startActivity(new Intent(activity, FaqActivity.class));
    }

    public static class FaqActivity extends SActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.slib_activity_faq, R.id.slib_faq_main_view);
            ((TextView) findViewById(R.id.slib_tv_title)).setText(R.string.slib_faq);
            findViewById(R.id.slib_btn_back).setOnClickListener(v -> finish());

            LinearLayout list = findViewById(R.id.slib_faq_lay_list);
            String[] questions = getResources().getStringArray(R.array.slib_faq_questions);
            String[] answers = getResources().getStringArray(R.array.slib_faq_answers);
            // Pairs stop at the shorter array, so a question without an answer, or an answer
            // without a question, is left out.
            for (int i = 0; i < questions.length && i < answers.length; i++) {
                TextView tvQ = newText(questions[i], R.color.slib_colorText);
                tvQ.setTypeface(Typeface.DEFAULT_BOLD);
                // No gap above the first question; each later one gets 16 dp above it to set it
                // apart from the previous answer, and 4 dp below before its own answer.
                tvQ.setPadding(0, i == 0 ? 0 : SScreen.dp2Px(16), 0, SScreen.dp2Px(4));
                list.addView(tvQ);
                list.addView(newText(answers[i], R.color.slib_colorTextDim));
            }
        }

        private TextView newText(String text, int colorRes) {
            TextView tv = new TextView(this);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(getColor(colorRes));
            return tv;
        }
    }
}
