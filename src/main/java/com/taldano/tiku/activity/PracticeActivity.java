/*
 * Asks whether to redo or continue a previous answering session and forwards the received extras
 * to the next screen. getTransmitData stores the launching intent's extras, and setData copies the
 * present ones onto the intent built in onClick. rl_pract_cx returns to MkzjActivity1 when an
 * MKZJSTATE was received; otherwise it submits the current record through SubmitRecordEngine and
 * then opens QuestionActivity. rl_pract_jx opens QuestionActivity at the saved position. Each of
 * these forward paths, and the back image, finishes this screen.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.engine.inter.SubmitRecordEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SdkStatis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <br>类描述: 继续上次答题
 */
public class PracticeActivity extends Activity implements OnClickListener
{
    /**
     * False until the first onPause, so the reverse animation plays only when returning here.
     */
    private boolean transition = false;

    private RelativeLayout rl_pract_cx;
    private RelativeLayout rl_pract_jx;
    private ImageView imageView1;
    private LinearLayout pb_load_data;
    private ImageView ImageView01;
    private TextView textView1;
    /**
     * Kept as a field because the request's completion callback fills and starts the intent
     * created in onClick.
     */
    private Intent intent;
    private String titleName;
    /**
     * All default to -1 when absent; currentPosition is the question index to continue from.
     */
    private int questionState;
    private int questionName;
    private int mkzjState;
    private int currentPosition;
    private int isStudy;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_continue);
        getTransmitData();
        init();
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    @Override
    protected void onResume()
    {

        if (transition)
        {
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);

        }
        SdkStatis.resumeStatistics(this, "practice");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        transition = true;
        SdkStatis.pauseStatistics(this, "practice");
        super.onPause();
    }

    /**
     * 获取传递过来的数据
     */
    private void getTransmitData()
    {
        questionState = getIntent().getIntExtra("QUESTIONSTATE", -1);
        // 从哪个界面传到Questionactivity的
        questionName = getIntent().getIntExtra("QUESTIONNAME", -1);
        mkzjState = getIntent().getIntExtra("MKZJSTATE", -1);
        titleName = getIntent().getStringExtra("TITLENAME");
        // 当前Questionactivity页面的题号
        currentPosition = getIntent().getIntExtra("CURRENTPOSITION", -1);

        // Unlike the other extras, isStudy is forwarded by setData even when it is -1.
        isStudy = getIntent().getIntExtra("isStudy", -1);
    }

    private void init()
    {
        rl_pract_cx = (RelativeLayout) findViewById(R.id.rl_pract_cx);
        rl_pract_jx = (RelativeLayout) findViewById(R.id.rl_pract_jx);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        pb_load_data = (LinearLayout) findViewById(R.id.ll_loading);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(titleName);

        // Listeners are set here, after the views are bound.
        rl_pract_cx.setOnClickListener(this);
        rl_pract_jx.setOnClickListener(this);
        imageView1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageView1:
                finish();
                break;
            case R.id.rl_pract_cx:
                // A received MKZJSTATE sends the user back to the paper selection with the same
                // extras instead of submitting anything.
                if (mkzjState != -1)
                {
                    intent = new Intent(this, MkzjActivity1.class);
                    setData();
                    startActivity(intent);
                    finish();
                }
                else
                {
                    intent = new Intent(this, QuestionActivity.class);
                    // The intent is created before the request starts because onPostExecute fills
                    // it with setData and starts it.
                    submitRecordAndRestart();
                }
                break;
            case R.id.rl_pract_jx:
                intent = new Intent(this, QuestionActivity.class);
                setData();
                // Overrides the QUESTIONSTATE copied by setData, since a later putExtra replaces
                // the same key: a received 2 becomes 0.
                intent.putExtra("QUESTIONSTATE", 0);
                // Forwarded even when it is -1, unlike the optional extras in setData.
                intent.putExtra("CURRENTPOSITION", currentPosition);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void setData()
    {
        // Copies only extras that were actually received (not -1, not null), so the next screen
        // finds those keys absent rather than holding -1.
        if (questionState != -1)
        {
            intent.putExtra("QUESTIONSTATE", questionState);
        }
        if (questionName != -1)
        {
            intent.putExtra("QUESTIONNAME", questionName);
        }
        if (mkzjState != -1)
        {
            intent.putExtra("MKZJSTATE", mkzjState);
        }
        if (titleName != null)
        {
            intent.putExtra("TITLENAME", titleName);
        }
        intent.putExtra("isStudy", isStudy);
    }

    private void submitRecordAndRestart()
    {

        // The loading panel covers the screen until onPostExecute hides it.
        pb_load_data.setVisibility(View.VISIBLE);
        new HttpTask<String, Double>(PracticeActivity.this)
        {

            @Override
            protected Double doInBackground(String... params)
            {

                SubmitRecordEngine engine = BeanFactory.getClass(SubmitRecordEngine.class);
                Map<String, String> allMap = new LinkedHashMap<String, String>();
                // Submits the record identified by the global RECORDID and CHANGETIME, with an
                // empty parameter map.
                double result = engine.getSubmitRecordBean(CommonParams.RECORDID, CommonParams.CHANGETIME, allMap);
                return result;
            }

            @Override
            protected void onPreExecute()
            {

            }

            @Override
            protected void onPostExecute(Double result)
            {
                // The returned value is not examined, so QuestionActivity opens whatever the
                // submit call returned, null included.
                pb_load_data.setVisibility(View.GONE);
                setData();
                // Reset to 0 after the submit call that read it.
                CommonParams.CHANGETIME = 0;
                startActivity(intent);
                finish();
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
            }
        }.executeProxy();
    }
}
