/*
 * Lets the user pick one of three exam papers and start it in QuestionActivity. onCreate reads the
 * intent extras, binds the views, starts a fetch of the paper list and then attaches click
 * listeners. When the fetch returns, the list is kept in resultcopy and the first paper is
 * selected by default. Each tile click resets all three tiles, highlights one, sets mkzj to 1, 2
 * or 3 and, once the list has arrived, fills three text lines from list entry 0, 1 or 2. Submit
 * refuses to continue while mkzj is 0; otherwise it forwards the choice, its title and the
 * received question extras.
 */
package com.taldano.tiku.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.Mkzj;
import com.taldano.tiku.engine.inter.MkzjEngine;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SdkStatis;
import com.taldano.tiku.utils.SystemUtils;

import java.util.List;

public class MkzjActivity1 extends Baseactivity implements OnClickListener
{
    /**
     * False until the first onPause, so onResume plays the reverse animation only when the user
     * returns to this screen, not on first launch.
     */
    private boolean transition = false;

    private ImageView imagenormal;
    private ImageView imagebig;
    private ImageView imagelittle;
    private TextView textnormal;
    private TextView textbig;
    private TextView textlittle;

    private RelativeLayout mkzj_normal;
    private RelativeLayout mkzj_big;
    private RelativeLayout mkzj_little;

    /**
     * Read from the launching intent in getTransmitData and default to -1 (titleName to null);
     * only questionstate and questionname are passed on to QuestionActivity.
     */
    private int questionstate;
    private int questionname;
    private int mkzjState;
    private String titleName;

    /**
     * Selected paper: 0 means none yet, 1 the first tile, 2 the second, 3 the third; the value
     * minus one is the resultcopy index whose figures are shown.
     */
    private int mkzj = 0;

    /**
     * Null until the fetch returns a non-empty list; the tile handlers read entries 0, 1 and 2
     * directly, so the list must hold at least three papers in tile order.
     */
    private List<Mkzj> resultcopy;

    private ImageView imageView1;
    public RelativeLayout submit;
    private FrameLayout fl_zjmk_bz;
    private FrameLayout fl_zjmk_xk;
    private FrameLayout fl_zjmk_dx;
    /**
     * Made visible in init and hidden when the fetch completes, on success and on failure alike.
     */
    private LinearLayout ll_mkzj_load;

    public TextView textview4;
    public TextView textview5;
    public TextView textview6;

    public RelativeLayout little;
    public RelativeLayout big;
    public RelativeLayout normal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkzj);
        SystemUtils.activity=this;
        getTransmitData();
        // Views must be bound before the fetch starts, because its completion hides ll_mkzj_load
        // and selects a tile, and before setLinstener attaches listeners to them.
        init();
        getNetWorkData();
        setLinstener();
        // Plays the forward slide when entering; the reverse slide is applied in onResume after a
        // pause.
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    /**
     * 联网获取数据
     */
    private void getNetWorkData()
    {
        // doInBackground asks the MkzjEngine obtained from BeanFactory for the paper list of the
        // current CommonParams.UUID and subjectId, and onPostExecute then updates the screen with
        // it.
        new HttpTask<String, List<Mkzj>>(this)
        {

            @Override
            protected List<Mkzj> doInBackground(String... params)
            {
                MkzjEngine engine = BeanFactory.getClass(MkzjEngine.class);
                return engine.jsonMkzj(CommonParams.UUID, CommonParams.subjectId);
            }

            @Override
            protected void onPreExecute()
            {
            };

            @Override
            protected void onPostExecute(List<Mkzj> result)
            {
                ll_mkzj_load.setVisibility(View.GONE);
                // On a null or empty list only a toast is shown; mkzj stays 0, so submit keeps
                // asking the user to choose a type.
                if (null == result || result.size() == 0)
                {
                    Toast.makeText(MkzjActivity1.this, getString(R.string.net_work_wending), 2).show();
                }
                else
                {
                    // The list is stored before selectStandardPaper so that the default selection can
                    // fill in the standard paper's text.
                    resultcopy = result;
                    selectStandardPaper();
                }
            };

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
            }
        }.executeProxy();
    };

    private void loadViewData(List<Mkzj> result)
    {
    }

    @Override
    protected void onResume()
    {

        // Skipped on first creation, because transition is set only by onPause.
        if (transition)
        {
            overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
        }

        // Resume and pause statistics use the same "mkzj" tag so the two calls match.
        SdkStatis.resumeStatistics(this, "mkzj");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        transition = true;
        SdkStatis.pauseStatistics(this, "mkzj");
        super.onPause();
    }

    private void getTransmitData()
    {
        // Each absent extra falls back to -1.
        questionstate = getIntent().getIntExtra("QUESTIONSTATE", -1);
        // 从哪个界面传到Questionactivity的
        questionname = getIntent().getIntExtra("QUESTIONNAME", -1);
        mkzjState = getIntent().getIntExtra("MKZJSTATE", -1);
        titleName = getIntent().getStringExtra("TITLENAME");

    }

    /**
     * Must run after init; before that the fields are still null.
     */
    private void setLinstener()
    {
        imageView1.setOnClickListener(this);
        submit.setOnClickListener(this);
        fl_zjmk_bz.setOnClickListener(this);
        fl_zjmk_xk.setOnClickListener(this);
        fl_zjmk_dx.setOnClickListener(this);
    }

    /**
     * Binds all views by id and shows the loading panel, which stays up until the fetch finishes.
     */
    public void init()
    {
        fl_zjmk_bz = (FrameLayout) findViewById(R.id.fl_zjmk_bz);
        fl_zjmk_xk = (FrameLayout) findViewById(R.id.fl_zjmk_xk);
        fl_zjmk_dx = (FrameLayout) findViewById(R.id.fl_zjmk_dx);
        mkzj_normal = (RelativeLayout) findViewById(R.id.mkzj_normal);
        mkzj_big = (RelativeLayout) findViewById(R.id.mkzj_big);
        mkzj_little = (RelativeLayout) findViewById(R.id.mkzj_little);
        ll_mkzj_load = (LinearLayout) findViewById(R.id.ll_mkzj_load);
        ll_mkzj_load.setVisibility(View.VISIBLE);

        imagenormal = (ImageView) findViewById(R.id.imageViewnormal);
        imagelittle = (ImageView) findViewById(R.id.imageViewlittle);
        imagebig = (ImageView) findViewById(R.id.ImageViewbig);
        imageView1 = (ImageView) findViewById(R.id.imageView1);

        submit = (RelativeLayout) findViewById(R.id.submit);
        textview4 = (TextView) findViewById(R.id.textView4);
        textview5 = (TextView) findViewById(R.id.textView5);
        textview6 = (TextView) findViewById(R.id.textView6);

        textnormal = (TextView) findViewById(R.id.textnormal);
        textlittle = (TextView) findViewById(R.id.textlittle);
        textbig = (TextView) findViewById(R.id.textbig);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageView1:
                finish();
                break;
            case R.id.fl_zjmk_bz:
                // Uses the same path as the default selection made after loading.
                selectStandardPaper();
                break;
            // Selecting a paper first resets all three tiles through resetPaperTiles, then highlights
            // only this one.
            case R.id.fl_zjmk_xk:// 小考卷
                resetPaperTiles();
                mkzj_little.setBackgroundResource(R.drawable.mkzj_1);
                imagelittle.setImageResource(R.drawable.mk);
                textlittle.setTextColor(Color.WHITE);
                mkzj = 2;
                // Before the list has arrived, the tile is still highlighted and mkzj set, but the
                // three text lines keep their current text.
                if (resultcopy != null)
                {
                    textview4.setText("1.此试卷共" + resultcopy.get(1).getQuestionCount() + "道题");
                    // The pass mark is three fifths of the total, computed in double: a total of
                    // 100 gives "60.0".
                    textview5.setText("2.小考卷总分为" + resultcopy.get(1).getTotalScore() + "分，及格通过为"
                            + resultcopy.get(1).getTotalScore() * 3.0 / 5.0 + "分");
                    textview6.setText("3.此试卷时长为" + resultcopy.get(1).getExamTime() + "分钟");
                }

                break;
            case R.id.fl_zjmk_dx:// 多选卷
                resetPaperTiles();
                mkzj_big.setBackgroundResource(R.drawable.mkzj_1);
                imagebig.setImageResource(R.drawable.mk);
                textbig.setTextColor(Color.WHITE);
                mkzj = 3;
                if (resultcopy != null)
                {
                    textview4.setText("1.此试卷共" + resultcopy.get(2).getQuestionCount() + "道题");
                    textview5.setText("2.多选卷总分为" + resultcopy.get(2).getTotalScore() + "分，及格通过为"
                            + resultcopy.get(2).getTotalScore() * 3.0 / 5.0 + "分");
                    textview6.setText("3.此试卷时长为" + resultcopy.get(2).getExamTime() + "分钟");
                }
                break;
            case R.id.submit:
                // mkzj is 0 only while no tile has been selected, which is the case while loading
                // or after a failed fetch.
                if (mkzj == 0)
                {
                    MToast.showToast(this, "请选择答题类型");
                }
                else
                {
                    // MKZJSTATE carries the current selection (1 to 3), not the mkzjState this
                    // screen received.
                    Intent intent = new Intent(this, QuestionActivity.class);
                    // This local hides the field, so the title sent on comes from the selection,
                    // not from the received TITLENAME extra.
                    String titleName = getTitleName();
                    intent.putExtra("TITLENAME", titleName);
                    intent.putExtra("MKZJSTATE", mkzj);
                    intent.putExtra("QUESTIONSTATE", questionstate);
                    intent.putExtra("QUESTIONNAME", questionname);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Maps mkzj 1, 2 and 3 to the paper labels; any other value yields an empty string, which
     * submit never sends because it filters out 0.
     */
    private String getTitleName()
    {
        String titleName = "";
        switch (mkzj)
        {
            case 1:
                titleName = "标准卷";
                break;
            case 2:
                titleName = "小考卷";
                break;
            case 3:
                titleName = "多选卷";
                break;
            default:
                break;
        }
        return titleName;
    }

    /**
     * Called both after a successful fetch and from the first tile's click; it is public, so
     * callers outside this class can trigger it too.
     */
    public void selectStandardPaper()
    {// 默认选中第一个

        resetPaperTiles();
        mkzj_normal.setBackgroundResource(R.drawable.mkzj_1);
        imagenormal.setImageResource(R.drawable.mk);
        textnormal.setTextColor(Color.WHITE);
        mkzj = 1;
        if (resultcopy != null)
        {
            textview4.setText("1.此试卷共" + resultcopy.get(0).getQuestionCount() + "道题");
            textview5.setText("2.标准卷总分为" + resultcopy.get(0).getTotalScore() + "分，及格通过为"
                    + resultcopy.get(0).getTotalScore() * 3.0 / 5.0 + "分");
            textview6.setText("3.此试卷时长为" + resultcopy.get(0).getExamTime() + "分钟");
        }
    }

    /**
     * Puts all three tiles back into the unselected look; every selecting path calls it first, so
     * only one tile stays highlighted.
     */
    @SuppressLint("ResourceAsColor")
    private void resetPaperTiles()
    {// 3种背景颜色并变回默认
        textnormal.setTextColor(getResources().getColor(R.color.mkzj_tv_color));
        textlittle.setTextColor(getResources().getColor(R.color.mkzj_tv_color));
        textbig.setTextColor(getResources().getColor(R.color.mkzj_tv_color));

        imagenormal.setImageResource(R.drawable.mk2);
        imagelittle.setImageResource(R.drawable.mk2);
        imagebig.setImageResource(R.drawable.mk2);

        mkzj_normal.setBackgroundResource(R.drawable.mkzj_2);
        mkzj_little.setBackgroundResource(R.drawable.mkzj_2);
        mkzj_big.setBackgroundResource(R.drawable.mkzj_2);

    }

}
