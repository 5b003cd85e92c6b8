// Stand-in for the http library's response envelope (not served): code 1 is success, msg the server's message, data the payload.
package com.lib.http.result;

public class HttpRespResult<T> {
    public static final int SUCCESS = 1;

    public int code;
    public String msg;
    public T data;
}
