/*
 * Builds and sends the client's HTTP calls to its backend through one lazily created shared
 * instance. Each request method fills a HashMap with its fields and turns it into a signed body
 * with one of the body builders, most often createLoggedFormBody, which merges the map over the
 * inherited common parameters and signs the result. It then picks a URL from buildAndroidUrl,
 * buildGenuineUrl or a host read from SystemShared settings, and passes the call to the inherited
 * sendRequestWithCache or sendRequest along with the caller's ApiResponseHandler. User identity
 * fields come either from arguments or from AccountManager at the moment of the call.
 */
package com.torbetra.app.request;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.net.ApiResponseHandler;
import com.welvelor.android.net.core.MultipartBuilder;
import com.welvelor.android.tool.db.SystemShared;
import com.torbetra.app.user.AccountManager;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ApiRequest, from which it uses buildBaseUrl, buildAppParams, buildCommonParams,
 * buildUserParams, the two signing methods, getServiceApi, getContext and the two send methods. On
 * top of those it adds URL assembly, four body builders and one method per backend route.
 */
public class TutuApi extends ApiRequest {

    /**
     * Route name that requestServerTime appends to the Android prefix. It is public, so code
     * outside this class can read the same name.
     */
    public static final String SERVER_TIME_METHOD = "getServerTime";

    /**
     * Cached shared object handed out by getInstance. Because the constructor is private,
     * getInstance is how outside code gets one.
     */
    private static TutuApi instance;

    /**
     * Relative route prefixes appended after buildBaseUrl(). The genuine prefix serves the login,
     * logout, registration, auth-code, user-center, award-score, profile and avatar calls. The
     * Android prefix serves the catalog, comment, forum, message, feedback and statistics calls.
     */
    private static final String GENUINE_PATH = "r=apitutu/apiGenuine/";
    private static final String ANDROID_PATH = "r=apiandroid/apiAndroid/";

    /**
     * Fallback push host, read only by recordPushDevice when the tutu_push_url setting has no
     * value.
     */
    private static String PUSH_BASE_URL = "https://push.appstore.example/index.php?";

    /**
     * Fallback log host, read by the five log methods when the tutu_log_url setting has no value.
     * Those methods append "log" to whichever base they get.
     */
    private static String LOG_BASE_URL = "https://log-android.appstore.example/v1/android/";

    /**
     * Creates the object on a call that finds the field null, with the constructor running inside
     * a lock on the class object. Once the field is set, later calls skip the lock and return the
     * cached reference.
     */
    public static TutuApi getInstance() {
        if (instance == null) {
            synchronized (TutuApi.class) {
                instance = new TutuApi();
            }
        }
        return instance;
    }

    /**
     * Joins buildBaseUrl(), the Android prefix and the route name. For example, "searchEs" gives
     * buildBaseUrl() + "r=apiandroid/apiAndroid/searchEs". An empty or null method returns the
     * bare prefix without the base, so that result is relative rather than a full address.
     */
    public static String buildAndroidUrl(String method) {
        return StringUtils.isEmpty(method) ?
                ANDROID_PATH :
                buildBaseUrl() + ANDROID_PATH + method;
    }

    /**
     * Same assembly with the genuine prefix. For example, "tutuLogOut" gives buildBaseUrl() +
     * "r=apitutu/apiGenuine/tutuLogOut". An empty or null method again returns only the relative
     * prefix.
     */
    public static String buildGenuineUrl(String method) {
        return StringUtils.isEmpty(method) ?
                GENUINE_PATH :
                buildBaseUrl() + GENUINE_PATH + method;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TutuApi() {
        super();
    }

    /**
     * The one builder seeded from buildAppParams and signed with signWebRequest, rather than
     * buildCommonParams and signRequest. In this class only recordPushDevice uses it. Caller
     * entries are put after the seed, so a caller key with the same name as a seeded key replaces
     * the seeded value.
     */
    public RequestBody createFormBody(HashMap<String, Object> params) {

        JSONObject result = buildAppParams();
        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Entries with a null key or a null value are skipped, so a null argument
                    // leaves its field absent instead of sending an explicit null.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // If any put throws JSONException, the whole object is replaced by an empty one:
                // the seeded app parameters and the entries already merged are all lost, and the
                // empty object is what gets signed.
                result = new JSONObject();
            }
        }
        // Signing runs after the merge, so the signed string is derived from the final merged
        // object, caller fields included.
        String params_string = signWebRequest(result);
        // The body is the text "data=" followed by the signed string, concatenated as
        // signWebRequest returns it, with no further encoding here. It is labelled form-urlencoded
        // UTF-8.
        return RequestBody.create(MediaType
                        .parse("application/x-www-form-urlencoded; charset=utf-8"),
                "data=" + params_string);

    }

    /**
     * Performs the same merge as createLoggedFormBody but returns the signed string itself instead
     * of a RequestBody. The two upload methods need it as the value of the "data" multipart part.
     */
    public String buildJsonParams(HashMap<String, Object> hashMap) {
        JSONObject params = buildCommonParams();
        if (hashMap != null) {
            try {
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    // Null keys and null values are skipped here as well, so those fields are
                    // simply absent from the signed data.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // A JSONException while merging discards the common parameters too, and the empty
                // object is signed in their place.
                params = new JSONObject();
            }
        }
        return signRequest(params);
    }

    // Body is a JSON object {"data": <signed params>}, with the current user id added when logged in
    public RequestBody createUserFormBody(HashMap<String, Object> hashMap) {

        JSONObject params = buildCommonParams();
        // The user id is read from AccountManager when the body is built. It is added only when
        // StringUtils.isEmpty reports it non-empty, so a logged-out state leaves user_id out.
        String user_id = AccountManager.getInstance().getCurrentUserId();
        if (!StringUtils.isEmpty(user_id)) {
            try {
                // This put happens before the caller's map is merged, so a caller entry named
                // user_id replaces the account value.
                params.put("user_id", user_id);
            } catch (JSONException e) {
            }
        }

        if (hashMap != null) {
            try {
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // A merge failure resets the object, which also drops the user id added above.
                params = new JSONObject();
            }
        }
        JSONObject result = new JSONObject();
        try {
            // Unlike the form builders, the signed string becomes the value of a "data" key in a
            // fresh JSON object. If that put throws, the body sent is the text "{}".
            result.put("data", signRequest(params));
        } catch (JSONException e) {

        }
        // The JSON text is sent under a form-urlencoded media type rather than a JSON one. In this
        // class only the log methods use this builder.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                result.toString());
    }

    /**
     * Body builder for nearly all request methods. It seeds from buildCommonParams, overlays the
     * caller's map, signs with signRequest and sends "data=" plus the signed string. A null map
     * sends only the common parameters. This method adds no user id of its own, so each caller
     * that needs one puts it into its map.
     */
    public RequestBody createLoggedFormBody(HashMap<String, Object> parmsMap) {

        JSONObject common_params = buildCommonParams();
        if (parmsMap != null) {
            try {
                for (Map.Entry<String, Object> entry : parmsMap.entrySet()) {
                    // Same null filtering as the other builders: a null key or value never reaches
                    // the signed object.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        common_params.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // On JSONException the common parameters are thrown away along with the partial
                // merge, and an empty object is signed.
                common_params = new JSONObject();
            }
        }

        String params_string = signRequest(common_params);
        return RequestBody.create(MediaType
                        .parse("application/x-www-form-urlencoded; charset=utf-8"),
                "data=" + params_string);

    }

    /**
     * Posts the scanned code and a second code to the genuine scanCodeLogin route. Both strings go
     * through as given, and a null one is dropped by the body builder.
     */
    public void requestScanCodeLogin(String scanCode, String code, CompositeDisposable cache,
                                     ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("scan_code", scanCode);
        params.put("code", code);

        // Pattern used by the cached request methods: the call object from
        // getServiceApi().post(url, body) is created at once, and the caller's CompositeDisposable
        // and handler are passed on to sendRequestWithCache with it.
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "scanCodeLogin"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Takes no fields of its own, so the signed body holds only the common parameters.
     */
    public void requestSearchBoxKeywords(CompositeDisposable cache, ApiResponseHandler responseHandler) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getSearchBoxKeywordIntl"), createLoggedFormBody(null)), responseHandler);
    }

    /**
     * page and pageSize are converted to strings, so they serialize as JSON strings, for example
     * page 2 as "2". Methods such as requestListData put the raw ints, which serialize as JSON
     * numbers.
     */
    public void requestSearch(String keywords, int page, int pageSize, CompositeDisposable cache,
                              ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("search_word", keywords);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "searchEs"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * No caller fields; only the common parameters are signed and posted.
     */
    public void requestNewSearchPage(CompositeDisposable cache, ApiResponseHandler responseHandler) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getNewSearchPageData"), createLoggedFormBody(null)), responseHandler);
    }

    /**
     * Sends the single search_word field. A null word is dropped, so the request then carries only
     * the common parameters.
     */
    public void requestMatchSearchWords(String searchWord, CompositeDisposable cache,
                                        ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("search_word", searchWord);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getMatchSearchWordListEs"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * page and pageSize go in as Integer objects, so a page of 3 serializes as the number 3 rather
     * than the string "3". list_type is passed through as given.
     */
    public void requestListData(int page, int pageSize, String listType,
                                CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", listType);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getListDataIntl"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * The id comes from AccountManager.getCurrentTutuUid at call time, not from getCurrentUserId,
     * and is sent as tutu_uid.
     */
    public void requestCheckBindEmailOrPhone(CompositeDisposable cache,
                                             ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("tutu_uid", AccountManager.getInstance().getCurrentTutuUid());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "checkIfBindEmailOrPhone"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * user_id and user_name come from the arguments, while favorType is derived from
     * AccountManager's current user. The two sources are independent of each other.
     */
    public void requestAppDetailInfo(String entity_Id, String request_user_id, String request_user_name,
                                     CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_Id);
        params.put("user_id", request_user_id);
        params.put("user_name", request_user_name);
        // favorType is "off" when the current user id is empty or null and "on" otherwise. For
        // example, a logged-out state with an empty id gives "off".
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        params.put("favorType", favorType);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl("getAppDetailInfo"),
                createLoggedFormBody(params)), responseHandler);

    }


    /**
     * page and pageSize are sent as strings, and app_developers_code is always put, though a null
     * value is still dropped by the builder.
     */
    public void requestMoreByDeveloper(String developer_code, String entity_Id, int page, int pageSize,
                                       CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // entity_id is added only when non-empty, so an empty id is omitted instead of being sent
        // as "".
        if (!StringUtils.isEmpty(entity_Id)) {
            params.put("entity_id", entity_Id);
        }
        params.put("pageSize", String.valueOf(pageSize));
        params.put("app_developers_code", developer_code);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "moreByThisDeveloper"), createLoggedFormBody(params)), responseHandler);

    }


    /**
     * Sends only entity_id; a null id leaves the request with just the common parameters.
     */
    public void requestAppRelateSpecials(String entity_Id,
                                         CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_Id);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getAppRelateSpecialList"), createLoggedFormBody(params)), responseHandler);

    }


    /**
     * oper is passed through unchanged, and every other user field is read from AccountManager
     * when the call is made.
     */
    public void requestSaveFavoriteApp(String entity_id, String oper, CompositeDisposable cache,
                                       ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        params.put("favorType", favorType);
        params.put("oper", oper);
        // When the current user id is null the builder drops user_id. When it is an empty string
        // it is sent as "", while favorType is "off" in both cases.
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveFavoriteAppNew"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Paging values are sent as strings, and user fields and favorType come from the current
     * account state, with favorType following the same empty-id rule as the other favorite calls.
     */
    public void requestUserFavoriteList(int page, int pageSize,
                                        CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        params.put("favorType", favorType);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getUserFavoriteList"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * order is passed through as given, and paging goes as strings. user_id is the current
     * account's id, omitted when null.
     */
    public void requestAppCommentList(String entity_id, String order, int page, int pageSize,
                                      CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("page", String.valueOf(page));
        params.put("order", order);
        params.put("pageSize", String.valueOf(pageSize));

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getAppCommentList"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * Every identity field here comes from the arguments rather than AccountManager. The comment
     * id uses the snake_case key comment_id, whereas the reply and support methods send commentId.
     */
    public void requestSaveAppComment(String user_id, String user_name, String entity_id,
                                      String app_version, String score, String comment,
                                      String comment_id,
                                      CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("user_name", user_name);
        params.put("entity_id", entity_id);
        params.put("app_version", app_version);
        params.put("score", score);
        params.put("comment_id", comment_id);
        params.put("comment", comment);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveAppCommentAndScore"), createLoggedFormBody(params)), responseHandler);

    }


    /**
     * Sends the three ids exactly as given. Any null id is silently dropped from the body rather
     * than rejected here.
     */
    public void requestDeleteAppComment(String user_id, String entity_id, String comment_id,
                                        CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("entity_id", entity_id);
        params.put("comment_id", comment_id);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "deleteUserAppComment"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * comment_content is sent under "comment" and comment_id under the camelCase key "commentId",
     * alongside reply_name and the score fields.
     */
    public void requestSaveReplyComment(String user_id, String user_name, String entity_id,
                                        String app_version, String score, String reply_name,
                                        String comment_id, String comment_content,
                                        CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("user_name", user_name);
        params.put("entity_id", entity_id);
        params.put("app_version", app_version);
        params.put("score", score);
        params.put("reply_name", reply_name);
        params.put("comment", comment_content);
        params.put("commentId", comment_id);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveReplyCommentService"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Uses the camelCase keys entityId and commentId, and sends the operation string under "type".
     * user_id is taken from the current account.
     */
    public void requestSaveAppCommentSupport(String entity_id, String comment_id, String operstype,
                                             CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("entityId", entity_id);
        params.put("commentId", comment_id);
        params.put("type", operstype);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveAppCommentSupport"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Paging goes as strings, and user_id is the current account's id, left out when that id is
     * null.
     */
    public void requestOfficialCommentReplies(String entity_id,
                                              int page, int pageSize,
                                              CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        params.put("page", String.valueOf(page));
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("pageSize", String.valueOf(pageSize));
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getOfficialCmttsReplys"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * Paging is sent as raw ints, with the size under the key "page_size" rather than the
     * "pageSize" used by most list calls.
     */
    public void requestHomeSpecialList(int page, int pageSize,
                                       CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "GetHomeSpecialList"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * favorType is computed inline with the usual rule, "off" for an empty or null current id, and
     * user_id is read from the same account call.
     */
    public void requestSpecialDetail(String special_id,
                                     CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", special_id);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on");
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getSpecialDetail"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * favorType and user_id come from the caller here instead of being derived from the account,
     * while user_name is still read from AccountManager.
     */
    public void requestSaveFavoriteSpecial(String user_id,
                                           String special_id, String oper, String favorType,
                                           CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", special_id);
        params.put("favorType", favorType);
        params.put("oper", oper);
        params.put("user_id", user_id);
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveFavoriteSpecial"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * favorType and user_id are taken from the arguments, with user_name from AccountManager.
     * Paging values are converted to strings.
     */
    public void requestUserFavoriteSpecials(int page, int pageSize,
                                            String user_id, String favorType,
                                            CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("favorType", favorType);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", user_id);
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "GetUserFavoriteSpecialist"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * Sends only the current account's user_id and user_name; either one is omitted if
     * AccountManager returns null for it.
     */
    public void requestSyncFavoriteSpecials(CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "synsFavorSpecialToUser"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * The isPage argument is what gets sent as pageSize. Both paging values go as raw ints, so
     * they serialize as JSON numbers.
     */
    public void requestSpecialCommentList(int page, int isPage,
                                          String special_id,
                                          CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", isPage);
        params.put("special_id", special_id);
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getSpecialCommentList"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Author fields come from the current account, and the comment text goes under the key
     * "comment".
     */
    public void requestSaveSpecialCommentAndScore(String special_id, String comment_content, String score,
                                                  CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        params.put("special_id", special_id);
        params.put("comment", comment_content);
        params.put("score", score);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "specialSaveCommentAndScore"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * name is sent as reply_name and commentId under the camelCase key, and all identity fields
     * come from the arguments.
     */
    public void requestSaveSpecialSecondComment(String user_id, String user_name, String special_id,
                                                String name, String commentId, String comment_content,
                                                CompositeDisposable cache, ApiResponseHandler handler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("user_name", user_name);
        params.put("special_id", special_id);
        params.put("reply_name", name);
        params.put("comment", comment_content);
        params.put("commentId", commentId);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "SaveSpecialSecondComment"), createLoggedFormBody(params)), handler);
    }

    /**
     * Uses the camelCase keys specialId and commentId, with the operation string under "type" and
     * the current user's id.
     */
    public void requestSaveSpecialCommentSupport(String special_id, String comment_id, String operstype,
                                                 CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("specialId", special_id);
        params.put("commentId", comment_id);
        params.put("type", operstype);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveSpecialCommentSupport"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * Paging values are strings, video_id is passed through, and the current user's id and name
     * are attached.
     */
    public void requestDiscovery(int page, int pageSize, String video_id,
                                 CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("video_id", video_id);
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "discovery"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Sends the video id together with the current account's id and name; null values are dropped.
     */
    public void requestLikeDiscoveryVideo(String video_id,
                                          CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("video_id", video_id);
        params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "likeDiscoveryVideo"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Paging goes as raw ints, and list_type and table_type pass through unchanged.
     */
    public void requestAppAndGameList(int page, int pageSize,
                                      String listType, String tableType,
                                      CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", listType);
        params.put("table_type", tableType);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "GetAppAndGameListDataIntl"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Paging is sent as raw ints along with app_type.
     */
    public void requestRankingList(String app_type, int page, int pageSize,
                                   CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("app_type", app_type);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getRankingListIntlEs"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * Sends a single type field; a null type leaves only the common parameters.
     */
    public void requestCategoryList(String type, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getAndroidCategoryList"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * category_code, entity_id and get_all pass through as given, with any null one dropped.
     * Paging is converted to strings.
     */
    public void requestCategoryAppList(String category_code, String entity_id, String get_all,
                                       int page, int pageSize,
                                       CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("category_code", category_code);
        params.put("entity_id", entity_id);
        params.put("get_all", get_all);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getCategoryAppListEs"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * The apple_id argument is sent under the key entity_id, with paging as strings.
     */
    public void requestAppHistory(String apple_id,
                                  int page, int pageSize,
                                  CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", apple_id);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getAppHistoryList"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Sends one type field to the search-page range route.
     */
    public void requestSearchPageRange(String type, CompositeDisposable cache,
                                       ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "GetSearchPageRangeData"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * No caller fields; only the common parameters are sent.
     */
    public void requestOverseaRankList(CompositeDisposable cache,
                                       ApiResponseHandler responseHandler) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "GetOverseaRankItemList"), createLoggedFormBody(null)), responseHandler);
    }

    /**
     * udid comes from DeviceInfo.getUserId while uid and username come from AccountManager. The
     * page size uses the key page_size, and both paging values are strings.
     */
    public void requestFeedback(int page, int pageSize, CompositeDisposable cache,
                                ApiResponseHandler responseHandler) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("udid", DeviceInfo.getInstance().getUserId());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("uid", AccountManager.getInstance().getCurrentUserId());
        params.put("username", AccountManager.getInstance().getCurrentUserName());
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "feedback"), createLoggedFormBody(params)), responseHandler);

    }

    /**
     * Posts to the same feedbackStore route as requestStoreFeedbackWithEntity, but with entity_id
     * fixed to "0" and entity_name and type set to empty strings. Because those are non-null they
     * are still sent.
     */
    public void requestStoreFeedback(String uid, String username, String content, CompositeDisposable cache,
                                     ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("udid", DeviceInfo.getInstance().getUserId());
        params.put("uid", uid);
        params.put("username", username);
        params.put("entity_id", "0");
        params.put("entity_name", "");
        params.put("content", content);
        params.put("type", "");
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "feedbackStore"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * Variant that lets the caller fill the entity fields and type; the device id is still read
     * from DeviceInfo.
     */
    public void requestStoreFeedbackWithEntity(String uid, String username,
                                               String entity_id, String entity_name, String content, String type,
                                               CompositeDisposable cache,
                                               ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("udid", DeviceInfo.getInstance().getUserId());
        params.put("uid", uid);
        params.put("username", username);
        params.put("entity_id", entity_id);
        params.put("entity_name", entity_name);
        params.put("content", content);
        params.put("type", type);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "feedbackStore"), createLoggedFormBody(params)), responseHandler);
    }

    /**
     * feed_id is sent under the key "id" and uid under "user_id", with the device id from
     * DeviceInfo.
     */
    public void requestFeedbackDetail(String username, String uid, String feed_id, CompositeDisposable cache,
                                      ApiResponseHandler responseHandler) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("udid", DeviceInfo.getInstance().getUserId());
        params.put("id", feed_id);
        params.put("username", username);
        params.put("user_id", uid);

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "feedbackDetail"), createLoggedFormBody(params)), responseHandler);
    }


    /**
     * Fills fixed values (relate_type "crash_log", a fixed source string, is_we "n", empty
     * relate_id and feed_no) and puts the caller's note under "message" on the feedbackSave route.
     */
    public void requestSaveCrashFeedback(String note, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        _params.put("relate_id", "");
        _params.put("relate_type", "crash_log");
        _params.put("source", "tutuandroiden");
        _params.put("feed_no", "");
        _params.put("is_we", "n");
        _params.put("message", note);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "feedbackSave"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Sends no fields of its own; the body holds only the common parameters.
     */
    public void requestDomainByIp(CompositeDisposable cache,
                                  ApiResponseHandler responseHandler) {

        // Hits the getDomainByIp route on its own host (setting tutu_ip_url, by default the fixed
        // one) rather than through buildBaseUrl(), so it does not follow the tutu_domain setting.
        sendRequestWithCache(cache, getServiceApi().post(SystemShared.getValue(getContext(), "tutu_ip_url", "https://api.appstore.example/") +
                "index.php?r=apiandroid/apiAndroid/getDomainByIp", createLoggedFormBody(null)), responseHandler);
    }


    /**
     * Uses the SERVER_TIME_METHOD constant as the route name, with no fields beyond the common
     * parameters.
     */
    public void requestServerTime(CompositeDisposable cache, ApiResponseHandler responseHandler) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                SERVER_TIME_METHOD), createLoggedFormBody(null)), responseHandler);
    }

    /**
     * The JSONArray is stored as a nested array value inside the parameter object, not as a
     * string, so it is part of what signRequest receives.
     */
    public void requestCheckAppVersion(JSONArray array, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        _params.put("app_info_arr", array);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "checkAppVersion"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Goes through sendRequest instead of sendRequestWithCache and takes no CompositeDisposable,
     * so the caller gets no handle from this method for the call.
     */
    public void recordUpdateFailed(String error_info, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("error_info", error_info);
        // version_string is added only when getContext() is non-null; without a context the report
        // carries only error_info and the common parameters.
        if (getContext() != null) {
            _params.put("version_string", DeviceInfo.getInstance().readVersionName(getContext()));
        }
        sendRequest(getServiceApi().post(buildAndroidUrl(
                "recordUpdateFailed"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * The apple_ids string is sent under entity_id as one value, in a call made through
     * sendRequest with no CompositeDisposable.
     */
    public void recordUserApp(String apple_ids, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("entity_id", apple_ids);
        sendRequest(getServiceApi().post(buildAndroidUrl(
                "recordUserApp"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Paging goes as raw ints, so it serializes as JSON numbers.
     */
    public void requestUserInstallRecords(int page, int pageSize, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", page);
        _params.put("pageSize", pageSize);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getUserInstallRecord"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Sends the entity id to DownloadStat through sendRequest, with no CompositeDisposable.
     */
    public void recordDownloadStat(String entity_id, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("entity_id", entity_id);
        sendRequest(getServiceApi().post(buildAndroidUrl(
                "DownloadStat"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Posts to the log host rather than the Android routes, and builds the body with
     * createUserFormBody, so the current user id is attached when one exists.
     */
    public void logTopic(String topic, String entity_id, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("topic", topic);
        _params.put("entity_id", entity_id);
        // The setting is read on every call, so a changed tutu_log_url applies to the next log
        // sent. With no setting, the URL is the fallback base followed by "log".
        String log_topic_url = SystemShared.getValue(getContext(), "tutu_log_url", LOG_BASE_URL) + "log";

        sendRequest(getServiceApi().post(log_topic_url, createUserFormBody(_params)), responseHandler);
    }

    /**
     * Builds exactly the same payload and URL as logTopic, so the two send identical requests.
     */
    public void logTopicEntity(String topic, String entity_id, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("topic", topic);
        _params.put("entity_id", entity_id);
        String log_topic_url = SystemShared.getValue(getContext(), "tutu_log_url", LOG_BASE_URL) + "log";

        sendRequest(getServiceApi().post(log_topic_url, createUserFormBody(_params)), responseHandler);
    }

    public void logTopicRecord(String topic, String record_id, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("topic", topic);
        // record_id is sent under the key entity_id, the same key the other log methods use.
        _params.put("entity_id", record_id);
        String log_topic_url = SystemShared.getValue(getContext(), "tutu_log_url", LOG_BASE_URL) + "log";
        sendRequest(getServiceApi().post(log_topic_url, createUserFormBody(_params)), responseHandler);
    }

    /**
     * The topic is fixed to the download-error topic string, and error_info and entity_id come
     * from the arguments.
     */
    public void logDownloadError(String entity_id, String error_info, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("topic", "tutuapp_android_download_err_log");
        _params.put("error_info", error_info);
        _params.put("entity_id", entity_id);
        String log_topic_url = SystemShared.getValue(getContext(), "tutu_log_url", LOG_BASE_URL) + "log";
        sendRequest(getServiceApi().post(log_topic_url, createUserFormBody(_params)), responseHandler);
    }

    /**
     * The topic is fixed to the download-success topic string, with only entity_id from the
     * caller.
     */
    public void logDownloadSuccess(String entity_id, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("topic", "tutuapp_android_download_success_log");
        _params.put("entity_id", entity_id);
        String log_topic_url = SystemShared.getValue(getContext(), "tutu_log_url", LOG_BASE_URL) + "log";
        sendRequest(getServiceApi().post(log_topic_url, createUserFormBody(_params)), responseHandler);
    }

    /**
     * Posts the user name and password, as given, inside the signed body to the genuine login
     * route.
     */
    public void requestAccountLogin(String user_name, String pwd, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_name", user_name);
        _params.put("password", pwd);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "tutuAccountLogin"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * tutu_id is sent as tutu_uid together with access_code on the genuine multipleLogin route.
     */
    public void requestMultipleLogin(String tutu_id, String access_code,
                                     CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tutu_uid", tutu_id);
        _params.put("access_code", access_code);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "multipleLogin"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Sends only tutu_uid to the genuine logout route.
     */
    public void requestLogout(String tutu_id, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tutu_uid", tutu_id);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "tutuLogOut"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * The second password goes as passwordCopy. This method does not compare the two passwords;
     * both are simply sent.
     */
    public void requestUserNameRegister(String user_name, String pwd, String pwd2, CompositeDisposable cache,
                                        ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_name", user_name);
        _params.put("password", pwd);
        _params.put("passwordCopy", pwd2);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "userNameRegister"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * The type argument is sent under the key authtype, alongside the phone code, number, password
     * and auth code.
     */
    public void requestPhoneRegister(String phoneCode,
                                     String mobilephonenumber,
                                     String password, String auth_code, String type,
                                     CompositeDisposable cache,
                                     ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("phoneCode", phoneCode);
        _params.put("mobilephonenumber", mobilephonenumber);
        _params.put("password", password);
        _params.put("auth_code", auth_code);
        _params.put("authtype", type);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "phoneRegister"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * The type argument is sent as authtype, with the email, password and auth code on the genuine
     * emailRegister route.
     */
    public void requestEmailRegister(String email,
                                     String password, String auth_code, String type,
                                     CompositeDisposable cache,
                                     ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("email", email);
        _params.put("password", password);
        _params.put("auth_code", auth_code);
        _params.put("authtype", type);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "emailRegister"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * No caller fields; the body holds only the common parameters.
     */
    public void requestCountryPhoneCodes(CompositeDisposable cache, ApiResponseHandler responseHander) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getCountryPhoneCode"), createLoggedFormBody(null)), responseHander);
    }

    /**
     * tutu_uid is added only when uid is non-empty, so an empty uid sends just the phone fields
     * and type.
     */
    public void requestPhoneAuthCode(String phoneCode, String mobilephonenumber, String type, String uid,
                                     CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("phoneCode", phoneCode);
        _params.put("mobilephonenumber", mobilephonenumber);
        _params.put("type", type);
        if (!StringUtils.isEmpty(uid)) {
            _params.put("tutu_uid", uid);
        }
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "getPhoneAuthCode"), createLoggedFormBody(_params)), responseHander);
    }


    /**
     * Same rule as the phone variant: tutu_uid is included only for a non-empty uid.
     */
    public void requestEmailAuthCode(String email, String type, String uid,
                                     CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("email", email);
        _params.put("type", type);
        if (!StringUtils.isEmpty(uid)) {
            _params.put("tutu_uid", uid);
        }
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "getEmailAuthCode"), createLoggedFormBody(_params)), responseHander);
    }

    /**
     * Sends user_id on the Android route queryUserAmountInfo.
     */
    public void requestUserAmountInfo(String user_id, CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", user_id);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "queryUserAmountInfo"), createLoggedFormBody(_params)), responseHander);
    }

    /**
     * The uid argument is sent as user_id, but to the genuine route rather than the Android one.
     */
    public void requestUserCenterInfo(String uid, CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", uid);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "getUserCenterInfoByUid"), createLoggedFormBody(_params)), responseHander);
    }

    /**
     * The source is fixed to "tutu_daylogin", and the user fields use the keys userId and
     * UserName, spelled differently from the user_id used elsewhere in this class.
     */
    public void requestAwardScore(String uid, String user_name, CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("source", "tutu_daylogin");
        _params.put("userId", uid);
        _params.put("UserName", user_name);
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "tutuAwardScore"), createLoggedFormBody(_params)), responseHander);
    }

    /**
     * tutu_uid is always put (and dropped only if null). Each other field is added only when
     * non-empty, so a call with just gender "1" sends tutu_uid, gender and the common parameters.
     */
    public void requestAlterUserInfo(String tutu_uid, String user_name, String gender,
                                     String birthyear, String birthmonth, String birthday, String country,
                                     CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tutu_uid", tutu_uid);

        if (!StringUtils.isEmpty(user_name)) {
            _params.put("user_name", user_name);
        }
        if (!StringUtils.isEmpty(gender)) {
            _params.put("gender", gender);
        }
        if (!StringUtils.isEmpty(birthyear)) {
            _params.put("birthyear", birthyear);
        }
        if (!StringUtils.isEmpty(birthmonth)) {
            _params.put("birthmonth", birthmonth);
        }
        if (!StringUtils.isEmpty(birthday)) {
            _params.put("birthday", birthday);
        }
        if (!StringUtils.isEmpty(country)) {
            _params.put("country", country);
        }
        sendRequestWithCache(cache, getServiceApi().post(buildGenuineUrl(
                "alterUserBasicInfo"), createLoggedFormBody(_params)), responseHander);
    }


    /**
     * Sends a multipart upload rather than a form post. The "data" part holds the signed string
     * from buildJsonParams, and the "attachment[]" part holds the file at filepath. No check on
     * the file is made in this method.
     */
    public void requestUploadAvatar(String filepath, CompositeDisposable cache, ApiResponseHandler responseHander) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tutu_uid", AccountManager.getInstance().getCurrentTutuUid());
        File file = new File(filepath);
        sendRequestWithCache(cache, getServiceApi().upload(buildGenuineUrl(
                "postUploadAvatar"), MultipartBuilder.create().addPart("data", buildJsonParams(_params))
                .addFilePart("attachment[]", file).getParts()), responseHander);

    }

    /**
     * The route is appended straight onto buildBaseUrl() and is neither the Android nor the
     * genuine prefix. The call goes through sendRequest without a CompositeDisposable.
     */
    public void requestCheckVersion(ApiResponseHandler responseHander) {
        String version_url = buildBaseUrl() + "r=apiandroid/api/CheckTutuVersion";
        sendRequest(getServiceApi().post(version_url, createLoggedFormBody(null)), responseHander);
    }

    /**
     * The host comes from the tutu_push_url setting or PUSH_BASE_URL, and the body is built by
     * createFormBody, so it is seeded with the app parameters and signed with signWebRequest.
     */
    public void recordPushDevice(String device_token, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("device_token", device_token);
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        String url = SystemShared.getValue(getContext(), "tutu_push_url", PUSH_BASE_URL) + "r=api/client/recordPushAndroidDevice";
        sendRequest(getServiceApi().post(url, createFormBody(_params)), responseHander);
    }

    /**
     * The type argument is sent as oper, and user fields come from the arguments, while favorType
     * is derived from AccountManager's current user id.
     */
    public void requestSaveFavoritePost(String user_id, String user_name, String tid,
                                        String type, CompositeDisposable cache, ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tid", tid);
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        _params.put("favorType", favorType);
        _params.put("oper", type);
        _params.put("user_id", user_id);
        _params.put("user_name", user_name);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "saveFavortitePost"), createLoggedFormBody(_params)), responseHander);
    }

    /**
     * favorType and user fields come from the current account, and paging is converted to strings.
     */
    public void requestUserFavoritePosts(int page, int pageSize, CompositeDisposable cache,
                                         ApiResponseHandler responseHander) {
        HashMap<String, Object> _params = new HashMap<>();
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        _params.put("favorType", favorType);
        _params.put("page", String.valueOf(page));
        _params.put("pageSize", String.valueOf(pageSize));
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getUserFavoritePostList"), createLoggedFormBody(_params)), responseHander);
    }


    /**
     * The page size is fixed at 20 in this method, and the page number goes as a raw int.
     */
    public void requestForumHomePage(int page, CompositeDisposable cache,
                                     ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", page);
        _params.put("pageSize", 20);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getForumHomePage"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Page size is fixed at 20. app_id is added only when non-empty, so an empty one is omitted
     * instead of being sent as "".
     */
    public void requestForumBlockHomePage(int page, String block_code, String app_id,
                                          CompositeDisposable cache,
                                          ApiResponseHandler handler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", page);
        _params.put("pageSize", 20);
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("block_code", block_code);

        if (!StringUtils.isEmpty(app_id)) {
            _params.put("app_id", app_id);
        }

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getForumBlockHomePage"), createLoggedFormBody(_params)), handler);
    }


    /**
     * uid from the caller is sent as user_id, but favorType is derived from AccountManager's
     * current id.
     */
    public void requestPostInfoDetail(String uid, String tid,
                                      CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", uid);
        _params.put("tid", tid);
        String favorType = StringUtils.isEmpty(AccountManager.getInstance().getCurrentUserId()) ? "off" : "on";
        _params.put("favorType", favorType);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getPostInfoDetail"), createLoggedFormBody(_params)), responseHandler);

    }


    /**
     * Page size is fixed at 20, with the current user's id attached.
     */
    public void requestForumUserPage(int page, CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", page);
        _params.put("pageSize", 20);
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getForumUserPage"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Sends the current user's id with the forum, block, title and content fields as given.
     */
    public void requestForumPost(String app_id, String block_code, String title, String content,
                                 String md5s, CompositeDisposable cache, ApiResponseHandler responseHandler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("app_id", app_id);
        _params.put("block_code", block_code);
        _params.put("title", title);
        _params.put("content", content);

        // comma separated picture md5 list is sent as a JSON array
        if (!StringUtils.isEmpty(md5s)) {
            // For example, "a1,b2" yields ["a1","b2"]. String.split drops trailing empty strings,
            // so "a1,b2," also yields two entries, while "a1,,b2" keeps an empty middle entry.
            String[] md5_arr = md5s.split(",");
            JSONArray json_arr = new JSONArray();
            for (int i = 0; i < md5_arr.length; ++i) {
                json_arr.put(md5_arr[i]);
            }
            _params.put("picMd5Arr", json_arr);
        }

        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "forumPost"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Multipart upload like the avatar one: the signed "data" part carries tutu_uid, filled from
     * getCurrentUserId, and file_md5, and the file goes in "attachment[]" on the Android route.
     */
    public void requestUploadPostPic(CompositeDisposable cache, String filepath, String md5,
                                     ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tutu_uid", AccountManager.getInstance().getCurrentUserId());
        _params.put("file_md5", md5);
        File file = new File(filepath);
        sendRequestWithCache(cache, getServiceApi().upload(buildAndroidUrl(
                "uploadPostPic"), MultipartBuilder.create().addPart("data", buildJsonParams(_params))
                .addFilePart("attachment[]", file).getParts()), responseHandler);
    }

    /**
     * The user name goes under "username" without an underscore, and the reply text under "reply".
     */
    public void requestSavePostReply(String reply, String tid,
                                     CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("username", AccountManager.getInstance().getCurrentUserName());
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("tid", tid);
        _params.put("reply", reply);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "savePostReply"), createLoggedFormBody(_params)), responseHandler);
    }

    /**
     * Page size is fixed at 20, and current user fields and the thread id are attached.
     */
    public void requestPostReplyList(int page, String tid,
                                     CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("username", AccountManager.getInstance().getCurrentUserName());
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("tid", tid);
        _params.put("page", page);
        _params.put("pageSize", 20);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getPostReplyList"), createLoggedFormBody(_params)), responseHandler);
    }


    /**
     * The reply id and the operation type pass through unchanged, with current user fields
     * attached.
     */
    public void requestSavePostReplySupport(String tid, String reply_id, String type,
                                            CompositeDisposable cache, ApiResponseHandler handler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("username", AccountManager.getInstance().getCurrentUserName());
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("tid", tid);
        _params.put("type", type);
        _params.put("reply_id", reply_id);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "savePostReplySupport"), createLoggedFormBody(_params)), handler);
    }


    /**
     * primary_reply_id is sent as reply_id, and the text goes under "reply", alongside reply_name.
     */
    public void requestSavePostSecondReply(String reply_content, String tid, String primary_reply_id, String reply_name,
                                           CompositeDisposable cache, ApiResponseHandler handler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("username", AccountManager.getInstance().getCurrentUserName());
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("tid", tid);
        _params.put("reply", reply_content);
        _params.put("reply_name", reply_name);
        _params.put("reply_id", primary_reply_id);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "savePostSencondReply"), createLoggedFormBody(_params)), handler);
    }


    /**
     * Page size is fixed at 20, and the current user id goes under the key "uid" here.
     */
    public void requestForumHotAppHome(int page, String app_id,
                                       CompositeDisposable cache, ApiResponseHandler handler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", page);
        _params.put("pageSize", 20);
        _params.put("uid", AccountManager.getInstance().getCurrentUserId());
        _params.put("app_id", app_id);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getForumHotAppHomePage"), createLoggedFormBody(_params)), handler);
    }


    /**
     * All identity values come from the arguments; type is passed through unchanged.
     */
    public void requestSavePostSupport(String uid, String username,
                                       String tid, String type,
                                       CompositeDisposable cache, ApiResponseHandler responseHandler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("tid", tid);
        _params.put("type", type);
        _params.put("user_id", uid);
        _params.put("user_name", username);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "savePostSupport"), createLoggedFormBody(_params)), responseHandler);
    }


    /**
     * Paging is sent as strings, and the type uses the camelCase key messageType.
     */
    public void requestMessageList(int page, int pageSize, String messageType,
                                   CompositeDisposable cache, ApiResponseHandler handler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", String.valueOf(page));
        _params.put("pageSize", String.valueOf(pageSize));
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        _params.put("messageType", messageType);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getMessageList"), createLoggedFormBody(_params)), handler);
    }


    /**
     * Paging is sent as strings, but the type uses the snake_case key message_type, unlike
     * requestMessageList.
     */
    public void requestMessageDetail(int page,
                                     int pageSize, String messageId, String messageType,
                                     CompositeDisposable cache, ApiResponseHandler handler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("page", String.valueOf(page));
        _params.put("pageSize", String.valueOf(pageSize));
        _params.put("message_type", messageType);
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        _params.put("user_name", AccountManager.getInstance().getCurrentUserName());
        _params.put("message_id", messageId);
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getMessageDetail"), createLoggedFormBody(_params)), handler);
    }

    /**
     * Sends only the current user id, dropped if null.
     */
    public void requestMessageTotalNum(CompositeDisposable cache, ApiResponseHandler handler) {
        HashMap<String, Object> _params = new HashMap<>();
        _params.put("user_id", AccountManager.getInstance().getCurrentUserId());
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "getMessageTotalNum"), createLoggedFormBody(_params)), handler);
    }

    /**
     * No caller fields; only the common parameters are sent.
     */
    public void requestAboutTutu(CompositeDisposable cache, ApiResponseHandler handler) {
        sendRequestWithCache(cache, getServiceApi().post(buildAndroidUrl(
                "aboutTutu"), createLoggedFormBody(null)), handler);
    }

    /**
     * app_id is sent as entity_id through sendRequest, with no CompositeDisposable.
     */
    public void recordInstallApp(String app_id, ApiResponseHandler handler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("entity_id", app_id);
        sendRequest(getServiceApi().post(buildAndroidUrl(
                "countInstallApp"), createLoggedFormBody(_params)), handler);
    }

    /**
     * Returns whatever the inherited buildUserParams produces, unchanged; this method assembles no
     * URL itself.
     */
    public String getApiUrl() {
        return buildUserParams();
    }


    /**
     * Issues a GET to the URL exactly as given, with no body, no signing and no
     * CompositeDisposable.
     */
    public void requestRawUrl(String url, ApiResponseHandler handler) {
        sendRequest(getServiceApi().get(url), handler);
    }


    /**
     * Sends entity_id and platform through sendRequest, without a CompositeDisposable.
     */
    public void recordShareStat(String entity_id, String platform, ApiResponseHandler handler) {

        HashMap<String, Object> _params = new HashMap<>();
        _params.put("entity_id", entity_id);
        _params.put("platform", platform);

        sendRequest(getServiceApi().post(buildAndroidUrl(
                "CountShareStat"), createLoggedFormBody(_params)), handler);

    }


    /**
     * No caller fields and no CompositeDisposable; only the common parameters are posted.
     */
    public void requestAdSwitcher(ApiResponseHandler handler) {
        sendRequest(getServiceApi().post(buildAndroidUrl(
                "adSwitcher"), createLoggedFormBody(null)), handler);
    }
}
