package com.zalvono.sylib.data;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A server address as a user types it ("host", "host:port", "https://host:port/path", "[v6]:port"),
 * made into a full URL.
 */
public class SynoURL {
    private static final String IPV4_MAPPING_PREFIX = "::ffff:";

    private final URL url;
    private final String originalHost;

    public SynoURL(String url) throws MalformedURLException {
        this(new URL(url));
    }

    private SynoURL(URL url) {
        this.originalHost = url.getHost();
        this.url = convertIPv4MappingUrl(url);
    }

    public URL getURL() {
        return url;
    }

    public boolean isHttps() {
        return "https".equalsIgnoreCase(url.getProtocol());
    }

    /**
     * The host as given, before an IPv4-mapped IPv6 host is turned into its IPv4 form.
     */
    public String getOriginalHost() {
        return originalHost;
    }

    /**
     * Adds the scheme (https when isHttps) and, when the address names no port, the scheme's port
     * of the two given.
     */
    public static SynoURL composeValidURL(String address, boolean isHttps, int httpPort, int httpsPort) {
        String text = address.trim();
        String scheme = isHttps ? "https" : "http";
        int schemeEnd = text.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = text.substring(0, schemeEnd).toLowerCase();
            text = text.substring(schemeEnd + 3);
        }
        boolean https = "https".equals(scheme);
        String path = "";
        int slash = text.indexOf('/');
        if (slash >= 0) {
            path = text.substring(slash);
            text = text.substring(0, slash);
        }
        String host = text;
        int port = -1;
        int colon = text.lastIndexOf(':');
        int bracket = text.lastIndexOf(']');
        if (colon > bracket && (bracket >= 0 || text.indexOf(':') == colon)) {
            host = text.substring(0, colon);
            try {
                port = Integer.parseInt(text.substring(colon + 1));
            } catch (NumberFormatException e) {
                port = -1;
            }
        } else if (bracket < 0 && text.indexOf(':') >= 0) {
            host = "[" + text + "]";
        }
        if (port < 0) {
            port = https ? httpsPort : httpPort;
        }
        try {
            return new SynoURL(new URL(scheme, host, port, path));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid address: " + address, e);
        }
    }

    /**
     * "[::ffff:a.b.c.d]" hosts become "a.b.c.d"; other URLs are returned as they are.
     */
    public static URL convertIPv4MappingUrl(URL url) {
        String host = url.getHost();
        String bare = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        if (!bare.toLowerCase().startsWith(IPV4_MAPPING_PREFIX) || bare.indexOf('.') < 0) {
            return url;
        }
        try {
            return new URL(url.getProtocol(), bare.substring(IPV4_MAPPING_PREFIX.length()), url.getPort(), url.getFile());
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
