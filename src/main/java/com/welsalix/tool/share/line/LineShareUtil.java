package com.welsalix.tool.share.line;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welsalix.tool.R;
import com.welsalix.tool.utils.ToolUtils;

public class LineShareUtil {

    private Context mContext;
    /**
     * Keeps the first context it was created with. Contexts passed to later getInstance calls are
     * ignored.
     */
    private static LineShareUtil sLineShareUtil;
    private String mPkgName = "jp.naver.line.android";

    private LineShareUtil(Context context){
        mContext = context;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static LineShareUtil getInstance(Context context){
        if(sLineShareUtil != null){
            return sLineShareUtil;
        }else{
            synchronized (LineShareUtil.class){
                if(sLineShareUtil == null){
                    sLineShareUtil  = new LineShareUtil(context);
                }
            }
        }
        return sLineShareUtil;
    }

    public void shareText(String text){
        if(!ToolUtils.isInstall(mContext, mPkgName)){
            Toast.makeText(mContext,R.string.not_install_Line,Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is URI-encoded, so "a b" becomes "a%20b" in the path.
        Uri uri = Uri.parse("line://msg/text/" + Uri.encode(text));
        Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    public void sharePic(String path){
        if(!ToolUtils.isInstall(mContext, mPkgName)){
            Toast.makeText(mContext,R.string.not_install_Line,Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is appended as given, without encoding.
        String url = "line://msg/image/" + path;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        mContext.startActivity(intent);
    }

    /**
     * Only the url goes into the message, encoded the same way shareText encodes its text.
     */
    public void shareUrl(String url,String title,String img){
        if(!ToolUtils.isInstall(mContext, mPkgName)){
            Toast.makeText(mContext,R.string.not_install_Line,Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder builder =  new StringBuilder();
        builder.append("line://msg/text/");
        builder.append(Uri.encode(url));
        Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        mContext.startActivity(intent);
    }
}
