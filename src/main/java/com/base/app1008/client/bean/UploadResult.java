/*
 * Upload response, carrying only the uploaded file's URL in file_url.
 */
package com.base.app1008.client.bean;

public class UploadResult {
    public String file_url;
}
