package com.valrebex.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrebex.handler.BusinessRules;
import com.valrebex.social.BMSocialSharingManager;

/**
 * Player screen for a YouTube campaign (BusinessRules.getYoutubeId()). Like the non-YouTube
 * player it answers its caller with result code 300 and the "demographic" extra.
 */
public class BMYouTubePlayerViewActivity extends BaseActivity implements View.OnClickListener {

	private BusinessRules mBusinessRules;
	private boolean isReward;
	private boolean isVideoCompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mBusinessRules = (BusinessRules) getIntent().getSerializableExtra("BUSINESSRULES");
		isReward = getIntent().getBooleanExtra("IS_REWARD", false);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(BMSocialSharingManager.BUTTON_IDS.NONYTLAYOUTID);
		layout.setBackgroundColor(Color.BLACK);
		setContentView(layout);

		ImageView imgCloseButton = new ImageView(this);
		imgCloseButton.setImageResource(android.R.drawable.ic_delete);
		imgCloseButton.setId(BMSocialSharingManager.BUTTON_IDS.CLOSE_BTN_ID);
		imgCloseButton.setOnClickListener(this);
		RelativeLayout.LayoutParams lpCloseButton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(imgCloseButton, lpCloseButton);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BMSocialSharingManager.BUTTON_IDS.CLOSE_BTN_ID) {
			setIntent();
			finish();
		}
	}

	private void setIntent() {
		Intent intent = new Intent();
		intent.putExtra("demographic", isVideoCompleted);
		setResult(300, intent);
	}
}
