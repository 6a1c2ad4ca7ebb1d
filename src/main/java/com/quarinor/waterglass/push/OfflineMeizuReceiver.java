package com.quarinor.waterglass.push;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

/**
 * description：魅族服务扩展
 */
public class OfflineMeizuReceiver extends UmengMeizuPushReceiver {}
