package com.galnofen.wmall.bean;

/**
 * Reply of every call:
 * {"status": 1, "message": "...", "data": payload, "page": {"pageNo": 1, "pageCount": 3}}.
 * status 1 is success, any other value a failure whose message is shown to the user. A success
 * may carry a null data. page is sent by the paged queries only.
 */
public class ServerResponse<T> {
    public static final int STATUS_SUCCESS = 1;

    private int status;
    private String message;
    private T data;
    private Page page;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }

    public static class Page {
        private int pageNo;
        private int pageCount;

        public int getPageNo() {
            return pageNo;
        }

        public int getPageCount() {
            return pageCount;
        }
    }
}
