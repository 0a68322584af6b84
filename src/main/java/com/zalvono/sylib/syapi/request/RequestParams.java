/*
 * Holds request parameters as Gson elements and file uploads as FileParams, in two
 * insertion-ordered maps, each guarded by its own lock. Typed putParam overloads turn Java values
 * into JSON: null becomes JSON null, Lists become arrays and Maps become objects through a
 * recursive converter that drops values it cannot convert. Readers take snapshot copies, and
 * appendExtraParams merges another instance into this one.
 */
package com.zalvono.sylib.syapi.request;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key again replaces its value
     * but keeps its original position.
     */
    private final Map<String, JsonElement> mParams = new LinkedHashMap<>();
    private final Map<String, FileParams> mFiles = new LinkedHashMap<>();

    public boolean isWithFiles() {
        return !mFiles.isEmpty();
    }

    public Map<String, FileParams> getFilesCopy() {
        // Shallow copy taken under the lock so callers can iterate it while other threads keep
        // writing; the FileParams objects themselves are shared.
        synchronized (mFiles) {
            return new LinkedHashMap<>(mFiles);
        }
    }

    public Map<String, JsonElement> getParamsCopy() {
        // The JsonElement values are not copied, so a JsonArray or JsonObject in the result is the
        // same instance stored here.
        synchronized (mParams) {
            return new LinkedHashMap<>(mParams);
        }
    }

    protected final void putNullParam(final String key) {
        putParam(key, JsonNull.INSTANCE);
    }

    protected final void putParam(final String key, final Boolean value) {
        if (null != value) {
            putParam(key, new JsonPrimitive(value));
        } else {
            putNullParam(key);
        }
    }

    public final void putParam(final String key, final Number value) {
        if (null != value) {
            putParam(key, new JsonPrimitive(value));
        } else {
            putNullParam(key);
        }
    }

    protected final void putParam(final String key, final Character value) {
        if (null != value) {
            putParam(key, new JsonPrimitive(value));
        } else {
            putNullParam(key);
        }
    }

    public final void putParam(final String key, final String value) {
        if (null != value) {
            putParam(key, new JsonPrimitive(value));
        } else {
            putNullParam(key);
        }
    }

    /**
     * Elements are converted one by one; for example a list of 1, "a", null and a plain Object
     * becomes the array [1,"a"], while a null list stores JSON null.
     */
    protected final void putParam(final String key, final List valueList) {
        if (null != valueList) {
            putParam(key, convertListToJsonArray(valueList));
        } else {
            putNullParam(key);
        }
    }

    /**
     * Maps follow the same rules: {"a": 1, "b": null} becomes {"a": 1}, dropping the entry whose
     * value cannot be converted.
     */
    protected final void putParam(String key, Map valueMap) {
        if (null != valueMap) {
            putParam(key, convertMapToJsonObject(valueMap));
        } else {
            putNullParam(key);
        }
    }

    public final void putParam(final String key, final JsonElement value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
    }

    protected final void putParam(final String fileName, File file, long offset) {
        // Every file added without a key lands under "file", so only the last such file remains.
        putParam("file", fileName, file, offset);
    }

    protected final void putParam(final String key, final String fileName, File file, long offset) {
        synchronized (mFiles) {
            mFiles.put(key, new FileParams(fileName, file, offset));
        }
    }

    public final void appendExtraParams(final RequestParams requestParams) {
        // Both copies are taken before this object's locks, so no lock of this instance is held
        // while the other's locks are taken, and appending an instance to itself works. Keys
        // already present are overwritten by the incoming values.
        Map<String, JsonElement> params = requestParams.getParamsCopy();
        Map<String, FileParams> files = requestParams.getFilesCopy();
        synchronized (mParams) {
            mParams.putAll(params);
        }
        synchronized (mFiles) {
            mFiles.putAll(files);
        }
    }

    protected final void removeParam(final String key) {
        synchronized (mParams) {
            mParams.remove(key);
        }
    }

    /**
     * Returns null rather than JsonNull for a null value and for any type outside the listed ones,
     * which is the signal both collection converters use to drop a value. Lists and Maps recurse,
     * so nested collections become nested JSON.
     */
    private static JsonElement covertObjectToJsonElement(final Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof List) {
            return convertListToJsonArray((List) value);
        } else if (value instanceof Map) {
            return convertMapToJsonObject((Map) value);
        } else {
            return null;
        }
    }

    private static JsonArray convertListToJsonArray(final List valueList) {
        // Values that cannot be converted to JSON are dropped.
        List<JsonElement> jsonElements =  new ArrayList<>(Collections2.filter(Collections2.transform(valueList, new Function<Object, JsonElement>() {
            @Override
            public JsonElement apply(Object value) {
                return covertObjectToJsonElement(value);
            }
        }), new Predicate<JsonElement>() {
            @Override
            public boolean apply(JsonElement jsonElement) {
                return jsonElement != null;
            }
        }));

        JsonArray gsonList = new JsonArray();
        for (JsonElement jsonElement : jsonElements) {
            gsonList.add(jsonElement);
        }
        return gsonList;
    }

    private static JsonObject convertMapToJsonObject(final Map<String, Object> valueMap) {
        // Entries whose values cannot be converted to JSON are dropped.
        List<Map.Entry<String, JsonElement>> jsonElements =  new ArrayList<>(Collections2.filter(Collections2.transform(valueMap.entrySet(), new Function<Map.Entry<String, Object>, Map.Entry<String, JsonElement>>() {
            @Override
            public Map.Entry<String, JsonElement> apply(Map.Entry<String, Object> input) {
                String key = input.getKey();
                JsonElement element = covertObjectToJsonElement(input.getValue());
                if (element != null) {
                    return new AbstractMap.SimpleEntry<>(key, element);
                } else {
                    return null;
                }
            }
        }), new Predicate<Map.Entry<String, JsonElement>>() {
            @Override
            public boolean apply(Map.Entry<String, JsonElement> input) {
                return input != null;
            }
        }));

        JsonObject gsonObject = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonElements) {
            gsonObject.add(entry.getKey(), entry.getValue());
        }
        return gsonObject;
    }
}
