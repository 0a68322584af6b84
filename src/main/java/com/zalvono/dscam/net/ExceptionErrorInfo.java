/*
 * Sorts client-side exceptions from networking and TLS into user-facing error categories. A static
 * map keyed by exact exception class picks the category, and getErrorInfo falls back to the DSM
 * UNKNOWN entry when the class has no entry. Because the lookup uses getClass(), an unlisted
 * subclass does not inherit its parent's entry: SSLPeerUnverifiedException extends SSLException
 * but gives UNKNOWN, not ERR_SSL. Every constant here reports the same error code, so callers tell
 * them apart by constant or resId.
 */
package com.zalvono.dscam.net;

import android.accounts.NetworkErrorException;

import com.zalvono.dscam.R;
import com.zalvono.dscam.exceptions.NoApiException;
import com.zalvono.svslib.core.util.SVSStringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public enum ExceptionErrorInfo implements WebApiErrorInfo {
	ERR_NETWORK           (R.string.error_network_not_available_hint),
	ERR_FAILED_CONNECTION (R.string.error_connection_failed),
	ERR_NORUNNING_STATION (R.string.error_package_not_found),
	ERR_TIMEOUT           (R.string.error_timeout),
	ERR_SSL               (R.string.error_ssl),
	;

	/**
	 * Shared by every constant here; it keeps these client-side errors apart from the server codes
	 * in DSMApiErrorInfo.
	 */
	private static final int EXCEPTION_ERROR_CODE = 99999;

	private static final HashMap<Class, ExceptionErrorInfo> sExceptionMap
	= new HashMap<Class, ExceptionErrorInfo>();

	static {
		sExceptionMap.put(ConnectException.class,          ERR_NETWORK);
		sExceptionMap.put(ConnectTimeoutException.class,   ERR_NETWORK);
		sExceptionMap.put(SocketTimeoutException.class,    ERR_NETWORK);
		sExceptionMap.put(SocketException.class,           ERR_NETWORK);
		sExceptionMap.put(UnknownHostException.class,      ERR_NETWORK);
		sExceptionMap.put(NetworkErrorException.class,     ERR_NETWORK);
		sExceptionMap.put(NoApiException.class,            ERR_NETWORK);
		// The only mapping to ERR_NORUNNING_STATION; every other I/O and socket class listed maps
		// to ERR_NETWORK.
		sExceptionMap.put(FileNotFoundException.class,     ERR_NORUNNING_STATION);
		sExceptionMap.put(IOException.class,               ERR_NETWORK);
		sExceptionMap.put(NoRouteToHostException.class,    ERR_NETWORK);

		// IllegalArgumentException is treated as a network error as well.
		sExceptionMap.put(IllegalArgumentException.class, ERR_NETWORK);

		sExceptionMap.put(CertificateException.class, ERR_SSL);
		sExceptionMap.put(SignatureException.class, ERR_SSL);
		sExceptionMap.put(NoSuchProviderException.class, ERR_SSL);
		sExceptionMap.put(InvalidKeyException.class, ERR_SSL);
		sExceptionMap.put(NoSuchAlgorithmException.class, ERR_SSL);
		sExceptionMap.put(SSLHandshakeException.class, ERR_SSL);
		sExceptionMap.put(SSLException.class, ERR_SSL);
	}

	private final int resId;

	private ExceptionErrorInfo(int resId) {
		this.resId = resId;
	}

	@Override
	public int getErrorCode() {
		return EXCEPTION_ERROR_CODE;
	}

	@Override
	public int getResId() {
		return resId;
	}

	@Override
	public WebApiException getException() {
		return WebApiException.get(this);
	}

	@Override
	public String toString() {
		return name() + ": " + SVSStringUtils.getString(resId);	}

	public static WebApiErrorInfo getErrorInfo(Exception exception) {
		// The argument must be non-null, since getClass() is called on it directly.
		WebApiErrorInfo errorInfo = sExceptionMap.get(exception.getClass());
		if(errorInfo == null) {
			// The fallback carries DSM code 100, not the shared exception code, so unmapped
			// exceptions look like an unknown server error.
			errorInfo = DSMApiErrorInfo.UNKNOWN;
		}
		return errorInfo;
	}
}
