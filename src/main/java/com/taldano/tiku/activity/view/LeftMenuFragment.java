/*
 * Builds the left-side course menu for SingleCourseActivity from a course list fetched through
 * HttpTaskUtils, and turns a tap on a subject into the activity's current subject. setNet loads
 * the list, and the get*Data builders then rebuild four parallel field lists: row titles and child
 * names for LeftMenuUI, plus ligroup and lichild, which map each shown row and child back to
 * indices in leftresult. The expand listener set by setExpandData reads those field lists at tap
 * time, so the builder that ran last decides what a tap resolves to. While building, the saved
 * subject name is matched to pick the first selection, which goes into CommonParams and the
 * activity.
 */
package com.taldano.tiku.activity.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.PubMapInter;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.TkCoursebean;
import com.taldano.tiku.bean.TkSubjectbean;
import com.taldano.tiku.net.HttpTaskUtils;
import com.taldano.tiku.ui.LeftMenuUI;
import com.taldano.tiku.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页左侧
 */
public class LeftMenuFragment extends BaseFragment {
    private View view;
    private LeftMenuUI lmu_buy;
    private LeftMenuUI lmu_no_buy;

    /**
     * Index k in courseNames, subjectLists, ligroup and lichild always describes the same
     * displayed row, so each builder adds to all four together.
     */
    private List<String> courseNames = new ArrayList<String>();
    private List<List<String>> subjectLists = new ArrayList<List<String>>();
    /**
     * ligroup[k] is the leftresult index of displayed row k. Rows can be skipped, so it can differ
     * from k: if only course 2 has a row, ligroup is [2].
     */
    private List<Integer> ligroup = new ArrayList<Integer>();
    /**
     * lichild[k][c] is the index, in that course's subject list, of displayed child c. If course 2
     * shows only subjects 0 and 3, lichild is [[0, 3]], so tapping child 1 selects subject 3.
     */
    private List<List<Integer>> lichild = new ArrayList<List<Integer>>();
    private List<TkCoursebean> leftresult;
    /**
     * Static, so it is shared by every instance. It holds the saved subject name read in setNet,
     * and getAllBuyData and getNoBuyData compare it against each subject name.
     */
    protected static String courseName = "";// 记录上次选择的科目
    private Boolean onlyBuyOne = true;
    private Boolean onlyNoBuyOne = true;
    /**
     * leftresult indices of the subject whose name matched courseName. They start at 0,0 and are
     * not reset before a new load, so without a match they keep earlier values.
     */
    private Integer onlyI = 0;
    private Integer onlyJ = 0;
    private LinearLayout ll_loading;
    private LinearLayout ll_left_menu_shop_course;
    /**
     * Assigned in initData; the expand listener uses it, while setNet casts ct directly.
     */
    private SingleCourseActivity act;

    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.layout_left_menu, null);
        lmu_buy = (LeftMenuUI) view.findViewById(R.id.lmu_buy);
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ll_left_menu_shop_course = (LinearLayout) view
                .findViewById(R.id.ll_left_menu_shop_course);
        // setNet does nothing unless the fragment is attached.
        setNet();
        return view;
    }

    /** 加载网络 */
    public void setNet() {
        // getString further down needs an attached fragment, so the whole load is skipped when
        // detached.
        if (isAdded()) {
            ll_loading.setVisibility(View.VISIBLE);
            // 默认选择的科目
            courseName = SharePrefUtil.getString(ct,
                    getString(R.string.coursename), "");
            ((SingleCourseActivity) ct).setLoadVisibilityVis();
            HttpTaskUtils taskUtil = new HttpTaskUtils();
            taskUtil.getLeftMenuData(ct, new HttpTaskUtils.KContents() {

                @Override
                public void getMainData(List<TkCoursebean> result) {
                    // Only a non-null result updates anything; with null, both the activity's
                    // loading view and ll_loading stay visible.
                    if (result != null) {
                        CommonParams.homeinfo = result;
                        ((SingleCourseActivity) ct).setLoadVisibilityGone();
                        leftresult = result;
                        // 清除缓存值
                        clearLeftSharePre();
                        // The value -2 differs from the -1 default that getCourseData checks, so
                        // its highlight does not run after this load. getNoBuyData runs first,
                        // then getAllBuyData clears and rebuilds the lists, so its rows are the
                        // ones shown and indexed below. When logged out, getAllBuyData leaves the
                        // lists empty, so ligroup.indexOf returns -1 and no row is highlighted.
                        SharePrefUtil.saveInt(ct, "BFIRSTGROUP", -2);
                        // 获取未购买课程
                        getNoBuyData();
                        // 获取所有购买课程
                        getAllBuyData();
                        // With no saved subject found, onlyI and onlyJ stay 0,0, which may name
                        // no subject; then none is chosen until the user picks one.
                        if (onlyI < result.size() && result.get(onlyI).getTkSubjects() != null
                                && onlyJ < result.get(onlyI).getTkSubjects().size()) {
                            // 设置公共参数
                            setPublicParams(leftresult, onlyI, onlyJ);
                            // The highlight is set only after setPublicParams, so CommonParams already
                            // describes the same subject the right side will show. onlyI and onlyJ
                            // index leftresult, so the row and child shown are looked up in ligroup
                            // and lichild; groupClick and childClick keep the leftresult indices.
                            int group = ligroup.indexOf(onlyI);
                            // Worked example: onlyI = 2 and ligroup [0, 1, 2] give group 2; with
                            // lichild[2] = [1, 4] and onlyJ = 4, child 1 is highlighted. A group
                            // of -1 passes -1 as the child too, so lichild.get(-1) is never
                            // called.
                            lmu_buy.setAdapterChildImage(group, group < 0 ? -1 : lichild.get(group).indexOf(onlyJ));
                            CommonParams.groupClick = onlyI;
                            CommonParams.childClick = onlyJ;
                            // 设置右侧内容
                            ((SingleCourseActivity) ct).setSaveData(result.get(
                                    onlyI).getTkSubjects().get(onlyJ));
                        }
                        // The menu's own loading view is hidden only after any saved selection has
                        // been applied.
                        ll_loading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // 清除缓存值
    private void clearLeftSharePre() {
        // Removes the saved group and child keys of every menu state; setNet writes BFIRSTGROUP
        // again right after calling this.
        SharePrefUtil.removeKey(ct, "BFIRSTGROUP");
        SharePrefUtil.removeKey(ct, "BFIRSTCHILD");
        SharePrefUtil.removeKey(ct, "NLEFTGROUP");
        SharePrefUtil.removeKey(ct, "NLEFTCHILD");
        SharePrefUtil.removeKey(ct, "BLEFTGROUP");
        SharePrefUtil.removeKey(ct, "BLEFTCHILD");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        act = ((SingleCourseActivity) ct);
    }

    /**
     * 获取无购买链接课程内容
     */
    public void getCourseData() {
        // Gives every course a row and lists every subject with a non-empty name, whatever its buy
        // state; the count goes to the right-hand label, as in getNoBuyData.
        clearList();
        int noBuyNum = 0;
        for (int i = 0; i < leftresult.size(); i++) {
            courseNames.add(leftresult.get(i).getCourseName());
            ligroup.add(i);
            List<String> lchild = new ArrayList<String>();
            List<Integer> childnum = new ArrayList<Integer>();
            if (leftresult.get(i).getTkSubjects() != null
                    && leftresult.get(i).getTkSubjects().size() > 0) {
                for (int j = 0; j < leftresult.get(i).getTkSubjects().size(); j++) {
                    String subjectName = leftresult.get(i).getTkSubjects()
                            .get(j).getSubjectName();
                    if (!"".equals(subjectName)) {
                        lchild.add(subjectName);
                        childnum.add(j);
                        noBuyNum++;
                    }
                }
            }
            subjectLists.add(lchild);
            lichild.add(childnum);
        }
        setExpandData(courseNames, subjectLists);
        // 判断第一次加载是否有默认科目
        if (SharePrefUtil.getInt(ct, "BFIRSTGROUP", -1) == -1) {
            int group = ligroup.indexOf(onlyI);
            lmu_buy.setAdapterChildImage(group, group < 0 ? -1 : lichild.get(group).indexOf(onlyJ));
        }
        lmu_buy.setRightText(noBuyNum);
    }

    @Override
    public void onResume() {
        // When logged out with data loaded, getNoBuyData rebuilds the lists with every subject and
        // sets the right count. loadNullChapter then shows an empty menu, a zero left count and
        // the shop button, while the field lists keep getNoBuyData's rows.
        if (CommonParams.isLogin == false && leftresult != null) {
            // 获取未购买课程
            getNoBuyData();
            loadNullChapter();
        }
        super.onResume();
    }

    /**
     * 获取已购买链接课程内容
     */
    public void getBuyData() {
        clearList();
        int buyNum = 0;// 计算目前购买科目
        // The lists are already cleared, so a logged-out call leaves them empty to match the empty
        // menu.
        if (!CommonParams.isLogin) {
            loadNullChapter();
            return;
        }
        // Unlike getAllBuyData, only courses with at least one bought subject get a row, and each
        // child is a bought subject with a non-empty name.
        for (int i = 0; i < leftresult.size(); i++) {
            Boolean isCourseName = false;
            List<String> lchild = new ArrayList<String>();
            List<Integer> childnum = new ArrayList<Integer>();
            if (leftresult.get(i).getTkSubjects() != null
                    && leftresult.get(i).getTkSubjects().size() > 0) {
                for (int j = 0; j < leftresult.get(i).getTkSubjects().size(); j++) {
                    if (leftresult.get(i).getTkSubjects().get(j).isBuy) {
                        if (!isCourseName) {
                            courseNames.add(leftresult.get(i).getCourseName());
                            ligroup.add(i);
                            isCourseName = true;
                        }
                        String subjectName = leftresult.get(i).getTkSubjects()
                                .get(j).getSubjectName();
                        if (!"".equals(subjectName)) {
                            lchild.add(subjectName);
                            childnum.add(j);
                            buyNum++;
                        }
                    }
                }
            }
            // Every listed course gets its child list, even an empty one, so rows stay in step.
            if (isCourseName) {
                subjectLists.add(lchild);
                lichild.add(childnum);
            }
        }

        // 判断是否显示立即购买按钮
        int linshi = 0;
        for (int i = 0; i < courseNames.size(); i++) {
            if (subjectLists.get(i).size() == 0) {
                linshi++;
            }
        }

        // Also true when no course got a row: 0 == 0 shows the button. The return skips
        // setExpandData, so LeftMenuUI keeps its previous rows while the field lists already hold
        // the new ones.
        if (linshi == courseNames.size()) {
            ll_left_menu_shop_course.setVisibility(View.VISIBLE);
            ll_left_menu_shop_course.setOnClickListener(this);
            return;
        } else {
            ll_left_menu_shop_course.setVisibility(View.GONE);
        }

        setExpandData(courseNames, subjectLists);
        // The left-hand label shows the bought count, the right-hand one the unbought count.
        lmu_buy.setLeftText(buyNum);
    }

    // 加载无科目数据
    private void loadNullChapter() {

        // These locals shadow the fields, so the menu is emptied but the field lists keep their
        // current contents.
        List<String> courseNames = new ArrayList<String>();
        List<List<String>> subjectLists = new ArrayList<List<String>>();
        setExpandData(courseNames, subjectLists);
        lmu_buy.setLeftText(0);
        // With zero rows the check in isHavaShopCourse is 0 == 0, so the shop button is always
        // shown here.
        isHavaShopCourse(courseNames, subjectLists);
    }

    /**
     * 获取所有购买课程
     */
    public void getAllBuyData() {
        clearList();
        int buyNum = 0;// 计算目前购买科目
        if (!CommonParams.isLogin) {
            loadNullChapter();
            return;
        }
        for (int i = 0; i < leftresult.size(); i++) {

            Boolean isCourseName = false;
            // Every course gets a row, even with no bought subjects, in which case its child list
            // is empty; that keeps ligroup[k] equal to k here.
            courseNames.add(leftresult.get(i).getCourseName());
            ligroup.add(i);

            List<String> lchild = new ArrayList<String>();
            List<Integer> childnum = new ArrayList<Integer>();
            if (leftresult.get(i).getTkSubjects() != null
                    && leftresult.get(i).getTkSubjects().size() > 0) {
                for (int j = 0; j < leftresult.get(i).getTkSubjects().size(); j++) {
                    if (leftresult.get(i).getTkSubjects().get(j).isBuy) {

                        String subjectName = leftresult.get(i).getTkSubjects()
                                .get(j).getSubjectName();
                        if (!"".equals(subjectName)) {
                            // A later match overrides an earlier one, so with a repeated name the
                            // last course and subject scanned win.
                            if (subjectName.equals(courseName)) {// 获取唯一的考试科目
                                onlyI = i;
                                onlyJ = j;
                                onlyBuyOne = false;
                            }
                            lchild.add(subjectName);
                            childnum.add(j);
                            buyNum++;
                        }
                    }
                }
            }
            subjectLists.add(lchild);
            lichild.add(childnum);
        }

        // 判断是否显示立即购买按钮
        isHavaShopCourse(courseNames, subjectLists);

        setExpandData(courseNames, subjectLists);
        lmu_buy.setLeftText(buyNum);
    }

    // 判断是否显示立即购买按钮
    private void isHavaShopCourse(List<String> courseNames,
            List<List<String>> subjectLists) {
        int linshi = 0;
        // The button shows only when every row has no children: 3 rows with 0, 0 and 0 children
        // show it. One row with a child hides it. Taps on it reach onClick in this fragment.
        for (int i = 0; i < courseNames.size(); i++) {
            if (subjectLists.get(i).size() == 0) {
                linshi++;
            }
        }
        if (linshi == courseNames.size()) {
            ll_left_menu_shop_course.setVisibility(View.VISIBLE);
            ll_left_menu_shop_course.setOnClickListener(this);
        } else {
            ll_left_menu_shop_course.setVisibility(View.GONE);
        }
    }

    /**
     * 获取未购买链接课程内容
     */
    public void getNoBuyData() {
        clearList();
        int noBuyNum = 0;
        for (int i = 0; i < leftresult.size(); i++) {

            Boolean isCourseName = false;
            List<String> lchild = new ArrayList<String>();
            List<Integer> childnum = new ArrayList<Integer>();
            if (leftresult.get(i).getTkSubjects() != null
                    && leftresult.get(i).getTkSubjects().size() > 0) {
                for (int j = 0; j < leftresult.get(i).getTkSubjects().size(); j++) {
                    // When logged in, bought subjects are skipped; when logged out, nothing is
                    // skipped and the whole list is shown, with the saved name matched against
                    // every subject.
                    if (leftresult.get(i).getTkSubjects().get(j).isBuy
                            && CommonParams.isLogin) {
                        continue;
                    }
                    // A course is added only once, on its first listed subject. A course left with
                    // no named subjects is still added, with an empty child list.
                    if (!isCourseName) {
                        courseNames.add(leftresult.get(i).getCourseName());
                        ligroup.add(i);
                        isCourseName = true;
                    }
                    String subjectName = leftresult.get(i).getTkSubjects()
                            .get(j).getSubjectName();
                    if (!"".equals(subjectName)) {
                        if (subjectName.equals(courseName)) {// 获取唯一的考试科目
                            onlyI = i;
                            onlyJ = j;
                            onlyBuyOne = false;
                        }
                        lchild.add(subjectName);
                        childnum.add(j);
                        noBuyNum++;
                    }
                }
            }
            if (isCourseName) {
                subjectLists.add(lchild);
                lichild.add(childnum);
            }
        }
        // The unbought view never shows the shop button.
        ll_left_menu_shop_course.setVisibility(View.GONE);
        setExpandData(courseNames, subjectLists);
        lmu_buy.setRightText(noBuyNum);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void onClick(View view) {
        // Only the shop row is handled; every click still goes on to the base class.
        switch (view.getId()) {
        case R.id.ll_left_menu_shop_course:
            // 购买跳转
            if (isAdded()) {
                // Opens the address in R.string.shop_address with ACTION_VIEW; isAdded keeps
                // getActivity from being called while detached.
                Uri uri = Uri.parse(getActivity().getString(
                        R.string.shop_address));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ((SingleCourseActivity) ct).startActivity(intent);
            }
            break;
        }
        super.onClick(view);
    }

    /**
     * 清除集合数组
     */
    public void clearList() {
        courseNames.clear();
        subjectLists.clear();
        ligroup.clear();
        lichild.clear();
    }

    public void setExpandData(List<String> courseNames,
            List<List<String>> subjectLists) {
        lmu_buy.setData(courseNames, subjectLists);
        lmu_buy.setOnExpandListener(new LeftMenuUI.ExpandInface() {
            @Override
            public void setOnExpand(String stChild, int groupPosition,
                    int childPosition) {
                // groupPosition and childPosition are display positions; ligroup and lichild turn
                // them into leftresult indices. Steps run in order: set CommonParams, save the
                // subject name for the next setNet, clear PubMapInter.map, refresh the activity,
                // then close the menu.
                if (isAdded()) {
                    setPublicParams(leftresult, ligroup.get(groupPosition),
                            lichild.get(groupPosition).get(childPosition));
                    // 保存选择的科目名称
                    SharePrefUtil
                            .saveString(
                                    ct,
                                    getString(R.string.coursename),
                                    leftresult.get(ligroup.get(groupPosition))
                                            .getTkSubjects()
                                            .get(lichild.get(groupPosition)
                                                    .get(childPosition))
                                            .getSubjectName());
                    // 清空下map中数据
                    PubMapInter.map.clear();
                    // 调用刷新主界面
                    act.setSaveData(leftresult.get(ligroup.get(groupPosition))
                            .getTkSubjects()
                            .get(lichild.get(groupPosition).get(childPosition)));
                    // 关闭左侧
                    act.toggle();

                }
            }
        });
    }

    /**
     * 设置公共值
     */
    public void setPublicParams(List<TkCoursebean> result, int group, int child) {
        // group and child are leftresult indices, not display positions: after a tap on child 1 of
        // row 0 with ligroup [2] and lichild [[0, 3]], this reads course 2, subject 3.
        CommonParams.subjectId = result.get(group).getTkSubjects().get(child)
                .getSubjectId();
        CommonParams.centerSubjectId = result.get(group).getTkSubjects()
                .get(child).getCenterSubjectId();
        CommonParams.isBuy = result.get(group).getTkSubjects().get(child)
                .isBuy();
        CommonParams.version = result.get(group).getTkSubjects().get(child)
                .getVersion();
    }
}
