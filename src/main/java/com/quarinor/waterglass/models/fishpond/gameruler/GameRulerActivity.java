/*
 * Shows the fish pond rules screen: four rule texts, three of which end in a tappable link, and an
 * OK button that closes the screen. initViews finds the views, and handleIntent fills the rule
 * texts and wires the button, so it relies on those views already being found. Tapping a link
 * opens a GameDialog chosen by which rule's TextView was tapped: a fish level chart, a looping
 * video or a list of ways to get nutrition.
 */
package com.quarinor.waterglass.models.fishpond.gameruler;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.quarinor.waterglass.models.fishpond.views.FishLevelView;
import com.quarinor.waterglass.models.fishpond.views.GameDialog;

public class GameRulerActivity extends BaseActivity {

    Button okButton;
    TextView rule1Text;
    TextView rule2Text;
    TextView rule3Text;
    TextView rule4Text;
    VideoView videoView;

    /**
     * Shared by the level and nutrition dialogs, so neither one opens while either is showing; the
     * video dialog uses its own local variable.
     */
    GameDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        rule1Text = (TextView) findViewById(R.id.tv_fishpound_rule_1);
        rule2Text = (TextView) findViewById(R.id.tv_fishpound_rule_2);
        rule3Text = (TextView) findViewById(R.id.tv_fishpound_rule_3);
        rule4Text = (TextView) findViewById(R.id.tv_fishpound_rule_4);
        okButton = findViewById(R.id.bt_ok);
        titleBar.setTitle(R.string.str_fishpound_rule);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fishpound_rule;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        setupRuleText();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * One instance serves all three linked rules. onClick receives the tapped TextView and picks
     * the dialog from its id; rule 4 has no span, so it never reaches here.
     */
    class RuleClickSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_fishpound_rule_1:
                    showFishLevelDialog();
                    break;
                case R.id.tv_fishpound_rule_2:
                    showVideoDialog();
                    break;
                case R.id.tv_fishpound_rule_3:
                    showNutritionDialog();
                    break;
            }
        }

        /**
         * Paints the linked words in the text_color_58d0e6 colour resource.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.text_color_58d0e6));
        }
    }

    /**
     * Builds a new dialog around a FishLevelView only when none is showing, so repeated taps do
     * not stack dialogs.
     */
    private void showFishLevelDialog(){
        if(dialog == null || !dialog.isShowing()){
            dialog = new GameDialog(this, R.style.dialog_game_ruler_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_fishpound_no_btn,null);
            RelativeLayout viewContainer = view.findViewById(R.id.viewContainer);
            FishLevelView fishLevelView = new FishLevelView(this);
            viewContainer.addView(fishLevelView);

            dialog.setContentView(view);
            dialog.setTitle(R.string.str_fishpound_fish_level);
            dialog.show();
        }
    }

    private void showNutritionDialog(){
        if(dialog == null || !dialog.isShowing()) {
            dialog = new GameDialog(this, R.style.dialog_game_ruler_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_fishpound_no_btn, null);

            // With attachToRoot true, inflate returns the container rather than the inflated item.
            // The tv_item lookups below still work because findViewById searches the container's
            // descendants.
            View viewItem = LayoutInflater.from(this).inflate(R.layout.fishpound_nutrition_view,
                    (RelativeLayout) view.findViewById(R.id.viewContainer), true);
            dialog.setContentView(view);
            // The five tv_item texts set next come from the first five entries of
            // fishpound_rule_get_nutrition, so that array needs at least five entries or an index
            // exception is thrown.
            dialog.setTitle(R.string.str_fishpound_get_nutrition);
            ((TextView)(viewItem.findViewById(R.id.tv_item1))).setText(getResources().getStringArray(R.array.fishpound_rule_get_nutrition)[0]);
            ((TextView)(viewItem.findViewById(R.id.tv_item2))).setText(getResources().getStringArray(R.array.fishpound_rule_get_nutrition)[1]);
            ((TextView)(viewItem.findViewById(R.id.tv_item3))).setText(getResources().getStringArray(R.array.fishpound_rule_get_nutrition)[2]);
            ((TextView)(viewItem.findViewById(R.id.tv_item4))).setText(getResources().getStringArray(R.array.fishpound_rule_get_nutrition)[3]);
            ((TextView)(viewItem.findViewById(R.id.tv_item5))).setText(getResources().getStringArray(R.array.fishpound_rule_get_nutrition)[4]);
            dialog.show();
        }
    }

    /**
     * Unlike the other two dialogs this one has no guard, so each tap opens a new dialog. The
     * VideoView is placed on top in Z order, and playback is set up only after the dialog has been
     * shown.
     */
    private void showVideoDialog() {
        GameDialog dialog = new GameDialog(this, R.style.dialog_game_ruler_video_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_roundrect_video, null);
        videoView = (VideoView) view.findViewById(R.id.mVideoView);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoView.setZOrderOnTop(true);
        dialog.setContentView(view);
        dialog.show();
        setupVideo();
    }

    /**
     * Each of the first three rules gets the shared span over its last four characters; a
     * 20-character rule, for example, is linked from index 16 to 20. Each string therefore needs
     * at least four characters. LinkMovementMethod routes taps to the span, and the highlight
     * colour shows while the link is pressed.
     */
    private void setupRuleText() {
        RuleClickSpan span = new RuleClickSpan();
        String rule1 = getResources().getStringArray(R.array.fishpound_rule_item)[0];
        SpannableString spanString = new SpannableString(rule1);
        spanString.setSpan(span, rule1.length() - 4, rule1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rule1Text.setText(spanString);
        rule1Text.setHighlightColor(getResources().getColor(R.color.quarinor_func_mine_bg));
        rule1Text.setMovementMethod(LinkMovementMethod.getInstance());

        String rule2 = getResources().getStringArray(R.array.fishpound_rule_item)[1];
        SpannableString spanString2 = new SpannableString(rule2);
        spanString2.setSpan(span, rule2.length() - 4, rule2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rule2Text.setText(spanString2);
        rule2Text.setHighlightColor(getResources().getColor(R.color.quarinor_func_mine_bg));
        rule2Text.setMovementMethod(LinkMovementMethod.getInstance());

        String rule3 = getResources().getStringArray(R.array.fishpound_rule_item)[2];
        SpannableString spanString3 = new SpannableString(rule3);
        spanString3.setSpan(span, rule3.length() - 4, rule3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rule3Text.setText(spanString3);
        rule3Text.setHighlightColor(getResources().getColor(R.color.quarinor_func_mine_bg));
        rule3Text.setMovementMethod(LinkMovementMethod.getInstance());

        // The fourth rule is plain text with no link.
        rule4Text.setText(getResources().getStringArray(R.array.fishpound_rule_item)[3]);
    }

    /**
     * Hides the media controller so the video plays with no on-screen controls, then loads it from
     * an android.resource URI in the app's own package.
     */
    private void setupVideo() {
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        //设置播放路径

        Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/2131230721");
        videoView.setVideoURI(mUri);
        videoView.start();
        // Once the player is prepared, it starts playback and turns on looping. The info listener
        // clears the view background when the first video frame renders, and returning true marks
        // the info event as handled.
        videoView.setOnPreparedListener(new  MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
                mp.start();
                //循环播放
                mp.setLooping(true);
            }

        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

}
