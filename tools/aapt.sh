#!/usr/bin/env bash
# Generates R.java for the app and for every library package, the packaged resources (resources.ap_) and the
# com/android/tools/test_config.properties that points Robolectric (binary resources mode) at them.
#   $1 AndroidManifest.xml   $2 app res dir   $3 unpacked AARs (android-libs/target/aars)
#   $4 R.java output dir     $5 output dir for resources.ap_ / assets   $6 test resources dir   $7 app package
set -euo pipefail
manifest=$1; app_res=$2; aars=$3; gen=$4; out=$5; test_res=$6; pkg=$7
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "aapt.sh: installing Debian's aapt and android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  else
    echo "aapt.sh: need 'aapt' and $framework: apt-get install -y aapt android-framework-res" >&2; exit 1
  fi
fi

res_args=(-S "$app_res")
extra=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # a library needs its own R class when its R.txt lists symbols (its own or its dependencies' resources)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done
extra_list=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen" "$out/assets" "$test_res/com/android/tools"
# merged assets: the app's own and every AAR's
app_assets=$(dirname "$app_res")/assets
[ -d "$app_assets" ] && cp -r "$app_assets"/. "$out/assets/"
for d in "$aars"/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$out/assets/"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -A "$out/assets" \
  -I "$framework" \
  --extra-packages "$extra_list" \
  -J "$gen" -F "$out/resources.ap_"

cp "$manifest" "$out/AndroidManifest.xml"
cat > "$test_res/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
echo "aapt.sh: R for $pkg + $(( ${#extra[@]} )) library packages, $(( ${#res_args[@]} / 2 )) res dirs -> $out/resources.ap_"
