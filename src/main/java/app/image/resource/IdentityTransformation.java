/*
 * Holds one shared Transformation that returns each resource it is given unchanged and adds
 * nothing to the disk cache key. The private constructor means callers obtain it only through
 * getInstance.
 */
package app.image.resource;

import android.content.Context;

import java.security.MessageDigest;

import image.options.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * Transformation that returns the given resource unchanged.
 */

public final class IdentityTransformation implements Transformation {

  private static final Transformation IDENTITY = new IdentityTransformation();

  private IdentityTransformation() {
  }

  public static IdentityTransformation getInstance() {
    // The cast holds because IDENTITY is created from this class.
    return (IdentityTransformation) IDENTITY;
  }

  @Override
  public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Leaving the digest untouched means applying this transformation does not alter any cache key.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
