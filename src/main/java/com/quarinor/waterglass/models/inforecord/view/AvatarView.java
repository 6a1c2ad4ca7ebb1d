/*
 * Callbacks an avatar presenter uses to report upload results and images.
 */
package com.quarinor.waterglass.models.inforecord.view;

public interface AvatarView {
    void onAvatarUploaded(String imageUrl);

    void showAvatar(String imageUrl);

    void onUploadFailed(String msg);
}
