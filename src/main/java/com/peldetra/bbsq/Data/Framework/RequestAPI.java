/*
 * Collects the server address parts and the relative endpoint paths used by requests. Paths are
 * built at class load as /platform/<version>/<resource>. Changing PLATFORM or the version strings
 * later does not alter the path constants already computed. Paths containing %s take String.format
 * arguments that fill each placeholder in order.
 */
package com.peldetra.bbsq.Data.Framework;

public class RequestAPI {
	public static String SCHEME = "http";

	public static String HOST = "api.service.example";
	public static int PORT = 80;
	public static String PLATFORM = "platform";

	/**
	 * Static initialisers run top to bottom, so PLATFORM must stay above BASE_API and both above
	 * the paths using them. Example: BASE_API is "/platform/", so loginUrl becomes
	 * "/platform/v1.0/users/actions/login".
	 */
	static String BASE_API = "/" + PLATFORM + "/";
	/**
	 * Built from SCHEME and HOST only; PORT is not part of it.
	 */
	public static final String doMain = SCHEME + "://" + HOST;

	static String VERSION_1_0 = "v1.0";
	static String VERSION_1_1 = "v1.1";
	static String VERSION_1_2 = "v1.2";
	static String VERSION_1_3 = "v1.3";
	static String VERSION_1_4 = "v1.4";

	/**
	 * These two paths carry no BASE_API prefix or version segment.
	 */
	public static final String getWXAccessTokenUrl = "/sns/oauth2/access_token";
	public static final String getWXUserInfoUrl = "/sns/userinfo";
	/**
	 * Absolute URLs on a separate host: sharelink takes type, workId and source in that order, and
	 * tongji takes workId.
	 */
	public static final String sharelink = "http://h5.service.example/h5/1/work/share.html?type=%s&workId=%s&source=%s";
	public static final String tongji = "http://h5.service.example/h5/work/count.html?workId=%s";
	/**
	 * Returns path unchanged; no prefix or host is added here.
	 */
	public static String assembleRequestPath(String path){
		return path;
	}
	/**
	 * Each endpoint pins its own API version, so bumping one path's version leaves the others as
	 * they are.
	 */
	public static final String demolist = BASE_API + VERSION_1_3 + "/works/demo";

	public static final String refreshBearerTokenUrl = BASE_API + VERSION_1_0 + "/oauth/bearer_token";
	public static final String loginUrl = BASE_API + VERSION_1_0 + "/users/actions/login";
	public static final String thirdPartyLogin = BASE_API + VERSION_1_4 + "/users/thirdPartyLogin";
	public static final String logoutUrl = BASE_API + VERSION_1_0 + "/users/actions/logout";
	public static final String feedback = BASE_API + VERSION_1_4 + "/users/app/feedback";
	public static final String dgc = BASE_API + VERSION_1_3 + "/works/dgc";
	public static final String doBack = BASE_API + VERSION_1_3 + "/works/back/%s";

	public static final String signUpUrl = BASE_API + VERSION_1_0 + "/users";
	public static final String prepare_for_upload = BASE_API + VERSION_1_0 + "/storage/actions/prepare_for_upload";
	public static final String checkIfUserExistByMobileOrUnionIdUrl = BASE_API + VERSION_1_0 + "/users/%s/actions/exist";
	/**
	 * Takes three values, filled in order after works, content_sections and files.
	 */
	public static final String notifyPictureUploadedUrl = BASE_API + VERSION_1_1 + "/works/%s/content_sections/%s/files/%s";
	public static final String changeUserAvatarUrl = BASE_API + VERSION_1_0 + "/users/%s/avatar";
	public static final String editUserProfileUrl = BASE_API + VERSION_1_0 + "/users/%s";
	public static final String viewUserPersonalCenterUrl = BASE_API + VERSION_1_0 + "/users/%s/personal_center";
	public static final String changeUserHeaderPhotoUrl = BASE_API + VERSION_1_0 + "/users/%s/header_photo";
	/**
	 * followUrl and unfollowUrl are the same path, as are likeUrl and cancelLikeUrl, so only the
	 * HTTP method used with them tells the two apart.
	 */
	public static final String followUrl = BASE_API + VERSION_1_0 + "/follows";
	public static final String unfollowUrl = BASE_API + VERSION_1_0 + "/follows";
	public static final String getFollowersInRangeUrl = BASE_API + VERSION_1_0 + "/follows/followers";
	public static final String getFollowingsInRangeUrl = BASE_API + VERSION_1_0 + "/follows/followings";
	public static final String likeUrl = BASE_API + VERSION_1_0 + "/likes";
	public static final String cancelLikeUrl = BASE_API + VERSION_1_0 + "/likes";
	public static final String resetPasswordUrl = BASE_API + VERSION_1_0 + "/users/%s/actions/reset_pwd";
	public static final String refreshUploadTokenUrl = BASE_API + VERSION_1_0 + "/storage/actions/refresh_upload_token";
	public static final String clientCheckinUrl = BASE_API + VERSION_1_0 + "/user_clients/checkin";

	public static final String deleteWorkUrl = BASE_API + VERSION_1_0 + "/works/%s";
	/**
	 * Same path as find_works_of_author; the request method and parameters distinguish publishing
	 * from listing.
	 */
	public static final String publish_work = BASE_API + VERSION_1_3 + "/works";
	public static final String view_full_work = BASE_API + VERSION_1_3 + "/works/%s";
	public static final String find_pgc_works_in_range = BASE_API + VERSION_1_3 + "/works/pgc";
	public static final String find_ugc_works_in_range = BASE_API + VERSION_1_3 + "/works/ugc";
	public static final String find_works_of_author = BASE_API + VERSION_1_3 + "/works";

	public static final String issue_captcha = BASE_API + VERSION_1_0 + "/users/actions/issue_captcha";
	public static final String verify_captcha = BASE_API + VERSION_1_0 + "/users/actions/verify_captcha";
	/**
	 * Takes three values, filled into the path in order.
	 */
	public static final String issue_upload_token = BASE_API + VERSION_1_2 + "/works/%s/content_section/%s/%s/actions/issue_upload_token";


    /**
     * The member and share paths use v1.4, like feedback and thirdPartyLogin.
     */
    public static final String config = BASE_API + VERSION_1_4 + "/users/member/config";
    public static final String pay = BASE_API + VERSION_1_4 + "/users/member/pay";
    public static final String sharescallback = BASE_API + VERSION_1_4 + "/shares/callback";
}
