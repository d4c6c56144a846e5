/*
 * Holds shared constants for the HTTP layer. These are the result codes a background task puts
 * into a Message's what field, server error codes matched against failure responses, key names,
 * the preference file name and a lazily cached city code. HttpRequestProcess compares the result
 * and error codes when it sorts a response into success or a failure type.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import android.content.Context;

public class HttpConstant {

	public static final String apiVersion = "a4.2";

	public static final String BODY = "body";

	/**
	 * result_success = 0; 返回成功且json解析无异常
	 * result_faild = 1;  返回成功，但返回的内容错误
	 * result_exception = 2；返回异常
	 * result_net_faild = 4;  无网络
	 * result_json_exception = 5;   json异常
	 */

	/**
	 * 返回成功且json解析无异常
	 */
	public static final int RESULT_SUCCESS = 0;
	/**
	 * 返回成功，但返回的内容错误
	 */
	public static final int RESULT_FAILD = 1;

	/**
	 * 返回异常
	 */
	public static final int RESULT_EXCEPTION = 2;

	/**
	 * 服务器请求超时
	 */
	public static final int RESULT_TIME_OUT = 3;

	/**
	 * 无网络
	 */
	public static final int RESULT_NET_FAILED = 4;

	/**
	 * json 异常
	 */
	public static final int RESULT_JSON_EXCEPTION = 5;

	public static final String APIVERSION = "apiVersion";

	public static final String TOKEN = "token";

	public static final String TRACK = "track";

	public static final String CLIENTID = "clientid";

	/**
	 * Server error codes: the 100xx range holds general and access errors and the 210xx range
	 * user-account errors. HttpRequestProcess reacts specially to 10102, 10103 and 10104.
	 */
	public static final int ERROR_CODE_BAD_REQUEST = 10001;

	public static final int ERROR_CODE_INVALID_PARAMS = 10002;

	public static final int ERROR_CODE_BUSINESS_CONSTRAINT_VIOLATED = 10003;

	public static final int ERROR_CODE_SERVER_DATA_STALE = 10004;

	public static final int ERROR_CODE_INTERNAL_SERVER_ERROR = 10005;

	public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 10006;

	public static final int ERROR_CODE_ILLEGAL_APP_CLIENT = 10101;

	public static final int ERROR_CODE_ILLEGAL_ACCESS_TOKEN = 10102;

	public static final int ERROR_CODE_INVALID_ACCESS_TOKEN = 10103;

	public static final int ERROR_CODE_NO_PERMISSION_FOR_THIS_API = 10104;

	public static final int ERROR_CODE_account_disable = 10106;

	public static final int ERROR_CODE_USER_ALREADY_EXIST = 21001;
	
	public static final int ERROR_CODE_USER_PASSWORD_CONFIRMPWD_NOT_EQUAL = 21002;

	public static final int ERROR_CODE_USER_NOT_EXIST_OR_PWD_INCORRECT = 21003;

	public static final int ERROR_CODE_USER_NOT_EXIST = 21004;

	public static final String HTTP_SHARED_PREFERENCE_NAME = "http_shared_preference_name";

	public enum RequestMethod {
		PUT, POST, GET, DELETE
	};

	public static String mViewSize = "";

	public static String mClientid = "";

	/**
	 * Null marks the city code as not loaded yet; getCityCode fills it on first use.
	 */
	public static String mCityCode = null;

	/**
	 * Reads the city code from the private preferences file once, defaulting to "1" when the key
	 * is absent. Later calls return the cached value even if the stored preference has since
	 * changed, and ignore their context argument. The context must be non-null only on the first
	 * call.
	 */
	public static String getCityCode(Context context) {
		if (mCityCode == null) {
			mCityCode = context.getSharedPreferences(
					HttpConstant.HTTP_SHARED_PREFERENCE_NAME,
					Context.MODE_PRIVATE).getString("CityCode", "1");
		}
		return mCityCode;
	}

}
