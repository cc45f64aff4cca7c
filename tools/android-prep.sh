#!/usr/bin/env bash
# Makes the AAR dependencies of an old-style (support-library) Android app usable by plain Maven +
# Robolectric. Run by exec-maven-plugin in generate-sources, right after
# maven-dependency-plugin:build-classpath has written target/deps.classpath (a list that, unlike
# the real compile classpath, includes the *.aar files).
#  1. unpacks every AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (Robolectric's own test-only AARs, androidx.test:*, go into target/test-classes);
#  2. androidx.lifecycle / androidx.arch.core 2.0.0 (= android.arch.* 1.1.1, which support 28.0.0
#     needs but Maven Central does not have) are relocated back to android.arch.* into target/classes;
#  3. aapt: R.java for the app and for every library package that has resources
#     -> target/generated-sources/r; binary resources + manifest -> target/android/resources.ap_
#     (loaded by Robolectric through target/test-classes/com/android/tools/test_config.properties, written below).
# Needs: bash, unzip, java, aapt (apt-get install -y aapt android-framework-res unzip).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/android

res_args=() pkgs=() relocate=() asm_cp=()
IFS=: read -ra deps < $T/deps.classpath || true
for f in "${deps[@]}"; do
  case "$f" in
    */org/ow2/asm/*.jar) asm_cp+=("$f"); continue ;;          # ASM (from Robolectric) for Relocate.java
    */androidx/lifecycle/*.jar|*/androidx/arch/core/*.jar) relocate+=("$f"); continue ;;
    *.aar) d=$T/aar/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d" ;;
    *) continue ;;                                            # ordinary jars are on the classpath already
  esac
  case "$f" in
    */androidx/lifecycle/*|*/androidx/arch/core/*) relocate+=("$d/classes.jar") ;;
    */androidx/test/*) unzip -qo "$d/classes.jar" -d $T/test-classes ;;
    *)
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
      done
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then   # the library's code uses its own R class
        pkgs+=("$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")")
      fi ;;
  esac
done

if [ ${#relocate[@]} -gt 0 ]; then
  java -cp "$(IFS=:; echo "${asm_cp[*]}")" tools/Relocate.java $T/classes \
    androidx/lifecycle/=android/arch/lifecycle/ androidx/arch/core/=android/arch/core/ "${relocate[@]}"
fi

# -S order = precedence (app first, then libraries in Maven resolution order, dependents first)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res -A src/main/assets "${res_args[@]}" \
  -J $T/generated-sources/r \
  -F $T/android/resources.ap_ \
  --extra-packages "$extra"
# Robolectric finds the resource apk through this file on the test classpath
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.drabefen.fastmeetingcloud\n' \
  "$(cd $T && pwd)/android/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
echo "android-prep: R.java for app + $extra"

# the meeting engine's native libraries: one stand-in (stubs/native) under each name that MeetingCore loads
mkdir -p $T/native
for lib in avdevice avnet filemanager filemp fmclientcommon framecore32 gnustl_shared RealAudio \
    vcodecwrapper vncmp wmultiwhiteboard audio_processing; do
  gcc -shared -fPIC -o $T/native/lib$lib.so stubs/native/meetingcore.c
done
