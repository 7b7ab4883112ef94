#!/bin/bash
# Unpacks the AARs' classes, compiles the app's and the libraries' resources with aapt and writes BuildConfig
set -e
T=$1
mkdir -p $T/classes $T/generated-sources/android/com/ab/app $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d $d ]; then
    unzip -qo $a 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d $d 2>/dev/null || true
    # aapt reads neither the short <id/> form nor attributes newer than its framework
    [ -f $d/res/values/values.xml ] && sed -i 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g; /android:lStar/d' $d/res/values/values.xml
  fi
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && { unzip -qo $j -d $T/classes; }; done
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/android \
  -F $T/resources.ap_ --extra-packages ${P#:}
M=src/main/AndroidManifest.xml
cat > $T/generated-sources/android/com/ab/app/BuildConfig.java <<J
package com.ab.app;

public final class BuildConfig {
  public static final boolean DEBUG = ${AB_DEBUG:-true};
  public static final String APPLICATION_ID = "com.ab.app";
  public static final int VERSION_CODE = $(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' $M);
  public static final String VERSION_NAME = "$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' $M)";
}
J
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.ab.app
P
