/*
 * Thrown by ImageProgressBar.setState for any state other than 0, 1 or 2.
 */
package io.sellalio.lemmy_sync.ui.views.image_progressbar;

class InvalidProgressStateException extends RuntimeException {
   
   
   InvalidProgressStateException(int state) {
      super("This state is not supported: " + state);
   }
}
