/*
 * Lets the user rename a bound cup. onCreateView reads the current name, the device MAC and the
 * needPressBack flag from the arguments; initTitleBar binds the views, fills in and focuses the
 * name field. The save click either leaves at once or checks the text and sends it to the server.
 * On success the new name is also stored through DeviceController, and finishRename chooses how to
 * leave from the launching intent's extras and the host activity. onCreateView must run before
 * initTitleBar, because initTitleBar reads originalName and needPressBack.
 */
package com.quarinor.waterglass.models.bindglass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.HomeActivity;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseFragment;
import com.quarinor.waterglass.common.utils.FragmentNavigator;
import com.quarinor.waterglass.common.utils.DeviceController;
import com.quarinor.waterglass.common.utils.RenameValidator;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.bindglass.BindGlassActivity;
import com.quarinor.waterglass.models.bindglass.callback.BindGlassCallback;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;
import com.quarinor.waterglass.models.mine.activity.MyGlassActivity;

import io.reactivex.disposables.Disposable;

public class RenameGlassFragment extends BaseFragment implements BindGlassCallback {

	private Button saveButton;
	private View lineView;
	private ImageView deleteButton;
	private EditText nameEdit;
	private String originalName;
	private String glassMac;
	boolean needPressBack = false;

	/**
	 * RenameValidator returns the accepted name or an empty result, so any non-empty return counts
	 * as valid; the fixed "水杯" label is passed along with the text.
	 */
	private boolean isValidName(String name) {
		// 校验输入的名称，结果为空表示不通过
		String checkedName = RenameValidator.validateRename("水杯", getContext(), name);
		if (!TextUtils.isEmpty(checkedName)) {
			return true;
		}

		return false;
	}

	private void submitRename() {
		// The text is read once into newValue, so the string saved locally is the same one sent,
		// even if the field changes while the request is in flight.
		final String newValue = nameEdit.getText().toString();
		com.quarinor.waterglass.models.home.api.DeviceApiClient.getInstance().renameDevice(glassMac, newValue).compose(RxUtil.<DeviceCommonResponse>applySchedulers())
				.subscribe(new RxUtil.RxObserver<DeviceCommonResponse>(this) {
					@Override
					public void onSuccess(DeviceCommonResponse response) {
						// Error "0" means success; "110" only shows the duplicate-name toast and
						// keeps the user on this screen; any other code goes to the observer's
						// onError, wrapped in a NormalException.
						if (response.getError().equals("0")) {
							DeviceController.getInstance().saveDeviceInfo(glassMac, newValue);
							finishRename();
						} else if (response.getError().equals("110")) {
							ToastUtils.showToastText(getContext(), "水杯名称不允许重复");
						} else {
							onError(new RxUtil.NormalException(response.getError()));
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
					}
				});
	}

	private void finishRename() {
		Intent intent = new Intent(getContext(), HomeActivity.class);
		// The result is set before any branch, so the caller sees RESULT_OK whichever way the
		// screen closes.
		getActivity().setResult(Activity.RESULT_OK);
		// When launched with a HomeRoot or MyGlass extra, the activity just finishes back to its
		// caller. Otherwise a MyGlassActivity host pops this fragment, and any other host is
		// finished and replaced by HomeActivity.
		if (getActivity().getIntent().getStringExtra("HomeRoot") != null) {
			getActivity().finish();
		} else if (getActivity().getIntent().getStringExtra("MyGlass") != null) {
			getActivity().finish();
		} else {
			if (getActivity() instanceof MyGlassActivity) {
				FragmentNavigator.goBack(getActivity());
			} else {
				getActivity().finish();
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onViewInitialized() {
		super.onViewInitialized();
		saveButton.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar(View view) {
		super.initTitleBar(view);

		titleBar.setTitle(R.string.rename_glass);
		// The back arrow is only shown when the arguments asked for it.
		if (needPressBack) {
			titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
			titleBar.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentNavigator.goBack(getActivity());
				}
			});
		}

		lineView = view.findViewById(R.id.line);
		lineView.setSelected(true);
		nameEdit = (EditText) view.findViewById(R.id.tf_rename);
		deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
		deleteButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.save_name);

		if (!originalName.isEmpty()) {
			nameEdit.setText(originalName);
		}

		// Focus plus the soft-keyboard toggle let the user type straight away; toggleSoftInput
		// opens the keyboard when it is not already shown.
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) nameEdit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Only a BindGlassActivity host sends back presses here, to handleBack.
		if (getActivity() instanceof BindGlassActivity) {
			((BindGlassActivity) getActivity()).setBackHandler(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save_name:
				// With needPressBack set, saving an unchanged name leaves without a server call.
				// Otherwise the text must pass isValidName before submitRename runs, and a
				// rejected name keeps the screen open.
				if (needPressBack && originalName.equals(nameEdit.getText().toString())) {
					finishRename();
				} else {
					if (isValidName(nameEdit.getText().toString())) {
						submitRename();
					} else {
						return;
					}
				}
				break;


			case R.id.iv_delete:
				nameEdit.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		originalName = getArguments().getString("inputName");
		glassMac = getArguments().getString("inputMac");
		needPressBack = getArguments().getBoolean("needPressBack", false);
		return setupView(inflater.inflate(R.layout.quarinor_func_fragment_bind_glass_rename, container, false));
	}

	@Override
	public void handleBack() {
	}
}
