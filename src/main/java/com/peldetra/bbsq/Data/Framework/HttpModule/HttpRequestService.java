/*
 * Sends one JSON HTTP request per call and turns the reply into an HttpRequestResponse. request
 * first builds a fresh client with configHttpClient. It then builds the method-specific request
 * from a RequestVo through configHttpUriRequest, replaces its headers with configHttpHeader's set,
 * executes it and hands the reply to handleHttpResponse. The client's connection manager is shut
 * down afterwards whether or not those steps succeed. The only shared state is the lazily created
 * singleton and the static default header array.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.Common.FileUtils;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Data.Entity.FailureResponse;
import com.peldetra.bbsq.Data.Framework.RequestAPI;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpRequestService {


	private static final String TAG = "HttpRequestService";
	private static HttpRequestService service;
	private static final int SO_TIMEOUT = 20000;//等待数据超时时间
	private static final int REQUEST_TIMEOUT = 30000;//连接超时时间
	/**
	 * Default headers: configHttpHeader copies them into a new array for each call, with the
	 * caller's Authorization value in slot 2.
	 */
	private static Header[] headers = new BasicHeader[3];
	static {
		// Created once when the class loads, so every header set built from this array carries the
		// same request ID value.
		headers[0] = new BasicHeader("X-Request-ID", UUID.randomUUID().toString());
		headers[1] = new BasicHeader("Content-Type", "application/json;charset=UTF-8");
		headers[2] = new BasicHeader("Authorization","");
	}


	/**
	 * Double-checked creation under the class lock, so concurrent first calls build one instance
	 * and later calls skip the lock.
	 */
	public static HttpRequestService getInstance() {
		if (null == service) {
			synchronized (HttpRequestService.class) {
				if (null == service) {
					service = new HttpRequestService();
				}
			}
		}
		return service;
	}


	/**
	 * Builds a new client on every call. The trust store is an empty key store, since load with a
	 * null stream initialises it empty, and HTTPS sockets come from SSLSocketFactoryEx. Both
	 * timeouts come from the constants above. The schemes registered here give http a default port
	 * of 8080 and https 443, used when a URI carries no port.
	 */
	private DefaultHttpClient configHttpClient() throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		//basic config
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		//protocol config
		HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		//thread config
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8080));
		schReg.register(new Scheme("https", sf, 443));
		ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);

		// create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		DefaultHttpClient client = new DefaultHttpClient(conManager, params);
		return client;
	}


	/**
	 * Wraps a non-null message as a UTF-8 JSON body; a null message returns null, so a POST or PUT
	 * built from it carries no body.
	 */
	public HttpEntity configHttpEntitiy(String message) throws Exception {
		StringEntity entity = null;
		if (message != null) {
			entity = new StringEntity(message, "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
		} else {
			entity = null;
		}
		return entity;
	}


	/**
	 * All four methods build the path through RequestAPI.assembleRequestPath. POST and PUT put
	 * requestMsg in the body, while GET and DELETE pass it as the raw query string, so a GET
	 * message of a=1&b=2 ends the URI with ?a=1&b=2. A method outside these four yields null.
	 */
	public HttpUriRequest configHttpUriRequest(String requestScheme, String requestHost, int requestPort, HttpConstant.RequestMethod requestMethod, String requestUrl, String requestMsg) throws Exception {
		HttpUriRequest httpRequest;
		switch (requestMethod) {
			case POST:
				URI uriPost = URIUtils.createURI(requestScheme, requestHost, requestPort, RequestAPI.assembleRequestPath(requestUrl), null, null);
				HttpPost post = new HttpPost(uriPost);
				httpRequest = post;
				post.setEntity(configHttpEntitiy(requestMsg));
				break;

			case PUT:
				URI uriPut = URIUtils.createURI(requestScheme, requestHost, requestPort, RequestAPI.assembleRequestPath(requestUrl), null, null);
				HttpPut put = new HttpPut(uriPut);
				put.setEntity(configHttpEntitiy(requestMsg));
				httpRequest = put;
				break;

			case GET:
				URI uriGet = URIUtils.createURI(requestScheme, requestHost, requestPort, RequestAPI.assembleRequestPath(requestUrl), requestMsg, null);
				HttpGet get = new HttpGet(uriGet);
				httpRequest = get;
				break;
			case DELETE:
				URI uriDel = URIUtils.createURI(requestScheme, requestHost, requestPort, RequestAPI.assembleRequestPath(requestUrl), requestMsg, null);
				HttpDelete del = new HttpDelete(uriDel);
				httpRequest = del;
				break;
			default:
				httpRequest = null;
				break;
		}
		return httpRequest;
	}


	/**
	 * Returns a new three-element array each time, so the static headers array itself is never
	 * changed; only the Authorization header is new per call.
	 */
	public Header[] configHttpHeader(String auth) {
		return new Header[] { headers[0], headers[1], new BasicHeader("Authorization",auth) };
	}


	public HttpRequestResponse request(RequestVo vo,String auth) throws Exception {
		HttpClient client = configHttpClient();
		try {
			HttpUriRequest request = configHttpUriRequest(vo.requestScheme, vo.requestHost, vo.requestPort, vo.requestMethod, vo.requestUrl, vo.requestMsg);
			// Logged before setHeaders, so this shows only the headers the request had before the
			// default ones replace them.
			LogUtil.e("req head",request.getAllHeaders());
			request.setHeaders(configHttpHeader(auth));

			// Connect and read timeouts surface here as exceptions that propagate out of request,
			// with the finally block still shutting the manager down.
			HttpResponse response = client.execute(request);
			return handleHttpResponse(response, vo);
		} finally {
			// Releases all connections of this per-call client, since the next request builds its
			// own.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the body once as UTF-8, or uses an empty string when there is no entity, and logs it
	 * before branching. Parse failures are swallowed: a 200 whose body throws JSONException still
	 * gives success true with null data, and a body fastjson cannot read on other statuses gives
	 * success false with null data.
	 */
	private HttpRequestResponse handleHttpResponse(HttpResponse response, RequestVo vo) throws Exception {
		String result = null == response.getEntity() ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		LogUtil.e("req method",null == vo.requestMethod ? "method=null" : (Object) vo.requestMethod);
		LogUtil.e("req json",null == vo.requestMsg ? "json=null" : vo.requestMsg);
		LogUtil.e("req url",vo.requestUrl);
		LogUtil.e("orign result" , result);
		FileUtils.writeRequestLog(vo.toString(), result);
		HttpRequestResponse requestResponse;
        Object bizData = null;
		// Only exactly 200 counts as success; a 201 or 204 takes the failure branch.
		if (response.getStatusLine().getStatusCode() == 200) {
			if (vo.isCache) {
				// The raw body is cached before parsing, so a body the parser later rejects is
				// still cached under requestUrl.
				ConfigCache.setUrlCache(result, vo.requestUrl);
			}

			try {
				bizData = vo.jsonParser.parseJSON(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestResponse = new HttpRequestResponse(true, bizData);

		} else {
			try {
				bizData = JSON.parseObject(result,FailureResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestResponse = new HttpRequestResponse(false, bizData);
		}
		return requestResponse;
	}

	// TLS 套接字工厂，使用系统默认的证书信任
	class SSLSocketFactoryEx extends SSLSocketFactory {
		/**
		 * Initialised with null key and trust managers, so this context uses the platform's
		 * default trust. Sockets from the two overrides below take their trust from it rather than
		 * from the key store given to the constructor.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an already connected socket with the given host and port.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

	}
}
