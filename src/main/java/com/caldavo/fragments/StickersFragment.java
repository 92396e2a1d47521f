/*
 * Shows stickers under three radio tabs (free, paid, purchased) in one RecyclerView, and lets a
 * logged-in user claim a free sticker, buy a paid one through in-app billing, share one to
 * Facebook or Twitter, or download its image. Each tab's list is requested from the server the
 * first time the tab is picked and cached after that. onSuccess tells responses apart by the
 * request id each call stored. The static isStickerFlag and the position fields are shared state:
 * they must hold the current tab and item before the async billing and network callbacks read them
 * back. A paid purchase runs onBuy, then the buy dialog, then bp.purchase, onActivityResult,
 * onProductPurchased and a server request, and ends in onSuccess removing the item.
 */
package com.caldavo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.caldavo.R;
import com.caldavo.adapter.DividerItemDecoration;
import com.caldavo.adapter.PurchasedStickersAdapter;
import com.caldavo.logger.Logger;
import com.caldavo.model.StickersModel;
import com.caldavo.model.StickersResponse;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StickersFragment extends Fragment implements RequestListener, RadioGroup.OnCheckedChangeListener, PurchasedStickersAdapter.OnItemClickListner {
    /**
     * Passed as the tag of every NetworkManager request and used as the log tag.
     */
    public static final String TAG = ArtistProfileFragment.class.getSimpleName();
    private View mRootView;
    private SharedPreferences prefManager = null;
    private RadioGroup rgStickers;
    private RadioButton rbFree;
    private RadioButton rbPaid;
    private RadioButton rbPurchased;
    private RecyclerView rvStickers;
    private PurchasedStickersAdapter mAdapter;
    private NetworkManager networkManager = null;
    /**
     * Each id holds the value returned by the last addRequest of its kind, or -1 before any call.
     * onSuccess and onError compare against these to route a response, so a newer request of the
     * same kind replaces the id of the older one.
     */
    private int reqIdFreeStickers = -1;
    private int reqIdPaidStickers = -1;
    private int reqIdPurchasedStickers = -1;
    private int reqIdBuyStickers = -1;
    private int reqIdPurchase = -1;
    /**
     * Each list holds the cached items of one tab and is the source for every index-based lookup
     * (buy, purchase, share, save), chosen through isStickerFlag.
     */
    private ArrayList<StickersModel> mFreeStickerList = new ArrayList<>();
    private ArrayList<StickersModel> mPaidStickerList = new ArrayList<>();
    private ArrayList<StickersModel> mPurchasedStickerList = new ArrayList<>();
    /**
     * Set once a non-empty response for that tab has arrived, even if it held no stickers.
     * onCheckedChanged then rebinds the cached list instead of sending a new request.
     */
    private boolean isFreeStickerCalled = false, isPaidStickerCalled = false, isPurchasedStickerCalled = false;
    private boolean isFacebook = false;
    /**
     * Index of the item whose share dialog is open, read later by that dialog's buttons.
     */
    private int mSharePosition;
    /**
     * Index passed to onBuy. Both the free-claim response and the billing callback remove or look
     * up the item at this index.
     */
    private int mStickerPosition;
    /**
     * Index of the paid item chosen for in-app purchase. It is read once the buy dialog is
     * confirmed and again when onProductPurchased consumes the product.
     */
    private int mPurchasePosition;
    /**
     * Becomes true only in onBillingInitialized. Until then, confirming the buy dialog just
     * dismisses it.
     */
    private boolean readyToPurchase = false;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    private BillingProcessor bp;
    /**
     * Static, so one value is shared by every instance and outlives the fragment.
     * onActivityCreated resets it to 1. The three list switches have no default case, so any other
     * value leaves their results at their initial values.
     */
    private static int isStickerFlag = 1; //1 for free 2 for paid 3 for purchased

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends an analytics event each time the fragment is created.
        AdjustEvent event = new AdjustEvent("ychh1w");
        event.addCallbackParameter("DeviceType", "Android");
        Adjust.trackEvent(event);
        prefManager = PrefManager.getInstance(getActivity()).getPrefs();
        networkManager = NetworkManager.getInstance();

        // The SDK is initialised first because the CallbackManager and ShareDialog below are built
        // from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Success and cancel are ignored. Only errors reach the user, as a toast with the
        // exception message.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Utils.showToast(getActivity(), error.getMessage());
            }
        });

        // Only warns the user. The BillingProcessor below is still created whether or not the
        // service is available.
        if (!BillingProcessor.isIabServiceAvailable(getActivity())) {
            Utils.showMessageDialog(getActivity(), "", "In-app billing service is unavailable, please upgrade Android Market/Play store");
        }
        // The handler methods are the async end of the purchase flow started by bp.purchase in
        // showInAppPurchaseDialog.
        bp = new BillingProcessor(getActivity(), "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // A null details object makes the whole callback a no-op, so nothing is consumed
                // or reported.
                if (details != null) {
                    Logger.e(TAG, "orderId: " + details.orderId);
                    Logger.e(TAG, "productId: " + details.productId);
                    Logger.e(TAG, "purchaseTime: " + details.purchaseTime);
                    Boolean consumed = false;
                    // Consumes the product of the item at mPurchasePosition in the list of the
                    // current tab. Consuming a managed product lets it be bought again. If
                    // isStickerFlag is outside 1..3, consumed stays false and the server is never
                    // told.
                    switch (isStickerFlag) {
                        case 1:
                            consumed = bp.consumePurchase(mFreeStickerList.get(mPurchasePosition).getProductID());
                            break;
                        case 2:
                            consumed = bp.consumePurchase(mPaidStickerList.get(mPurchasePosition).getProductID());
                            break;
                        case 3:
                            consumed = bp.consumePurchase(mPurchasedStickerList.get(mPurchasePosition).getProductID());
                            break;
                    }

                    // The server is notified only after consumption succeeds. A failed consume
                    // leaves the purchase unreported here.
                    if (consumed) {
                        Toast.makeText(getActivity(), "Successfully consumed", Toast.LENGTH_SHORT).show();
                        JSONObject jObj = new JSONObject();

                        JSONObject jObjData = new JSONObject();
                        try {
                            jObjData.put("SKU", details.orderId);
                            jObjData.put("TRANSACTIONID", details.productId);
                            jObjData.put("TOKEN", details.purchaseToken);
                            jObjData.put("TIME", details.purchaseTime);

                            jObj.put("SKU", details.orderId);
                            jObj.put("TRANSACTIONID", details.productId);
                            jObj.put("RECEIPTDATA", jObjData);

                            networkManager.isProgressVisible(true);
                            // The sticker id comes from mStickerPosition, which onBuy set. On the
                            // paid tab, onBuy(3) sets both mStickerPosition and mPurchasePosition
                            // to 3, so the consumed product and the reported sticker are the same
                            // item.
                            int stickerId = -1;
                            switch (isStickerFlag) {
                                case 1:
                                    stickerId = mFreeStickerList.get(mStickerPosition).getStickerID();
                                    break;
                                case 2:
                                    stickerId = mPaidStickerList.get(mStickerPosition).getStickerID();
                                    break;
                                case 3:
                                    stickerId = mPurchasedStickerList.get(mStickerPosition).getStickerID();
                                    break;
                            }
                            // Stores the id so onSuccess routes the reply to its reqIdPurchase
                            // branch. Here the profile id falls back to -1 when none is stored.
                            reqIdPurchase = networkManager.addRequest(RequestBuilder.purchaseStickersRequest(prefManager.getInt("profile_id", -1),
                                    stickerId, 2, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, "user/purchasesticker");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                // Enables the buy dialog's positive button to start a purchase.
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Only logs owned products and subscriptions. Nothing in the fragment's lists
                // changes.
                for (String sku : bp.listOwnedProducts())
                    Logger.d(TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Logger.d(TAG, "Owned Subscription: " + sku);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListeners in onStop, so this fragment is registered for request
        // callbacks only between the two.
        networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.removeListeners(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView must be set before initView, which looks up every view through it.
        mRootView = inflater.inflate(R.layout.fragment_stickers, container, false);
        // initView also sends the first free-list request, so loading starts before the view is
        // returned.
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here because getActivity() is attached by this point.
        getActivity().setTitle(R.string.stickers_list);
        // Checking rbFree fires onCheckedChanged if it was not already checked. That styles the
        // tab colours and, while no free response has arrived yet, sends another free-list
        // request.
        rgStickers.check(R.id.rbFree);
        // Resets the static flag, which may still hold the tab of an earlier instance.
        isStickerFlag = 1;
    }

    private void initView() {
        rgStickers = (RadioGroup) mRootView.findViewById(R.id.rgStickers);
        rgStickers.setOnCheckedChangeListener(this);
        rbFree = (RadioButton) mRootView.findViewById(R.id.rbFree);
        rbPaid = (RadioButton) mRootView.findViewById(R.id.rbPaid);
        rbPurchased = (RadioButton) mRootView.findViewById(R.id.rbPurchased);
        rvStickers = (RecyclerView) mRootView.findViewById(R.id.lstStickersList);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rvStickers.addItemDecoration(itemDecoration);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvStickers.setLayoutManager(llm);
        // Logged-out users get no purchased tab. The paid button is restyled with a different
        // background so the row still looks complete.
        if (prefManager.getBoolean("isLogin", false)) {
            rbPurchased.setVisibility(View.VISIBLE);
        } else {
            rbPurchased.setVisibility(View.GONE);
            mRootView.findViewById(R.id.paidView).setVisibility(View.GONE);
            rbPaid.setBackgroundResource(R.drawable.purchased_sticker_selector);
        }
        // Loads the free tab's data straight away, because it is the tab shown first.
        getFreeStickersList();
    }

    public void getPaidStickersList() {
        // The third argument of getStickersListRequest is 2 here, 1 in the free request and 3 in
        // the purchased request, matching the isStickerFlag values of the three tabs. The stored
        // id lets onSuccess fill mPaidStickerList.
        networkManager.isProgressVisible(true);
        reqIdPaidStickers = networkManager.addRequest(RequestBuilder.getStickersListRequest(PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), 2, 2, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_STICKERS);
    }

    public void getFreeStickersList() {
        // Same request as the paid list but with 1 as the third argument. The reply fills
        // mFreeStickerList.
        networkManager.isProgressVisible(true);
        reqIdFreeStickers = networkManager.addRequest(RequestBuilder.getStickersListRequest(PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), 1, 2, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_STICKERS);
    }

    public void getPurchasedStickersList() {
        // Same request with 3 as the third argument. The reply fills mPurchasedStickerList.
        networkManager.isProgressVisible(true);
        reqIdPurchasedStickers = networkManager.addRequest(RequestBuilder.getStickersListRequest(PostActions.ARTIST_ID, prefManager.getInt("profile_id", 0), 3, 2, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, RequestBuilder.METHOD_STICKERS);
    }

    @Override
    public void onSuccess(int id, String response) {
        try {
            // An empty response is ignored entirely, so the tab's loaded flag stays false and the
            // tab requests again the next time it is selected.
            if (!Utils.isEmptyString(response)) {
                if (id == reqIdFreeStickers) {
                    // The flag is set before parsing, so even a reply that fails to parse marks
                    // the tab as loaded. Its list then keeps its previous contents.
                    isFreeStickerCalled = true;
                    StickersResponse mStickersModel = new Gson().fromJson(response,
                            StickersResponse.class);
                    // Only a non-empty result replaces the cached list and binds a new adapter.
                    // Otherwise the list is hidden and the no-data text is shown.
                    if ((mStickersModel != null) && (mStickersModel.getResult().size() > 0)) {
                        mFreeStickerList.clear();
                        mFreeStickerList.addAll(mStickersModel.getResult());
                        // The adapter is given the tab flag as it stands when the response
                        // arrives. The new adapter replaces whichever one was bound.
                        mAdapter = new PurchasedStickersAdapter(mFreeStickerList, this, isStickerFlag);
                        rvStickers.setAdapter(mAdapter);
                        rvStickers.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    } else {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_sticker);
                    }
                } else if (id == reqIdPaidStickers) {
                    isPaidStickerCalled = true;
                    StickersResponse mStickersModel = new Gson().fromJson(response,
                            StickersResponse.class);
                    if ((mStickersModel != null) && (mStickersModel.getResult().size() > 0)) {
                        mPaidStickerList.clear();
                        mPaidStickerList.addAll(mStickersModel.getResult());
                        mAdapter = new PurchasedStickersAdapter(mPaidStickerList, this, isStickerFlag);
                        rvStickers.setAdapter(mAdapter);
                        rvStickers.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    } else {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_sticker);
                    }
                } else if (id == reqIdPurchasedStickers) {
                    isPurchasedStickerCalled = true;
                    StickersResponse mStickersModel = new Gson().fromJson(response,
                            StickersResponse.class);
                    if ((mStickersModel != null) && (mStickersModel.getResult().size() > 0)) {
                        mPurchasedStickerList.clear();
                        mPurchasedStickerList.addAll(mStickersModel.getResult());
                        mAdapter = new PurchasedStickersAdapter(mPurchasedStickerList, this, isStickerFlag);
                        rvStickers.setAdapter(mAdapter);
                        rvStickers.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    } else {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_purchased_sticker);
                    }
                } else if (id == reqIdBuyStickers) {
                    // Handles the reply to a free claim sent from onBuy. A status of 1 counts as
                    // success, and anything else leaves the list unchanged.
                    StickersResponse mStickersModel = new Gson().fromJson(response, StickersResponse.class);
                    if (mStickersModel != null && mStickersModel.getStatus() == 1) {
                        AdjustEvent event = new AdjustEvent("whi1e1");
                        event.addCallbackParameter("DeviceType", "Android");
                        Adjust.trackEvent(event);
                        // The claimed item is removed from the current tab's list at
                        // mStickerPosition. Example: claiming index 2 on the free tab removes
                        // mFreeStickerList.get(2), and later rows shift up by one.
                        switch (isStickerFlag) {
                            case 1:
                                mFreeStickerList.remove(mStickerPosition);
                                isFreeStickerCalled = true;
                                break;
                            case 2:
                                mPaidStickerList.remove(mStickerPosition);
                                isPaidStickerCalled = true;
                                break;
                            case 3:
                                mPurchasedStickerList.remove(mStickerPosition);
                                isPurchasedStickerCalled = true;
                                break;
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            // When the last item goes, the list is swapped for the empty message.
                            // The purchased tab uses its own text, and the free and paid tabs
                            // share one.
                            if (mAdapter.getItemCount() == 0) {
                                switch (isStickerFlag) {
                                    case 1:
                                    case 2:
                                        rvStickers.setVisibility(View.GONE);
                                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_sticker);
                                        break;
                                    case 3:
                                        rvStickers.setVisibility(View.GONE);
                                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_purchased_sticker);
                                        break;
                                }
                            }
                        }
                    }
                } else if (id == reqIdPurchase) {
                    if (!Utils.isEmptyString(response)) {
                        // Handles the server reply after a consumed in-app purchase. As with a
                        // free claim, status 1 removes the item at mStickerPosition from the
                        // current tab's list.
                        StickersResponse mStickersModel = new Gson().fromJson(response, StickersResponse.class);
                        if (mStickersModel != null && mStickersModel.getStatus() == 1) {
                            AdjustEvent event = new AdjustEvent("6a26dy");
                            event.addCallbackParameter("DeviceType", "Android");
                            Adjust.trackEvent(event);
                            switch (isStickerFlag) {
                                case 1:
                                    mFreeStickerList.remove(mStickerPosition);
                                    isFreeStickerCalled = true;
                                    break;
                                case 2:
                                    mPaidStickerList.remove(mStickerPosition);
                                    isPaidStickerCalled = true;
                                    break;
                                case 3:
                                    mPurchasedStickerList.remove(mStickerPosition);
                                    isPurchasedStickerCalled = true;
                                    break;
                            }
                            // Unlike the free-claim branch, an emptied list is not replaced by the
                            // no-data text here.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int id, String message) {
        // Only list-loading failures are shown to the user. Errors from a free claim or a purchase
        // report are dropped silently.
        if (id == reqIdFreeStickers || id == reqIdPaidStickers || id == reqIdPurchasedStickers) {
            Utils.showMessageDialog(getActivity(), getString(R.string.error), message);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbFree:
                // The flag is updated before any lookup so later buy, share and save actions use
                // the free list.
                isStickerFlag = 1;
                rbFree.setTextColor(Color.WHITE);
                rbPaid.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                rbPurchased.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                // Not loaded yet: the list is hidden and the no-data view shown, still holding its
                // last text, until onSuccess fills it.
                if (!isFreeStickerCalled) {
                    rvStickers.setVisibility(View.GONE);
                    mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                    getFreeStickersList();
                } else {
                    // Loaded but empty: shows the empty message without asking the server again.
                    if (mFreeStickerList != null && mFreeStickerList.size() <= 0) {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_sticker);
                    } else {
                        // A fresh adapter is bound each time the tab is reselected, so the
                        // RecyclerView always shows this tab's cached list.
                        mAdapter = new PurchasedStickersAdapter(mFreeStickerList, this, isStickerFlag);
                        rvStickers.setAdapter(mAdapter);
                        rvStickers.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rbPaid:
                // Same flow as the free tab, using the paid list and request.
                isStickerFlag = 2;
                rbPaid.setTextColor(Color.WHITE);
                rbFree.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                rbPurchased.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                if (!isPaidStickerCalled) {
                    rvStickers.setVisibility(View.GONE);
                    mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                    getPaidStickersList();
                } else {
                    if (mPaidStickerList != null && mPaidStickerList.size() <= 0) {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_sticker);
                    } else {
                        mAdapter = new PurchasedStickersAdapter(mPaidStickerList, this, isStickerFlag);
                        rvStickers.setAdapter(mAdapter);
                        rvStickers.setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rbPurchased:
                // The tab colours change even when the user is logged out. The flag and list only
                // change after the login check.
                rbPurchased.setTextColor(Color.WHITE);
                rbPaid.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                rbFree.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_hint_color));
                if (prefManager.getBoolean("isLogin", false)) {
                    // Only logged-in users reach the purchased data. Otherwise isStickerFlag keeps
                    // the previous tab, which the login dialog's cancel button uses to restore it.
                    isStickerFlag = 3;
                    if (!isPurchasedStickerCalled) {
                        rvStickers.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                        getPurchasedStickersList();
                    } else {
                        if (mPurchasedStickerList != null && mPurchasedStickerList.size() <= 0) {
                            rvStickers.setVisibility(View.GONE);
                            mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.VISIBLE);
                            ((TextView) mRootView.findViewById(R.id.txtNodatafound)).setText(R.string.no_purchased_sticker);
                        } else {
                            mAdapter = new PurchasedStickersAdapter(mPurchasedStickerList, this, isStickerFlag);
                            rvStickers.setAdapter(mAdapter);
                            rvStickers.setVisibility(View.VISIBLE);
                            mRootView.findViewById(R.id.txtNodatafound).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The purchased tab is hidden for logged-out users in initView, so this path
                    // covers a tab selected while logged out.
                    showLoginDialog();
                }
                break;
        }
    }

    //Show Dialog
    private void showInAppPurchaseDialog() {
        // Non-cancelable, so the user must choose buy or cancel explicitly.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(getString(R.string.confirm_in_app_purchase));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.in_app_purchase_content_alert));
        builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Clearing isFacebook makes onActivityResult pass the billing result to bp first.
                isFacebook = false;
                dialog.dismiss();
                // If billing has not initialised, the dialog just closes and no purchase starts.
                if (readyToPurchase) {
                    String productId = "";
                    // The product id is read from the current tab's list at mPurchasePosition. If
                    // the flag is outside 1..3, the empty string is passed to purchase.
                    switch (isStickerFlag) {
                        case 1:
                            productId = mFreeStickerList.get(mPurchasePosition).getProductID();
                            break;
                        case 2:
                            productId = mPaidStickerList.get(mPurchasePosition).getProductID();
                            break;
                        case 3:
                            productId = mPurchasedStickerList.get(mPurchasePosition).getProductID();
                            break;
                    }
                    // The result returns through onActivityResult and bp.handleActivityResult,
                    // which calls onProductPurchased.
                    bp.purchase(getActivity(), productId);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Buys the sticker at the given position: free stickers are requested directly,
     * paid ones go through the in-app purchase dialog. Asks to log in first.
     *
     * @param position position of the sticker in the current list
     */
    @Override
    public void onBuy(int position) {
        // Stored before the login check, because the later claim or purchase response removes the
        // item at this index.
        mStickerPosition = position;
        if (prefManager.getBoolean("isLogin", false)) {
            // Branches on which radio button is checked rather than on isStickerFlag. The
            // purchased tab matches neither branch, so buying there does nothing.
            if (rbFree.isChecked()) {
                networkManager.isProgressVisible(true);
                // On the free tab the flag is 1, so the id comes from mFreeStickerList. Example:
                // position 2 sends the id of mFreeStickerList.get(2), and a status-1 reply removes
                // index 2.
                int stickerId = -1;
                switch (isStickerFlag) {
                    case 1:
                        stickerId = mFreeStickerList.get(position).getStickerID();
                        break;
                    case 2:
                        stickerId = mPaidStickerList.get(position).getStickerID();
                        break;
                    case 3:
                        stickerId = mPurchasedStickerList.get(position).getStickerID();
                        break;
                }
                reqIdBuyStickers = networkManager.addRequest(RequestBuilder.purchaseStickersRequest(prefManager.getInt("profile_id", 0),
                        stickerId, 2, prefManager.getString("language_param", "english")), getActivity(), TAG, RequestMethod.POST, "user/purchasesticker");
            } else if (rbPaid.isChecked()) {
                // The paid path only records the index and opens the confirmation. The actual
                // purchase starts from the dialog's buy button.
                mPurchasePosition = position;
                showInAppPurchaseDialog();
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * Show Popup to share or save the sticker
     *
     * @param position position of the sticker in the current list
     */
    @Override
    public void onSave(int position) {
        mSharePosition = position;
        // A full-screen translucent dialog. Only the Facebook, Twitter, save and cancel buttons
        // stay visible.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setTitle("Select Image Options");

        Button btnShareFacebook = (Button) dialog.findViewById(R.id.btnShareFacebook);
        Button btnShareTwitter = (Button) dialog.findViewById(R.id.btnShareTwitter);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        btnSave.setVisibility(View.VISIBLE);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        dialog.findViewById(R.id.btnShareWhatsApp).setVisibility(View.GONE);
        dialog.findViewById(R.id.btnShareSms).setVisibility(View.GONE);
        dialog.findViewById(R.id.btnShareEmail).setVisibility(View.GONE);

        btnShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isFacebook makes onActivityResult pass the share result straight to
                // mCallbackManager.
                isFacebook = true;
                dialog.dismiss();
                // Flag 1 reads from the free list and every other value from the purchased list.
                // The same rule is used by the Twitter and save buttons.
                String stickerTitle = (isStickerFlag == 1 ? mFreeStickerList : mPurchasedStickerList).get(mSharePosition).getTitle();
                String stickerDescription = (isStickerFlag == 1 ? mFreeStickerList : mPurchasedStickerList).get(mSharePosition).getDescription();
                String stickerImage = (isStickerFlag == 1 ? mFreeStickerList : mPurchasedStickerList).get(mSharePosition).getStickerImage();
                // If the share dialog cannot show link content, the tap just closes the options
                // dialog.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(stickerTitle)
                            .setContentDescription(stickerDescription)
                            .setContentUrl(Uri.parse(stickerImage))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });

        btnShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TweetComposer.Builder builder = null;
                try {
                    String stickerImageUrl = (isStickerFlag == 1 ? mFreeStickerList : mPurchasedStickerList).get(mSharePosition).getStickerImage();
                    stickerImageUrl = stickerImageUrl.replaceAll("\\\\", "");
                    String stickerDescription = (isStickerFlag == 1 ? mFreeStickerList : mPurchasedStickerList).get(mSharePosition).getDescription();
                    //Remove double quotes
                    stickerImageUrl = stickerImageUrl.replaceAll("\"", "");
                    // A malformed URL is only logged. builder stays null and no composer appears.
                    builder = new TweetComposer.Builder(getActivity())
                            .text(stickerDescription)
                            .url(new URL(stickerImageUrl));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (builder != null) {
                    builder.show();
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String stickerImage = null;
                // Same list choice as the share buttons: the free list for flag 1, the purchased
                // list otherwise.
                if (isStickerFlag == 1) {
                    stickerImage = mFreeStickerList.get(mSharePosition).getStickerImage();
                } else {
                    stickerImage = mPurchasedStickerList.get(mSharePosition).getStickerImage();
                }
                // Hands the raw image URL to downloadFile, with none of the clean-up used for
                // Twitter.
                downloadFile(stickerImage);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only RESULT_OK results are handled, so a cancelled purchase or share reaches neither
        // billing nor the Facebook callback.
        if (responseCode == Activity.RESULT_OK) {
            // With isFacebook true, the || short-circuits and bp never sees the result. Otherwise
            // billing handles it first, and the Facebook callback manager runs only when bp
            // reports it handled the result.
            if (isFacebook || bp.handleActivityResult(requestCode, responseCode, data)) {
                mCallbackManager.onActivityResult(requestCode, responseCode, data);
            } else {
                Logger.e(TAG, "Called");
            }
        }
    }

    public void downloadFile(String url) {
        // Creates a folder under the external storage root. The failure of mkdirs is not checked.
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/BoomStickers");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        DownloadManager mgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // The URL is used as given, so it must already be an absolute download URI.
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Allows Wi-Fi or mobile data but not roaming. Every save targets the same fixed file name
        // in a Pictures subfolder.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(getString(R.string.app_name))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "BoomStickers/Sticker.jpg");

        // Enqueuing returns at once. The download id is discarded, so completion is not tracked
        // here.
        mgr.enqueue(request);

    }

    public void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Non-cancelable, so the user must pick sign-in or cancel.
        builder.setCancelable(false);
        builder.setMessage(R.string.login_alert);
        builder.setPositiveButton(R.string.signin, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Replaces the container's content with LoginFragment, without adding to the back
                // stack.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                LoginFragment loginFragment = new LoginFragment();
                ft.replace(R.id.fragmentContainer, loginFragment);
                ft.commit();
                MenuFragment.hideMenus(false, true);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel re-checks the tab the flag still holds. Example: on the paid tab (flag
                // 2), tapping purchased while logged out leaves the flag at 2, so cancel checks
                // rbPaid and onCheckedChanged restores its colours and list.
                if (isStickerFlag == 2) {
                    rbPaid.setChecked(true);
                } else if (isStickerFlag == 1) {
                    rbFree.setChecked(true);
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Requested before show, because window features must be set before the dialog's content
        // is created.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }
}
