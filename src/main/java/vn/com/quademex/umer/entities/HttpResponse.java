/*
 * Holds a response body as text and its status code; extends EntityInfo, not BaseInfo.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class HttpResponse extends EntityInfo{
    @Column
    public String Content;
    /**
     * StatusCode is boxed, so it can be null.
     */
    @Column
    public Integer StatusCode;
}
