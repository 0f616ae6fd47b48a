/*
 * Shows the introduction text of one disease from a DiseaseDetailData supplied by the caller, or a
 * load-failed panel when that data is null. Data can arrive before or after the view exists:
 * setData stores it and fills the views only when getView() is non-null, and onCreateView renders
 * whatever was stored earlier. The failed panel picks its image and message from the current
 * network type. Its reload button asks the hosting DiseaseDetailActivity to fetch the detail again
 * for diseaseId, so setDiseaseId must be called before a reload can work.
 */
package com.caldenex.drug.ui.disease;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.DiseaseDetail;
import com.caldenex.drug.engine.CommonUtil;

/**
 * 疾病介绍界面Fragment
 */
public class DiseaseIntroductionFragment extends Fragment {

    @InjectView(R.id.nonet_or_norecord)
    ImageView nonet_or_norecord;
    /**
     * 加载失败提示文字
     */
    private TextView textView;
    /**
     * Not injected; onCreateView finds it by id and wires it to request the disease detail again.
     */
    Button reload;
    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    @InjectView(R.id.disease_introduction_desc_content)
    TextView mDescContent;

    @InjectView(R.id.disease_introduction_desc_title)
    TextView mDescTitle;

    private String searchMedicineDiseaseId;
    private String diseaseId;
    /**
     * Cast from getActivity() on each reload click, so the fragment must be hosted by a
     * DiseaseDetailActivity.
     */
    private DiseaseDetailActivity diseasedetail;

    private DiseaseDetail.DiseaseDetailData mData;
    private boolean mResult = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disease_introduction, container, false);
        if(view!=null){
            ButterKnife.inject(this,view);
        }
        // The failure text lives inside the injected failed panel, so this lookup only works after
        // ButterKnife.inject has bound mLoadFailedView.
        textView = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        if (mData != null) {
            mDescContent.setText(mData.getJianjie());
            mLoadFailedView.setVisibility(View.GONE);
        } else {
            // The network type is compared with the string "null", not a null reference; a null
            // return from getCurrentNetType would throw here.
            if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
            nonet_or_norecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
            }else{
            nonet_or_norecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
          }
            mLoadFailedView.setVisibility(View.VISIBLE);
        }
        reload = (Button) view.findViewById(R.id.reload) ;
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the click does nothing and the panel keeps its current image
                // and text.
                if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
                                                       diseasedetail =  (DiseaseDetailActivity)getActivity();
                                                       diseasedetail.getDiseaseDetail(diseaseId) ;
                                                  }
            }
        });
        return view;
    }

    /**
     * Receives a finished detail request; null data shows the failure panel instead of the text.
     */
    public void setData(DiseaseDetail.DiseaseDetailData data, boolean result) {
        mData = data;
        mResult = result;
        // Before onCreateView the views are not bound, so only the fields are stored and
        // onCreateView renders them later.
        if (getView() != null) {
            if (mData != null) {
                mDescContent.setText(mData.getJianjie());
                mLoadFailedView.setVisibility(View.GONE);
            } else {
                mLoadFailedView.setVisibility(View.VISIBLE);
                if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
                nonet_or_norecord.setBackgroundResource(R.drawable.public_load_failed);
                textView.setText(getString(R.string.public_load_failed));
                }else{
                nonet_or_norecord.setBackgroundResource(R.drawable.notnet);
                textView.setText(getString(R.string.public_alert_net_error_msg));

                                                 }
            }
        }
    }
    public void setSearchMedicineDiseaseId(String searchMedicineDiseaseId){
        this.searchMedicineDiseaseId = searchMedicineDiseaseId ;
    }
    public String getSearchMedicineDiseaseId(){
        return searchMedicineDiseaseId ;
    }
    public void setDiseaseId(String diseaseId){
        this.diseaseId = diseaseId ;
    }
    public  String getDiseaseId(){
        return diseaseId ;
    }
}
