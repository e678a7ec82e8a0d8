// Replaces xUtils 2 RequestParams: query and form body parameters, encoded as UTF-8 for HttpUtils.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> mQueryParams = new ArrayList<String[]>();
	private final List<String[]> mBodyParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		mQueryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new String[] { name, value });
	}

	/** The query parameters as name=value pairs joined by '&' (a null value is sent as ""). */
	public String getQueryString() {
		return encode(mQueryParams);
	}

	/** The body parameters in application/x-www-form-urlencoded form (a null value is sent as ""). */
	public String getBodyString() {
		return encode(mBodyParams);
	}

	private static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		for (String[] param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8)).append('=');
			sb.append(URLEncoder.encode(param[1] == null ? "" : param[1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
