/*
 * Process-wide entry point that loads the native meeting libraries for a chosen platform, then
 * starts the native core, message handling and configuration data in a fixed order. The shared
 * object lives in a static field created when the class loads. The native methods resolve only
 * after their libraries are loaded, so init must run before initJNI or releaseJNIObject is used.
 */
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {

    public enum MeetingCorePlatform {
        App, A2
    }

	/**
	 * This field is public and not final, so getInstance returns whatever it holds at the time of
	 * the call.
	 */
	public static MeetingCore instance = new MeetingCore();

	public static MeetingCore getInstance() {
		return instance;
	}

    /**
     * 释放接口
     * 销毁产生的本地对象，避免本地对象未成功销毁，造成内存泄漏。
     * */
	public static native void releaseJNIObject(Object obj); 
    
    
    /**
     * 初始化本地会议内核对象
     * 
     * */
    public static native void initJNI();

	/**
	 * 初始化MeetingCore，整个应用中仅需调用一次
	 * 
	 * @param strCallApiUrl
	 * @param strCallTcpIpPort
	 * @param strCallUdpIpPort
	 * @param platform
	 */
	public void init(String strCallApiUrl, String strCallTcpIpPort,
			String strCallUdpIpPort, MeetingCorePlatform platform) {
        // Each platform loads its own library set, in the listed order. Any other value, including
        // null, loads nothing here, and initJNI below then needs its libraries to be loaded some
        // other way to link.
        if (platform == MeetingCorePlatform.App) {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore32");
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("RealAudio");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("audio_processing");
        } else if (platform == MeetingCorePlatform.A2) {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore32");
            System.loadLibrary("net32");
            System.loadLibrary("avnet");
            System.loadLibrary("h264enc");
            System.loadLibrary("ffdec");
            System.loadLibrary("avdevice");
            System.loadLibrary("vp8codecplus");
            System.loadLibrary("vncmp");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("fmclientcommon");
        }

        //初始化本地对象
		initJNI();
		//初始化消息处理
		MeetingCoreMessage.initMessageHandler();
		// Runs after the static initMessageHandler call, so the handler exists before the message
		// instance initializes. ConfDataContainer is set up last and receives the three call
		// endpoints unchanged.
		MeetingCoreMessage.getInstance().init();
		//初始化数据
		ConfDataContainer.getInstance().init(strCallApiUrl,
				strCallTcpIpPort, strCallUdpIpPort, "");
	}

	
}
