#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path and
# runs Debian's aapt over src/main/res and the AARs' res/ to make the R classes and the resource
# package that Robolectric loads. Everything it writes stays under target/.
set -euo pipefail
T=${1:-target}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGE=com.ixvavel.sixninexiu
# the other R packages that the code imports, with the same ids
EXTRA=com.zr8169.live:com.lzx.sdk:com.rg.ui:com.tencent.qcloud.tim.uikit:com.ixvavel.sixninexiu.lib

mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; fi
done
for aar in "$T"/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES_ARGS+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    EXTRA="$EXTRA:$pkg"
  fi
done
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --custom-package "$APP_R_PACKAGE" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_R_PACKAGE
PROPS
