/*
 * Runs the avatar crop screen. onCreate reads an image Uri from the launching intent, builds a
 * CropPresenterImpl around this activity and asks it to load that Uri, and wires four image
 * buttons to listener objects that each hold this activity. The presenter and the listeners reach
 * the crop widget back through the CropImageView methods here, which read or replace the bitmap
 * shown in one DrataZaImageView. A back press goes through onPickResult, which deletes the
 * matching file from the image attachment directory before setting the result and finishing.
 */
package org.talnefen.messenger.activity.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.security.BaseActivity;
import app.core.types.AttachmentType;
import app.ui.contract.ScreenHost;
import app.avatar.RotateClickListener;
import app.avatar.ConfirmClickListener;
import app.avatar.CropCallbacks;
import app.avatar.CropImageView;
import app.avatar.CropPresenterImpl;
import app.avatar.RetakeClickListener;
import app.avatar.FlipClickListener;
import app.core.KeyboardDismisser;
import app.di.KoinHolder;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;
import org.talnefen.messenger.thirdparty.com.adamstyrc.drataza.DrataZaImageView;

public final class CropView extends BaseActivity implements CropImageView {
  public static final int NO_REQUEST = 0;

  public CropCallbacks presenter;

  public View.OnClickListener backListener = new RetakeClickListener(this);

  public View.OnClickListener confirmListener = new ConfirmClickListener(this);

  public View.OnClickListener rotateListener = new RotateClickListener(this);

  public View.OnClickListener flipListener = new FlipClickListener(this);

  @Override
  public void setCropBitmap(Bitmap croppedImage) {
    // A null bitmap is ignored, so the image already on screen stays in place.
    if (croppedImage != null) {
      ((DrataZaImageView) findViewById(R.id.crp_cche_cropImageView)).setImageBitmap(croppedImage);
    }
  }

  @Override
  public Bitmap getSourceBitmap() {
    Drawable drawable = ((DrataZaImageView) findViewById(R.id.crp_cche_cropImageView)).getDrawable();

    // Only a BitmapDrawable carries a Bitmap to hand back, so any other drawable, or none at all,
    // is treated as a failed load.
    BitmapDrawable bitmap = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
    if (bitmap != null) {
      return bitmap.getBitmap();
    }
    // The failure is shown to the user here, before null is returned to the caller.
    showToast(localize("fileDownloadFail"), 1);
    return null;
  }

  @Override
  public Bitmap getCroppedBitmap() {
    DrataZaImageView imageView = ((DrataZaImageView) findViewById(R.id.crp_cche_cropImageView));
    // If the view is not in the current layout, this returns null instead of throwing.
    return imageView == null ? null : imageView.getCroppedBitmap();
  }

  @Override
  public void onBackPressed() {
    // Back is reported as result code 105 with no data, and it still goes through the file cleanup
    // in onPickResult.
    onPickResult(105, null);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // This is cleared before super.onCreate, so it is already false while the base class is
    // created and when it is passed to applyTheme below.
    themeFlag = false;
    super.onCreate(bundle);
    Bundle extras = getIntent().getExtras();
    // Launching without extras throws NullPointerException here.
    Intrinsics.checkNotNull(extras);
    // A non-Uri value under this key throws ClassCastException. A missing key gives null, which is
    // rejected at the second checkNotNull before loading.
    Uri filePath = (Uri) extras.get("org.talnefen.messenger.crop.EXTRA_AVATAR_FILE_URI");
    this.presenter = new CropPresenterImpl(this);
    applyWindowColors();
    applyTheme(false, themeFlag);
    setContentView(R.layout.ac_crp_cnct_cropper);
    KeyboardDismisser.install(this);
    ((ImageView) findViewById(R.id.crp_cross_close_window_image)).setOnClickListener(this.backListener);
    ((ImageView) findViewById(R.id.crp_priv_all_nchtrs_image)).setOnClickListener(this.confirmListener);
    ((ImageView) findViewById(R.id.tlbr_rght_drne_img)).setOnClickListener(this.rotateListener);
    ((ImageView) findViewById(R.id.crp_lght_arrows_exchange)).setOnClickListener(this.flipListener);
    CropCallbacks cropCallbacks = this.presenter;
    Intrinsics.checkNotNull(cropCallbacks);
    Intrinsics.checkNotNull(filePath);
    // The load is requested last, after the layout and all four listeners are in place.
    cropCallbacks.loadImage(filePath);
  }

  @Override
  public void onDestroy() {
    ScreenHost screenHost = this.presenter;
    if (screenHost != null) {
      screenHost.onPause();
    }
    // After this, onResume's null check skips the presenter.
    this.presenter = null;
    super.onDestroy();
  }

  @Override
  public void onResume() {
    ScreenHost screenHost = this.presenter;
    if (screenHost != null) {
      screenHost.onResume();
    }
    super.onResume();
  }

  @Override
  public void onPickResult(int i, Intent result) {
    // Removes the temporary avatar file before returning the result.
    try {
      Bundle extras = getIntent().getExtras();
      Object obj = extras == null ? null : extras.get("org.talnefen.messenger.crop.EXTRA_AVATAR_FILE_URI");
      Uri uri = obj instanceof Uri ? (Uri) obj : null;
      if (uri != null) {
        String str = uri.getLastPathSegment();
        if (str != null) {
          // Only the last path segment is used, so the file is always looked up in the image
          // attachment directory. For example, a Uri ending in /images/a1.jpg gives the file
          // <image dir>/a1.jpg.
          File file = new File(KoinHolder.getFileStore(this).getDirectory(AttachmentType.Image).getPath() + "/" + str);
          if (file.exists()) {
            file.delete();
          }
        }
      }
    } catch (Exception ignored) {
    }
    // The result is set even if the deletion threw, because the catch above swallows every
    // Exception.
    setResult(i, result);
    finish();
  }
}
