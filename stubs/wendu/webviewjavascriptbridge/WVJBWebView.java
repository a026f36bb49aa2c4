// Stand-in for WebViewJavascriptBridge (wendu.webviewjavascriptbridge), which no reachable
// registry serves: a WebView with a JavaScript bridge. When a page finishes loading it gets
// window.WebViewJavascriptBridge (registerHandler, callHandler) and any callbacks the page queued
// in window.WVJBCallbacks run. A page's callHandler(name, data, cb) reaches the handler registered
// here under that name; the handler's answer goes back to cb. callHandler here calls a handler
// that the page registered, and its answer comes back to the given callback.
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {
    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d=='function'){cb=d;d=null;}var id='';"
            + "if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + "_WVJBNative.call(n,JSON.stringify(d===undefined?null:d),id);},"
            + "_respond:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);},"
            + "_handle:function(n,d,id){var h=handlers[n];if(!h)return;"
            + "h(d,function(r){if(id)_WVJBNative.respond(id,JSON.stringify(r===undefined?null:r));});}};"
            + "var q=window.WVJBCallbacks||[];delete window.WVJBCallbacks;"
            + "for(var i=0;i<q.length;i++)q[i](window.WebViewJavascriptBridge);})();";

    private final Map<String, WVJBHandler<JSONObject, Object>> mHandlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mCallbackSeq;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeBridge(), "_WVJBNative");
        super.setWebViewClient(new BridgeClient(new WebViewClient()));
    }

    /** Keeps the bridge in place: the given client is wrapped, not installed as it is. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeClient(client));
    }

    /** The page's data reaches the handler as a JSON object (empty when it sent no object). */
    public void registerHandler(String handlerName, WVJBHandler<JSONObject, Object> handler) {
        if (handlerName == null || handler == null) return;
        mHandlers.put(handlerName, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        String id = "";
        if (responseCallback != null) {
            id = "native_" + (++mCallbackSeq);
            mCallbacks.put(id, (WVJBResponseCallback<Object>) (WVJBResponseCallback<?>) responseCallback);
        }
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handle("
                + JSONObject.quote(handlerName) + "," + toJson(data) + "," + JSONObject.quote(id) + ");", null);
    }

    private static String toJson(Object data) {
        if (data == null) return "null";
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof Number || data instanceof Boolean) {
            return data.toString();
        }
        return JSONObject.quote(data.toString());
    }

    private static Object parse(String json) {
        try {
            Object value = json == null ? null : new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (Exception e) {
            return json;
        }
    }

    /** What the page calls, on the WebView's JavaScript thread; the work moves to the main thread. */
    private class NativeBridge {
        @JavascriptInterface
        public void call(String handlerName, String data, String callbackId) {
            mMainHandler.post(() -> {
                WVJBHandler<JSONObject, Object> handler = mHandlers.get(handlerName);
                if (handler == null) return;
                Object value = parse(data);
                handler.handler(value instanceof JSONObject ? (JSONObject) value : new JSONObject(), result -> {
                    if (callbackId == null || callbackId.isEmpty()) return;
                    mMainHandler.post(() -> evaluateJavascript("WebViewJavascriptBridge._respond("
                            + JSONObject.quote(callbackId) + "," + toJson(result) + ");", null));
                });
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            mMainHandler.post(() -> {
                WVJBResponseCallback<Object> callback = mCallbacks.remove(callbackId);
                if (callback != null) callback.onResult(parse(data));
            });
        }
    }

    /** Hands every event to the app's client and puts the bridge into each loaded page. */
    private static class BridgeClient extends WebViewClient {
        private final WebViewClient client;

        BridgeClient(WebViewClient client) {
            this.client = client == null ? new WebViewClient() : client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.evaluateJavascript(BRIDGE_JS, null);
            client.onPageFinished(view, url);
        }
    }
}
