/*
 * Wraps one gallaryImageUrl string in a public field, without validation.
 */
package com.fenrovio.spnst.service.model;

public class GalleryImage {
    public String gallaryImageUrl;
}
