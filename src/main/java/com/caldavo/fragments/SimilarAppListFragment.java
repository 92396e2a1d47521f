package com.caldavo.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldavo.R;
import com.caldavo.adapter.DividerItemDecoration;
import com.caldavo.adapter.SimilarAppsListAdapter;
import com.caldavo.logger.Logger;
import com.caldavo.model.SimilarAppsListModel;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SimilarAppListFragment extends Fragment {
    public static final String TAG = SimilarAppListFragment.class.getSimpleName();

    private SharedPreferences prefManager = null;

    private View mRootView;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent on every onCreate, before it is known whether any apps are stored.
        AdjustEvent event = new AdjustEvent("6gbgxf");
        event.addCallbackParameter("DeviceType","Android");
        Adjust.trackEvent(event);

        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_similarapps, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.similarapps);
    }

    private void initView() {
        RecyclerView rvSimilarApps=(RecyclerView)mRootView.findViewById(R.id.lstSimilarapps);
        RecyclerView.ItemDecoration itemDecoration=new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rvSimilarApps.addItemDecoration(itemDecoration);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        rvSimilarApps.setLayoutManager(llm);

        // A missing key yields ""; the TypeToken gives Gson the element type so rows become
        // SimilarAppsListModel objects, and Gson builds an ArrayList for a List type, which lets
        // the assignment to ArrayList work.
        final ArrayList<SimilarAppsListModel> mSimilarAppsList = new Gson().fromJson(prefManager.getString("SimilarApp", ""), new TypeToken<List<SimilarAppsListModel>>(){}.getType());

        // Gson yields null for an empty stored value
        if (mSimilarAppsList != null && mSimilarAppsList.size() >0){
            // Sent only when at least one app is shown, unlike the onCreate event.
            AdjustEvent event = new AdjustEvent("tfw1fv");
            event.addCallbackParameter("DeviceType","Android");
            Adjust.trackEvent(event);

            SimilarAppsListAdapter adapter=new SimilarAppsListAdapter(mSimilarAppsList);
            rvSimilarApps.setAdapter(adapter);
            // Each branch sets both the list and the no-data text, so exactly one of them is
            // visible.
            rvSimilarApps.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);

            adapter.SetOnItemClickListener(new SimilarAppsListAdapter.OnItemClickListner() {
                @Override
                public void onItemClick(View v, int position) {
                   if (!Utils.isEmptyString(mSimilarAppsList.get(position).getAndroidUrl())){
                       String url=mSimilarAppsList.get(position).getAndroidUrl();
                       if (!url.startsWith("https://") && !url.startsWith("http://")){
                           url = "http://" + url;
                       }
                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                   }
                }
            });
        }
        else {
            // Taken both when nothing valid is stored (null) and when the stored array is empty.
            rvSimilarApps.setVisibility(View.GONE);
            mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
        }

        // Logs the raw stored JSON at error level every time the view is built.
        Logger.e(TAG, "similarApp: " + prefManager.getString("SimilarApp", ""));


    }




}
