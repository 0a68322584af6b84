/*
 * Abstract base for one web API call that yields a typed result. Parameters build up as an ordered
 * list of key/value pairs: the constructor adds the API name, setApiMethod and setApiVersion
 * append method and version, and putParam or putParams append the rest. call() resolves the API
 * entry from the shared WebAPI by name and by the version stored by setApiVersion, posts the pairs
 * as a form body, and checks the HTTP status. It then either hands back the raw stream or parses
 * the JSON with Gson into the type given to the constructor. When a dsId above zero is set, the
 * pairs are packed into one JSON object and sent inside a redirect request instead.
 */
package com.zalvono.dscam.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.zalvono.dscam.exceptions.NoApiException;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.svslibx.log.SLogCat;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;
import com.zalvono.sylibx.syhttp3.requestBody.SyFormEncodingBuilder;
import com.zalvono.sylibx.syhttp3.requestBody.SyRequestBody;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Pair;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiRequest<Result>
		implements Callable<Result>, TagName {

	protected WebAPI mWebapi;
	/**
	 * Ordered and keeps duplicates: adding the same key twice keeps both pairs, and both go out as
	 * form fields in a direct call.
	 */
	protected List<Pair<String, String>> mParams;

	public static final String SZK_API    = "api";
	public static final String SZK_METHOD = "method";
	public static final String SZK_VERSION = "version";

	/**
	 * Zero sends the request directly; any value above zero switches connectStreamResponse to the
	 * redirect form.
	 */
	protected int mDsId;

	protected String mStrApiName;
	protected String mStrMethod;
	protected int mVersion;
	/**
	 * Target type handed to Gson in call(true); ignored when call(false) returns the raw stream.
	 */
	protected Type mResponseVoType;

	public ApiRequest(Type responseVoType) {
		this.mWebapi = WebAPI.getInstance();

		this.mDsId = 0;
		this.mResponseVoType = responseVoType;

		// The subclass override of getApiName runs here, before the subclass's own constructor
		// body, so it must not depend on subclass instance fields.
		this.mStrApiName = this.getApiName();
		
		// initialize
		if (this.mParams == null)
			this.mParams = new ArrayList<>();
		
		// The api pair is added only for a non-null name and, being added first, heads the
		// parameter list.
		if (this.getApiName() != null)
			this.mParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_API, this.getApiName()));
	} // ApiRequest

	abstract public String getApiName();

	public String getApiMethod() {
		return this.mStrMethod;
	} // getApiMethod

	public ApiRequest<Result> setApiMethod(String strMethod) {
		this.mStrMethod = strMethod;
		
		if (this.mParams == null)
			this.mParams = new ArrayList<>();

		// Each call appends a new pair, so calling this twice leaves two method entries in the
		// list.
		this.mParams.add(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted(SZK_METHOD, strMethod));
		return this;
	} // setApiMethod

	public int getApiVersion() {
		return this.mVersion;
	} // getApiVersion

	public ApiRequest<Result> setApiVersion(int version) {
		this.mVersion = version;
		
		if (this.mParams == null)
			this.mParams = new ArrayList<>();

		// Unlike the name and method, the version goes through SVSApiParam with the int value.
		this.mParams.add(SVSNetworkUtilsKt.SVSApiParam(SZK_VERSION, version));
		return this;
	} // setApiVersion

	/**
	 * Read only by connectStreamResponse, where it chooses between a direct and a redirected post.
	 */
	public ApiRequest<Result> setDsId(int dsId) {
		this.mDsId = dsId;
		return this;
	} // setDsId

	/**
	 * Put all the given params into this request
	 * 
	 * @param params
	 * @return ApiRequest itself
	 */
	public ApiRequest<Result> putParams(List<Pair<String, String>> params) {

		if (this.mParams == null)
			this.mParams = new ArrayList<>();

		this.mParams.addAll(params);
		return this;

	} // putParams

	/**
	 * Insert a param into ApiRequest. The param is a key/value pair
	 * 
	 * @param param : key and value
	 * @return ApiRequest itself
	 */
	public ApiRequest<Result> putParam(Pair<String, String> param) {

		if (this.mParams == null)
			this.mParams = new ArrayList<>();

		this.mParams.add(param);
		return this;

	} // putParam

	/**
	 * Do the request and return the response as a JSON reader
	 * 
	 * @return reader of the response
	 * @throws Exception
	 */
	public JsonReader doRequest() throws Exception {
		ApiVo api = this.mWebapi.fetchAPI(this.mStrApiName, this.mVersion);
		InputStream in = connectStream(api);

		// Decodes the body as UTF-8; the caller owns the reader and closing it closes the response
		// body underneath.
		InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		return new JsonReader(reader);
	} // doRequest

	public InputStream doRequestInputStream() throws Exception {
		ApiVo api = this.mWebapi.fetchAPI(this.mStrApiName, this.mVersion);
		return connectStream(api);
	} // doRequestInputStream

	/**
	 * Returns the whole checked Response rather than its stream, so the caller must close it.
	 */
	public Response doGetResponse() throws Exception {
		ApiVo api = this.mWebapi.fetchAPI(this.mStrApiName, this.mVersion);
		return connectStreamResponse(api);
	} // doGetResponse
	
	/**
	 * Builds a query URL from the external connect URL for this API name plus every pair in list
	 * order, for example "...?api=X&method=List"; dsId and redirect wrapping play no part, and
	 * lookup failures give null.
	 */
	public String makeRequestURI() {
		
		Uri.Builder builder = new Uri.Builder();
		
		for (Pair<String, String> P : this.mParams) {
			builder.appendQueryParameter(P.getFirst(), P.getSecond());
		} // for
		
		try {
			// get external URL
			String strURI = this.mWebapi.getExternalConnectURL(this.mStrApiName).toExternalForm();
			strURI += "?" + builder.build().getQuery();
			
			return strURI;
			
		} catch (NoApiException e) {
            SLog.INSTANCE.e(SLogCat.Api, "Make request URI", e);
            e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
            SLog.INSTANCE.e(SLogCat.Api, "Make request URI", e);
            e.printStackTrace();
			return null;
		} // try-catch
		
	} // makeRequestURI

	/**
	 * <timestamp type="Number">48979345</timestamp>
	 * <timestamp type="Array">[1, 3]</timestamp>
	 * <timestamp type="Object">{"a":1, "b":2}</timestamp>
	 *
	 * @param json
	 * @param param
	 * @throws Exception
	 */
	private void parseParamIntoJSON(JSONObject json, Pair<String,String> param) throws Exception {
		// try to insert the value as an array, else as an object, else as the plain string
		try {
			// A value of "[1, 3]" is stored as a JSONArray and "{"a":1}" as a JSONObject;
			// "48979345" fails both parses and is stored as the string "48979345", not as a
			// number.
			json.put(param.getFirst(), new JSONArray(param.getSecond()));
		} catch (Exception e){
			try {
				json.put(param.getFirst(), new JSONObject(param.getSecond()));
			} catch (Exception ex){
				json.put(param.getFirst(), param.getSecond());
			}
		}
	} // parseParamIntoJSON

	/**
	 * <params>
	 *   <timestamp type="Number">48979345</timestamp>
	 *   <timestamp type="Array">[1, 3]</timestamp>
	 *   <timestamp type="Object">{"a":1, "b":2}</timestamp>
	 * </params>
	 *
	 * @param params
	 * @throws Exception
	 */
	private JSONObject parseParams(List<Pair<String, String>> params) throws Exception {

		// JSONObject.put replaces an existing key, so when a key repeats, the last pair's value
		// wins in this object.
		JSONObject mJSONObj = new JSONObject();
		for (Pair<String, String> P : params) {
			parseParamIntoJSON(mJSONObj, P);
		} // for

		return mJSONObj;

	} // parseParams

	/**
	 * Get the data stream by connecting to the host
	 * 
	 * @param api
	 * @return stream data
	 */
	private InputStream connectStream(ApiVo api) throws Exception {
		Response response = connectStreamResponse(api);
		checkHttpResponseSuccess(response);
		// The stream belongs to the response body, so closing it releases the connection.
		return response.body().byteStream();
	}

	private Response connectStreamResponse(ApiVo api) throws Exception {
		URL url = this.mWebapi.getConnectUrl(api);
		SyFormEncodingBuilder builder = new SyFormEncodingBuilder();

		if (this.mParams != null) {
			JSONObject mParams = this.parseParams(this.mParams);

			// The whole parameter set travels as one JSON string in webAPI, posted with dsId to
			// the CMS Redirect API at version 1.
			if (this.mDsId > 0) {
				// Using redirect api
				builder.add("api", "SYNO.SurveillanceStation.CMS");
				builder.add("method", "Redirect");
				builder.add("version", Integer.toString(1));
				builder.add("webAPI", mParams.toString());
				builder.add("dsId", Integer.toString(this.mDsId));

				// JSONObject.get throws when a key is missing, so a redirected request needs both
				// method and api parameters set.
				String strMethod = mParams.get("method").toString();
				// Download and export methods get a flag that depends on the inner API:
				// isDownloadFile for Recording, isImage for SnapShot, and none for any other API.
				if ("Download".equals(strMethod)
						|| "Download".equals(strMethod)
						|| "RangeExport".equals(strMethod)
						|| "GetRangeExportProgress".equals(strMethod)
						|| "OnRangeExportDone".equals(strMethod)) {

					if ("SYNO.SurveillanceStation.Recording".equals(mParams.get("api").toString())) {
						builder.add("isDownloadFile", "true");
					} else if ("SYNO.SurveillanceStation.SnapShot".equals(mParams.get("api").toString())) {
						// Use isImage for GetSnapshot API as isDownloadFile
						builder.add("isImage", "true");
					}
				}

                SLog.INSTANCE.d(SLogCat.Api, "Redirect to recording server, dsId: " + this.mDsId + ", params: " + mParams, null);

            } else {
				// Direct calls post the original pairs as form fields in list order, duplicates
				// included.
				builder.addAll(this.mParams);

                SLog.INSTANCE.v(SLogCat.Api, mParams.toString(), null);
            }
		}

        SyRequestBody formBody = builder.build();

		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.addHeader("Connection", "close")
				.build();

        // Runs synchronously and blocks the calling thread until the response arrives, which is
        // why the class is a Callable for running off the main thread.
        Response response = SVSNetworkUtils.INSTANCE.getSyHttpClient().newCall(request).execute();

		checkHttpResponseSuccess(response);

        return response;
	} // connectStreamResponse

	@Override
	public Result call() throws Exception {
		return call(true);
	}

	public Result call(boolean makeObject) throws Exception {

		SLog.INSTANCE.d(SLogCat.Api, "Send webapi, " + this.toString() + (makeObject ? ", parse json" : ""), null);
		
		// The stream is cast to Result unchecked, so this branch suits only a subclass whose
		// Result is InputStream; any failure is logged and gives null.
		if (!makeObject) {
			// the caller didn't want an object form, it wanted
			// input stream so that it can read the text directly
			try {
				InputStream in = doRequestInputStream();
				return (Result) in;
			} catch (Exception e) {
                SLog.INSTANCE.e(SLogCat.Api, "Do request input stream Exception", e);
				return null;
			}
		}
		
		// returns object result instead
		try (
			JsonReader jsonReader = doRequest();
		) {
			
			Gson gson = new Gson();
			return gson.fromJson(jsonReader, mResponseVoType);
			
		} catch (MalformedJsonException e) {
            SLog.INSTANCE.e(SLogCat.Api, "MalformedJsonException", null);
			return null;
		} catch (JsonSyntaxException e) {
            SLog.INSTANCE.e(SLogCat.Api, "JsonSyntaxException", null);
			return null;
		} // try-catch
		
	} // call

	public Response callGetResponse() throws Exception {
		try {
			// Unlike call(true), every exception here is logged and turned into null.
			return doGetResponse();
		} catch (Exception e) {
            SLog.INSTANCE.e(SLogCat.Api, "Do request input stream Exception", e);
			return null;
		}
	} // callGetResponse
	
	
	public WebApiErrorInfo getErrorInfo(int errorCode) {
		// Chooses the error table by substring of the API name, Surveillance Station first, then
		// BeeCam; any other name, such as "SYNO.API.Auth", falls through to the DSM table.
		if (getApiName().contains("SYNO.SurveillanceStation")) {
			return SVSApiErrorInfo.getErrorInfo(errorCode);
		}
		if (getApiName().contains("SYNO.BeeCam")) {
			return BeeCamApiErrorInfo.Companion.getErrorInfo(errorCode);
		}
		return DSMApiErrorInfo.getErrorInfo(errorCode);
	}
	

	/**
	 * Check out if there is HTTP error while making the request
	 * 
	 * @param response
	 * @throws HttpException
	 */
	private void checkHttpResponseSuccess(Response response) throws HttpException {
		if (!response.isSuccessful()) {
			// Closed before throwing so the unread body is released; the code and message come
			// from the status line and stay readable.
			response.close();
			throw new HttpException(response.code(), response.message());
		}
	}

	@Override
	public String toString() {
		// Used in the call log, giving for example "SYNO.X::List".
		return this.mStrApiName + "::" + this.mStrMethod;
	}

} // ApiRequest
