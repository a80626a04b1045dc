/*
 * Classifies the SIM's operator: getOperator reads the operator code only when the SIM state is
 * ready, and getOperatorByMnc maps that numeric code onto the Sim_* constants.
 */
package xd.system;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TelephonyService {
	public static final int Sim_Unknow = 0;
	public static final int Sim_Mobile = 1;//移动号码
	public static final int Sim_Unicom = 2;//联通号码
	public static final int Sim_Telecom = 3;//电信号码
	
	public static int getOperatorByMnc(String mnc) {
	    // Null or empty input returns 0, the same value as Sim_Unknow.
	    if (TextUtils.isEmpty(mnc)) {
	        return 0;
	    }
	    int mMnc=0;
	    try{
	    	// A non-numeric code leaves mMnc at 0, which falls to the default case and returns
	    	// Sim_Unknow.
	    	mMnc=Integer.parseInt(mnc);
	    }catch(NumberFormatException e){
	    	e.printStackTrace();
	    }

	    // The whole code is compared, e.g. "46001" parses to 46001 and returns Sim_Unicom; 46020
	    // is also mapped to Sim_Mobile.
	    switch (mMnc) {
	        case 46000:
	        case 46002:
	        case 46007:
	        	//移动号码
	            return Sim_Mobile;
	        case 46001:
	        case 46006:
	            // 联通号码
	            return Sim_Unicom;
	        case 46003:
	        case 46005:
	        case 46011:
	        	//电信号码
	            return Sim_Telecom;
	        case 46020:
	        	// 中国铁通
	        	return Sim_Mobile;
	        default:
	            return Sim_Unknow;
	    }
	}
	
/// 获取 Operator
public static String getOperator(Context m_ctx)
{
    String m_operator = "";
    // Without a ready SIM the result stays the empty string, which getOperatorByMnc turns into
    // Sim_Unknow.
    boolean BsimOk=getSimState(m_ctx);
    if(BsimOk)
    {
	    TelephonyManager iPhoneManager = (TelephonyManager)m_ctx.getSystemService(
	    		Context.TELEPHONY_SERVICE);
	    m_operator=iPhoneManager.getSimOperator();
	    if (m_operator!=null) {
	    	
		} else {
			m_operator="";
		}
    }
    return m_operator;
}

/// 判断是否有SIM卡
public static boolean getSimState(Context m_ctx)
{
	 TelephonyManager iPhoneManager = (TelephonyManager)m_ctx.getSystemService(
	    		Context.TELEPHONY_SERVICE);
    if(iPhoneManager.getSimState()==TelephonyManager.SIM_STATE_READY) {
    	return true;
	}
    return false;
}

//获取Sim卡运营商类型
public static int getOperatorByMnc(Context context){
	return getOperatorByMnc(getOperator(context));
}
}
