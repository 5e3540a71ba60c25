/*
 * Common wrapper of an API reply: meta holds the status code and error text, pagination holds the
 * keys of the next page, and subclasses supply the payload through getData. isSuccess means meta
 * code 200.
 */
package com.melberio.instagramhelper.response;

public abstract class Envelope {
    private Meta meta;
    private Pagination pagination;

    public Meta getMeta() {
        return meta;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * Needs a pagination object in the reply; the tag fetches read next_max_id and next_max_tag_id
     * from it.
     */
    public String getNextMaxId() {
        return pagination.next_max_id;
    }

    public String getNextUrl() {
        return getPagination().next_url;
    }

    public boolean isSuccess() {
        return getMeta().getCode() == 200;
    }

    public abstract Object getData();

    public static class Pagination {
        public String next_url;
        public String next_max_id, next_max_tag_id;
    }

    public static class Meta {
        private int code;
        private String error_type, error_message;

        public int getCode() {
            return code;
        }

        public String getError_type() {
            return error_type;
        }

        public String getError_message() {
            return error_message;
        }
    }
}
