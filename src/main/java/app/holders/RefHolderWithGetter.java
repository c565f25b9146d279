/*
 * Holds one upload result in a public field that can be reassigned, with a getter returning its
 * current value.
 */
package app.holders;

import app.api.ImageUploadRequest;

public class RefHolderWithGetter {
    public ImageUploadRequest.UploadResult target;

    public RefHolderWithGetter(ImageUploadRequest.UploadResult target) {
        this.target = target;
    }

    public ImageUploadRequest.UploadResult getTarget() {
        return target;
    }
}
