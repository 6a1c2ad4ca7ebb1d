/*
 * Sends like and cheer actions for a fish in the fish pond and shows the result in the fish's list
 * row. Each call posts the fish's name through LikeCheerApi, with RxUtil's schedulers and an
 * RxObserver tied to the fragment. On success it shows a toast, switches the row's icon to its
 * pressed image and sets a string flag on the fish to "true". onComplete then also asks the
 * RefreshListener to reload.
 */
package com.quarinor.waterglass.models.fishpond;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.api.LikeCheerApi;

public class FishPoundActionHelper {

    /**
     * Both actions call this from onComplete, so it must be set before any like or cheer finishes.
     */
    private RefreshListener refreshListener;

    /**
     * Error code "260" still switches the heart to its pressed image, because the fish already
     * carries a like for today. "264" and every other code only show a toast and leave the image
     * as it is.
     */
    public void like(final FishPoundFragment fragment, final FishPoundFragment.ViewHolder holder, final FishInfo2 fish) {
        LikeCheerApi.getInstance().like(fish.getName()).
                compose(RxUtil.applySchedulers()).
                subscribe(new RxUtil.RxObserver<String>(fragment, false) {
                              @Override
                              public void onSuccess(String data) {
                                  ToastUtils.showToast(fragment.getContext(), R.string.like_user_success);
                                  holder.heartImage.setImageResource(R.mipmap.heartpressed);
                                  fish.setNutritionText("true");
                              }

                              @Override
                              protected void onFailure(String errorCode) {
                                  super.onFailure(errorCode);
                                  if (errorCode.equals("264")) {//用户不允许喜欢
                                      ToastUtils.showToast(fragment.getContext(), R.string.user_not_allow_like);
                                  } else if (errorCode.equals("260")) {//当天点过了
                                      holder.heartImage.setImageResource(R.mipmap.heartpressed);
                                      ToastUtils.showToast(fragment.getContext(), R.string.like_user_today);
                                  } else {
                                      ToastUtils.showToast(fragment.getContext(), R.string.like_user_failed);
                                  }
                              }

                              @Override
                              public void onComplete() {
                                  // Repeats the onSuccess steps and then calls refresh. The
                                  // refresh runs here and not in onSuccess.
                                  super.onComplete();
                                  ToastUtils.showToast(fragment.getContext(), R.string.like_user_success);
                                  holder.heartImage.setImageResource(R.mipmap.heartpressed);
                                  fish.setNutritionText("true");
                                  refreshListener.refresh();
                              }
                          }.setErrorMessages(R.string.like_user_net_disable_failed, R.string.like_user_net_notwork_failed)
                );
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Works like like, but uses the cup image and sets the hint flag. Only error code "265" gets
     * its own message, and no failure code changes the cup image.
     */
    public void cheer(final FishPoundFragment fragment, final FishPoundFragment.ViewHolder holder, final FishInfo2 fish) {
        LikeCheerApi.getInstance().cheer(fish.getName()).
                compose(RxUtil.applySchedulers()).
                subscribe(new RxUtil.RxObserver<String>(fragment, false) {
                              @Override
                              public void onSuccess(String data) {
                                  ToastUtils.showToast(fragment.getContext(), R.string.cheer_user_success);
                                  holder.cupImage.setImageResource(R.mipmap.clickcuppressed);
                                  fish.setHint("true");
                              }

                              @Override
                              protected void onFailure(String errorCode) {
                                  super.onFailure(errorCode);
                                  if (errorCode.equals("265")) {//用户不允许加油
                                      ToastUtils.showToast(fragment.getContext(), R.string.user_not_allow_cheer);
                                  } else {
                                      ToastUtils.showToast(fragment.getContext(), R.string.cheer_user_failed);
                                  }
                              }

                              @Override
                              public void onComplete() {
                                  // Runs the same steps as onSuccess and then asks the listener to
                                  // refresh.
                                  super.onComplete();
                                  ToastUtils.showToast(fragment.getContext(), R.string.cheer_user_success);
                                  holder.cupImage.setImageResource(R.mipmap.clickcuppressed);
                                  fish.setHint("true");
                                  refreshListener.refresh();
                              }
                          }.setErrorMessages(R.string.cheer_user_net_disable_failed, R.string.cheer_user_net_notwork_failed)
                );
    }
}
