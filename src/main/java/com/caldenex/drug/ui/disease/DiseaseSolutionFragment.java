/*
 * Shows the treatment text of one disease from a DiseaseDetailData, or a load-failed panel when
 * that data is null. setData stores the data and updates the views only once the view exists;
 * otherwise onCreateView renders the stored value. The failed panel chooses its image and message
 * from the network type. When a network is present, its reload button calls getDiseaseDetail on
 * the hosting DiseaseDetailActivity with the id set through setDiseaseId.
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

public class DiseaseSolutionFragment extends Fragment {

    @InjectView(R.id.nonet_or_norecord)
    ImageView nonet_or_norecord;
    /**
     * 加载失败提示文字
     */
    private TextView textView;
    /**
     * Found by id in onCreateView rather than injected.
     */
    Button reload;
    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    @InjectView(R.id.disease_solution_desc_content)
    TextView mDescContent;

    @InjectView(R.id.disease_solution_desc_title)
    TextView mDescTitle;
    private String searchMedicineDiseaseId;
    private String diseaseId;
    /**
     * Taken from getActivity() on each reload click; a host of another type would fail the cast.
     */
    private DiseaseDetailActivity diseasedetail;



    private DiseaseDetail.DiseaseDetailData mData;
    private boolean mResult = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disease_solution, container, false);
        if(view!=null){
            ButterKnife.inject(this,view);
        }
        // Must follow inject, since the failure text is looked up inside the injected failed
        // panel.
        textView = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        if (mData != null) {
            mDescContent.setText(mData.getTreat());
            mLoadFailedView.setVisibility(View.GONE);
        } else {
            // The network type is compared with the string "null": with a network the generic
            // failure image and text show, otherwise the offline image and message.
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
           // Clicks without a network are ignored and the panel stays as it is.
           if (!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
                          diseasedetail =  (DiseaseDetailActivity)getActivity();
                          diseasedetail.getDiseaseDetail(diseaseId) ;
           }
            }
        });
        return view;
    }

    public void setData(DiseaseDetail.DiseaseDetailData data, boolean result) {
        mData = data;
        mResult = result;
        // If the view has not been created yet, the stored data is applied later in onCreateView.
        if (getView() != null) {
            if (mData != null) {
                mDescContent.setText(mData.getTreat());
                mLoadFailedView.setVisibility(View.GONE);
            } else {
                if(!CommonUtil.getCurrentNetType(getActivity()).equals("null")){
                nonet_or_norecord.setBackgroundResource(R.drawable.public_load_failed);
                textView.setText(getString(R.string.public_load_failed));
                }else{
                     nonet_or_norecord.setBackgroundResource(R.drawable.notnet);
                                 textView.setText(getString(R.string.public_alert_net_error_msg));

                                                 }
                mLoadFailedView.setVisibility(View.VISIBLE);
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
