#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files, target/aar-test-files) and links the app's
# resources with theirs through Debian's aapt: R classes for the app and each library package, and
# the resource apk that Robolectric reads (named in com/android/tools/test_config.properties). The
# AARs' classes.jar and libs/*.jar are unpacked onto the class paths: main ones into target/classes,
# test-only ones into target/test-aar-classes (on surefire's class path).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
for f in $t/aar-files/*.aar $t/aar-test-files/*.aar; do
  d=$(dirname "$f"); d=${d%-files}/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
mkdir -p $t/generated-sources/r $t/classes $t/test-aar-classes $t/robolectric-config/com/android/tools
res=(-S src/main/res)
packages=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages+=("$p")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" '*.class' -d $t/classes; done
done
for d in $t/aar-test/*/; do
  [ -d "$t/aar/$(basename "$d")" ] && continue
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" '*.class' -d $t/test-aar-classes; done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixnoria.openloansglobal
PROPS
