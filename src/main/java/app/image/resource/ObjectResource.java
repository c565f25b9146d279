/*
 * Wraps a non-null object as a Glide resource that reports the object's runtime class and a fixed
 * size of one, and does no release work.
 */
package app.image.resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public abstract class ObjectResource implements Resource {
  protected final Object data;

  public ObjectResource(Object data) {
    // Rejecting null here lets getResourceClass call getClass without a check.
    this.data = Preconditions.checkNotNull(data);
  }

  @Override
  public Class getResourceClass() {
    return data.getClass();
  }

  @Override
  public final Object get() {
    return data;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
