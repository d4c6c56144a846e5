/*
 * Carries everything HttpRequestService needs for one call: method, path, message, scheme, host,
 * port, response parser and cache flag. The Builder collects these and rejects a missing URL or
 * method. It fills scheme, host, port and cache flag from RequestAPI defaults, then passes them to
 * the private constructor. The public no-argument constructor skips those checks and defaults.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.peldetra.bbsq.Data.Framework.RequestAPI;

public class RequestVo {

	public HttpConstant.RequestMethod requestMethod;
	public String requestUrl;
	public String requestMsg;
	public String requestScheme;
	public String requestHost;
	public int requestPort;
	/**
	 * Used by handleHttpResponse only on a 200 reply, to turn the body into business data.
	 */
	public BaseParser<?> jsonParser;
	/**
	 * When true, a 200 body is stored through ConfigCache under requestUrl.
	 */
	public boolean isCache;


	public RequestVo() {
	}

	private RequestVo(String requestUrl, String requestMsg, String requestScheme, String requestHost, int requestPort, BaseParser<?> jsonParser, HttpConstant.RequestMethod requestMethod, boolean isCache) {

		this.requestUrl = requestUrl;
		this.requestMsg = requestMsg;
		this.requestScheme = requestScheme;
		this.requestHost = requestHost;
		this.requestPort = requestPort;
		this.jsonParser = jsonParser;
		this.requestMethod = requestMethod;
		this.isCache = isCache;

	}

	/**
	 * Supplies the request part of the file log written for each reply; a null or empty URL or
	 * message prints as empty!!!.
	 */
	@Override
	public String toString() {
		String url = requestUrl != null && !requestUrl.equals("") ? requestUrl : "empty!!!";
		String params = requestMsg != null && !requestMsg.equals("") ? requestMsg : "empty!!!";
		return String.format("RequestURL : %s\nRequestParam : %s", url, params);
	}

	public static class Builder {
		public HttpConstant.RequestMethod requestMethod;
		public String requestUrl;
		public String requestMsg;
		public String requestScheme;
		public String requestHost;
		public int requestPort;
		public BaseParser<?> jsonParser;
		/**
		 * Boxed so that an unset flag is null, which ensureSaneDefaults turns into false.
		 */
		public Boolean isCache;
		public String platform;


		public Builder() {
		}


		public Builder setRequestMethod(HttpConstant.RequestMethod requestMethod) {
			this.requestMethod = requestMethod;
			return this;
		}


		public Builder setIsCache(Boolean isCache) {
			this.isCache = isCache;
			return this;
		}

		public Builder setRequestUrl(String requestUrl) {
			this.requestUrl = requestUrl;
			return this;
		}


		public Builder setRequestMsg(String requestMsg) {
			this.requestMsg = requestMsg;
			return this;
		}

		public Builder setRequestScheme(String scheme) {
			this.requestScheme = scheme;
			return this;
		}

		public Builder setRequestHost(String host) {
			this.requestHost = host;
			return this;
		}

		public Builder setRequestPort(int port) {
			this.requestPort = port;
			return this;
		}

		public Builder setJsonParser(BaseParser<?> jsonParser) {
			this.jsonParser = jsonParser;
			return this;
		}

		/**
		 * Throws IllegalArgumentException when the URL or method is unset, then fills defaults in
		 * this builder's own fields; the message and parser may still be null.
		 */
		public RequestVo build() {
			if (this.requestUrl == null) {
				throw new IllegalArgumentException("RequestUrl may not be null.");
			}

			if (this.requestMethod == null) {
				throw new IllegalArgumentException("RequestMethod may not be null.");
			}

			ensureSaneDefaults();
			return new RequestVo(this.requestUrl, this.requestMsg, this.requestScheme, this.requestHost, this.requestPort, this.jsonParser, this.requestMethod, this.isCache);
		}

		private void ensureSaneDefaults() {

			if (isCache == null) {
				isCache = false;
			}
			if (requestScheme == null) {
				requestScheme = RequestAPI.SCHEME;
			}
			if (requestHost == null) {
				requestHost = RequestAPI.HOST;
			}

			// Zero is the int default and is read as unset, so setRequestPort(0) also ends up with
			// RequestAPI.PORT.
			if (requestPort == 0) {
				requestPort = RequestAPI.PORT;
			}
			if (null == platform) {
				platform = RequestAPI.PLATFORM;
			}

		}
	}
}
