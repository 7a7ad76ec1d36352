/*
 * Carries a status code, a message and any data object; the two factories set the code to 500 or
 * 200, and isSuccess tests for 200 alone.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class ResponseModel extends BaseInfo {

    @Column
    public int StatusCode;

    @Column
    public String Content;

    @Column
    public Object Data;

    /**
     * Data is left null on an error response.
     */
    public static ResponseModel error(String msg) {
        ResponseModel response = new ResponseModel();
        response.StatusCode = 500;
        response.Content = msg;
        return response;
    }

    public static ResponseModel success(String msg, Object data) {
        ResponseModel response = new ResponseModel();
        response.StatusCode = 200;
        response.Content = msg;
        response.Data = data;
        return response;
    }

    /**
     * Any other code counts as failure, including 0 on an instance built with the constructor.
     */
    public boolean isSuccess() {
        return StatusCode == 200;
    }
}
