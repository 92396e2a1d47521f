/*
 * Shows a grid of stickers and returns the one the user picks. onCreate sets up the action bar
 * and, through initView, sends the sticker request with the artist id, the stored profile id and
 * the language. The reply, received while the activity is a NetworkManager listener between
 * onStart and onStop, fills the grid or shows a no-stickers message. Tapping a cell returns that
 * sticker's id and image to the caller with RESULT_OK and closes the screen. While the activity is
 * resumed, it also listens for local push broadcasts and shows "global" ones in a dialog.
 */
package com.caldavo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.adapter.StickersListAdapter;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.logger.Logger;
import com.caldavo.model.StickersModel;
import com.caldavo.model.StickersResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.services.GcmPushReceiver;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

import java.util.ArrayList;

public class StickersListActivity extends BaseAppCompatActivity implements RequestListener,StickersListAdapter.OnItemClickListner {

    /**
     * The tag is taken from CommentListActivity, so requests and log lines from this screen carry
     * that class's simple name.
     */
    public static final String TAG = CommentListActivity.class.getSimpleName();
    public StickersListAdapter mAdapter;
    private GridView mStickerGridView;
    private NetworkManager networkManager = null;
    private SharedPreferences prefManager = null;
    /**
     * Holds -1 until getPurchasedStickersList runs. Only the reply with this id is handled.
     */
    private int reqIdPurchasedStickers = -1;
    /**
     * The adapter is given this list, and onItemClick indexes into it, so a tapped position maps
     * to the same element the grid shows.
     */
    private ArrayList<StickersModel> mStickerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        prefManager = PrefManager.getInstance(this).getPrefs();
        networkManager = NetworkManager.getInstance();
        initActionBar(getString(R.string.stickers_list));
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);

        // Unregistering a receiver that is not registered does nothing.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmPushReceiver);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        mStickerGridView = (GridView) findViewById(R.id.lstStickersList);
        getPurchasedStickersList();
    }

    @Override
    public void onSuccess(int id, String response) {
        try {
            // An empty body, or a reply to any other request, changes nothing on screen.
            if (!Utils.isEmptyString(response) && id == reqIdPurchasedStickers) {
                StickersResponse mStickersModel = new Gson().fromJson(response, StickersResponse.class);
                // A null model, a status other than 1, or an empty result list shows the
                // no-stickers text. A null result list throws, and the exception is caught and
                // printed below.
                if (mStickersModel != null && mStickersModel.getStatus() == 1 && mStickersModel.getResult().size() > 0) {
                    mStickerList.clear();
                    mStickerList.addAll(mStickersModel.getResult());
                    mStickerGridView.setVisibility(View.VISIBLE);
                    findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    // A new adapter is built on each successful reply, with this activity as the
                    // click listener.
                    mAdapter = new StickersListAdapter(StickersListActivity.this, mStickerList,this);
                    mStickerGridView.setAdapter(mAdapter);
                } else {
                    mStickerGridView.setVisibility(View.GONE);
                    findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtNodatafound)).setText(R.string.no_stickers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int id, String message) {
        if (id == reqIdPurchasedStickers) {
            Utils.showMessageDialog(this, getString(R.string.error), message);
        }
    }

    public void getPurchasedStickersList() {
        // Unlike the splash login, this request shows the progress indicator.
        networkManager.isProgressVisible(true);
        // The profile id defaults to 0 when none is stored.
        reqIdPurchasedStickers =
                networkManager.addRequest(RequestBuilder.getStickersListRequest(PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), 3, 2, prefManager.getString("language_param", "english")), this, TAG, RequestMethod.POST, RequestBuilder.METHOD_STICKERS);
    }

    @Override
    public void onItemClick(int position) {
        Intent mIntent = new Intent();
        // The caller receives the sticker id and image under the keys "STICKER_ID" and
        // "STICKER_IMAGE".
        mIntent.putExtra("STICKER_ID",mStickerList.get(position).getStickerID());
        mIntent.putExtra("STICKER_IMAGE",mStickerList.get(position).getStickerImage());
        setResult(Activity.RESULT_OK,mIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Register broadcast receiver for GCM...
        IntentFilter filter = new IntentFilter();
        // Registered with the app's LocalBroadcastManager, so only the app's own pushes reach it.
        filter.addAction(GcmPushReceiver.ACTION_GCM_PUSH);
        // A pause without a stop leaves it registered; it is registered once, so a push shows once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmPushReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmPushReceiver, filter);
    }

    /**
     * BroadcastReceiver : For receiving Notification while App opened
     */
    private BroadcastReceiver gcmPushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // All three extras are read as strings, so a missing title or message is null.
                String message = intent.getStringExtra("message");
                String title = intent.getStringExtra("title");
                String strNotificationType = intent.getStringExtra("NotificationType");

                // Only "global" notifications are shown. A missing NotificationType throws here,
                // and the exception is caught and logged.
                if(strNotificationType.equalsIgnoreCase("global")) {
                    displayPushMessage(title, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "BroadcastReceiver : " + e.toString());
            }
        }
    };

    private void displayPushMessage(String title, String message) {
        // An empty message shows no dialog, so a push that carries only a title is ignored.
        if (!Utils.isEmptyString(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StickersListActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
