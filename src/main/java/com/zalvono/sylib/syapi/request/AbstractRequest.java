/*
 * Base for request types that gather their parameters into a RequestParams object and keep per-key
 * attributes beside them. Subclasses call the protected putParam overloads, which forward to
 * mRequestParams and turn a null value into an explicit JSON null entry, while the file overloads
 * forward without that check. A separate map holds attributes per parameter key, created on
 * demand, and a flag records whether parameters are to be sent as JSON.
 */
package com.zalvono.sylib.syapi.request;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class AbstractRequest {
    /**
     * Every put, remove, append and copy call dereferences this, so a subclass must assign it
     * before using any of them.
     */
    protected RequestParams mRequestParams;

    /**
     * Whether the parameters of this request are to be sent in JSON format.
     */
    private boolean mJsonFormatForParameterInUrl;

    /**
     * Keyed by parameter name; an entry exists only once getOrNewParamAttributes was called for
     * that key, whether or not the parameter itself is set.
     */
    private Map<String, RequestParamAttributes> mParamAttributes = new HashMap<>();

    protected void setForJsonFormat(boolean isForJson) {
        mJsonFormatForParameterInUrl = isForJson;
    }

    public boolean isForJsonFormat() {
        return mJsonFormatForParameterInUrl;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public Map<String, JsonElement> getParamsCopy() {
        return mRequestParams.getParamsCopy();
    }

    protected final void putNullParam(final String key) {
        mRequestParams.putNullParam(key);
    }

    /**
     * A null value does not drop the key: it stores JSON null, so the key still appears among the
     * parameters.
     */
    protected final void putParam(final String key, final Boolean value) {
        if (null != value) {
            mRequestParams.putParam(key, value);
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(final String key, final Number value) {
        if (null != value) {
            mRequestParams.putParam(key, value);
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(final String key, final Character value) {
        if (null != value) {
            mRequestParams.putParam(key, value);
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(final String key, final String value) {
        if (null != value) {
            mRequestParams.putParam(key, value);
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(final String key, final List valueList) {
        if (null != valueList) {
            mRequestParams.putParam(key, valueList);
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(String key, Map valueMap) {
        if (null != valueMap) {
            mRequestParams.putParam(key, valueMap);
        } else {
            putNullParam(key);
        }
    }

    /**
     * This form ends up in RequestParams under the fixed key "file", so a second call replaces the
     * first file.
     */
    protected final void putParam(final String fileName, File file) {
        putParam(fileName, file, 0);
    }

    protected final void putParam(final String fileName, File file, long offset) {
        mRequestParams.putParam(fileName, file, offset);
    }

    protected final void putParam(final String key, final String fileName, File file) {
        putParam(key, fileName, file, 0);
    }

    protected final void putParam(final String key, final String fileName, File file, long offset) {
        mRequestParams.putParam(key, fileName, file, offset);
    }

    public final void appendExtraParams(RequestParams requestParams) {
        mRequestParams.appendExtraParams(requestParams);
    }

    protected final void removeParam(final String key) {
        mRequestParams.removeParam(key);
    }

    /**
     * Returns null for a key that never went through getOrNewParamAttributes.
     */
    public final RequestParamAttributes getParamAttributes(String key) {
        return mParamAttributes.get(key);
    }

    /**
     * Creates the attributes lazily and returns the stored instance, so setters called on the
     * result are seen by later getParamAttributes calls.
     */
    protected final RequestParamAttributes getOrNewParamAttributes(String key) {
        if (!mParamAttributes.containsKey(key)) {
            mParamAttributes.put(key, new RequestParamAttributes());
        }
        return mParamAttributes.get(key);
    }

    protected final void removeParamAttributes(final String key) {
        mParamAttributes.remove(key);
    }
}
