/*
 * Subclass of the JPush common service that adds no behaviour of its own.
 */
package com.sellenix.nfcstartapp.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
