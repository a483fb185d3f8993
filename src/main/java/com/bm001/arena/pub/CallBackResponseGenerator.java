/*
 * Builds the JSON strings returned to a caller to report how a call went. Each one carries a
 * status of 1 for success or -1 for error, plus a data payload. Success payloads are strings: the
 * given text, an object already serialized to JSON, or the literal "{}". Error payloads are nested
 * objects holding a numeric code and a message. One Gson instance, made in the constructor,
 * serializes every result. The public constructor allows other instances beside the shared one
 * from getInstance.
 */
package com.bm001.arena.pub;

import com.bm001.arena.pub.error.ErrorCode;
import com.bm001.arena.pub.error.ErrorCodeGenerator;
import com.google.gson.Gson;

import java.io.Serializable;

public class CallBackResponseGenerator {
    private final int SUCCESS = 1;
    private final int ERROR = -1;
    private static CallBackResponseGenerator sInstance;
    private Gson mGson;

    public CallBackResponseGenerator() {
        mGson = new Gson();
    }

    /**
     * Creates the shared instance on first use. The check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static CallBackResponseGenerator getInstance() {
        if (sInstance == null) {
            synchronized (CallBackResponseGenerator.class) {
                if (sInstance == null) {
                    sInstance = new CallBackResponseGenerator();
                }
            }
        }
        return sInstance;
    }

    /**
     * 调用成功
     */
    public String getSuccess(String data) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(SUCCESS);
        responseBean.setData(data);
        // Gson skips null fields by default, so getSuccess(null) yields {"status":1} with no data
        // key.
        return mGson.toJson(responseBean);
    }

    /**
     * 返回调用错误
     */
    public String getError(String data) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(ERROR);
        responseBean.setData(data);
        return mGson.toJson(responseBean);
    }

    /**
     * 返回成功，JSON返回json格式参数。
     */
    public String getSuccessClass(Object obj) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(SUCCESS);
        // A null object leaves data unset, so the JSON holds only the status.
        if (obj != null) {
            try {
                // The object's JSON becomes a string field, so the outer toJson escapes it again.
                // For example, a map a=1 gives {"status":1,"data":"{\"a\":1}"}.
                responseBean.setData(mGson.toJson(obj));
            } catch(Exception e) {
                // If Gson cannot serialize the object, its toString text is sent instead.
                responseBean.setData(obj.toString());
            }
        }
        return mGson.toJson(responseBean);
    }

    /**
     * 返回成功，JSON返回数据为空，仅做成功回调结果占位
     */
    public String getSuccessEmpty() {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setStatus(SUCCESS);
        // Sent as the string "{}", so the result is {"status":1,"data":"{}"} rather than an empty
        // nested object.
        responseBean.setData("{}");
        return mGson.toJson(responseBean);
    }

    /**
     * 返回调用错误
     */
    public String getError(int code, String msg) {
        ResponseErrBean responseErrBean = new ResponseErrBean();
        responseErrBean.setStatus(ERROR);
        // ErrData is a non-static inner class, so it needs an enclosing ResponseErrBean to be
        // created. Gson uses field names, so the result looks like
        // {"status":-1,"data":{"errorCode":-101,"message":"..."}}.
        responseErrBean.setData(responseErrBean.new ErrData(code, msg));
        return mGson.toJson(responseErrBean);
    }

    /**
     * 返回错误信息data格式
     */
    public String getError(ErrorCode errorCode) {
        ResponseErrBean responseErrBean= new ResponseErrBean();
        responseErrBean.setStatus(ERROR);
        // The message comes from ErrorCodeGenerator, not from the enum. Any code it has not
        // registered, such as LOCATION_ERROR (-120), is sent with the DEFAULT_ERROR message.
        responseErrBean.setData(responseErrBean.new ErrData(errorCode.getCode(), ErrorCodeGenerator.getInstance().getErrorMessage(errorCode.getCode())));

        return mGson.toJson(responseErrBean);
    }

    /**
     * Shape of every success result and of the string-based error; data is plain text that Gson
     * writes as a JSON string.
     */
    private class ResponseBean implements Serializable {
        private int status;
        private String data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Error shape whose data is an object, so code and message appear as nested JSON fields.
     */
    private class ResponseErrBean implements Serializable {
        private int status;
        private ErrData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ErrData getData() {
            return data;
        }

        public void setData(ErrData data) {
            this.data = data;
        }

        /**
         * Its JSON keys are the field names errorCode and message, not the getter names.
         */
        class ErrData implements Serializable {
            private int errorCode;
            private String message;
            public ErrData(int code, String msg) {
                errorCode = code;
                message = msg;
            }

            public int getCode() {
                return errorCode;
            }

            public void setCode(int code) {
                this.errorCode = code;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

        }
    }
}
