#!/bin/bash
# Unpacks the support library AARs (classes onto the class path, res/ for aapt) and makes the R
# classes and the resource APK with Debian's aapt. Called by pom.xml in generate-sources.
set -e
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/aars" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res")
PKGS=com.melvivan.touch
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  a="$T/aars/$n/"
  [ -d "$a" ] || unzip -qo "$f" -d "$a"
  dest="$T/classes"
  case "$n" in *.monitor|*.espresso-idling-resource) dest="$T/aar-test-classes" ;; esac
  for j in "$a"classes.jar "$a"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x "META-INF/*" 2>/dev/null || true
  done
  if [ -d "$a"res ] && [ -n "$(ls -A "$a"res)" ]; then
    RES+=(-S "$a"res)
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"AndroidManifest.xml | head -1)"
  fi
done
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  "${RES[@]}" "${ASSETS[@]}" --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
{
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_merged_manifest=$B/src/main/AndroidManifest.xml"
  [ -d "$B/src/main/assets" ] && echo "android_merged_assets=$B/src/main/assets"
  echo "android_custom_package=com.melvivan"
} > "$T/test-classes/com/android/tools/test_config.properties"
