/*
 * Loads and shows the artist's music list. When the view is built, the fragment queues a POST
 * request through the shared NetworkManager and keeps the request id. When the response with that
 * id arrives, Gson parses it, the list is refilled and a new RecyclerView adapter is attached.
 * Responses reach onSuccess and onError only between onStart and onStop, while the fragment is
 * registered as a listener. Tapping a row with a non-empty URI opens the track in an external
 * player app if that app's package is installed; otherwise a dialog is shown.
 */
package com.caldavo.fragments;

import android.content.ComponentName;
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
import com.caldavo.R;
import com.caldavo.adapter.DividerItemDecoration;
import com.caldavo.adapter.MyMusicListAdapter;
import com.caldavo.model.MyMusicModel;
import com.caldavo.model.MyMusicResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

import java.util.ArrayList;

public class MyMusicFragment extends Fragment implements RequestListener {
    public static final String TAG = MyMusicFragment.class.getSimpleName();

    /**
     * Shared preferences from PrefManager, read for the "language_param" value sent with the
     * request, with "english" as the default.
     */
    private SharedPreferences prefManager = null;
    private NetworkManager networkManager = null;
    
    private View mRootView;
    /**
     * Id returned by addRequest for the latest music request, and -1 until getMyMusicList first
     * runs; responses are accepted only when their id equals it.
     */
    private int reqIdMyMusic = -1;
    private RecyclerView rvMusicList;

    /**
     * Backing list given to the adapter; each successful response clears and refills it in place,
     * and the row click handler reads it by position.
     */
    private ArrayList<MyMusicModel> mMyMusicList=new ArrayList<MyMusicModel>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means callbacks arrive only while the
        // fragment is started.
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_music, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.mymusic);
    }

    private void initView() {
        // Relies on mRootView already being inflated, which is why initView is called only from
        // onCreateView after inflate.
        rvMusicList=(RecyclerView)mRootView.findViewById(R.id.lstMusicApps);
        RecyclerView.ItemDecoration itemDecoration=new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rvMusicList.addItemDecoration(itemDecoration);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        rvMusicList.setLayoutManager(llm);

        // The request is sent each time the view is created, so coming back to the fragment
        // reloads the list.
        getMyMusicList();

    }



    public void getMyMusicList(){
        networkManager.isProgressVisible(true);
        // The request carries PostActions.ARTIST_ID, 0 and the saved language; the returned id is
        // kept so callbacks for other requests on the same manager can be told apart.
        reqIdMyMusic = networkManager.addRequest(RequestBuilder.getMyMusicRequest(PostActions.ARTIST_ID, 0, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_MY_MUSIC);
    }

    @Override
    public void onSuccess(int id, String response) {
        try {
            // An empty body or a response for a different request id is ignored without any
            // message.
            if (!Utils.isEmptyString(response) && id == reqIdMyMusic) {
                Gson gson = new Gson();
                MyMusicResponse myMusicResponse = gson.fromJson(response, MyMusicResponse.class);
                // An empty Result leaves the current list and adapter as they were, and no
                // analytics event is sent.
                if (myMusicResponse !=null && myMusicResponse.getResult().size()>0) {

                    // The analytics event is sent only when at least one row comes back, with a
                    // DeviceType callback parameter.
                    AdjustEvent event = new AdjustEvent("vdg67d");
                    event.addCallbackParameter("DeviceType", "Android");
                    Adjust.trackEvent(event);

                    mMyMusicList.clear();
                    mMyMusicList.addAll(myMusicResponse.getResult());
                    // A fresh adapter is built and attached on every success instead of notifying
                    // the previous one.
                    MyMusicListAdapter adapter = new MyMusicListAdapter(mMyMusicList);
                    rvMusicList.setAdapter(adapter);

                    adapter.SetOnItemClickListener(new MyMusicListAdapter.OnListenClickListner() {
                        @Override
                        public void onListenClick(View v, int position) {
                            // Rows with an empty URI do nothing when tapped.
                            if (!Utils.isEmptyString(mMyMusicList.get(position).getURI())) {
                                if(Utils.isPackageInstalled("com.spotify.music",getActivity())) {
                                    Intent spotifyIntent = new Intent(Intent.ACTION_VIEW);
                                    // The stored URI is used as a bare track id and placed after
                                    // the track scheme prefix to form the deep link.
                                    spotifyIntent.setData(Uri.parse("spotify:track:" + mMyMusicList.get(position).getURI()));
                                    // The explicit component sends the intent only to the player's
                                    // main activity, not to any other app that handles VIEW.
                                    spotifyIntent.setComponent(new ComponentName("com.spotify.music", "com.spotify.music.MainActivity"));
                                    startActivity(spotifyIntent);
                                }else {
                                    // Shown with a null title, unlike the error dialogs below.
                                    Utils.showMessageDialog(getActivity(), null, getResources().getString(R.string.spotify_not_installed));
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A failure while parsing or building the list shows the error dialog, and the list
            // keeps its previous state.
            e.printStackTrace();
            Utils.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.generic_error));
        }
    }

    @Override
    public void onError(int id, String message) {
        // Errors for other request ids are ignored; the message is shown exactly as the manager
        // passes it.
        if (id == reqIdMyMusic)
            Utils.showMessageDialog(getActivity(), getString(R.string.error), message);
    }
}
