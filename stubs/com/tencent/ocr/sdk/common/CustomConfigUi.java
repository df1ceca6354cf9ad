// Stand-in for the Tencent Cloud OCR SDK: settings of the SDK's scan screen, kept for that screen.
package com.tencent.ocr.sdk.common;

/**
 * The values are only stored, and nothing here shows them, unlike the SDK, whose scan screen takes
 * its title, colours and icons from them.
 */
public class CustomConfigUi {
    public String titleBarText, remindDialogText, permissionDialogTitle, permissionDialogDetail;
    public boolean showTitleBar = true, landscape, showCustomPermissionDialog, removeAlbum;
    public int titleColor, cardFrameColor, successRemindTextColor, lightOnResId, lightOffResId, takePicturesResId,
            imageSelectResId;

    public void setTitleBarText(String text) { titleBarText = text; }
    public void setShowTitleBar(boolean show) { showTitleBar = show; }
    public void setRemindDialogText(String text) { remindDialogText = text; }
    public void setTitleColor(int color) { titleColor = color; }
    public void setCardFrameColor(int color) { cardFrameColor = color; }
    public void setSuccessRemindTextColor(int color) { successRemindTextColor = color; }
    public void setLightImageResId(int on, int off) { lightOnResId = on; lightOffResId = off; }
    public void setTakePicturesResId(int resId) { takePicturesResId = resId; }
    public void setImageSelectResId(int resId) { imageSelectResId = resId; }
    public void setLandscape(boolean landscape) { this.landscape = landscape; }
    public void setShowCustomPermissionDialog(boolean show) { showCustomPermissionDialog = show; }
    public void setCustomPermissionDialogTitle(String title) { permissionDialogTitle = title; }
    public void setCustomPermissionDialogDetail(String detail) { permissionDialogDetail = detail; }
    public void setRemoveAlbum(boolean remove) { removeAlbum = remove; }
}
