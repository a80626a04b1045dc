/*
 * Acts as browser and script for HTML served in tests: pages are fetched and forms posted over
 * HttpURLConnection, and the HTML is scanned with regular expressions rather than parsed. submit
 * picks a form, url-encodes its inputs and posts them. runScript and tapButton pull a bridge call
 * out of a script or an onclick and hand it to call. call finds the object the WebView registered
 * under that name through Robolectric's shadow and invokes a matching @JavascriptInterface method
 * by reflection. Any mismatch throws AssertionError, so the test fails with the HTML in its
 * message.
 */
package com.netease.npsdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * What a browser and a page's script do with the stand-in's pay pages, which no script runs under Robolectric: load a
 * page, submit one of its forms as a person taps its button, and make the calls a page's script makes on the
 * JavaScript bridges the SDK added to its WebView (only @JavascriptInterface methods, as a page can reach).
 */
final class WebPages {
    /**
     * Captures each form's action and inner HTML; DOTALL lets a form span lines, and the lazy
     * (.*?) stops at the first </form>, so one form never runs into the next.
     */
    private static final Pattern FORM = Pattern.compile("<form [^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL);
    /**
     * Name must come before value within one tag; an input with value first, or with no value,
     * does not match and is left out of the post.
     */
    private static final Pattern INPUT = Pattern.compile("<input [^>]*name=\"([^\"]*)\"[^>]*value=\"([^\"]*)\"");
    /**
     * The greedy (.*) runs to the last closing parenthesis, e.g. "x.pay('a,b', 3)" gives bridge x,
     * method pay and arguments "'a,b', 3".
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

    private WebPages() {
    }

    static String get(String url) {
        return http(url, null);
    }

    /** Submits the form whose button shows that label (or the only form, for a label of null). */
    static String submit(String html, String label) {
        Matcher form = FORM.matcher(html);
        while (form.find()) {
            // The label must be the exact text between > and </button>, so a label with extra
            // whitespace or markup around it is not found.
            if (label == null || form.group(2).contains(">" + label + "</button>")) {
                StringBuilder body = new StringBuilder();
                Matcher input = INPUT.matcher(form.group(2));
                while (input.find()) {
                    // Values are unescaped from HTML entities before encoding, e.g.
                    // value="a&amp;b" is posted as a%26b; pairs are joined with & and no leading
                    // separator.
                    body.append(body.length() == 0 ? "" : "&").append(enc(input.group(1))).append('=')
                            .append(enc(unescape(input.group(2))));
                }
                String action = form.group(1);
                // Relative actions are resolved against StandInServer.root(); actions starting
                // with http are used as they are.
                return http(action.startsWith("http") ? action : StandInServer.root() + action, body.toString());
            }
        }
        throw new AssertionError("no form " + label + " in " + html);
    }

    /** Runs the bridge call of the page's script. */
    static void runScript(WebView webView, String html) {
        // Only the first script is run, and a trailing semicolon before </script> is dropped so
        // CALL can match the whole text.
        Matcher script = Pattern.compile("<script>(.*?);?</script>", Pattern.DOTALL).matcher(html);
        assertTrue("no script in " + html, script.find());
        call(webView, script.group(1));
    }

    /** A tap on the page's button of that label, whose onclick calls the bridge. */
    static void tapButton(WebView webView, String html, String label) {
        // The label is quoted so its characters match literally, and onclick must be the button's
        // only attribute; its value is unescaped because quotes inside it appear as &quot;.
        Matcher button = Pattern.compile("<button onclick=\"([^\"]*)\">" + Pattern.quote(label) + "</button>").matcher(html);
        assertTrue("no button " + label + " in " + html, button.find());
        call(webView, unescape(button.group(1)));
    }

    private static void call(WebView webView, String js) {
        Matcher call = CALL.matcher(js.trim());
        assertTrue("not a bridge call: " + js, call.matches());
        Object bridge = shadowOf(webView).getJavascriptInterface(call.group(1));
        assertTrue("no bridge " + call.group(1), bridge != null);
        List<Object> args = new ArrayList<Object>();
        // Splits only on commas followed by an even number of single quotes, that is, commas
        // outside a quoted string, so 'a,b', 3 gives two arguments.
        for (String arg : call.group(3).split(",(?=(?:[^']*'[^']*')*[^']*$)")) {
            arg = arg.trim();
            if (!arg.isEmpty()) {
                // Quoted arguments lose their quotes and stay strings; anything else must be an
                // integer literal or Integer.valueOf throws. For x.m(), the split yields one empty
                // string, which is skipped, so no arguments are passed.
                args.add(arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : (Object) Integer.valueOf(arg));
            }
        }
        // Methods are matched by name and argument count only, not by type, and a method without
        // @JavascriptInterface is never invoked, as with a real page.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call.group(2)) && m.getParameterTypes().length == args.size()
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.invoke(bridge, args.toArray());
                    return;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the bridge has no @JavascriptInterface " + call.group(2));
    }

    private static String http(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Statuses of 400 and above are read from getErrorStream, so an error page comes back
            // as text instead of failing in getInputStream.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including a refused connection, becomes an AssertionError naming the
            // URL.
            throw new AssertionError(url + ": " + e, e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so "&amp;lt;" yields "&lt;" and not "<".
        return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
    }
}
