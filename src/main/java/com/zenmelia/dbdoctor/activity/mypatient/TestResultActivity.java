/*
 * Shows a patient's results for five questionnaires, keyed by ids "1" to "5", and lets the doctor
 * open the detail screen for any test the patient has taken. initViews sends the result-list
 * request with patientid, and onTaskSuccess copies the reply into mList_test and calls initResult.
 * initResult draws each panel and colours the score by its band. The same list backs onClick,
 * which looks entries up by id through taken() and passes the chosen TestModel and patientid to
 * ResultDetailActivity.
 */
package com.zenmelia.dbdoctor.activity.mypatient;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.model.TestModel;
import com.zenmelia.dbdoctor.net.ProtocolBill;
import com.zenmelia.dbdoctor.utils.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TestResultActivity extends BaseVolleyActivity implements View.OnClickListener{

    private TextView tv_depression_no_data;
    private TextView tv_depression_score;
    private TextView tv_depression_symptom;
    private TextView tv_bipolar_no_data;
    private TextView tv_bipolar_score;
    private TextView tv_bipolar_symptom;
    private TextView tv_anxiety_no_data;
    private TextView tv_anxiety_score;
    private TextView tv_anxiety_symptom;
    private TextView tv_obsession_no_data;
    private TextView tv_obsession_score;
    private TextView tv_obsession_symptom;
    private TextView tv_insomnia_no_data;
    private TextView tv_insomnia_score;
    private TextView tv_insomnia_symptom;
    private LinearLayout ll_depression_score;
    private LinearLayout ll_bipolar_score;
    private LinearLayout ll_anxiety_score;
    private LinearLayout ll_obsession_score;
    private LinearLayout ll_insomnia_score;
    private LinearLayout ll_depression;
    private LinearLayout ll_bipolar;
    private LinearLayout ll_anxiety;
    private LinearLayout ll_obsession;
    private LinearLayout ll_insomnia;
    /**
     * Patient whose results are requested and who is forwarded to the detail screen; it comes from
     * the "data" extra.
     */
    private String patientid;
    /**
     * Entries from the last non-empty reply; an empty or missing reply leaves the previous
     * contents in place.
     */
    private ArrayList<TestModel> mList_test;

    public TestResultActivity() {
        super(R.layout.act_test_result);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The extra is cast straight to String, so the caller must put a String under "data";
        // initViews sends this value in the request, so it has to be read first.
        patientid= (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        tv_depression_no_data= (TextView) findViewById(R.id.tv_depression_no_data);
        tv_depression_score= (TextView) findViewById(R.id.tv_depression_score);
        tv_depression_symptom= (TextView) findViewById(R.id.tv_depression_symptom);
        ll_depression_score= (LinearLayout) findViewById(R.id.ll_depression_score);
        ll_depression= (LinearLayout) findViewById(R.id.ll_depression);

        tv_bipolar_no_data= (TextView) findViewById(R.id.tv_bipolar_no_data);
        tv_bipolar_score= (TextView) findViewById(R.id.tv_bipolar_score);
        tv_bipolar_symptom= (TextView) findViewById(R.id.tv_bipolar_symptom);
        ll_bipolar_score= (LinearLayout) findViewById(R.id.ll_bipolar_score);
        ll_bipolar= (LinearLayout) findViewById(R.id.ll_bipolar);

        tv_anxiety_no_data= (TextView) findViewById(R.id.tv_anxiety_no_data);
        tv_anxiety_score= (TextView) findViewById(R.id.tv_anxiety_score);
        tv_anxiety_symptom= (TextView) findViewById(R.id.tv_anxiety_symptom);
        ll_anxiety_score= (LinearLayout) findViewById(R.id.ll_anxiety_score);
        ll_anxiety= (LinearLayout) findViewById(R.id.ll_anxiety);

        tv_obsession_no_data= (TextView) findViewById(R.id.tv_obsession_no_data);
        tv_obsession_score= (TextView) findViewById(R.id.tv_obsession_score);
        tv_obsession_symptom= (TextView) findViewById(R.id.tv_obsession_symptom);
        ll_obsession_score= (LinearLayout) findViewById(R.id.ll_obsession_score);
        ll_obsession= (LinearLayout) findViewById(R.id.ll_obsession);

        tv_insomnia_no_data= (TextView) findViewById(R.id.tv_insomnia_no_data);
        tv_insomnia_score= (TextView) findViewById(R.id.tv_insomnia_score);
        tv_insomnia_symptom= (TextView) findViewById(R.id.tv_insomnia_symptom);
        ll_insomnia_score= (LinearLayout) findViewById(R.id.ll_insomnia_score);
        ll_insomnia= (LinearLayout) findViewById(R.id.ll_insomnia);
    }

    @Override
    public void initViews() {
        titleBar = new TitleBar(TestResultActivity.this, getString(R.string.ui_test_result));
        titleBar.setIv_left(R.drawable.btn_return, this);
        // The list is created before the request goes out, so onTaskSuccess always has a list to
        // clear and fill.
        mList_test=new ArrayList<>();
        ll_depression.setOnClickListener(this);
        ll_bipolar.setOnClickListener(this);
        ll_anxiety.setOnClickListener(this);
        ll_obsession.setOnClickListener(this);
        ll_insomnia.setOnClickListener(this);
        // The reply is handled in onTaskSuccess under RQ_GET_RESULT_LIST; until it arrives the
        // panels keep their layout defaults.
        ProtocolBill.getResultList(this,patientid);
    }

    /**
     * Updates one panel per entry in list order, so a questionnaire missing from the list keeps
     * its layout default, and if an id repeats, the later entry's values are the ones left
     * showing.
     */
    private void initResult() {
        for (TestModel result:mList_test){
            // Ids other than "1" to "5" match no case and are skipped.
            switch (result.getQuestionnaireid()) {
                case "1"://抑郁症
                    // An untaken test hides the score row and shows the no-data text; the continue
                    // moves on to the next entry, skipping the score parsing below.
                    if ("0".equals(result.getIstest())) {
                        ll_depression_score.setVisibility(View.GONE);
                        tv_depression_no_data.setVisibility(View.VISIBLE);
                        continue;
                    }
                    ll_depression_score.setVisibility(View.VISIBLE);
                    tv_depression_no_data.setVisibility(View.GONE);
                    tv_depression_score.setText(result.getScore() + "分");
                    tv_depression_symptom.setText(result.getResult());
                    // The score must be a plain integer string here, or Integer.valueOf throws;
                    // only taken tests reach this point.
                    int score = Integer.valueOf(result.getScore());
                    // Five bands: 0-4, 5-9, 10-14, 15-19, and 20 or more; for example, a score of
                    // 12 fails the first two tests and gets tcc66ff.
                    if (score <= 4) {
                        tv_depression_score.setTextColor(getResources().getColor(R.color.t80ff00));
                    } else if (score > 4 && score <= 9) {
                        tv_depression_score.setTextColor(getResources().getColor(R.color.t3366ff));
                    } else if (score >= 10 && score <= 14) {
                        tv_depression_score.setTextColor(getResources().getColor(R.color.tcc66ff));
                    } else if (score > 14 && score <= 19) {
                        tv_depression_score.setTextColor(getResources().getColor(R.color.tffcc66));
                    } else {
                        tv_depression_score.setTextColor(getResources().getColor(R.color.tff0000));
                    }
                    break;
                case "2"://双向情感障碍
                    if ("0".equals(result.getIstest())) {
                        ll_bipolar_score.setVisibility(View.GONE);
                        tv_bipolar_no_data.setVisibility(View.VISIBLE);
                        continue;
                    }
                    ll_bipolar_score.setVisibility(View.VISIBLE);
                    tv_bipolar_no_data.setVisibility(View.GONE);
                    tv_bipolar_score.setText(result.getScore() + "分");
                    tv_bipolar_symptom.setText(result.getResult());
                    // Bipolar colour depends only on ispass: "1" gets t80ff00 and anything else
                    // gets tffcc66, whatever the score.
                    if ("1".equals(result.getIspass())){
                        tv_bipolar_score.setTextColor(getResources().getColor(R.color.t80ff00));
                    }else{
                        tv_bipolar_score.setTextColor(getResources().getColor(R.color.tffcc66));
                    }
                    break;
                case "3"://焦虑症
                    if ("0".equals(result.getIstest())) {
                        ll_anxiety_score.setVisibility(View.GONE);
                        tv_anxiety_no_data.setVisibility(View.VISIBLE);
                        continue;
                    }
                    ll_anxiety_score.setVisibility(View.VISIBLE);
                    tv_anxiety_no_data.setVisibility(View.GONE);
                    tv_anxiety_score.setText(result.getScore() + "分");
                    tv_anxiety_symptom.setText(result.getResult());
                    int ascore = Integer.valueOf(result.getScore());
                    // Three bands: below 6, 6-10, and above 10; for example, 8 gets tffcc66 and 11
                    // gets tff0000.
                    if (ascore < 6) {
                        tv_anxiety_score.setTextColor(getResources().getColor(R.color.t80ff00));
                    } else if (ascore >= 6 && ascore <= 10) {
                        tv_anxiety_score.setTextColor(getResources().getColor(R.color.tffcc66));
                    } else {
                        tv_anxiety_score.setTextColor(getResources().getColor(R.color.tff0000));
                    }
                    break;
                case "4"://强迫症
                    if ("0".equals(result.getIstest())) {
                        ll_obsession_score.setVisibility(View.GONE);
                        tv_obsession_no_data.setVisibility(View.VISIBLE);
                        continue;
                    }
                    ll_obsession_score.setVisibility(View.VISIBLE);
                    tv_obsession_no_data.setVisibility(View.GONE);
                    tv_obsession_score.setText(result.getScore() + "分");
                    tv_obsession_symptom.setText(result.getResult());
                    int oscore = Integer.valueOf(result.getScore());
                    // Four bands: below 6, 6-15, 16-25, and above 25; for example, 20 gets
                    // tffcc66.
                    if (oscore < 6) {
                        tv_obsession_score.setTextColor(getResources().getColor(R.color.t80ff00));
                    } else if (oscore >= 6 && oscore <= 15) {
                        tv_obsession_score.setTextColor(getResources().getColor(R.color.tcc66ff));
                    } else if (oscore >= 16 && oscore <= 25) {
                        tv_obsession_score.setTextColor(getResources().getColor(R.color.tffcc66));
                    } else {
                        tv_obsession_score.setTextColor(getResources().getColor(R.color.tff0000));
                    }
                    break;
                case "5"://失眠
                    if ("0".equals(result.getIstest())) {
                        ll_insomnia_score.setVisibility(View.GONE);
                        tv_insomnia_no_data.setVisibility(View.VISIBLE);
                        continue;
                    }
                    ll_insomnia_score.setVisibility(View.VISIBLE);
                    tv_insomnia_no_data.setVisibility(View.GONE);
                    tv_insomnia_score.setText(result.getScore() + "分");
                    tv_insomnia_symptom.setText(result.getResult());
                    int iscore = Integer.valueOf(result.getScore());
                    // Three bands: below 4, 4-6, and above 6; for example, 5 gets tffcc66 and 7
                    // gets tff0000.
                    if (iscore < 4) {
                        tv_insomnia_score.setTextColor(getResources().getColor(R.color.t80ff00));
                    } else if (iscore >= 4&& iscore <= 6) {
                        tv_insomnia_score.setTextColor(getResources().getColor(R.color.tffcc66));
                    } else {
                        tv_insomnia_score.setTextColor(getResources().getColor(R.color.tff0000));
                    }
                    break;
            }
        }
    }

    /** The entry of questionnaire id if the patient took it (istest "1"), else null. */
    private TestModel taken(String id) {
        // Returns the first entry in list order that matches both the id and istest "1", so an
        // untaken or absent questionnaire yields null.
        for (TestModel result : mList_test) {
            if (id.equals(result.getQuestionnaireid()) && "1".equals(result.getIstest())) {
                return result;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Details are picked by questionnaire id, as initResult draws them, so the response may
        // list the entries in any order or leave one out. Only taken tests (istest "1") open.
        switch (v.getId()){
            case R.id.ll_depression:
                // A panel for an untaken or missing test does nothing on tap; the lookup is
                // repeated to get the entry to send.
                if (taken("1") != null) {
                    Map<String, Serializable> map = new HashMap<>();
                    map.put("test", taken("1"));
                    // The detail screen receives both the TestModel under "test" and the patient
                    // id under "patientid".
                    map.put("patientid", patientid);
                    startActivity(ResultDetailActivity.class, map);
                }
                break;
            case R.id.ll_bipolar:
                if (taken("2") != null) {
                    Map<String, Serializable> map = new HashMap<>();
                    map.put("test", taken("2"));
                    map.put("patientid", patientid);
                    startActivity(ResultDetailActivity.class, map);
                }
                break;
            case R.id.ll_anxiety:
                if (taken("3") != null) {
                    Map<String, Serializable> map = new HashMap<>();
                    map.put("test", taken("3"));
                    map.put("patientid", patientid);
                    startActivity(ResultDetailActivity.class, map);
                }
                break;
            case R.id.ll_obsession:
                if (taken("4") != null) {
                    Map<String, Serializable> map = new HashMap<>();
                    map.put("test", taken("4"));
                    map.put("patientid", patientid);
                    startActivity(ResultDetailActivity.class, map);
                }
                break;
            case R.id.ll_insomnia:
                if (taken("5") != null) {
                    Map<String, Serializable> map = new HashMap<>();
                    map.put("test", taken("5"));
                    map.put("patientid", patientid);
                    startActivity(ResultDetailActivity.class, map);
                }
                break;

            // ===Title Bar===
            case R.id.ll_left:                              // 返回
                finish();
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        super.onTaskSuccess(result);
        // Other request codes handled by the base class are ignored here.
        if (RequestCodeSet.RQ_GET_RESULT_LIST.equals(result.getRequest_code())) {
            ArrayList<TestModel> temp_list = (ArrayList<TestModel>) result.getResult();
            // On an empty reply only a toast is shown and the list keeps its old contents, so
            // initResult below redraws from those.
            if (temp_list == null || temp_list.size() == 0) {
                showToast(R.string.err_data_no);
            } else {
                mList_test.clear();
                mList_test.addAll(temp_list);
            }
            // Runs after either branch; with nothing ever loaded, the loop body never executes.
            initResult();
        }
    }
}
