#!/usr/bin/env bash
# Puts the classes of the AARs Maven copied (target/aar/{main,test}) on the class path (test-only
# ones in target/test-aar-classes, which surefire adds, so its scan for tests stays in our own),
# generates R with Debian's aapt from src/main/res and the AARs' res, and writes the
# config through which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-aar-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/x"

res_args=()
packages=()
unpack() { # $1 = aar dir, $2 = class output dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # test scope: only the AARs the main scope does not have
    [ "$1" != "$T/aar/main" ] && [ -e "$T/aar/main/$name.aar" ] && continue
    x="$T/aar/x/$name"
    rm -rf "$x"; mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -s "$jar" ] && unzip -qqo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      res_args+=(-S "$x/res")
      if [ -s "$x/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-aar-classes"

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$T/app.ap_"

root=$(pwd)
cat > "$T/test-aar-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/app.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.peldetra.bbsq
PROPS
