/*
 * Collects the user's sex and birthday as one step of the info-record flow, storing both in the
 * host InfoRecordActivity's shared info map before the height/weight step is pushed. initTitleBar
 * binds every view, and onViewInitialized then dereferences those views, so it depends on
 * initTitleBar having run first. Values already in the map are restored on entry, so returning to
 * this step shows the earlier choices. Nothing is written to the map until the user accepts the
 * confirm dialog.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.models.inforecord.views.DateTimeWheelView;

public class InfoRecordPersonalFragment extends BaseFragment {
    private DateTimeWheelView dateTimeWheel;
    private ImageView boyImage;
    private ImageView girlImage;
    private Button nextButton;
    private Button boyButton;
    private Button girlButton;

    /**
     * Defaults to male, so "1" is what gets saved if the user never taps a sex button; it is
     * stored as "1" for male and "2" for female.
     */
    private boolean isMale = true;

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        nextButton.setOnClickListener(this);
        boyButton.setOnClickListener(this);
        girlButton.setOnClickListener(this);
        // Any stored "sex" value other than "1" is treated as female; callOnClick reuses the click
        // handler so the flag, images and button backgrounds change together.
        if (((InfoRecordActivity) getActivity()).getInfoValues().containsKey("sex")) {
            isMale = "1".equals(((InfoRecordActivity) getActivity()).getInfoValues().get("sex"));
            if (isMale) {
                boyButton.callOnClick();
            } else {
                girlButton.callOnClick();
            }
        }
        if (((InfoRecordActivity) getActivity()).getInfoValues().containsKey("birthday")) {
            // The stored birthday has " 00:00" appended before it is passed to the wheel, e.g.
            // "1990-05-20" becomes "1990-05-20 00:00", the same shape as the default set in
            // initTitleBar.
            dateTimeWheel.setTime(((InfoRecordActivity) getActivity()).getInfoValues().get("birthday") + " 00:00");
        }
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        titleBar.setTitle(R.string.quarinor_info_record_information);
        setupTitleBar();
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        dateTimeWheel = (DateTimeWheelView) view.findViewById(R.id.date_time_wheel);
        // Default shown when the map has no birthday; onViewInitialized overwrites it when one is
        // stored.
        dateTimeWheel.setTime("1995-01-01 00:00");
        nextButton = (Button) view.findViewById(R.id.btn_next);
        boyImage = (ImageView) view.findViewById(R.id.img_boy_select);
        girlImage = (ImageView) view.findViewById(R.id.img_girl_select);
        boyButton = (Button) view.findViewById(R.id.btn_boy_select);
        girlButton = (Button) view.findViewById(R.id.btn_girl_select);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quarinor_func_fragment_info_record_personal, container, false);
        return setupView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Only onConfirm writes to the map and navigates; cancelling leaves the stored
                // values and this screen unchanged.
                showDialog(false, R.string.sex_summit_warning, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((InfoRecordActivity) getActivity()).getInfoValues().put("sex", isMale ? "1" :  "2");
                        ((InfoRecordActivity) getActivity()).getInfoValues().put("birthday", dateTimeWheel.getSelectedTime());
                        // The next fragment receives the sex as a boolean under "SEXUAL",
                        // separately from the "1"/"2" string kept in the map.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SEXUAL", isMale);
                        FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, InfoRecordPersonalFragment.this
                                , new InfoRecordHightWeightFragment(), bundle);
                    }

                    @Override
                    public void onConfirmWithText(String text) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.btn_boy_select:
                // Sets the flag read by onConfirm and swaps both images and both backgrounds so
                // exactly one option appears selected.
                isMale = true;
                boyImage.setImageResource(R.mipmap.man_select);
                girlImage.setImageResource(R.mipmap.fameman_default);
                boyButton.setBackgroundResource(R.drawable.quarinor_func_info_record_sexual_selected);
                girlButton.setBackgroundResource(R.drawable.quarinor_func_info_record_sexual_default);
                break;
            case R.id.btn_girl_select:
                // Mirror of the male case: the flag becomes false and the female image and
                // background take the selected state.
                isMale = false;
                boyImage.setImageResource(R.mipmap.man_default);
                girlImage.setImageResource(R.mipmap.fameman_selected);
                boyButton.setBackgroundResource(R.drawable.quarinor_func_info_record_sexual_default);
                girlButton.setBackgroundResource(R.drawable.quarinor_func_info_record_sexual_selected);
                break;
            default:
                break;
        }
    }
}
