/*
 * Builds and dispatches the HTTP requests for works: publishing, paged PGC and UGC feeds, an
 * author's works, a demo list, one work's details, deletion, and the two calls around uploading a
 * picture for a work. Every method follows one path: it gathers input as a JSON body from
 * JsonPackage, as URL-encoded query pairs, or as values formatted into a RequestAPI URL template.
 * It then sets the method and a parser typed to the expected response, builds a RequestVo and
 * passes it with the application instance and the caller's DataCallback to
 * HttpRequestProcess.exec. No method returns a value, so results come back only through the
 * callback.
 */
package com.peldetra.bbsq.Data.Repository;

import com.peldetra.bbsq.Data.Entity.RequestBody.NotifyPictureUploaded;
import com.peldetra.bbsq.Data.Entity.RequestBody.PublishContent;
import com.peldetra.bbsq.Data.Entity.ResponseBody.EmptyResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PublishContentResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.UploadWorkTokenRes;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorksResponse;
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

public class CommunityRepository extends BaseRepository {

    private static CommunityRepository instance;

    private CommunityRepository() {

    }

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards; the private constructor keeps this the only source.
     */
    public static CommunityRepository getInstance() {
        if (instance == null) {
            instance = new CommunityRepository();
        }
        return instance;

    }

    /**
     * POSTs the PublishContent object serialized to JSON, with a parser typed to
     * PublishContentResponse.
     */
    public void publishContent(PublishContent publishContent, DataCallback callBack) {
        String sender = JsonPackage.getSender(publishContent);


        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.publish_work)
                .setRequestMethod(HttpConstant.RequestMethod.POST)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<PublishContentResponse>(PublishContentResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Asks for the newest PGC works by passing no reference point and no direction, so the query
     * carries only the count as offset and the content types; a count of 10 gives
     * offset=10&supportedContentTypes=image%2Ctext%2Cvideo.
     */
    public void getLatestPgcWorks(int count, DataCallback callBack) {
        getPgcWorksInRange(null, count, null, callBack);
    }

    /**
     * The reference point and direction are optional: a null or empty value leaves its pair out of
     * the query, while offset is always sent.
     */
    public void getPgcWorksInRange(String referencePoint, int offset, String direction, DataCallback callBack) {

        List<BasicNameValuePair> params = new ArrayList<>();

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        if (direction != null && !direction.isEmpty()) {
            params.add(new BasicNameValuePair("direction", direction));
        }
        // Always declares image, text and video as the content types to return; URLEncodedUtils
        // encodes the commas, giving image%2Ctext%2Cvideo.
        params.add(new BasicNameValuePair("supportedContentTypes", "image,text,video"));

        // Joins the pairs with & in the order they were added, percent-encoded as UTF-8;
        // referencePoint abc, offset 20 and direction next give
        // referencePoint=abc&offset=20&direction=next&supportedContentTypes=image%2Ctext%2Cvideo.
        String param = URLEncodedUtils.format(params, "UTF-8");

        // The encoded string is handed over as the request message rather than appended to the URL
        // here, so how it reaches the server with a GET is left to HttpRequestProcess.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.find_pgc_works_in_range)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<WorksResponse>(WorksResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Same as getLatestPgcWorks, but it goes to the UGC range endpoint.
     */
    public void getLatestUgcWorks(int count, DataCallback callBack) {
        getUgcWorksInRange(null, count, null, callBack);
    }

    /**
     * Builds the same query as getPgcWorksInRange, dropping referencePoint and direction when they
     * are null or empty; only the endpoint differs.
     */
    public void getUgcWorksInRange(String referencePoint, int offset, String direction, DataCallback callBack) {

        List<BasicNameValuePair> params = new ArrayList<>();

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }

        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));

        if (direction != null && !direction.isEmpty()) {
            params.add(new BasicNameValuePair("direction", direction));
        }

        params.add(new BasicNameValuePair("supportedContentTypes", "image,text,video"));

        String param = URLEncodedUtils.format(params, "UTF-8");

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.find_ugc_works_in_range)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<WorksResponse>(WorksResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Passes null for both the reference point and the direction; the count is sent as the offset
     * pair.
     */
    public void getLatestAuthorWorks(String authorId, int count, DataCallback callBack) {
        getAuthorWorks(authorId, null, count, null, callBack);
    }

    /**
     * Unlike the feed methods, authorId and direction are added without a null or empty check, so
     * both pairs are always part of the query, around the optional referencePoint and the offset.
     */
    public void getAuthorWorks(String authorId, String referencePoint, int offset, String direction, DataCallback callBack) {

        List<BasicNameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("authorId", authorId));

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }

        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(new BasicNameValuePair("direction", direction));
        params.add(new BasicNameValuePair("supportedContentTypes", "image,text,video"));

        String param = URLEncodedUtils.format(params, "UTF-8");

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.find_works_of_author)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<WorksResponse>(WorksResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Fetches one page of an author's demo works: offset is fixed at 20, direction at next, and
     * demo=true is added, so callers choose only the author and, optionally, the reference point
     * to page from.
     */
    public void getDemoList(String authorId, String referencePoint, DataCallback callBack) {

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("authorId", authorId));

        if (referencePoint != null && !referencePoint.isEmpty()) {
            params.add(new BasicNameValuePair("referencePoint", referencePoint));
        }

        params.add(new BasicNameValuePair("offset", "20"));
        params.add(new BasicNameValuePair("direction", "next"));
        params.add(new BasicNameValuePair("supportedContentTypes", "image,text,video"));
        params.add(new BasicNameValuePair("demo", "true"));

        String param = URLEncodedUtils.format(params, "UTF-8");

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.demolist)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser<WorksResponse>(WorksResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);

    }

    /**
     * Substitutes the work id into the view_full_work template with String.format, inserting it as
     * given without URL encoding; no body or query is set, and the parser is typed to
     * WorkDetailResponse.
     */
    public void getWorkDetail(String workId, DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.view_full_work, workId))
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setJsonParser(new BaseParser<WorkDetailResponse>(WorkDetailResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Sends a DELETE to the URL formatted with the work id, without a body, using a parser typed
     * to EmptyResponse.
     */
    public void deleteWork(String workId, DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.deleteWorkUrl, workId))
                .setRequestMethod(HttpConstant.RequestMethod.DELETE)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * PUTs the serialized NotifyPictureUploaded body to a URL whose template takes the work id,
     * the content section and the file id, in that order; swapping the arguments would address a
     * different path.
     */
    public void notifyPictureUploaded(NotifyPictureUploaded notifyPictureUploaded, String workId, String content_sections, String fileId, DataCallback callBack) {
        String sender = JsonPackage.getSender(notifyPictureUploaded);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.notifyPictureUploadedUrl, workId, content_sections, fileId))
                .setRequestMethod(HttpConstant.RequestMethod.PUT)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Requests an upload token with a bodiless PUT. The issue_upload_token template is filled with
     * work id, file id and field in that order, unlike notifyPictureUploaded, where the section
     * comes before the file id. The parser is typed to UploadWorkTokenRes.
     */
    public void getUploadWorkToken(String workId, String fileId, String field, DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.issue_upload_token, workId, fileId, field))
                .setRequestMethod(HttpConstant.RequestMethod.PUT)
                .setJsonParser(new BaseParser<UploadWorkTokenRes>(UploadWorkTokenRes.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }
}
