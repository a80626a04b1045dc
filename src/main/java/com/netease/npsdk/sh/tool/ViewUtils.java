/*
 * Two UI helpers: one dismisses the SDK dialogs on an activity, the other adds a
 * whitespace-stripping filter to an EditText.
 */
package com.netease.npsdk.sh.tool;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.IUtils;

public class ViewUtils {

    /**
     * Closes every SDK dialog (BaseFragment) shown on the activity. Before API 26 the fragment
     * list cannot be read, so the "ExitFragment_" + appid broadcast that the dialogs answer is sent
     * instead.
     */
    public static void closeAllFragment(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Only BaseFragment instances shown as dialogs are dismissed; other fragments
                // stay, and dismissAllowingStateLoss avoids a throw after state is saved.
                if (fragment instanceof BaseFragment && ((DialogFragment) fragment).getShowsDialog()) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Spaces typed or pasted into the field are dropped.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // kept stays null until a space is seen, and the filter then returns null, which
                // accepts the input unchanged; the first space copies the text before it, and
                // later non-space characters are appended.
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // isWhitespace covers tabs and line breaks, and isSpaceChar adds Unicode
                    // spaces such as the no-break space.
                    if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                // Example: typing or pasting "a b" gives "ab"; a lone space gives "", so nothing
                // is inserted.
                return kept == null ? null : kept.toString();
            }
        };
        // Existing filters, such as a length limit, are kept, and this one is added after them.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
