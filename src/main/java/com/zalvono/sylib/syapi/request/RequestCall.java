/*
 * Bundles a request object with the class its response is to be read into and a call kind, checked
 * through one boolean method per kind.
 */
package com.zalvono.sylib.syapi.request;

public class RequestCall<RequestParamType, ReturnType> {
    public enum Type {
        Normal,
        Download,
        Upload,
        Debug,
    }

    /**
     * The constructor always overwrites this default; a null type makes all four isType checks
     * return false.
     */
    private Type mType = Type.Normal;
    private RequestParamType mRequest;
    private Class<ReturnType> mReturnType;

    public RequestCall(Type type, RequestParamType request, Class<ReturnType> returnType) {
        mType = type;
        mRequest = request;
        mReturnType = returnType;
    }

    public boolean isTypeNormal() {
        return Type.Normal.equals(mType);
    }

    public boolean isTypeDownload() {
        return Type.Download.equals(mType);
    }

    public boolean isTypeUpload() {
        return Type.Upload.equals(mType);
    }

    public boolean isTypeDebug() {
        return Type.Debug.equals(mType);
    }

    public final RequestParamType getRequest() {
        return mRequest;
    }

    public final Class<ReturnType> getReturnType() {
        return mReturnType;
    }
}
