// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: input tips (places whose name or address
// contains the keyword, in the city when limited), answered on the main thread.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        InputtipsQuery q = mQuery;
        LocalPlaces.post(() -> {
            if (mListener == null) {
                return;
            }
            if (q.mKeyword.isEmpty()) {
                mListener.onGetInputtips(new ArrayList<>(), 1201); // keyword required
                return;
            }
            List<Tip> tips = new ArrayList<>();
            for (Place p : LocalPlaces.all()) {
                if ((!q.mCityLimit || LocalPlaces.inCity(p, q.mCity)) && LocalPlaces.matches(p, q.mKeyword, false)) {
                    tips.add(new Tip(p));
                }
            }
            mListener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
