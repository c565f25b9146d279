/*
 * Creates a new ResourcesLoader with no resource providers added.
 */
package res.loader;

import android.content.res.loader.ResourcesLoader;

public abstract class ResourcesLoaderFactory {
  public static ResourcesLoader create() {
    return new ResourcesLoader();
  }
}
