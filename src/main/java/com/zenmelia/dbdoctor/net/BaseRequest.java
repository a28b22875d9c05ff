/*
 * Wraps Volley requests for one activity: start reads a RequestConfig and dispatches to a GET, a
 * form POST or a multipart upload. Each request gets the same tag and goes onto the activity's
 * shared mRequestQueue, which is created on first use. A progress dialog is built in the
 * constructor, shown before dispatch and dismissed when a response or error arrives. Bodies go
 * through response, which parses JSON into BaseModel and, on success, parses again into a typed
 * BaseModel. Errors go through handleError, which maps the Volley error class to a localized
 * message. Both paths stamp the config's request code, then call onTaskSuccess or onTaskFail, then
 * onTaskFinished.
 */
package com.zenmelia.dbdoctor.net;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.zenmelia.dbdoctor.PuBeiApplication;
import com.zenmelia.dbdoctor.R;
import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.model.BaseModel;
import com.zenmelia.dbdoctor.utils.DialogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    /**
     * Owns the request queue shared by every BaseRequest built for this activity, so their
     * requests can all be cancelled together by tag.
     */
    BaseVolleyActivity act;
    protected Dialog dialog = null;
    /**
     * An instance field, so it is always null in the constructors and each BaseRequest builds its
     * own Gson.
     */
    Gson mGson;
    boolean showDialog = true;
    RequestConfig config;
    /**
     * Rebuilt on every getParams call of a POST, so it holds only the form fields of the last POST
     * body that was built.
     */
    HashMap<String, String> param;
    /**
     * Set only by handleError; response declares a local of the same name, so this field keeps the
     * last error model.
     */
    BaseModel t;

    public BaseRequest(BaseVolleyActivity act, RequestConfig config) {
        this.act = act;
        if (mGson == null) {
            mGson = new Gson();
        }
        dialog = DialogUtil.getProgressDialog(act,
                act.getResources().getString(R.string.ui_net_request));
        this.config = config;
    }

    /**
     * With isShowDialog false the dialog is still built, but start and the request methods never
     * show it.
     */
    public BaseRequest(BaseVolleyActivity act, RequestConfig config,
            boolean isShowDialog) {
        this.act = act;
        if (mGson == null) {
            mGson = new Gson();
        }
        dialog = DialogUtil.getProgressDialog(act,
                act.getResources().getString(R.string.ui_net_request));
        showDialog = isShowDialog;
        this.config = config;
    }

    public void showProgress() {
        try {
            if (dialog != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The tag matches the one set on every request below, so cancelling the
                        // dialog drops all pending requests on the activity's queue, including
                        // those queued by other BaseRequest instances.
                        if (act.mRequestQueue != null) {
                            act.mRequestQueue
                                    .cancelAll("com.example.demo.volley");
                        }
                    }
                });
                dialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // After this the field stays null, so later show and dismiss calls on this
                // instance do nothing through these methods.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown here and again by showProgress in baseGet and basePost, where the cancel
     * listener is also attached.
     */
    public void start(final VolleyCallback callback) {
        if (config != null) {
            if (showDialog) {
                dialog.show();
            }
            // Any other method value queues nothing, so no callback ever fires.
            switch (config.getMethod()) {
            case "get":
                baseGet(config.getWebAddress(), config.getData(), callback);
                break;
            case "post":
                basePost(config.getWebAddress(), config.getData(), callback);
                break;
            case "upload":
                upload(config.getWebAddress(), callback, config.getFiles(),
                        config.getData());
                break;

            default:
                break;
            }

        }
    }

    public void baseGet(String url, final HashMap<String, String> params,
            final VolleyCallback callBack) {
        // A null URL closes the dialog but fires no callback.
        if (url == null) {
            dismissProgress();
        } else {
            if (showDialog) {
                showProgress();
            }
            // Entries are appended URL-encoded, in HashMap order, and a trailing "&" is left. For
            // example, {id=5} turns "u" into "u?id=5&", and {q=a b} into "u?q=a%20b&".
            if (params != null && params.size() > 0) {
                url = url + "?";
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    url = url + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
                }
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers the result on its response thread, and callbacks are
                            // reached only through response or handleError.
                            response(callBack, response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handleError(callBack, error);
                        }
                    });
            // The queue is created lazily on the activity, so the first request of any kind sets
            // it up for all later ones.
            if (act.mRequestQueue == null) {
                act.mRequestQueue = Volley.newRequestQueue(act);
            }

            // 20000 ms initial timeout; retry count and backoff multiplier stay at Volley's
            // defaults.
            stringRequest
                    .setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag("com.example.demo.volley");
            act.mRequestQueue.add(stringRequest);
        }
    }

    public void basePost(String url, final HashMap<String, String> params,
            final VolleyCallback callBack) {
        if (url != null) {
            if (showDialog) {
                showProgress();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            response(callBack, response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handleError(callBack, error);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    // A fresh copy is made each time Volley asks for the body; null params give an
                    // empty form body.
                    param = new HashMap<String, String>();
                    if (params != null) {
                        param.putAll(params);
                    }
                    return param;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // This local map shadows the outer params and carries only the header, not
                    // form data.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    return params;
                }
            };
            if (act.mRequestQueue == null) {
                act.mRequestQueue = Volley.newRequestQueue(act);
            }
            stringRequest
                    .setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag("com.example.demo.volley");
            act.mRequestQueue.add(stringRequest);
        } else {
            // As in baseGet, a null URL fires no callback.
            dismissProgress();
        }
    }

    private void upload(String url, final VolleyCallback callback,
            HashMap<String, String> files, HashMap<String, String> params) {
        if (url == null) {
            dismissProgress();
            return;
        }
        // The error listener comes before the success listener here, unlike StringRequest. This
        // path never calls showProgress, so the dialog shown by start gets no cancel listener.
        MultiPartRequest multiPartRequest = new MultiPartRequest<String>(url,
                files, params, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(callback, error);
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        response(callback, response);
                    }
                });
        if (act.mRequestQueue == null) {
            act.mRequestQueue = Volley.newRequestQueue(act);
        }
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        multiPartRequest.setTag("com.example.demo.volley");
        act.mRequestQueue.add(multiPartRequest);

    }

    void handleError(final VolleyCallback callBack, VolleyError error) {
        // The dialog is dismissed before any callback so that it is closed whichever branch
        // follows.
        dismissProgress();
        t = new BaseModel();
        t.setRequest_code(config.getRequestCode());
        // For example, a Volley TimeoutError gives err_timeout, and a NoConnectionError gives
        // err_net. Any class not listed, such as a plain VolleyError, falls to err_unknow.
        if (error instanceof TimeoutError) {
            t.setError_msg(PuBeiApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_timeout));
        } else if (error instanceof NoConnectionError
                || error instanceof ServerError
                || error instanceof AuthFailureError
                || error instanceof NetworkError) {
            t.setError_msg(PuBeiApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_net));
        } else if (error instanceof ParseError) {
            t.setError_msg(PuBeiApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_data));
        } else {
            t.setError_msg(PuBeiApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.err_unknow));
        }
        // onTaskFail always comes before onTaskFinished, and both receive the same model with the
        // request code and message set.
        callBack.onTaskFail(t);
        callBack.onTaskFinished(t);
    }

    /**
     * A body with success "t" is parsed a second time into BaseModel typed by config. For example,
     * cls ArrayList with element Foo gives BaseModel<ArrayList<Foo>>, cls Foo gives
     * BaseModel<Foo>, only element Foo also gives BaseModel<ArrayList<Foo>>, and neither gives
     * BaseModel. An empty or non-JSON body fails as a ParseError.
     */
    public void response(final VolleyCallback callBack, String response) {
        dismissProgress();
        // Stays the raw BaseModel class unless the success branch below picks a parameterized
        // type.
        Type type = BaseModel.class;
        BaseModel t = null;
        try {
            // The first parse only reads top-level fields such as success, so the typed payload is
            // not needed yet.
            t = mGson.fromJson(response, BaseModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // This catches both a JsonSyntaxException and a null result from Gson.
        if (t == null) {
            handleError(callBack, new ParseError());
            return;
        }
        if ("t".equals(t.getSuccess())) {
            if (config.getCls() != null) {
                // The check compares class names, so only ArrayList itself gets element typing;
                // another List class is passed as cls with no type argument.
                if (config.getCls().getName()
                        .equals(ArrayList.class.getName())) {
                    type = $Gson$Types.newParameterizedTypeWithOwner(null,
                            BaseModel.class, $Gson$Types
                                    .newParameterizedTypeWithOwner(null,
                                            config.getCls(),
                                            config.getElement()));
                } else {
                    type = $Gson$Types.newParameterizedTypeWithOwner(null,
                            BaseModel.class, config.getCls());
                }
            } else if (config.getElement() != null) {
                type = $Gson$Types.newParameterizedTypeWithOwner(null,
                        BaseModel.class, $Gson$Types
                                .newParameterizedTypeWithOwner(null,
                                        ArrayList.class, config.getElement()));
            }
            // The second parse is outside the try, so a JsonSyntaxException here leaves this
            // method without reaching any callback.
            t = mGson.fromJson(response, type);
        }
        // The request code is set after the final parse because the second fromJson returns a new
        // object that would not carry it.
        t.setRequest_code(config.getRequestCode());
        // A model whose success is not "t" keeps its first, untyped parse and goes to onTaskFail.
        if ("t".equals(t.getSuccess())) {
            callBack.onTaskSuccess(t);
        } else {
            callBack.onTaskFail(t);
        }
        callBack.onTaskFinished(t);

    }
}
