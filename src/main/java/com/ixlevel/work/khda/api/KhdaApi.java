/*
 * Static request builders that call one HTTP server's mobile pages and hand each result to a
 * BaseResponseCallBack. Nearly every method follows the same path: return early on a null
 * callback, build a runtime Type for the expected JSON shape, wrap it in a JsonResponseAdapter,
 * pair that adapter with the callback in an OkHttpResponseHandler, fill a String map of fields,
 * then pass everything to HttpUtils.get, postForm or upload. No state is kept between calls. The
 * two isQh*Added methods instead read a plain-text boolean body through a raw OkHttp Callback.
 */
package com.ixlevel.work.khda.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.response.JsonResponseAdapter;
import com.ixlevel.response.OkHttpResponseHandler;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.utils.BackgroundTasks;
import com.ixlevel.work.domain.BaseResponseListData;
import com.ixlevel.work.fangandengji.domain.ChouChaKeHuResponse;
import com.ixlevel.work.fangandengji.domain.GenZongJiLuVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnShenPiVo;
import com.ixlevel.work.fangandengji.domain.GongJianFangAnVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.fangandengji.domain.KeHuChouChaDetailVo;
import com.ixlevel.work.fenxiaoshang.domain.FenXiangShangJinHuoJiLuListVo;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.khbf.domain.DuiTouType;
import com.ixlevel.work.khbf.domain.StockDetailVo;
import com.ixlevel.work.khbf.domain.StockParams;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.domain.InconsistentPurchaseCount;
import com.ixlevel.work.khda.domain.KhCllxVo;
import com.ixlevel.work.khda.domain.KhbfBhgBean;
import com.ixlevel.work.sale.domain.ProductVo;
import com.welvotec.location.utils.HttpUtils;

import ikidou.reflect.TypeBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/**
 * Has no fields and is used only through its static methods. Every method returns void, so results
 * reach the caller only through the callback passed in.
 */
public class KhdaApi {

    public static void fetchUnqualifiedList(String msid, final BaseResponseCallBack<List<KhbfBhgBean>> callBack) {
        // Every method in this class starts with this guard. With a null callBack, no type, map or
        // request is built, and the call returns without any error.
        if (callBack == null) {
            return;
        }
        // An anonymous Gson TypeToken subclass keeps the List<KhbfBhgBean> type argument at
        // runtime, which List.class alone cannot carry after erasure.
        Type type = new TypeToken<List<KhbfBhgBean>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        // This uses params.put directly instead of putParam, so a null msid is stored as a null
        // value in the map rather than left out.
        params.put("login", msid);
        JsonResponseAdapter<List<KhbfBhgBean>> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendBfbhglb.aspx";
        // The handler takes the caller's callback and the adapter that knows the expected list
        // type. Parsing and delivery of the result happen inside it, not in this class.
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Requests one page of the dtfa approvals that the user has already handled. page and size are
     * strings and are sent exactly as given, with no range check.
     */
    public static void fetchDtfaHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        // Builds BaseResponseListData<List<GongJianFangAnShenPiVo>> at runtime: beginSubType opens
        // the nested List, addTypeParam gives its element class, and endSubType closes it before
        // build. Every paged list method here repeats this chain, changing only the element class.
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        // Because putParam skips nulls, a null page or size leaves that field out of the query
        // instead of sending the text null.
        putParam(params, "action", "dtfa_my_approval_handled");
        putParam(params, "login", msid);
        // The fgsqdid argument is sent under the key fah, and it is optional, because putParam
        // drops it when it is null.
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        // The actions dtfa_get, dtfa_my_approval_handled and dtfa_my_approval_unhandled all go to
        // this one URL. Only the action value decides which list comes back.
        final String url = "http://server.example:8090/Platform/dtfa/mobile/DtfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Same request shape as fetchDtfaHandledApprovals, but sent to the qhc T_QH_Mobile_Interface
     * page with the qhfa action prefix.
     */
    public static void fetchQhfaHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        // In this class each endpoint only ever receives actions with its own prefix; here qhfa_
        // pairs with the qhc path.
        putParam(params, "action", "qhfa_my_approval_handled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Same handled-approval request, sent to the qh25fa page. The action prefix qh25fa_ matches
     * the path segment, as in the other qh25fa methods.
     */
    public static void fetchQh25faHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "qh25fa_my_approval_handled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qh25fa/mobile/Qh25faMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Same handled-approval request for cyfa. fetchCyfaPlans and fetchCyfaUnhandledApprovals share
     * the URL and differ only in action.
     */
    public static void fetchCyfaHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "cyfa_my_approval_handled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/cyfa/mobile/CyfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * The whfa methods pair the path segment weihu with the action prefix whfa. A change to the
     * URL or prefix should be applied to all three whfa methods together.
     */
    public static void fetchWhfaHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "whfa_my_approval_handled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/weihu/mobile/WhfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of dtfa plans rather than approvals. The list element is therefore
     * GongJianFangAnVo instead of GongJianFangAnShenPiVo; all other parameters are the same.
     */
    public static void fetchDtfaPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        // The _get action selects the plan list. The same URL answers the approval actions in the
        // other dtfa methods.
        putParam(params, "action", "dtfa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/dtfa/mobile/DtfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of whfa plans. getPendingList also reaches this method by forwarding its
     * arguments untouched.
     */
    public static void fetchWhfaPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "whfa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/weihu/mobile/WhfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of qh25fa plans. getDraftList forwards here, so both entry points send
     * identical requests.
     */
    public static void fetchQh25faPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "qh25fa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qh25fa/mobile/Qh25faMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of cyfa plans. getSubmittedList forwards here with the same arguments.
     */
    public static void fetchCyfaPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "cyfa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/cyfa/mobile/CyfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of qhfa plans from the T_QH page. getFinishedList forwards here.
     */
    public static void fetchQhfaPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "qhfa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * 获取堆头方案待审批数据
     */
    public static void fetchDtfaUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        // Mirror of fetchDtfaHandledApprovals with an action ending in _unhandled. It uses the
        // same URL, the same element type and the same optional fah filter.
        if (callBack == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "dtfa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/dtfa/mobile/DtfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Unhandled-approval counterpart of fetchQhfaHandledApprovals. Only the action suffix differs.
     */
    public static void fetchQhfaUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "qhfa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qhc/mobile/T_QH_Mobile_Interface.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Unhandled-approval counterpart of fetchQh25faHandledApprovals, using the same qh25fa page.
     */
    public static void fetchQh25faUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "qh25fa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/qh25fa/mobile/Qh25faMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Unhandled-approval counterpart of fetchCyfaHandledApprovals, using the same cyfa page.
     */
    public static void fetchCyfaUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "cyfa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/cyfa/mobile/CyfaMobile.ashx";
        HttpUtils.get(url, params, handler);

    }

    /**
     * Unhandled-approval counterpart of fetchWhfaHandledApprovals, using the same weihu page.
     */
    public static void fetchWhfaUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "whfa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/weihu/mobile/WhfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches one survey detail from a path the caller supplies, appended to the fixed host.
     * detailId and khbfId are optional and are sent only when non-empty.
     */
    public static void fetchCustomerSurveyDetail(String url, String msid, String detailId, String khbfId, String planId, final BaseResponseCallBack<KeHuChouChaDetailVo> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(KeHuChouChaDetailVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        // The same planId is sent under both clfaid and dtfaid. The URL is chosen by the caller,
        // and these two keys go out with every request, whichever page it names.
        putParam(params, "clfaid", planId);
        putParam(params, "dtfaid", planId);
        // TextUtils.isEmpty is true for both null and an empty string, so either one adds neither
        // clid nor dtid. A value such as 42 adds both keys with that value.
        if (!TextUtils.isEmpty(detailId)) {
            putParam(params, "clid", detailId);
            putParam(params, "dtid", detailId);
        }
        // Unlike detailId, khbfId is sent under a single key.
        if (!TextUtils.isEmpty(khbfId)) {
            putParam(params, "khbfId", khbfId);
        }
        JsonResponseAdapter<KeHuChouChaDetailVo> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<KeHuChouChaDetailVo> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        // url is appended to the host as is, so it must begin with the path's leading slash. A
        // null url would turn into the text null inside the address.
        HttpUtils.get("http://server.example:8090" + url, params, handler);
    }

    /**
     * Lists follow-up records approved afterwards, page by page. Unlike the plan methods, the
     * session id is sent under msid rather than login, and page and size arrive as ints.
     */
    public static void fetchFollowUpApprovedList(String url, String msid, String fah, int page, int size, final BaseResponseCallBack<GenZongJiLuVo> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", msid);
        putParam(params, "fah", fah);
        putParam(params, "action", "get_list_for_approved_after");
        // String.valueOf turns the ints into text: page 2 and size 20 become "2" and "20". No
        // range check is made, so 0 or negative values are sent as given.
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonResponseAdapter<GenZongJiLuVo> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<GenZongJiLuVo> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        HttpUtils.get("http://server.example:8090" + url, params, handler);
    }

    /**
     * Same pattern as fetchFollowUpApprovedList, with action get_list_for_approved and the same
     * optional fah.
     */
    public static void fetchFollowUpApproved(String url, String sessionId, String fah, int page, int size, final BaseResponseCallBack<GenZongJiLuVo> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", sessionId);
        putParam(params, "action", "get_list_for_approved");
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        putParam(params, "fah", fah);
        JsonResponseAdapter<GenZongJiLuVo> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<GenZongJiLuVo> okHttpResponseHandler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        HttpUtils.get("http://server.example:8090" + url, params, okHttpResponseHandler);
    }

    /**
     * Lists the user's own follow-up requests, filtered by month instead of fah.
     */
    public static void fetchFollowUpMyRequests(String url, String sessionId, String month, int page, int size, final BaseResponseCallBack<GenZongJiLuVo> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(GenZongJiLuVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", sessionId);
        putParam(params, "action", "get_list_my_request");
        // A null month is dropped by putParam, so the request then carries no month field at all.
        putParam(params, "month", month);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        JsonResponseAdapter<GenZongJiLuVo> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<GenZongJiLuVo> okHttpResponseHandler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        HttpUtils.get("http://server.example:8090" + url, params, okHttpResponseHandler);
    }

    /**
     * Uploads fields and files in one request to a path the caller gives. The caller's map is
     * passed straight through, so putParam's null rule does not apply.
     */
    public static void postWithFiles(String url, HashMap<String, String> params, Map<String, File> files, final BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        // With Object as the target type, no specific response shape is expected. The callback
        // receives whatever the adapter produces for Object.
        Type type = TypeBuilder.newInstance(Object.class).build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<Object> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        HttpUtils.upload("http://server.example:8090" + url, params, files, handler);
    }

    /**
     * Pages through the customers surveyed under one plan, with optional name and date-range
     * filters. Each null filter is simply left out.
     */
    public static void fetchSurveyCustomers(String url, String sessionId, String planId, String khmc,
                                            String startDate, String endDate, int page, int size,
                                            final BaseResponseCallBack<ChouChaKeHuResponse> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(ChouChaKeHuResponse.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "page", String.valueOf(page));
        putParam(params, "size", String.valueOf(size));
        // planId is sent three times, as faid, clfaid and dtfaid. The page is chosen by url, and
        // all three keys go out on every call.
        putParam(params, "faid", planId);
        putParam(params, "clfaid", planId);
        putParam(params, "dtfaid", planId);
        // khmc, ksrq and jsrq are independent: a start date with a null end date sends only ksrq.
        putParam(params, "khmc", khmc);
        putParam(params, "ksrq", startDate);
        putParam(params, "jsrq", endDate);
        JsonResponseAdapter<ChouChaKeHuResponse> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<ChouChaKeHuResponse> okHttpResponseHandler = new OkHttpResponseHandler<>(callBack, responseAdapter);
        HttpUtils.get("http://server.example:8090" + url, params, okHttpResponseHandler);
    }

    /**
     * 获取攻坚方案待审批数据
     */
    public static void fetchGjfaUnhandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        // Same unhandled-approval request, sent to GjfaMobile.ashx with the gjfa action prefix.
        if (callBack == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "gjfa_my_approval_unhandled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        // All three gjfa methods share this URL under the clfa folder. Only the action value
        // separates handled approvals, unhandled approvals and the plan list.
        final String url = "http://server.example:8090/Platform/clfa/mobile/GjfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Handled-approval counterpart of fetchGjfaUnhandledApprovals. It uses the same URL, the same
     * element type and the same optional fah.
     */
    public static void fetchGjfaHandledApprovals(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnShenPiVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnShenPiVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnShenPiVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnShenPiVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "gjfa_my_approval_handled");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/clfa/mobile/GjfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    /**
     * Fetches a page of gjfa plans with the plan element type. getMyApplyList forwards here.
     */
    public static void fetchGjfaPlans(final String msid, String fgsqdid, String page, String size, final BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(GongJianFangAnVo.class).endSubType().build();
        JsonResponseAdapter<BaseResponseListData<List<GongJianFangAnVo>>> responseAdapter = new JsonResponseAdapter<>(type);
        OkHttpResponseHandler<BaseResponseListData<List<GongJianFangAnVo>>> handler = new OkHttpResponseHandler<>(callBack, responseAdapter);

        HashMap<String, String> params = new HashMap<>();
        putParam(params, "action", "gjfa_get");
        putParam(params, "login", msid);
        putParam(params, "fah", fgsqdid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        final String url = "http://server.example:8090/Platform/clfa/mobile/GjfaMobile.ashx";
        HttpUtils.get(url, params, handler);
    }

    // 方案申请列表（FangAnShenQingListFragment 按列表类型 100~105 调用）：每个列表对应一种方案的 *_get

    public static void getMyApplyList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards all five arguments unchanged to fetchGjfaPlans, so it loads gjfa plans. The
        // null-callback check and the parameter filtering happen there.
        fetchGjfaPlans(login, fah, page, size, callBack); // 100 共建终端
    }

    public static void getPendingList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards unchanged to fetchWhfaPlans, so the result is the whfa plan list.
        fetchWhfaPlans(login, fah, page, size, callBack); // 101 维护终端
    }

    public static void getFinishedList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards unchanged to fetchQhfaPlans, so the request goes to the T_QH page with action
        // qhfa_get.
        fetchQhfaPlans(login, fah, page, size, callBack); // 102 青花陈列
    }

    public static void getRejectedList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards unchanged to fetchDtfaPlans, so the result is the dtfa plan list.
        fetchDtfaPlans(login, fah, page, size, callBack); // 103 堆头
    }

    public static void getDraftList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards unchanged to fetchQh25faPlans, so the result is the qh25fa plan list.
        fetchQh25faPlans(login, fah, page, size, callBack); // 104 青花25
    }

    public static void getSubmittedList(String login, String fah, String page, String size, BaseResponseCallBack<BaseResponseListData<List<GongJianFangAnVo>>> callBack) {
        // Forwards unchanged to fetchCyfaPlans, so the result is the cyfa plan list.
        fetchCyfaPlans(login, fah, page, size, callBack); // 105 餐饮
    }

    // 以下为各个方案提交

    public static void queryClfaGjj(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        // Posts a form the caller built to the clfa gjj submit page. The map goes out as is,
        // without putParam's null filtering and without any added login.
        if (callBack == null) {
            return;
        }
        // The expected shape is List<KhCllxVo>, but the adapter and callback are typed Object, so
        // the element type is not checked at compile time in any of these submit methods.
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/clfa/mobile/JsClfa_gjj.aspx";
        // These six submit methods use HttpUtils.postForm, where the fetchers in this class use
        // HttpUtils.get.
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Submits the caller's form to the dtfa page. Typing and flow match queryClfaGjj.
     */
    public static void queryDtfa(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/dtfa/mobile/JsDtfa.aspx";
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Submits the caller's form to the qhc page. Typing and flow match queryClfaGjj.
     */
    public static void queryQhc(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/qhc/mobile/jsClfa_qh.aspx";
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Submits the caller's form to the qh25fa page. Typing and flow match queryClfaGjj.
     */
    public static void queryQh25fa(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/qh25fa/mobile/JsQh25fa.aspx";
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Submits the caller's form to the cyfa page. Typing and flow match queryClfaGjj.
     */
    public static void queryCyfa(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/cyfa/mobile/JsCyfa.aspx";
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Submits the caller's form to the weihu page. Typing and flow match queryClfaGjj.
     */
    public static void queryWhfa(HashMap<String, String> params, BaseResponseCallBack<Object> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        JsonResponseAdapter<Object> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/weihu/mobile/JsWhfa.aspx";
        HttpUtils.postForm(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Loads the clfa gjj type list with a GET. It is typed List<KhCllxVo> from adapter to
     * callback, unlike the Object-typed submit methods above.
     */
    public static void fetchClfaTypes(String msid, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        JsonResponseAdapter<List<KhCllxVo>> responseAdapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/clfa/mobile/SendCllx_gjj.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, responseAdapter));
    }

    /**
     * Asks whether a record is already added for one customer archive. The body is read as text
     * and converted to a Boolean here, with no JsonResponseAdapter.
     */
    public static void isQhclAdded(String msid, String khdaid, final BaseResponseCallBack<Boolean> callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        putParam(params, "khdaid", khdaid);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/IsAddQhcl.aspx";
        // A raw OkHttp Callback takes the place of OkHttpResponseHandler here, so the body text
        // can be converted directly. Each branch passes its work to BackgroundTasks.post.
        HttpUtils.get(url, params, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // The IOException is captured in the lambda, and callBack is notified from the
                // posted task rather than from this callback method itself.
                BackgroundTasks.getInstance().post(() -> notifyFailure(callBack, e));
            }

            private void notifyFailure(final BaseResponseCallBack<Boolean> callBack, final IOException e) {
                // Code 0 marks a transport failure that has no HTTP status. HTTP errors further
                // down report the real status code instead.
                callBack.onFail(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The Response is handed on to the posted task unchanged, and its body is read
                // there.
                BackgroundTasks.getInstance().post(() -> handleResponse(response, callBack));
            }

            private void handleResponse(Response response, final BaseResponseCallBack<Boolean> callBack) {
                // isSuccessful holds for 2xx status codes. Any other status goes to onFail with
                // the real code and an empty message.
                if (response.isSuccessful()) {
                    try {
                        // Boolean.valueOf(String) gives true only for the text true in any letter
                        // case. A body of 1, yes or nothing at all therefore maps to false without
                        // failing. The outer valueOf only boxes the result, which
                        // BaseResponse.successData then wraps.
                        callBack.onSuccess(BaseResponse.successData(Boolean.valueOf(Boolean.valueOf(response.body().string()))));
                    } catch (Exception e) {
                        // Reached when reading the body throws, for example an IOException from
                        // string() or a null body. Because onSuccess is inside the try, anything
                        // it throws also lands here and is reported with the response code.
                        callBack.onFail(response.code(), "解析数据失败！");
                    }
                } else {
                    callBack.onFail(response.code(), "");
                }
            }
        });
    }

    /**
     * Same flow as isQhclAdded, sent to the qh25 page. The two anonymous callbacks are
     * line-for-line alike.
     */
    public static void isQh25clAdded(String msid, String khdaid, final BaseResponseCallBack<Boolean> callBack) {
        if (callBack == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        putParam(params, "khdaid", khdaid);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/IsAddQh25cl.aspx";
        HttpUtils.get(url, params, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures are reported from the posted task with code 0, as in
                // isQhclAdded.
                BackgroundTasks.getInstance().post(() -> notifyFailure(callBack, e));
            }

            private void notifyFailure(final BaseResponseCallBack<Boolean> callBack, final IOException e) {
                callBack.onFail(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read only inside the posted task, not on the OkHttp callback.
                BackgroundTasks.getInstance().post(() -> handleResponse(response, callBack));
            }

            private void handleResponse(Response response, final BaseResponseCallBack<Boolean> callBack) {
                if (response.isSuccessful()) {
                    try {
                        // Only a body equal to true, ignoring case, gives true. Every other text
                        // gives false.
                        callBack.onSuccess(BaseResponse.successData(Boolean.valueOf(Boolean.valueOf(response.body().string()))));
                    } catch (Exception e) {
                        callBack.onFail(response.code(), "解析数据失败！");
                    }
                } else {
                    callBack.onFail(response.code(), "");
                }
            }
        });
    }

    /**
     * Loads cyc type options for the session alone; no customer id is sent.
     */
    public static void fetchCycTypes(String sessionId, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendCycllx.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads type options for one customer archive from the v2 whjzd page. khdaid is left out when
     * it is null.
     */
    public static void fetchWhjzdTypes(String sessionId, String khdaid, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "khdaid", khdaid);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendCllx2_whjzd_v2.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Same element type as fetchWhjzdTypes, but chosen by qyscid and served by the v3 page.
     */
    public static void fetchTypesByQysc(String sessionId, String qyscid, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "qyscid", qyscid);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendCllx2_whjzd_v3.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Returns agents as IDText items for a qyscid. The element type differs from the KhCllxVo type
     * lists around it.
     */
    public static void fetchAgents(String sessionId, String qyscid, BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "qyscid", qyscid);
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendAgent.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads type options for one customer archive from SendCllx2. Compare fetchWhjzdTypes, which
     * sends the same fields to a different page.
     */
    public static void fetchTypesByKhda(String sessionId, String khdaid, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "khdaid", khdaid);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendCllx2.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads qh type options for the session, with only the login sent.
     */
    public static void fetchQhTypes(String sessionId, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendQhCllx.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads qh25 type options for the session, with only the login sent.
     */
    public static void fetchQh25Types(String sessionId, BaseResponseCallBack<List<KhCllxVo>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(KhCllxVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendQh25Cllx.aspx";
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 分销商管理
     */

    public static void fetchFenXiaoShangList(String userCode, int pageNum, int pageSize, final BaseResponseCallBack<BaseResponseListData<List<FenXiaoShangListResponse>>> callBack) {
        // Fetches one page of FenXiaoShang entries. The int page values are turned into text, and
        // params.put is used directly, so a null userCode is stored rather than dropped.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/fxs/mobile/SendFxsList_jhspJhlByz.aspx";
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(FenXiaoShangListResponse.class).endSubType().build();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login", userCode);
        // Concatenating with an empty string gives the decimal text: pageNum 3 is sent as "3".
        params.put("page", pageNum + "");
        params.put("size", pageSize + "");
        JsonResponseAdapter<BaseResponseListData<List<FenXiaoShangListResponse>>> handler = new JsonResponseAdapter<BaseResponseListData<List<FenXiaoShangListResponse>>>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<BaseResponseListData<List<FenXiaoShangListResponse>>>(callBack, handler));
    }

    /**
     * 终端档案管理
     */

    public static void fetchFenJiuKhdaList(String userCode, int pageNum, int pageSize, final BaseResponseCallBack<BaseResponseListData<List<FenJiuKhdaVo>>> callBack) {
        // Same flow as fetchFenXiaoShangList, typed for FenJiuKhdaVo rows from the
        // CustomerProfiles page.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendZddList_jhspJhlByz.aspx";
        Type type = TypeBuilder.newInstance(BaseResponseListData.class).beginSubType(List.class).addTypeParam(FenJiuKhdaVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login", userCode);
        params.put("page", pageNum + "");
        params.put("size", pageSize + "");
        JsonResponseAdapter<BaseResponseListData<List<FenJiuKhdaVo>>> handler = new JsonResponseAdapter<BaseResponseListData<List<FenJiuKhdaVo>>>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<BaseResponseListData<List<FenJiuKhdaVo>>>(callBack, handler));
    }

    /**
     * 获取分销商数量和终端档案数量不一致的数量
     */
    public static void fetchInconsistentPurchaseCount(String userCode, final BaseResponseCallBack<InconsistentPurchaseCount> callBack) {
        // The response is a single object with no paging, and only the login is sent.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendFxsslZddsl_jhspJhlByz.aspx";
        Type type = TypeBuilder.newInstance(InconsistentPurchaseCount.class).build();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login", userCode);
        JsonResponseAdapter<InconsistentPurchaseCount> handler = new JsonResponseAdapter<InconsistentPurchaseCount>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<InconsistentPurchaseCount>(callBack, handler));
    }

    /**
     * 堆头类型
     */

    public static void fetchDuiTouTypes(String msid, String khdaid, final BaseResponseCallBack<List<DuiTouType>> callBack) {
        // Fetches DuiTouType options for a customer archive. Both values go in through params.put,
        // so nulls stay in the map.
        if (callBack == null) {
            return;
        }
        final String url = "http://server.example:8090/Platform/CustomerVisit/mobile/SendDtlx2.aspx";
        // The ikidou TypeToken is used here instead of Gson's. Its anonymous subclass captures
        // List<DuiTouType>, the same kind of Type that the TypeBuilder chains produce.
        Type type = new ikidou.reflect.TypeToken<List<DuiTouType>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", msid);
        params.put("khdaid", khdaid);
        JsonResponseAdapter<List<DuiTouType>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 堆头方案类型
     */

    public static void fetchDtfaTypes(String msid, final BaseResponseCallBack<List<KhCllxVo>> callBack) {
        // Loads the dtfa type options. It uses the same capture pattern as fetchDuiTouTypes, with
        // KhCllxVo elements.
        if (callBack == null) {
            return;
        }
        final String url = "http://server.example:8090/Platform/dtfa/mobile/SendDtlx_dtfa.aspx";
        Type type = new ikidou.reflect.TypeToken<List<KhCllxVo>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("login", msid);
        JsonResponseAdapter<List<KhCllxVo>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 分销商进货记录
     */
    public static void fetchStockRecordsByOne(String sessionId, String khdaid, String page, String size, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo> callBack) {
        // Pages through the stock records of one customer archive. page and size are strings and
        // are dropped when null.
        if (callBack == null) {
            return;
        }
        final String url = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendZddjhjl_oneZdd.aspx";
        Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "khdaid", khdaid);
        putParam(params, "page", page);
        putParam(params, "size", size);
        JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(url, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 进货单详情
     */
    public static void fetchStockDetails(String sessionId, String jhid, final BaseResponseCallBack<List<StockDetailVo>> callBack) {
        // Loads the line items of one stock record, identified by jhid.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendZddjhmx_v2.aspx";
        // newInstance(List.class).addTypeParam(StockDetailVo.class) yields List<StockDetailVo>.
        // This is the same type the beginSubType and endSubType form builds elsewhere;
        // addTypeParam alone is enough because the element is not itself generic.
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(StockDetailVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "jhid", jhid);
        JsonResponseAdapter<List<StockDetailVo>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 进货单详情
     */

    public static void fetchStockRecordOne(String sessionId, String jhid, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo.DataBean> callBack) {
        // Fetches a single stock record typed as the nested DataBean of the list response, so list
        // rows and this detail share one model.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendOneZddjhjl.aspx";
        Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.DataBean.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "jhid", jhid);
        JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo.DataBean> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 个人进货记录
     */

    public static void fetchStockRecordsPerson(String sessionId, String page, String pageSize, final BaseResponseCallBack<FenXiangShangJinHuoJiLuListVo> callBack) {
        // Lists the session user's own stock records. The pageSize argument is sent under the key
        // size.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendZddjhjl_onePerson.aspx";
        Type type = TypeBuilder.newInstance(FenXiangShangJinHuoJiLuListVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "page", page);
        putParam(params, "size", pageSize);
        JsonResponseAdapter<FenXiangShangJinHuoJiLuListVo> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 进货提交
     */

    public static void submitStockDelivery(String sessionId, String khdaid, StockParams data, final BaseResponseCallBack<Object> callBack) {
        // Submits one stock delivery as a single upload: product lines, their rounded total and
        // any photos found on disk. data must be non-null, because its getters are called without
        // a check.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/JsZddjh_v2.aspx";
        Type type = TypeBuilder.newInstance(Object.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", sessionId);
        putParam(params, "khdaid", khdaid);
        // ckdhStr is optional and is sent only when non-empty.
        String ckdhStr = data.getCkdhStr();
        if (!TextUtils.isEmpty(ckdhStr)) {
            putParam(params, "ckdhStr", ckdhStr);
        }

        // getData and getImgs may each return null. The two blocks below handle their own null
        // separately, so photos can be sent without products and products without photos.
        List<ProductVo> mData = data.getData();
        List<ImageVo> imgs = data.getImgs();
        // products collects one small map per product. These maps are later serialised together as
        // a JSON array.
        List<Map<String, String>> products = new ArrayList<>();
        // The total starts at zero. BigDecimal addition is exact, so rounding happens only once,
        // at the end.
        BigDecimal decimal = new BigDecimal(0);
        if (mData != null) {
            for (ProductVo good : mData) {
                Map<String, String> map = new HashMap<>();
                map.put("pid", good.getPid());
                // jhl carries the product's quantity text. Concatenating with an empty string
                // means a null getNumStr() is sent as the word null.
                map.put("jhl", good.getNumStr() + "");
                // Each product adds its allPrice to the running total. The line map itself carries
                // only pid and jhl, not the price.
                BigDecimal bigDecimal2 = new BigDecimal(good.allPrice);
                decimal = decimal.add(bigDecimal2);
                products.add(map);
            }
            Gson gson = new Gson();
            // For one product with pid 7 and quantity 3, this gives a one-element array holding
            // pid "7" and jhl "3"; key order inside each object follows the HashMap.
            String jhmx = gson.toJson(products);
            putParam(params, "jhmx", jhmx);
            // The total is rounded to two decimals, half up: 3.5 and 6.625 sum to 10.125, which is
            // sent as 10.13. A non-null but empty data list sends an empty array and 0.00.
            putParam(params, "jhzje", decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }


        // jhzpsl defaults to 0, so the field is always present even when imgs is null. The image
        // block below overwrites it.
        putParam(params, "jhzpsl", "0");
        Map<String, File> files = new HashMap<>();
        // count moves forward only when a file exists, so the keys stay gapless. Three images
        // whose second path is missing upload as jhzp0 and jhzp1.
        int count = 0;
        if (imgs != null) {
            for (ImageVo item : imgs) {
                File file = new File(item.getLocalPath());
                if (file.exists()) {
                    files.put("jhzp" + count++, file);
                }
            }
            putParam(params, "jhzpsl", imgs != null ? imgs.size() + "" : "0");
        }
        JsonResponseAdapter<Object> adapter = new JsonResponseAdapter<>(type);
        // Fields and files go out in one upload. files may be an empty map when no image path
        // exists on disk.
        HttpUtils.upload(URL, params, files, new OkHttpResponseHandler<>(callBack, adapter));
    }

    // begin KHDA

    public static void fetchKhdaList(String userCode, final BaseResponseCallBack<List<FenJiuKhdaVo>> callBack) {
        // Loads the user's full customer archive list from the v3 page, without paging.
        if (callBack == null) {
            return;
        }

        // The type is a bare List<FenJiuKhdaVo> with no BaseResponseListData wrapper, matching the
        // absence of paging fields.
        Type type = TypeBuilder.newInstance(List.class).beginSubType(FenJiuKhdaVo.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", userCode);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendKhda_v3.aspx";
        JsonResponseAdapter<List<FenJiuKhdaVo>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads IDText options for the given khscId.
     */
    public static void fetchFxsList(String userCode, String khscId, final BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", userCode);
        // The khscId argument is sent under the key bkscid.
        putParam(params, "bkscid", khscId);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendFxs.aspx";
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Fetches one customer archive as a single FenJiuKhdaVo, using the same model as the list
     * rows.
     */
    public static void fetchKhdaDetail(String userCode, String khdaid, final BaseResponseCallBack<FenJiuKhdaVo> callBack) {
        if (callBack == null) {
            return;
        }

        Type type = TypeBuilder.newInstance(FenJiuKhdaVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", userCode);
        putParam(params, "khdaid", khdaid);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendOneKhda.aspx";
        JsonResponseAdapter<FenJiuKhdaVo> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 进货统计
     */

    public static void fetchStockTrips(String userCode, String khbfId, final BaseResponseCallBack<List<StockDetailVo>> callBack) {
        // Fetches stock statistics for one visit, identified by khbfId. The list type is built
        // with the same addTypeParam form as in fetchStockDetails.
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).addTypeParam(StockDetailVo.class).build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", userCode);
        putParam(params, "khbfId", khbfId);
        final String URL = "http://server.example:8090/Platform/CustomerVisit/mobile/SendJhtj.aspx";
        JsonResponseAdapter<List<StockDetailVo>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 修改客户档案信息
     */
    public static void updateKhda(Map<String, String> params, Map<String, File> files, final BaseResponseCallBack<Object> callBack) {
        // Updates a customer archive by uploading fields and files the caller prepared. Unlike
        // most methods, nothing is added or filtered here, not even a login.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/UpdateKhda.aspx";
        Type type = TypeBuilder.newInstance(Object.class).build();
        JsonResponseAdapter<Object> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.upload(URL, params, files, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 提交客户档案
     */
    public static void postKhdaJs(Map<String, String> p, Map<String, File> f, final BaseResponseCallBack<Object> callBack) {
        // Submits a new customer archive to JsKhda. It follows the same pass-through upload flow
        // as updateKhda.
        if (callBack == null) {
            return;
        }
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/JsKhda.aspx";
        Type type = TypeBuilder.newInstance(Object.class).build();
        JsonResponseAdapter<Object> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.upload(URL, p, f, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads cllx options as IDText items from the CustomerProfiles folder. This is a different
     * page from the KhCllxVo type lists of CustomerVisit.
     */
    public static void fetchCllxList(String msid, BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendCllx.aspx";
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * 客户类型
     */

    public static void fetchCustomerTypes(String sessionId, BaseResponseCallBack<List<IDText>> callBack) {
        // Customer types come from an .ashx handler that receives the session under msid rather
        // than login.
        if (callBack == null) {
            return;
        }
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build());
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "msid", sessionId);
        final String URL = "http://server.example:8090/Platform/Mobile/GetCustomerType.ashx";
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads qysc options for a user, with only the login sent.
     */
    public static void fetchQyscList(String userCode, final BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", userCode);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendQysc.aspx";
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    /**
     * Loads bksc options for one qyscid. qyscid is left out when it is null.
     */
    public static void fetchBkscList(String msid, String qyscid, final BaseResponseCallBack<List<IDText>> callBack) {
        if (callBack == null) {
            return;
        }
        Type type = TypeBuilder.newInstance(List.class).beginSubType(IDText.class).endSubType().build();
        HashMap<String, String> params = new HashMap<>();
        putParam(params, "login", msid);
        putParam(params, "qyscid", qyscid);
        final String URL = "http://server.example:8090/Platform/CustomerProfiles/mobile/SendBksc.aspx";
        JsonResponseAdapter<List<IDText>> adapter = new JsonResponseAdapter<>(type);
        HttpUtils.get(URL, params, new OkHttpResponseHandler<>(callBack, adapter));
    }

    // 只放入键和值都不为 null 的参数

    private static void putParam(HashMap<String, String> params, String key, String value) {
        // A null map is a caller error and fails at once, whereas a null key or value is silently
        // skipped.
        if (params == null) {
            throw new NullPointerException("params 不能为空！");
        }
        // A null key is ignored as well, so this helper never adds a null key to the map.
        if (key == null) {
            return;
        }
        // Skipping nulls makes optional fields vanish from the request: putParam(params, "fah",
        // null) leaves params unchanged, while an empty string is still stored and sent.
        if (value == null) {
            return;
        }
        // A repeated key replaces the earlier value, as HashMap.put does, so the last call for a
        // key wins.
        params.put(key, value);
    }

}
