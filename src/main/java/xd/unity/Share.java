/*
 * Forwards a share request from Unity to a third-party share tool and reports the outcome.
 * ProcessRequest builds one listener that replies "success", "fail" or "finish" under the
 * request's tid. It fills a share content object from the optional title, description, url and
 * image path inputs. "share_func" then picks the mode: 2 shows the tool's picker limited to the
 * listed channels, 1 shows the picker without a channel list, and 0 shares directly to one named
 * platform.
 */
package xd.unity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.share.PlatformType;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.share.ShareType;
import com.welsalix.tool.share.callback.WelsalixShareListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventManager;
import xd.sdk.MapInput;

public class Share extends UnityHandle {
    @Override
    public String GetReceiver() {
        return "Share";
    }

    @Override
    public void Regist(EventManager<XDEvent> manager) {
    }

    @Override
    public void ProcessRequest(final int tid, Map input) {
        // All three modes use this one listener, and each callback sends its own reply under the
        // same tid.
        WelsalixShareListener share_back = new WelsalixShareListener() {

            @Override
            public void onShareSuccess() {
                Map output = new HashMap();
                output.put("result", "success");
                SendToUnity(tid, output);
            }

            @Override
            public void onShareFail() {
                Map output = new HashMap();
                output.put("result", "fail");
                SendToUnity(tid, output);
            }

            @Override
            public void onFinish() {
                Map output = new HashMap();
                output.put("result", "finish");
                SendToUnity(tid, output);
            }
        };

        final Activity activity = UnityPlayer.currentActivity;
        int share_func = (int) MapInput.GetData(input, "share_func");
        String strShareType = (String) MapInput.GetData(input, "share_type");
        // valueOf needs the exact enum constant name. An unknown or null name throws here, nothing
        // in this method catches it, and no reply is sent.
        ShareType mShareType = ShareType.valueOf(strShareType);
        ShareContent mShareContent = new ShareContent();
        {
            String title = (String) MapInput.GetData(input, "title");
            if (!TextUtils.isEmpty(title)) mShareContent.setTitle(title);
            String desc = (String) MapInput.GetData(input, "description");
            if (!TextUtils.isEmpty(desc)) mShareContent.setDescription(desc);
            String url = (String) MapInput.GetData(input, "url");
            if (!TextUtils.isEmpty(url)) mShareContent.setUrl(url);
            String img_path = (String) MapInput.GetData(input, "img_path");
            // The same path is used as the thumbnail and decoded as the full image; a file that
            // cannot be decoded leaves the image null.
            if (!TextUtils.isEmpty(img_path)) {
                mShareContent.setThumbmail(img_path);
                mShareContent.setImg(BitmapFactory.decodeFile(img_path));
            }
        }

        // Any share_func other than 0, 1 or 2 starts no share and sends no reply.
        if (share_func == 2) {
            List<String> chanel_list = new ArrayList<>();
            String str_channels = (String) MapInput.GetData(input, "channels");
            // Channels arrive as one comma-separated string and are passed on in the same order.
            String[] channels = str_channels.split(",");
            for (int i = 0; i < channels.length; i++) {
                chanel_list.add(channels[i]);
            }
            NeshShareTool.getInstance(activity).shareWithUI(chanel_list, mShareContent, mShareType, share_back);
        } else if (share_func == 1) {
            NeshShareTool.getInstance(activity).shareWithUI(mShareContent, mShareType, share_back);
        } else if (share_func == 0) {
            String strPlatform = (String) MapInput.GetData(input, "platform_type");
            PlatformType mPlatformType = PlatformType.valueOf(strPlatform);
            NeshShareTool.getInstance(activity).shareToPlatform(mShareContent, mShareType, mPlatformType, share_back);
        }
    }
}
