#!/usr/bin/env bash
# Links the app's resources with Debian's aapt2: the AARs' res/ as overlays, the app's res/ last,
# the assets, and the manifest. Writes R.java (the app's package and every library package that has
# resources), the resource APK, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
root=$(cd "$1" && pwd) target=$2 unpacked=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/res-compiled" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

[ -f "$target/lstar.apk" ] || aapt package -f -x -M "$root/build-tools/lstar/AndroidManifest.xml" \
  -S "$root/build-tools/lstar/res" -F "$target/lstar.apk"

overlays=() packages=()
for dir in "$unpacked"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$target/res-compiled/$name.zip"
    [ -f "$out" ] || aapt2 compile --dir "$dir/res" -o "$out"
    overlays+=(-R "$out")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir "$root/src/main/res" -o "$target/res-compiled/app.zip"
extra=$(IFS=:; echo "${packages[*]}")

aapt2 link -o "$target/resources.apk" -I "$framework" -I "$target/lstar.apk" \
  --manifest "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" \
  --java "$target/generated-sources/r" --custom-package com.melvilia.smarthamclub \
  --extra-packages "$extra" --auto-add-overlay "${overlays[@]}" -R "$target/res-compiled/app.zip"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.melvilia.smarthamclub
PROPS
