/*
 * Loads the JSON asset "tips" with Gson into a list of tip entries, then answers lookups of a
 * medicine id with that entry's Medicine list. getInstance reruns init while the list is still
 * null, so a failed parse or a file that yields no data is tried again on the next call. Lookups
 * return null for a null or empty id, while nothing is loaded, or when no entry matches.
 */
package com.caldenex.drug.engine.medicine;

import android.content.Context;

import com.google.gson.Gson;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.data.gson.MedicineBoxTips;
import com.caldenex.drug.data.gson.MedicineBoxTipsData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MedicineBoxTipsEngine {
    private List<MedicineBoxTips> mData;
    private static MedicineBoxTipsEngine mInstance = new MedicineBoxTipsEngine();

    public static MedicineBoxTipsEngine getInstance(Context context) {
        if(!mInstance.isInit()) {
            mInstance.init(context);
        }
        return mInstance;
    }
    protected MedicineBoxTipsEngine() {
    }

    public void init(Context context) {
        try {
            InputStreamReader is = new InputStreamReader(context.getAssets().open("tips"));

            Gson gson = new Gson();
            MedicineBoxTipsData data = gson.fromJson(is, MedicineBoxTipsData.class);
            mData = data.getData();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Medicine> getTips(String medicineId) {
        if(medicineId == null || medicineId.length() == 0 || mData == null)
            return null;

        for(MedicineBoxTips tips : mData) {
            // The first matching entry wins; later entries with the same id are never reached.
            if(tips.getLocalid().equals(medicineId)) {
                return tips.getArr();
            }
        }

        return null;
    }
    private boolean isInit() {
        return mData != null;
    }
}
