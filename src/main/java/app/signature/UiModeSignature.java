/*
 * Builds a Glide Key from the app-version signature and the current night-mode bits, so the same
 * resource cached in day and night mode gets different keys.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class UiModeSignature implements Key {
  private final int uiMode;
  private final Key delegate;

  private UiModeSignature(int uiMode, Key delegate) {
    this.uiMode = uiMode;
    this.delegate = delegate;
  }

  public static Key forContext(Context context) {
    Key delegate = AppVersionSignature.getSignature(context);
    int uiMode = context.getResources().getConfiguration().uiMode;
    // Only the night bits are kept, so the other UI mode type bits do not affect the key.
    uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, delegate);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    delegate.updateDiskCacheKey(messageDigest);
    // The mode follows the delegate's bytes as a four-byte big-endian int.
    ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(uiMode);
    messageDigest.update(buffer.array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return uiMode == other.uiMode && delegate.equals(other.delegate);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(delegate, uiMode);
  }
}
