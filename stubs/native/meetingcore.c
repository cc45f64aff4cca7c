/* Stand-in for the meeting engine's native libraries, which MeetingCore.init loads by name for the App
 * platform: the engine and the meeting server are not here. The build compiles this file under each of those names; it gives
 * MeetingCore's native methods empty bodies (no jni.h needed: the bodies use no JNI call). */
void Java_com_drabefen_nativeapi_interfaces_MeetingCore_initJNI(void *env, void *cls) {
}

void Java_com_drabefen_nativeapi_interfaces_MeetingCore_releaseJNIObject(void *env, void *cls, void *obj) {
}
