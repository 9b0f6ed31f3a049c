package com.zenvevel.sm;

/**
 * Callback for app-wide notices: a text one (the SMS code read by SMSReceiver) and a flag one
 * (NoticeNewAddressReceiver after an address was added, so pages showing addresses reload).
 */
public interface INotice {
	void handlerNotice(String value);

	void handlerNotice(boolean flag);
}
