/*
 * Shows the tips page for one medicine box. It reads the box id and title from the launching
 * intent, loads that box through MedicineBoxEngine, and fills MedicineBoxTipsAdapter with the tips
 * MedicineBoxTipsEngine returns for the box's sync id. The back button on the title bar just
 * finishes the page.
 */
package com.caldenex.drug.ui.medicinebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.engine.medicine.MedicineBoxTipsEngine;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

/**
 * 文件名：MedicineBoxTipsActivity
 * <p/>
 * 描述: 家庭药箱单个分类页面
 */
public class MedicineBoxTipsActivity extends Activity{

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.medicine_box_tips_list)
    ListView mListView;

    private MedicineBoxTipsAdapter mAdapter;
    private MedicineBoxEngine mBoxEngine;
    private DBMedicineBox mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_box_tips);
        ButterKnife.inject(this);
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // A missing extra gives -1; the lookup below must still return a box, because mBox is
        // dereferenced at the end of onCreate.
        Long boxId = intent.getLongExtra("MedicineBoxid", -1);
        String title = intent.getStringExtra("Title");
        // The title extra is formatted into the title string resource.
        mTitleBar.setTitle(getString(R.string.medicine_box_tips_title, title));

        mBoxEngine=new MedicineBoxEngine(this);
        mBox=mBoxEngine.getLocalMedicineBoxById(boxId);

        mAdapter = new MedicineBoxTipsAdapter(this, mBox);
        mListView.setAdapter(mAdapter);

        // Tips are fetched by the box's sync id, not by its local row id.
        refreshView(mBox.getSyncId());
    }

    private void refreshView(String localid){
        MedicineBoxTipsEngine engine = MedicineBoxTipsEngine.getInstance(this);
        List<Medicine> list = engine.getTips(localid);

        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        // Each refresh reports RESULT_OK to a caller that started this page for a result.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The statistics resume and pause calls are paired so the page visit can be timed.
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }
}
