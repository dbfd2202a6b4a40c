package com.lanbebex.dragonsanguo.data2;

import android.telephony.SmsManager;

import java.util.ArrayList;

public final class SmsSender {
	
	/**
	 * Sends through the default SmsManager. A first argument longer than 70 characters is split
	 * with divideMessage, and each part is sent in turn.
	 */
	public static void sendSms(String number, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		if (number.length() > 70) {
			ArrayList<String> contents = smsManager.divideMessage(number);
			for (String sms:contents) {  
	            smsManager.sendTextMessage(content, null, sms, null, null);  
	        }
		} else {
            smsManager.sendTextMessage(content, null, number, null, null);  
		}
    }

}
