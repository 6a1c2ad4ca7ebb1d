/*
 * Shared reply holding a URL and an error message; toString shows only the error.
 */
package com.quarinor.waterglass.models.inforecord.Bean;

/**
 * Description:多个接口通用的信息回复类
 *
 */
public class CommonResponse {

    String url;
    String error;

    public String getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "simple response:" + error;
    }
}
