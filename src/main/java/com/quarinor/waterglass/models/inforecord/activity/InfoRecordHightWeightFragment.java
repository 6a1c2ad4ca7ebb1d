/*
 * Collects height and weight with two non-looping wheels and stores the picks in the activity's
 * shared map before moving to the sport-frequency screen. Views and empty lists are created in
 * initTitleBar; the lists are filled and the wheels set up in onViewInitialized. Each wheel starts
 * on a default chosen by the SEXUAL argument, then jumps to any value already in the map, such as
 * one loaded on the name screen or picked on an earlier visit.
 */
package com.quarinor.waterglass.models.inforecord.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.models.inforecord.views.WheelPickView;

import java.util.ArrayList;

public class InfoRecordHightWeightFragment extends BaseFragment {
    private WheelPickView hightWheel;
    private WheelPickView weightWheel;
    private Button nextButton;
    private ArrayList<String> hval;
    private ArrayList<String> wval;
    private boolean isMale;

    /**
     * Only overrides the defaults for keys already present, so a first visit keeps the sex-based
     * starting values.
     */
    private void restoreSelection() {
        if (((InfoRecordActivity) getActivity()).getInfoValues().containsKey("height")) {
            hightWheel.setSelected(((InfoRecordActivity) getActivity()).getInfoValues().get("height"));
        }
        if (((InfoRecordActivity) getActivity()).getInfoValues().containsKey("weight")) {
            weightWheel.setSelected(((InfoRecordActivity) getActivity()).getInfoValues().get("weight"));
        }
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
        nextButton.setOnClickListener(this);
        // Heights 50 to 250 cm give 201 entries and weights 10 to 205 kg give 196, held as strings
        // to match the map values.
        for (int i = 50; i <= 250; i++) {
            hval.add(String.valueOf(i));
        }
        for (int i = 10; i <= 205; i++) {
            wval.add(String.valueOf(i));
        }
        hightWheel.setTextUnit("cm");
        hightWheel.setIsLoop(false);
        weightWheel.setTextUnit("kg");
        weightWheel.setIsLoop(false);

        hightWheel.setData(hval);
        weightWheel.setData(wval);
        // Defaults lie inside the ranges above: 170 cm and 60 kg for male, 160 cm and 45 kg
        // otherwise.
        if (isMale) {
            hightWheel.setSelected("170");
            weightWheel.setSelected("60");
        } else {
            hightWheel.setSelected("160");
            weightWheel.setSelected("45");
        }
        // Runs last so stored values win over the defaults.
        restoreSelection();
    }

    @Override
    protected void initTitleBar(View titleBarHolder) {
        super.initTitleBar(titleBarHolder);
        titleBar.setTitle(R.string.select_your_hight_weight);
        setupTitleBar();
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        hightWheel = (WheelPickView) titleBarHolder.findViewById(R.id.hight_wheel);
        weightWheel = (WheelPickView) titleBarHolder.findViewById(R.id.weight_wheel);
        nextButton = (Button)titleBarHolder.findViewById(R.id.btn_next);
        hval = new ArrayList<>();
        wval = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The selected strings overwrite any height and weight already in the shared map.
            case R.id.btn_next:
                (((InfoRecordActivity) getActivity()).getInfoValues()).put("height", hightWheel.getSelected());
                (((InfoRecordActivity) getActivity()).getInfoValues()).put("weight", weightWheel.getSelected());
                // Hiding rather than replacing keeps this fragment alive, so going back shows it
                // with its wheels as they were.
                FragmentNavigator.hideAndAddFragment(getActivity(), R.id.rootView, this, new InfoRecordSportFreqFragment(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // A missing SEXUAL flag defaults to male; it is read here, ahead of setupView, so the
        // defaults can use it.
        isMale = getArguments().getBoolean("SEXUAL", true);
        return setupView(inflater.inflate(R.layout.quarinor_func_fragment_info_record_hight_weight, container, false));
    }
}
