package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import p4.l_2;

import image.options.f_2;

public final class UiModeSignature implements f_2 {
  private final int uiMode;
  private final f_2 delegate;

  private UiModeSignature(int uiMode, f_2 delegate) {
    this.uiMode = uiMode;
    this.delegate = delegate;
  }

  public static f_2 forContext(Context context) {
    f_2 delegate = AppVersionSignature.getSignature(context);
    int uiMode = context.getResources().getConfiguration().uiMode;
    uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, delegate);
  }

  @Override
  public void b(MessageDigest messageDigest) {
    delegate.b(messageDigest);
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
    return l_2.q(delegate, uiMode);
  }
}
