#!/usr/bin/env bash
# Packages the app's manifest and res/ with the res/ of the support-library AARs into a resource APK (Debian's
# aapt, against Debian's framework-res.apk), writes the R classes, and the test_config.properties through which
# Robolectric finds them; src/main/assets goes into the resource APK.  Arguments: src/main, the unpacked AAR res
# folder, the module's target folder.
set -euo pipefail
main=$1; aarres=$2; target=$3
gen="$target/generated-sources/r"; cfg="$target/robolectric-config/com/android/tools"
mkdir -p "$gen" "$cfg" "$target/assets"
args=(); pkgs=()
for d in "$aarres"/*/; do
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" -A "$main/assets" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.jw.wushiguang
PROPS
