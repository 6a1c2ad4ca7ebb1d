package com.quarinor.waterglass.models.fishpond.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.BitmapUtils;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.PageUtils;

public class FishLevelView extends TableLayout{

	Context context;
	TextView levelInfoText;
	TextView[] levelTexts;
	TextView[] levelValueTexts;
	ImageView[] levelImages;
	Bitmap[] fishBitmaps;

	public FishLevelView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public FishLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public void hideLevelInfo(){
		levelInfoText.setVisibility(View.GONE);
	}

	private void initViews(View view){
		levelInfoText = (TextView) view.findViewById(R.id.userLevelInfo);

		levelTexts = new TextView[10];
		levelValueTexts = new TextView[10];
		levelImages = new ImageView[10];

		levelTexts[0] = (TextView) view.findViewById(R.id.tv_level1);
		levelTexts[1] = (TextView) view.findViewById(R.id.tv_level2);
		levelTexts[2] = (TextView) view.findViewById(R.id.tv_level3);
		levelTexts[3] = (TextView) view.findViewById(R.id.tv_level4);
		levelTexts[4] = (TextView) view.findViewById(R.id.tv_level5);
		levelTexts[5] = (TextView) view.findViewById(R.id.tv_level6);
		levelTexts[6] = (TextView) view.findViewById(R.id.tv_level7);
		levelTexts[7] = (TextView) view.findViewById(R.id.tv_level8);
		levelTexts[8] = (TextView) view.findViewById(R.id.tv_level16);
		levelTexts[9] = (TextView) view.findViewById(R.id.tv_level32);

		levelValueTexts[0] = (TextView) view.findViewById(R.id.tv_level1_value);
		levelValueTexts[1] = (TextView) view.findViewById(R.id.tv_level2_value);
		levelValueTexts[2] = (TextView) view.findViewById(R.id.tv_level3_value);
		levelValueTexts[3] = (TextView) view.findViewById(R.id.tv_level4_value);
		levelValueTexts[4] = (TextView) view.findViewById(R.id.tv_level5_value);
		levelValueTexts[5] = (TextView) view.findViewById(R.id.tv_level6_value);
		levelValueTexts[6] = (TextView) view.findViewById(R.id.tv_level7_value);
		levelValueTexts[7] = (TextView) view.findViewById(R.id.tv_level8_value);
		levelValueTexts[8] = (TextView) view.findViewById(R.id.tv_level16_value);
		levelValueTexts[9] = (TextView) view.findViewById(R.id.tv_level32_value);

		levelImages[0] = (ImageView) view.findViewById(R.id.imgLevel1);
		levelImages[1] = (ImageView) view.findViewById(R.id.imgLevel2);
		levelImages[2] = (ImageView) view.findViewById(R.id.imgLevel3);
		levelImages[3] = (ImageView) view.findViewById(R.id.imgLevel4);
		levelImages[4] = (ImageView) view.findViewById(R.id.imgLevel5);
		levelImages[5] = (ImageView) view.findViewById(R.id.imgLevel6);
		levelImages[6] = (ImageView) view.findViewById(R.id.imgLevel7);
		levelImages[7] = (ImageView) view.findViewById(R.id.imgLevel815);
		levelImages[8] = (ImageView) view.findViewById(R.id.imgLevel1631);
		levelImages[9] = (ImageView) view.findViewById(R.id.imgLevel3263);
		updateLevelInfo();
	}

	private void updateLevelInfo(){
		String fishesNowStr = DeviceController.getInstance().getNutritionValue();
		int fishesNow = PageUtils.parsePageCount(fishesNowStr);
		int remainFishes = PageUtils.remainingOnPage(Integer.valueOf(fishesNowStr));
		int level = PageUtils.bucketIndex(fishesNow);
		levelTexts[level].setTextColor(getResources().getColor(R.color.color_599be7));
		levelValueTexts[level].setTextColor(getResources().getColor(R.color.color_599be7));

		String tips = String.format(getResources().getString(R.string.str_fishpound_level_info), fishesNow, remainFishes);
		levelInfoText.setText(tips);

		for (int i = 0; i < 10; i++) {
			levelImages[i].setImageBitmap(fishBitmaps[i]);
		}
	}

	private void initLayout(){
		splitFishBitmaps();
		View view =LayoutInflater.from(context).inflate(R.layout.fishpound_level_view, null);
		FrameLayout.LayoutParams  params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
		view.setLayoutParams(params);
		addView(view);
		initViews(view);
	}

	private void splitFishBitmaps() {
		fishBitmaps = new Bitmap[10];
		Bitmap originBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.fishes);
		for (int i = 0; i < 10; i++) {
			fishBitmaps[i] = cropFish(context, originBitmap, i, 0, 10, 4);
		}
	}

	public Bitmap cropFish(Context context, Bitmap bitmap, int fish, int currentUser, int maxUserPerPage, int maxFishType) {
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() * currentUser) / maxFishType, (bitmap.getHeight() * fish) / maxUserPerPage, bitmap.getWidth() / maxFishType,
				bitmap.getHeight() / maxUserPerPage);
	}
}
