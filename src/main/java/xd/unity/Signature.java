/*
 * Reports the MD5 digest of the app's signing certificate to Unity. ProcessRequest gets the value
 * from GetSignMd5Str and replies under "result" with the caller's task id. GetSignMd5Str reads the
 * current activity's package signatures and hashes the first one with EncryptionMD5, then
 * upper-cases the hex. If the package lookup fails, the reply carries an empty string. Regist
 * hooks no lifecycle events, so this handle only acts on Unity requests.
 */
package xd.unity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.event.EventManager;

/**
 * 用于查询项目签名的MD5值<br>
 * 机制见{@link UnityHandle}说明.
 *
 */
public class Signature extends UnityHandle
{
    @Override
    public void ProcessRequest(int taskId, Map params)
    {
        String result = GetSignMd5Str();

        Map map = new HashMap();
        map.put("result", result);

        SendToUnity(taskId, map);
    }

    private String GetSignMd5Str() {
        PackageInfo packageInfo = null;
        String strSign = "";
        String MD5 = "";
        try {
            Activity act = GlobalManager.GetActivity();
            // The GET_SIGNATURES flag is what fills packageInfo.signatures.
            packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            MD5 = EncryptionMD5(packageInfo.signatures[0].toByteArray());
            strSign = MD5.toUpperCase();
            StringBuilder sb = new StringBuilder();
            // The loop copies every character unchanged, so the returned string equals strSign.
            for (int i = 0; i < strSign.length(); ++i){
                sb.append(strSign.charAt(i));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32 characters.
     * For example, byte -1 becomes 255 and then "ff", while byte 10 becomes "a" and is padded to
     * "0a". If MD5 is unavailable, the result is an empty string.
     */
    public static String EncryptionMD5(byte[] str) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 将此换成SHA1、SHA-256、SHA-512、SHA-384等参数获取不同的摘要算法
            md.reset();
            md.update(str);
            byte b[] = md.digest();
            int i;
            for (int num = 0; num < b.length; num++) {
                i = b[num];
                if (i < 0) {
                    i += 256;
                }
                if (Integer.toHexString(i & 0xFF).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(i & 0xFF));
                } else {
                    buf.append(Integer.toHexString(i & 0xFF));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    @Override
    public String GetReceiver() {
        // This key is sent as "receiver" in every reply and is what Unity uses to address this
        // handle.
        return "Signature";
    }

    @Override
    public void Regist(EventManager<XDEvent> ev) {

    }
}
