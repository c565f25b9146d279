/*
 * Holds one upload result in a public, reassignable field.
 */
package app.holders;

import app.api.ImageUploadRequest;

public class RefHolder {
    public ImageUploadRequest.UploadResult target;

    public RefHolder(ImageUploadRequest.UploadResult target) {
        this.target = target;
    }
}
