/*
 * Sends follow, unfollow, like and cancel-like actions, and fetches paged follower and following
 * lists for a user. Actions serialize their request object to JSON with JsonPackage and go out as
 * POST (follow, like) or PUT (unfollow, cancel like), each with a parser typed to EmptyResponse.
 * The list calls encode query pairs with URLEncodedUtils and use GET. Each call is packed into a
 * RequestVo and passed with the application instance and the caller's DataCallback to
 * HttpRequestProcess.exec, so results come back only through the callback.
 */
package com.peldetra.bbsq.Data.Repository;

import com.peldetra.bbsq.Data.Entity.RequestBody.CancelLike;
import com.peldetra.bbsq.Data.Entity.RequestBody.Follow;
import com.peldetra.bbsq.Data.Entity.RequestBody.Like;
import com.peldetra.bbsq.Data.Entity.RequestBody.Unfollow;
import com.peldetra.bbsq.Data.Entity.ResponseBody.EmptyResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.FollowersResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.FollowingsResponse;
import com.peldetra.bbsq.Data.Framework.BaseRepository;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.JsonPackage;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SocialRelationRepository extends BaseRepository {

    private static SocialRelationRepository instance;

    private SocialRelationRepository() {

    }

    /**
     * Lazily builds the single instance on first use and returns it on every later call; the
     * private constructor prevents any other instance.
     */
    public static SocialRelationRepository getInstance() {
        if (instance == null) {
            instance = new SocialRelationRepository();
        }

        return instance;
    }

    /**
     * Follow is sent as a POST; its reverse, unfollow, uses a PUT rather than a DELETE, and each
     * goes to its own RequestAPI URL.
     */
    public void follow(Follow follow, DataCallback callBack) {
        String sender = JsonPackage.getSender(follow);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.followUrl)
                .setRequestMethod(HttpConstant.RequestMethod.POST)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    public void unfollow(Unfollow unfollow, DataCallback callBack) {
        String sender = JsonPackage.getSender(unfollow);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.unfollowUrl)
                .setRequestMethod(HttpConstant.RequestMethod.PUT)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * userId and offset are always sent, while referencePoint and direction are left out when null
     * or empty; for user u1 with offset 20 and no reference point or direction, the query is
     * userId=u1&offset=20.
     */
    public void getFollowersInRangeUrl(String userId, String referencePoint, int offset, String direction, DataCallback callBack) {
        List<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("userId", userId));

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));

        if (direction != null && !direction.isEmpty()) {
            params.add(new BasicNameValuePair("direction", direction));
        }

        // The pairs are percent-encoded as UTF-8 and joined with & in the order added, then passed
        // as the request message of the GET.
        String param = URLEncodedUtils.format(params, "UTF-8");

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.getFollowersInRangeUrl)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<FollowersResponse>(FollowersResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Builds exactly the same query as getFollowersInRangeUrl; only the endpoint and the
     * FollowingsResponse parser differ.
     */
    public void getFollowingsInRangeUrl(String userId, String referencePoint, int offset, String direction, DataCallback callBack) {
        List<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("userId", userId));

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));

        if (direction != null && !direction.isEmpty()) {
            params.add(new BasicNameValuePair("direction", direction));
        }

        String param = URLEncodedUtils.format(params, "UTF-8");

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.getFollowingsInRangeUrl)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<FollowingsResponse>(FollowingsResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Like is POSTed with its JSON body; cancellike below mirrors it with a PUT to cancelLikeUrl,
     * the same pairing as follow and unfollow.
     */
    public void like(Like like, DataCallback callBack) {
        String sender = JsonPackage.getSender(like);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.likeUrl)
                .setRequestMethod(HttpConstant.RequestMethod.POST)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Withdraws a like by PUTting the serialized CancelLike body, with a parser typed to
     * EmptyResponse.
     */
    public void cancellike(CancelLike cancelLike, DataCallback callBack) {
        String sender = JsonPackage.getSender(cancelLike);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.cancelLikeUrl)
                .setRequestMethod(HttpConstant.RequestMethod.PUT)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }
}
